/*
 * Maps a query parameter of the identity service to the exact string used in a request, read
 * through getParamName; the enum currently defines only the theme parameter.
 */
package br.com.obnelia.tools.sociallogin.model.param;

/**
 * Query parameters used to communicate with UOL's identity service (Babel). <br>
 */
public enum BabelLoginParam {
    THEME_ID("theme_id");

    /**
     * Parameter string.
     */
    private final String mParamName;

    /**
     * Constructor. Initializes this enum.
     *
     * @param pParamName Parameter string.
     */
    BabelLoginParam(final String pParamName) {
        mParamName = pParamName;
    }

    /**
     * @return Parameter string.
     */
    public final String getParamName() {
        return mParamName;
    }

}
