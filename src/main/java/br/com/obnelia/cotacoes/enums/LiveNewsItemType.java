/*
 * Tabs of the live news screen, each pairing a type key string with the string resource id of its
 * title; lookups go from the key back to the constant.
 */
package br.com.obnelia.cotacoes.enums;

import br.com.obnelia.cotacoes.R;

/**
 * Enum para os tipos de aba das notícias ao vivo
 */
public enum LiveNewsItemType {

    MAIN_LIVE("main_live", R.string.live_news_fragment_tab_live),
    MAIN_LATEST("latest", R.string.live_news_fragment_tab_latest);

    private final String mType;
    private final int mResNameId;

    LiveNewsItemType(String type, int resNameId) {
        this.mType = type;
        this.mResNameId = resNameId;
    }

    public final String getType() {
        return mType;
    }

    public final int getResNameId() {
        return mResNameId;
    }

    /**
     * A key is valid exactly when getValue finds a constant for it.
     */
    public static boolean isValidContentItemType(String contentType) {
        return getValue(contentType) != null;
    }

    public static LiveNewsItemType getValue(String contentType) {
        LiveNewsItemType newsItemType = null;

        for (LiveNewsItemType item : LiveNewsItemType.values()) {
            // The constant's key is the receiver of equals, so a null contentType simply fails to
            // match and the method returns null.
            if (item.getType().equals(contentType)) {
                newsItemType = item;
            }
        }

        return newsItemType;
    }

}
