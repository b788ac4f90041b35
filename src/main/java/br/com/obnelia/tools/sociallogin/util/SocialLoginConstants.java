/*
 * Holds the social login module's shared names and defaults: shared preference keys, cookie names,
 * callback defaults, a response code string, a redirect prefix and timing values. The private
 * constructor keeps the class from being instantiated.
 */
package br.com.obnelia.tools.sociallogin.util;

public final class SocialLoginConstants {
    public static final String SESSION_TOKEN_SHARED_PREFERENCES = "uol-social-login-session-token";
    public static final String UOL_USER_SHARED_PREFERENCES = "uol-social-login-uol-user";
    public static final String FACEBOOK_USER_SHARED_PREFERENCES = "uol-social-login-facebook-user";
    public static final String TWITTER_USER_SHARED_PREFERENCES = "uol-social-login-twitter-user";
    /**
     * Same string as the parameter name of SocialNetworkLoginParam.SOCIAL_LOGIN_SESSION_TOKEN.
     */
    public static final String SOCIAL_SESSION_COOKIE_NAME = "x-uol-social-tk";
    public static final String UOL_SESSION_COOKIE_NAME = "CAUBR01";
    public static final String DEFAULT_CALLBACK_URL = "http://www.obnelia.com.br";
    public static final String DEFAULT_CALLBACK_FLOW = "1";
    public static final String BABEL_RESPONSE_SUCCESS = "200";
    public static final String UOL_LOGIN_REDIR_PREFIX = "REDIR|";
    /**
     * 15 * 60 = 900.
     */
    public static final int DEFAULT_SOCIAL_SESSION_MAX_AGE = 15 * 60;
    /**
     * A value in seconds multiplied by this gives milliseconds, e.g. SOCIAL_LOGIN_KEY_TIMEOUT 90 *
     * 1000 = 90000.
     */
    public static final int ONE_SEC_IN_MILLI = 1000;
    public static final int UOL_PING_INTERVAL = 10 * 60;    // 10 minutes
    public static final int SOCIAL_LOGIN_KEY_TIMEOUT = 1 * 90; // 90 seconds

    /**
     * Constructor. Avoids instantiation.
     */
    private SocialLoginConstants() {
    }

}
