package br.com.obnelia.cotacoes.enums;

/**
 * Enum para as colunas da bolsa de valores.
 */
public enum StockMarketColumnType {
    /**
     * There are no explicit codes, so anything stored or looked up by ordinal depends on this
     * order.
     */
    POINTS, VAR, MAX, MIN
}
