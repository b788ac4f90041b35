package br.com.obnelia.cotacoes.util.constants;

/**
 * This class holds the constants for sharedPreferences variables
 *
 */
public final class SharedPreferencesConstants {

    /**
     * Values are stored preference keys. Renaming one leaves data saved under the old key unread.
     */
    public static final String KEY_PREFERENCE_RELOAD = "reload";
    public static final String KEY_PREFERENCE_FIRST_EXECUTION = "firstExecution";
    public static final String KEY_PREFERENCE_NEWS_HELP = "newsHelp";
    public static final String KEY_PREFERENCE_BLOGS_HELP = "blogsHelp";
    /**
     * Unlike the keys above, this key's text equals its constant name.
     */
    public static final String KEY_PREFERENCE_MY_WALLET_DATA_CHANGED = "KEY_PREFERENCE_MY_WALLET_DATA_CHANGED";

    /**
     * States if the user has the service notification enabled
     */
    public static final String KEY_PREFERENCE_PUSH_ENABLED = "KEY_PREFERENCE_PUSH_ENABLED";

    /**
     * Stores the registration id for notification services
     */
    public static final String KEY_PREFERENCE_PUSH_REGISTRATION_ID = "KEY_PREFERENCE_PUSH_REGISTRATION_ID";

    /**
     * Stores the app version bound to the registration id
     */
    public static final String KEY_PREFERENCE_PUSH_ID_APP_VERSION = "KEY_PREFERENCE_PUSH_ID_APP_VERSION";

    /**
     * No instances; holds only static values.
     */
    private SharedPreferencesConstants() {
    }

}
