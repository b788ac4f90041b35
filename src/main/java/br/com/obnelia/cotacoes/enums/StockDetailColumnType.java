package br.com.obnelia.cotacoes.enums;

/**
 * ENUM de colunas das informações da ação
 */
public enum StockDetailColumnType {
    /**
     * There are no explicit codes, so anything stored or looked up by ordinal depends on this
     * order.
     */
    VALUE, TRADING_VOLUME, VARIATION_VALUE, VARIATION_PERCENTAGE, MAX, MIN, BUY_PRICE, SELL_PRICE
}
