/*
 * Process-wide cache of typefaces keyed by asset path. Every font lookup in the library goes
 * through createFromAsset, so each file is decoded once and each later request for that path
 * reuses the same object.
 */
package br.com.obnelia.tools.views.customtextview.util;

import android.content.res.AssetManager;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Cache das fontes carregadas dos assets. Cada arquivo de fonte e lido uma unica vez, e as
 * chamadas seguintes com o mesmo caminho devolvem o mesmo {@link Typeface}.
 */
public final class TypefaceCache {

    /**
     * Fontes ja carregadas, pelo caminho do asset.
     */
    private static final Map<String, Typeface> sCache = new HashMap<String, Typeface>();

    private TypefaceCache() {
    }

    /**
     * Devolve a fonte do asset indicado, carregando-a na primeira chamada.
     *
     * @param assetManager Assets da aplicacao
     * @param path Caminho da fonte nos assets, por exemplo "fonts/UOLtext_regular_v3.ttf"
     * @return Fonte carregada
     */
    public static Typeface createFromAsset(AssetManager assetManager, String path) {
        // A single lock around the get and the put means two threads asking for the same new path
        // cannot both load the file.
        synchronized (sCache) {
            Typeface typeface = sCache.get(path);
            if (typeface == null) {
                // If loading throws, nothing is put in the map, so the next call tries again.
                typeface = Typeface.createFromAsset(assetManager, path);
                sCache.put(path, typeface);
            }
            return typeface;
        }
    }
}
