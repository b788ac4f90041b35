/*
 * Maps the two exchange value columns to the int codes 0 and 1, and back.
 */
package br.com.obnelia.cotacoes.enums;

/**
 * ENUM de colunas das informações da moeda
 */
public enum ExchangeValueColumnType {

    SELL_PRICE(0),
    BUY_PRICE(1);

    private final int mType;

    ExchangeValueColumnType(int type) {
        this.mType = type;
    }

    public final int getType() {
        return mType;
    }

    /**
     * Scans every constant; an int with no match, such as 2, yields null rather than an exception.
     */
    public static ExchangeValueColumnType getValue(int value) {
        ExchangeValueColumnType exchangeColumnType = null;

        for (ExchangeValueColumnType item : ExchangeValueColumnType.values()) {
            if (item.getType() == value) {
                exchangeColumnType = item;
            }
        }

        return exchangeColumnType;
    }
}
