/*
 * Maps the query parameters that start a social session to strings, read through getParamName;
 * SocialLoginConstants holds default values named for the callback, callback flow and max age
 * parameters.
 */
package br.com.obnelia.tools.sociallogin.model.param;

/**
 * Query parameters used to communicate with UOL's social login service. <br>
 */
public enum StartSocialSessionParam {
    CALLBACK("callback"),
    CALLBACK_FLOW("callbackFlow"),
    MAX_AGE("maxAge"),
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
    StartSocialSessionParam(final String pParamName) {
        mParamName = pParamName;
    }

    /**
     * @return Parameter string.
     */
    public final String getParamName() {
        return mParamName;
    }

}
