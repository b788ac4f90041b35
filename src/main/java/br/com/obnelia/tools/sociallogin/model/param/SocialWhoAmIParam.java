/*
 * Maps this identity request's query parameters to strings, read through getParamName. The
 * constant names overlap with SocialNetworkLoginParam, but the session token maps to a different
 * string here, so the two enums are not interchangeable.
 */
package br.com.obnelia.tools.sociallogin.model.param;

/**
 * Query parameters used to communicate with UOL's identity service (Babel). <br>
 */
public enum SocialWhoAmIParam {
    SOCIAL_LOGIN_SESSION_TOKEN("token"),
    SOCIAL_NETWORK_ID("socialId"),
    KEY("key");

    /**
     * Parameter string.
     */
    private final String mParamName;

    /**
     * Constructor. Initializes this enum.
     *
     * @param pParamName Parameter string.
     */
    SocialWhoAmIParam(final String pParamName) {
        mParamName = pParamName;
    }

    /**
     * @return Parameter string.
     */
    public final String getParamName() {
        return mParamName;
    }

}
