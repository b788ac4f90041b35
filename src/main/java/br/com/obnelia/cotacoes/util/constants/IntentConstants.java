package br.com.obnelia.cotacoes.util.constants;

/**
 * This class hold the extra's constants of this application
 *
 */
public final class IntentConstants {

    /**
     * Actions are prefixed with a class or package path so they do not collide with broadcasts
     * from other apps.
     */
    public static final String INTENT_ITEM_DETAIL_HOME = "br.com.obnelia.cotacoes.view.MainActivity.INTENT_ITEM_DETAIL_HOME";
    public static final String INTENT_RELOAD_HOME = "br.com.obnelia.cotacoes.view.MainActivity.INTENT_RELOAD_HOME";

    /**
     * MAX must stay above MIN for the two to keep their order.
     */
    public static final int INTENT_RELOAD_HOME_PRIORITY_MAX = 1;
    public static final int INTENT_RELOAD_HOME_PRIORITY_MIN = 0;

    /**
     * Prefixed with the fragment path although other screens may listen. Changing the text breaks
     * every matching filter.
     */
    public static final String INTENT_MY_WALLET_UPDATED = "br.com.obnelia.cotacoes.view.details.StockDetailsFragment.INTENT_MY_WALLET_UPDATED";

    /**
     * Unprefixed extra keys only need to be unique within one Intent's extras. A duplicate key in
     * the same Intent overwrites the earlier value.
     */
    public static final String EXTRA_INDEX = "EXTRA_INDEX";

    // HelpActivity extras
    public static final String EXTRA_HELP_URL = "br.com.obnelia.cotacoes.intent.EXTRA_HELP_URL";

    /**
     * Intent to update Home screen with the configuration.
     */
    public static final String INTENT_UPDATE_CONFIG = "br.com.obnelia.cotacoes.intent.INTENT_UPDATE_CONFIG";

    /**
     * Intent to cancel the configuration update.
     */
    public static final String INTENT_CANCEL_UPDATE_CONFIG = "br.com.obnelia.cotacoes.intent.INTENT_CANCEL_UPDATE_CONFIG";

    /**
     * Intent carrying the result of the currency dialog.
     */
    public static final String INTENT_CURRENCY_DIALOG_RESULT = "INTENT_CURRENCY_DIALOG_RESULT";


    /**
     * Shared generic key. Sender and receiver must agree on the value type stored under it.
     */
    public static final String EXTRA_TYPE = "EXTRA_TYPE";
    public static final String EXTRA_CURRENCY_DIALOG_TYPE = "EXTRA_CURRENCY_DIALOG_TYPE";
    public static final String EXTRA_CURRENCY_DIALOG_CURRENT_BEAN = "EXTRA_CURRENCY_DIALOG_CURRENT_BEAN";
    public static final String EXTRA_CURRENCY_DIALOG_LIST_BEAN = "EXTRA_CURRENCY_DIALOG_LIST_BEAN";

    /**
     * Starts the StockGroupFragment to update a group.
     */
    public static final String INTENT_UPDATE_GROUP = "br.com.obnelia.cotacoes.view.StockGroupFragment.INTENT_UPDATE_GROUP";

    /**
     * Boolean parameter telling whether a new group is created.
     */
    public static final String EXTRA_UPDATE_GROUP_IS_NEW = "br.com.obnelia.cotacoes.view.StockGroupFragment.EXTRA_UPDATE_GROUP_IS_NEW";

    /**
     * Group bean parameter of the group update intent.
     */
    public static final String EXTRA_UPDATE_GROUP_BEAN = "br.com.obnelia.cotacoes.view.StockGroupFragment.EXTRA_UPDATE_GROUP_BEAN";

    /**
     * Update stock data information of the stock details header.
     */
    public static final String INTENT_UPDATE_STOCK_DETAILS_HEADER = "br.com.obnelia.cotacoes.view.StockDetailsActivity.INTENT_UPDATE_STOCK_DETAILS_HEADER";
    /**
     * Stock details header data has been updated.
     */
    public static final String INTENT_STOCK_DETAILS_HEADER_UPDATED = "br.com.obnelia.cotacoes.view.StockDetailsActivity.INTENT_STOCK_DETAILS_HEADER_UPDATED";
    /**
     * Initialise home activity
     */
    public static final String INTENT_INIT_HOME_ACTIVITY = "br.com.obnelia.cotacoes.intent.INTENT_INIT_HOME_ACTIVITY";
    /**
     * Ends the splash activity
     */
    public static final String INTENT_END_SPLASH_ACTIVITY = "br.com.obnelia.cotacoes.intent.INTENT_END_SPLASH_ACTIVITY";
    /**
     * Runs next bootstrap step
     */
    public static final String INTENT_BOOTSTRAP_RUN_NEXT_STEP = "br.com.obnelia.cotacoes.intent.INTENT_BOOTSTRAP_RUN_NEXT_STEP";

    /**
     * The stock code extra of the stock details header.
     */
    public static final String EXTRA_STOCK_DETAILS_HEADER_CODE = "br.com.obnelia.cotacoes.view.StockDetailsActivity.EXTRA_STOCK_DETAILS_HEADER_CODE";
    /**
     * The data extra of the stock details header.
     */
    public static final String EXTRA_STOCK_DETAILS_HEADER_DATA = "br.com.obnelia.cotacoes.view.StockDetailsActivity.EXTRA_STOCK_DETAILS_HEADER_DATA";

    /**
     * No instances; holds only static values.
     */
    private IntentConstants() {
    }

}
