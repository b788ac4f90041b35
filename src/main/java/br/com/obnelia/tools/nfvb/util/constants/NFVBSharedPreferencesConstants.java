/*
 * Names the SharedPreferences keys for news help and blogs help, so every reader and writer uses
 * the same string.
 */
package br.com.obnelia.tools.nfvb.util.constants;

public final class NFVBSharedPreferencesConstants {

    public static final String KEY_PREFERENCE_NEWS_HELP = "newsHelp";

    public static final String KEY_PREFERENCE_BLOGS_HELP = "blogsHelp";

    private NFVBSharedPreferencesConstants() {
        // Non-instance required
    }
}
