/*
 * Implements the ServiceTags interface, which supplies the service tag names, the config tag and a
 * validity check. getServiceTags finds tags by reflection, so each public field declared here
 * becomes a service tag with no registration step. CONFIG_TAG is private, so it stays out of that
 * set and is reached only through getConfigTag.
 */
package br.com.obnelia.cotacoes.util.constants;

import br.com.obnelia.tools.base.model.bean.config.ServiceTags;
import br.com.obnelia.tools.parser.util.UtilsString;

import java.lang.reflect.Field;

public class ServiceTagConstants implements ServiceTags {

    /**
     * Adding, renaming or removing a public field here changes what getServiceTags returns, so
     * keep any non-tag constants private.
     */
    public static final String STOCK_TAG = "stock-list";
    public static final String STOCK_MARKET_TAG = "stock-market-list";
    public static final String STOCK_LIVE_TAG = "stock-live";
    public static final String STOCK_MARKET_TICKER_TAG = "stock-market-ticker";
    public static final String STOCK_MARKET_TICKER_TABLET_TAG = "stock-market-ticker-tablet";
    public static final String CALCULATORS_TAG = "calculators";
    public static final String EXCHANGE_TAG = "exchange-list";
    public static final String INDICES_TAG = "indices-list";
    public static final String CONVERTER_CURRENCY_TAG = "converter-currency";
    public static final String NEWS_TAG = "news";
    public static final String BLOGS_TAG = "blogs";
    public static final String VIDEOS_TAG = "videos";
    public static final String PHOTOS_TAG = "photos";
    public static final String FEATURED_APPS_TAG = "featured-apps";
    public static final String HIGHLIGHTS_TAG = "mix";
    public static final String STOCK_SEARCH_TAG = "stock-search";
    public static final String SOCIAL_START_SESSION = "social-start-session";
    public static final String SOCIAL_WHO_AM_I = "social-who-am-i";
    public static final String SOCIAL_LOGIN = "social-login";
    public static final String SOCIAL_RETRIEVE_TS = "social-retrieve-ts";
    public static final String UOL_PING = "uol-ping";
    public static final String UOL_TERMS = "terms-of-service";
    public static final String PRIVACY_POLICY = "privacy-policy";
    public static final String UOL_LOGIN = "uol-login";
    public static final String UOL_WHO_AM_I = "uol-who-am-i";
    public static final String UOL_RETRIEVE_SESSION_COOKIE = "uol-retrieve-session-cookie";

    public static final String BABEL_LOGIN = "login-babel";

    public static final String MY_WALLET_GET = "mywallet-get";
    public static final String MY_WALLET_POST = "mywallet-post";

    public static final String DETAILS_HEADER = "details-header";
    public static final String DETAILS_DAILY = "details-daily";
    public static final String DETAILS_INTRADAY = "details-intraday";

    /**
     * Private so that Class.getFields, which returns public fields only, leaves it out of the
     * service tag list.
     */
    private static final String CONFIG_TAG = "config";

    /**
     * The result depends only on pServiceTag, which is passed to UtilsString.isUrlValid.
     */
    @Override
    public boolean isValidServiceTag(String pMessageError, String pServiceTag) {
        return UtilsString.isUrlValid(pServiceTag);
    }

    /**
     * getFields also returns public fields inherited from superinterfaces such as ServiceTags,
     * makes a new array on each call, and guarantees no order.
     */
    @Override
    public Field[] getServiceTags() {
        return ServiceTagConstants.class.getFields();
    }

    @Override
    public String getConfigTag() {
        return CONFIG_TAG;
    }
}
