/*
 * Holds constants shared across the application: push-notification tags and marker strings,
 * activity request and result codes with their extra keys, and timing and count limits. The class
 * is final and its constructor private, so it is never instantiated or extended. Its one method
 * hands out a copy of a private int array, so callers never get the shared array itself.
 */
package br.com.obnelia.cotacoes.util.constants;

import java.util.Arrays;

/**
 * This class hold the constants of this application
 *
 */
public final class Constants{

    public static final String APPLICATION_NAME = "uol-cotacoes";
    /**
     * Key input for ComScore.
     */
    private static final int[] COMSCORE_KEY_INPUT = {0};
    public static final String NOTIFICATION_CHANNEL_ID = "channel-uol-cotacoes";
    public static final String PUSH_NEWS_TAG = "cot_noticias";
    public static final String PUSH_BOVESPA_TAG = "cot_bovespa";
    public static final String PUSH_DOLLAR_TAG = "cot_dolar";
    /**
     * The bracketed PARAM_PUSH_* values are literal marker strings, so any text that uses them
     * must contain them exactly as written, with brackets and case included.
     */
    public static final String PARAM_PUSH_TAGS = "[TAGS]";
    public static final String PARAM_PUSH_TOKEN = "[TOKEN]";
    public static final String PUSH_APP_ID = "58";
    public static final String PHONE = "android";
    public static final String TABLET = "android-tab";
    public static final String STOCK_SEARCH_TYPE_TAG = "stockSearchType";

    public static final String PUSH_PLATFORM = "2";
    public static final String PARAM_PUSH_PLATFORM = "[platform]";
    public static final String PARAM_PUSH_USER_ID = "[USER-ID]";
    public static final String PARAM_PUSH_ADD_IDS = "[add_id]";
    /**
     * The result codes below reuse the same numbers as these request codes; for example, 0x02 is
     * both START_STOCK_CONFIG_ACTIVITY and STOCK_CONFIG_DELETE, so never compare the two sets
     * against each other. The result codes start at 0x02, which keeps them clear of Android's
     * RESULT_CANCELED (0) and RESULT_FIRST_USER (1).
     */
    public static final int REQUEST_CODE_START_SEARCH_ACTIVITY = 0x01;
    public static final int REQUEST_CODE_START_STOCK_CONFIG_ACTIVITY = 0x02;
    public static final int REQUEST_CODE_START_STOCKS_WITH_ALERTS_ACTIVITY = 0x03;
    public static final int REQUEST_CODE_START_MY_WALLET_DISABLE_ALERTS_ACTIVITY = 0x04;
    public static final int REQUEST_CODE_START_STOCK_GROUP_ACTIVITY = 0x05;
    public static final int REQUEST_CODE_START_STOCK_DETAILS_ACTIVITY = 0x06;
    public static final int RESULT_CODE_STOCK_CONFIG_DELETE = 0x02;
    public static final int RESULT_CODE_STOCK_CONFIG_SAVE = 0x03;
    public static final int RESULT_CODE_STOCK_CONFIG_CHANGED = 0x04;
    public static final int RESULT_CODE_STOCK_GROUP_CHANGED = 0x05;
    public static final int RESULT_CODE_REPLACE_MY_WALLET = 0x06;
    public static final String RESULT_CODE_EXTRA_STOCK_CONFIG_SAVED = "RESULT_CODE_EXTRA_STOCK_CONFIG_SAVED";
    public static final String RESULT_CODE_EXTRA_STOCK_CONFIG_CHANGED = "RESULT_CODE_EXTRA_STOCK_CONFIG_CHANGED";
    public static final String RESULT_CODE_EXTRA_STOCK_REMOVED = "RESULT_CODE_EXTRA_STOCK_REMOVED";
    public static final String RESULT_CODE_EXTRA_UPDATE_MY_WALLET = "RESULT_CODE_EXTRA_UPDATE_MY_WALLET";
    public static final String RESULT_CODE_EXTRA_GROUP_CHANGED = "RESULT_CODE_EXTRA_GROUP_CHANGED";
    public static final String RESULT_CODE_EXTRA_FOCUS_ON_LOGIN = "RESULT_CODE_EXTRA_FOCUS_ON_LOGIN";
    public static final int WAIT_SPLASH_TIME_DEFAULT = 2000;
    /**
     * max number of stock notifications registrations
     */
    public static final int MAX_STOCK_NOTIFICATIONS_REGISTRATION = 5;

    public static final int LIMIT_OF_GROUPS = 10;
    public  static final  String TUNE_ADVERTISER_ID = "YOUR_TUNE_ADVERTISER_ID";
    public  static final  String TUNE_CONVERSION_KEY = "YOUR_TUNE_CONVERSION_KEY";

    /**
     * Private and empty, so the static members are only reached through the class name.
     */
    private Constants() {
    }

    /**
     * Arrays.copyOf with the full length returns a new array on each call, so a caller that writes
     * into it leaves COMSCORE_KEY_INPUT unchanged for later callers.
     */
    static public int[] getComscoreKeyInput() {
        return Arrays.copyOf(COMSCORE_KEY_INPUT, COMSCORE_KEY_INPUT.length);
    }
}
