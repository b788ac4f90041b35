/*
 * Turns a web URL into an android-app URI under this application's package, taking the package
 * name from the context held by UOLSingleton.
 */
package br.com.obnelia.tools.base.util;

import android.net.Uri;

import br.com.obnelia.tools.base.UOLSingleton;

import org.apache.commons.lang3.StringUtils;

/**
 * Montagem das URIs de App Indexing do aplicativo.
 */
public final class UtilsAppIndexing {

    private static final String ANDROID_APP_SCHEME = "android-app";

    private UtilsAppIndexing() {
    }

    /**
     * Monta a URI que abre o conteúdo da URL no aplicativo, no formato
     * android-app://&lt;pacote&gt;/&lt;scheme&gt;/&lt;host&gt;/&lt;caminho&gt;. For example,
     * "http://host.example/a/b.htm" with scheme "news" gives
     * "android-app://&lt;pacote&gt;/news/host.example/a/b.htm".
     *
     * @return A URI, ou null se a URL não tiver host ou o scheme estiver vazio.
     */
    public static Uri getUri(final String url, final String scheme) {
        Uri uri = null;

        // For StringUtils, blank means null, empty or whitespace only.
        if (StringUtils.isNotBlank(url) && StringUtils.isNotBlank(scheme)) {
            final Uri contentUri = Uri.parse(url);

            // A URL without a scheme, such as "host.example/a", parses with no host and gives
            // null.
            if (StringUtils.isNotBlank(contentUri.getHost())) {
                // Needs UOLSingleton's application context to be set, or the getPackageName call
                // fails.
                final Uri.Builder builder = new Uri.Builder()
                        .scheme(ANDROID_APP_SCHEME)
                        .authority(UOLSingleton.getInstance().getApplicationContext().getPackageName())
                        .appendPath(scheme)
                        .appendPath(contentUri.getHost());

                if (contentUri.getEncodedPath() != null) {
                    // The leading slash is removed because appendEncodedPath adds its own
                    // separator. The path stays encoded.
                    builder.appendEncodedPath(StringUtils.removeStart(contentUri.getEncodedPath(), "/"));
                }
                // The query is copied as is, and a null query leaves the built URI without one.
                // The port and fragment of the URL are dropped.
                builder.encodedQuery(contentUri.getEncodedQuery());

                uri = builder.build();
            }
        }

        return uri;
    }
}
