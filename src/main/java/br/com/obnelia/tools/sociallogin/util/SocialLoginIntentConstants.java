/*
 * Holds the broadcast action and extra keys for login results. LoginActivity registers a receiver
 * for LOGIN_RESULT and reads EXTRA_SOCIAL_NETWORK from that broadcast to choose its activity
 * result; the private constructor blocks instantiation.
 */
package br.com.obnelia.tools.sociallogin.util;

/**
 * Intent related constants.
 */
public final class SocialLoginIntentConstants {
    public static final String LOGIN_RESULT = "br.com.obnelia.sociallogin.action.LOGIN_RESULT";
    public static final String CANCEL_UOL_LOGIN_FRAGMENT_ACTION =
            "br.com.obnelia.sociallogin.action.CANCEL_UOL_LOGIN_FRAGMENT";

    /**
     * In LoginActivity, a non-null value under this key gives RESULT_OK, and a missing one gives
     * RESULT_CANCELED.
     */
    public static final String EXTRA_SOCIAL_NETWORK = "br.com.obnelia.sociallogin.extra.SOCIAL_NETWORK";
    public static final String EXTRA_REQUEST_TAG = "br.com.obnelia.sociallogin.extra.REQUEST_TAG";

    public static final String INTERNAL_LOGIN_SUCCESSFUL_ACTION =
            "br.com.obnelia.sociallogin.internal.action.LOGIN_SUCCESSFUL";
    public static final String INTERNAL_LOGIN_DATA_EXTRA =
            "br.com.obnelia.sociallogin.internal.extra.LOGIN_DATA";

    /**
     * Constructor. Avoids instantiation.
     */
    private SocialLoginIntentConstants() {
    }
}
