/*
 * Maps the integer adsType layout attribute to an ad format and its placeholder drawable; fromInt
 * scans the constants in declaration order and returns the first whose value matches.
 */
package br.com.obnelia.tools.ads.model.bean;

import br.com.obnelia.base.R;
import br.com.obnelia.tools.ads.util.constants.AdsConstants;

/**
 * Formatos de anúncio aceitos pelo atributo adsType do UOLAds, cada um com a imagem exibida no lugar do anúncio.
 */
public enum AdsType {

    BANNER(AdsConstants.ADS_VALUE_BANNER, R.drawable.uol_calhau_320x50),
    STAMP(AdsConstants.ADS_VALUE_STAMP, R.drawable.uol_calhau_120x36),
    RECTANGLE(AdsConstants.ADS_VALUE_RECTANGLE, R.drawable.uol_calhau_300x250);

    private final int mValue;
    private final int mDrawable;

    AdsType(int value, int drawable) {
        mValue = value;
        mDrawable = drawable;
    }

    /**
     * @return o drawable exibido no lugar do anúncio, ou 0 se não houver
     */
    public int getDrawable() {
        return mDrawable;
    }

    /**
     * Converte o valor do atributo adsType do layout.
     *
     * @param value valor do atributo (AdsConstants.ADS_VALUE_*)
     * @return o tipo correspondente, ou null para um valor desconhecido (-1 quando o atributo não foi informado)
     */
    public static AdsType fromInt(int value) {
        // A linear scan over three constants in declaration order, so a shared value would resolve
        // to the constant declared first, and an unmatched value such as -1 falls through to null.
        for (AdsType adsType : values()) {
            if (adsType.mValue == value) {
                return adsType;
            }
        }
        return null;
    }
}
