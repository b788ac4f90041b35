/*
 * Tabs of the main screen, each pairing a type key with the string resource of its title, plus
 * helpers that validate or resolve a key.
 */
package br.com.obnelia.cotacoes.enums;

import br.com.obnelia.cotacoes.R;

/**
 * Enum com os tipos de aba da tela principal
 */
public enum MainItemType {

    STOCK_MARKET("stock_market", R.string.home_tab_stock_market),
    STOCK("stock", R.string.home_tab_stock),
    INDEX("index", R.string.home_tab_index),
    EXCHANGE("exchange", R.string.home_tab_exchange);

    private final String mType;
    private final int mResNameId;

    MainItemType(String type, int resNameId) {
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
     * Returns on the first match; "stock" is valid but "Stock" is not, since equals is
     * case-sensitive.
     */
    public static boolean isValidContentItemType(String contentType) {
        for (MainItemType contentItemType : MainItemType.values()) {
            if (contentItemType.getType().equals(contentType)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses the same matching as isValidContentItemType but keeps scanning to the end; an unknown
     * or null key gives null.
     */
    public static MainItemType getValue(String contentType) {
        MainItemType contentItemType = null;

        for (MainItemType item : MainItemType.values()) {
            if (item.getType().equals(contentType)) {
                contentItemType = item;
            }
        }

        return contentItemType;
    }
}
