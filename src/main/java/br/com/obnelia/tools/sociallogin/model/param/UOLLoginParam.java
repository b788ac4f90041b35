/*
 * Maps the login form's query parameters (destination, user name and password) to the short
 * strings the authentication service expects, read through getParamName.
 */
package br.com.obnelia.tools.sociallogin.model.param;

/**
 * Query parameters used to authenticate the user with the UOL authentication service.
 */
public enum UOLLoginParam {
    DEST("dest"),
    USERNAME("user"),
    PASSWORD("pass");

    /**
     * Parameter string.
     */
    private final String mParamName;

    /**
     * Constructor. Initializes this enum.
     *
     * @param pParamName Parameter string.
     */
    UOLLoginParam(final String pParamName) {
        mParamName = pParamName;
    }

    /**
     * @return Parameter string.
     */
    public final String getParamName() {
        return mParamName;
    }

}
