/*
 * Maps the social login service's query parameters to the strings used in requests, read through
 * getParamName; each constant keeps its string for the enum's whole lifetime.
 */
package br.com.obnelia.tools.sociallogin.model.param;

/**
 * Query parameters used to communicate with UOL's social login service. <br>
 */
public enum SocialNetworkLoginParam {
    SOCIAL_NETWORK_ID("sn"),
    /**
     * This string equals SocialLoginConstants.SOCIAL_SESSION_COOKIE_NAME; changing one of them
     * without the other makes the two names differ.
     */
    SOCIAL_LOGIN_SESSION_TOKEN("x-uol-social-tk");

    /**
     * Parameter string.
     */
    private final String mParamName;

    /**
     * Constructor. Initializes this enum.
     *
     * @param pParamName Parameter string.
     */
    SocialNetworkLoginParam(final String pParamName) {
        mParamName = pParamName;
    }

    /**
     * @return Parameter string.
     */
    public final String getParamName() {
        return mParamName;
    }

}
