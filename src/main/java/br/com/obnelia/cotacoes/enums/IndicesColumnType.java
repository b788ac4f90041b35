/*
 * Maps the ask and bid columns to the int codes 0 and 1, and back.
 */
package br.com.obnelia.cotacoes.enums;

/**
 * Enum para as colunas de compra e venda.
 */
public enum IndicesColumnType {

    ASK(0),
    BID(1);

    private final int mType;

    IndicesColumnType(int type) {
        this.mType = type;
    }

    public final int getType() {
        return mType;
    }

    /**
     * Returns the constant whose code equals value, or null for any other int, such as -1.
     */
    public static IndicesColumnType getValue(int value) {
        IndicesColumnType indicesColumnType = null;

        for (IndicesColumnType item : IndicesColumnType.values()) {
            if (item.getType() == value) {
                indicesColumnType = item;
            }
        }

        return indicesColumnType;
    }
}
