/*
 * Chart periods; every period except ONE_DAY carries a short type parameter string.
 */
package br.com.obnelia.cotacoes.enums;

/**
 * Enum com os períodos específicos do gráfico.
 */
public enum GraphPeriod {

    /**
     * ONE_DAY uses the no-argument constructor, so getTypeParamValue returns null for it.
     */
    ONE_DAY,
    ONE_WEEK("s"),
    ONE_MONTH("m"),
    THREE_MONTHS("tm"),
    ONE_YEAR("a");

    private String mTypeParamValue;

    GraphPeriod() {
    }

    GraphPeriod(String typeParam) {
        mTypeParamValue = typeParam;
    }

    public final String getTypeParamValue() {
        return mTypeParamValue;
    }

}
