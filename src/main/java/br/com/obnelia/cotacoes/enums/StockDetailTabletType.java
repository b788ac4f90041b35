package br.com.obnelia.cotacoes.enums;

/**
 * ENUM utilizado para definir o tipo de detahe de ação quando utilizamos o layout tablet.
 */
public enum StockDetailTabletType {
    /**
     * Each type string equals the constant name, so name() and getType() currently give the same
     * text.
     */
    INDICES_DETAILS("INDICES_DETAILS"),
    NO_DETAILS("NO_DETAILS"),
    TO_LOADING("TO_LOADING");

    private final String mType;

    StockDetailTabletType(String mType) {
        this.mType = mType;
    }

    public final String getType() {
        return mType;
    }
}
