/*
 * Maps a font family and style to an asset path and hands loading to TypefaceCache. A process-wide
 * singleton holds only the application context used to reach the assets. Callers must call
 * initialize before getInstance; CustomToast and TypefaceSpan do both in that order each time.
 */
package br.com.obnelia.tools.views.typefacespan;

import android.content.Context;
import android.graphics.Typeface;

import br.com.obnelia.tools.views.customtextview.util.TypefaceCache;

/**
 * Fornece as fontes da aplicacao por familia ({@link Font}) e estilo ({@link FontStyle}). As
 * fontes ficam nos assets, em fonts/, e sao carregadas uma unica vez pelo {@link TypefaceCache}.
 */
public final class FontManager {

    /**
     * Familias de fonte. Cada uma indica o asset de cada estilo que possui; os estilos sem asset
     * (null) nao existem para a familia.
     */
    public enum Font {
        UOL("fonts/UOLtext_regular_v3.ttf", "fonts/UOLtext_light_v3.ttf", null),
        BADGE_FONT("fonts/badge_regular.ttf", null, "fonts/badge_v21.ttf");

        private final String mRegularPath;
        private final String mLightPath;
        private final String mV21Path;

        Font(String regularPath, String lightPath, String v21Path) {
            mRegularPath = regularPath;
            mLightPath = lightPath;
            mV21Path = v21Path;
        }

        /**
         * @param style Estilo desejado
         * @return Caminho do asset da fonte no estilo indicado
         */
        String getPath(FontStyle style) {
            // Any style without a case of its own falls to the regular path.
            switch (style) {
                case LIGHT:
                    return mLightPath;
                case V21:
                    return mV21Path;
                default:
                    return mRegularPath;
            }
        }
    }

    /**
     * Estilos de fonte. V21 e a variante da fonte para o Android 5.0 (API 21) em diante.
     */
    public enum FontStyle {
        REGULAR, LIGHT, V21
    }

    /**
     * Written only inside the synchronized initialize and never cleared, so once set it lasts for
     * the life of the process.
     */
    private static FontManager sInstance;

    private final Context mContext;

    private FontManager(Context context) {
        // The application context is kept instead of the given one, so a singleton that lives for
        // the whole process does not keep an activity alive.
        mContext = context.getApplicationContext();
    }

    /**
     * Cria a instancia unica na primeira chamada; as chamadas seguintes nao fazem nada.
     *
     * @param context Contexto da aplicacao
     */
    public static synchronized void initialize(Context context) {
        // Only the first context ever passed is used; later calls do nothing.
        if (sInstance == null) {
            sInstance = new FontManager(context);
        }
    }

    /**
     * @return A instancia criada por {@link #initialize(Context)}, ou null antes dela
     */
    public static FontManager getInstance() {
        return sInstance;
    }

    /**
     * @param font Familia da fonte
     * @param style Estilo da fonte
     * @return Fonte carregada dos assets
     */
    public Typeface getTypeface(Font font, FontStyle style) {
        // Each call goes through the shared cache, so repeated spans or toasts with the same
        // family and style reuse the same typeface.
        return TypefaceCache.createFromAsset(mContext.getAssets(), font.getPath(style));
    }
}
