/*
 * Stock search modes, plain stock search or the wallet, with the int codes 0 and 1.
 */
package br.com.obnelia.cotacoes.enums;

public enum StockSearchType {
    STOCK(0), MY_WALLET(1);

    private final int mType;

    StockSearchType(int type) {
        this.mType = type;
    }

    /**
     * Any code without a match returns null, so callers must handle values other than 0 and 1.
     */
    public static StockSearchType getValue(int value) {
        StockSearchType stockSearchType = null;

        for (StockSearchType item : StockSearchType.values()) {
            if (item.getType() == value) {
                stockSearchType = item;
            }
        }

        return stockSearchType;
    }

    public final int getType() {
        return mType;
    }
}
