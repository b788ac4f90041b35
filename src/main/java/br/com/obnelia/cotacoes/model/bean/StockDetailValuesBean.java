package br.com.obnelia.cotacoes.model.bean;

import br.com.obnelia.cotacoes.util.UtilsCrashlytics;
import br.com.obnelia.tools.parser.gson.OptionalField;
import br.com.obnelia.tools.parser.gson.RequiredField;
import br.com.obnelia.tools.parser.gson.UOLBaseBean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ConcurrentModificationException;

/**
 * Current values of an index: prices, variation, volume and unit.
 */
public class StockDetailValuesBean extends UOLBaseBean {

    private static final long serialVersionUID = 1L;

    @SuppressWarnings("unused")
    private static final String LOG_TAG = "StockDetailValuesBean";

    /**
     * Low, high, price, buy, sell and volume must not be below zero. "var" and "varpct" have no
     * such limit, so negative variations are accepted.
     */
    @UOLBaseBean.UOLValidation(minValue = 0L)
    @Expose
    @SerializedName("low")
    private RequiredField<String> mLow;

    @UOLBaseBean.UOLValidation(minValue = 0L)
    @Expose
    @SerializedName("high")
    private RequiredField<String> mHigh;

    @Expose
    @SerializedName("var")
    private RequiredField<String> mVar;

    @Expose
    @SerializedName("varpct")
    private RequiredField<String> mVarpct;

    /**
     * Optional: a missing price is allowed only under the rule checked in isValid().
     */
    @UOLBaseBean.UOLValidation(minValue = 0L)
    @Expose
    @SerializedName("price")
    private OptionalField<String> mPrice;

    @UOLBaseBean.UOLValidation(minValue = 0L)
    @Expose
    @SerializedName("buyPrice")
    private OptionalField<String> mBuyPrice;

    @UOLBaseBean.UOLValidation(minValue = 0L)
    @Expose
    @SerializedName("sellPrice")
    private OptionalField<String> mSellPrice;

    @Expose
    @SerializedName("varIndicator")
    private OptionalField<Integer> mVarIndicator;

    @UOLBaseBean.UOLValidation(minValue = 0L)
    @Expose
    @SerializedName("vol")
    private OptionalField<String> mVol;

    /**
     * Raw unit name from the JSON; isValid() turns it into mUnit.
     */
    @Expose
    @SerializedName("unit")
    private RequiredField<String> mUnitStr;

    /**
     * Not read from JSON; stays null until isValid() matches mUnitStr to a known unit.
     */
    private IndexUnit mUnit;

    /**
     * @return maximum value.
     */
    public String getHigh() {
        return mHigh.getValue();
    }

    /**
     * @return minimum value.
     */
    public String getLow() {
        return mLow.getValue();
    }

    /**
     * @return last action value.
     */
    public String getPrice() {
        return mPrice.getValue();
    }

    /**
     * @return last action value variation.
     */
    public String getVar() {
        return mVar.getValue();
    }

    /**
     * @return last action value variation percentage.
     */
    public String getVarPct() {
        return mVarpct.getValue();
    }

    /**
     * @return last action value variation indicator.
     */
    public Integer getVarIndicator() {
        return mVarIndicator.getValue();
    }

    /**
     * @return last update volume.
     */
    public String getVol() {
        return mVol.getValue();
    }

    /**
     * @return last updated value {@link IndexUnit}.
     */
    public IndexUnit getUnit() {
        return mUnit;
    }

    /**
     * @return 'buyPrice' value.
     */
    public String getBuyPrice() {
        return mBuyPrice.getValue();
    }

    /**
     * @return 'sellPrice' value.
     */
    public String getSellPrice() {
        return mSellPrice.getValue();
    }

    /**
     * Validate the model using the custom specification ({@link UOLBaseBean}). Also, validate
     * rules not covered by the base class:
     *  - The unit should be {@link IndexUnit#CURRENCY} or {@link IndexUnit#POINTS};
     *  - The field "price" should not be null, unless the "unit" value is
     *  {@link IndexUnit#CURRENCY} and the fields "buyPrice" and "sellPrice" are not null.
     *
     * @return 'true' if model is valid and 'false' otherwise.
     * @see UOLValidation
     */
    @Override
    public boolean isValid() {
        boolean ok;

        // A ConcurrentModificationException from the base validation is reported and treated as
        // invalid instead of propagating.
        try {
            ok = super.isValid();
        } catch (ConcurrentModificationException ex) {
            UtilsCrashlytics.logException(ex);
            ok = false;
        }

        if (ok) {
            // Order matters: mUnit must be set before isCurrency() is consulted below. An unknown
            // unit name makes the bean invalid.
            mUnit = IndexUnit.fromString(mUnitStr.getValue());
            ok = mUnit != null;

            if (ok) {
                // Needs either a price, or both buy and sell prices on a currency unit. For
                // example, unit "currency" with buyPrice and sellPrice but no price passes, while
                // unit "point" without a price fails.
                ok = hasPrice() ||
                        (hasBuyPrice() && hasSellPrice() && isCurrency());

                if (!ok) {
                    new StringBuilder()
                            .append("mPrice != null? ")
                            .append('(').append(hasPrice()).append(')')
                            .append(" || ")
                            .append("mBuyPrice != null").append(" && ")
                            .append("mSellPrice != null").append(" && ")
                            .append(" mUnit == IndexUnit.CURRENCY ? ")
                            .append('(').append(mBuyPrice).append(" && ").append(mSellPrice).append(" && ")
                            .append(isCurrency()).append(')');
                }

            } else {
                new StringBuilder().append("Nome de unidade inválido: ").append(mUnitStr.getValue());
            }
        }

        return ok;
    }

    /**
     * @return whether the unit is {@link IndexUnit#CURRENCY}.
     */
    private boolean isCurrency() {
        return mUnit == IndexUnit.CURRENCY;
    }

    /**
     * @return 'true' if sellPrice field is not null and 'false' otherwise.
     */
    private boolean hasSellPrice() {
        return mSellPrice != null && mSellPrice.getValue() != null;
    }

    /**
     * @return 'true' if buyPrice field is not null and 'false' otherwise.
     */
    private boolean hasBuyPrice() {
        return mBuyPrice != null && mBuyPrice.getValue() != null;
    }

    /**
     * @return 'true' if price field is not null and 'false' otherwise.
     */
    private boolean hasPrice() {
        return mPrice != null && mPrice.getValue() != null;
    }

    /**
     * Index unit type.
     */
    public enum IndexUnit {
        /**
         * These strings are the exact, case-sensitive unit names expected in the JSON.
         */
        POINTS("point"),
        CURRENCY("currency");

        /**
         * Unit name found in JSON.
         */
        private final String mUnitName;

        IndexUnit(String unitName) {
            mUnitName = unitName;
        }

        /**
         * Converts the param passed to the enum correspondent.
         *
         * @param indexUnitStr {@link StockDetailValuesBean.IndexUnit} JSON name.
         * @return corresponding {@link StockDetailValuesBean.IndexUnit} if exists
         * or 'null'.
         */
        public static IndexUnit fromString(String indexUnitStr) {
            IndexUnit result = null;

            // Stops at the first match. Unknown or null input yields null, since equals(null) is
            // false.
            for (int i = 0; i < values().length && result == null; i++) {
                if (values()[i].mUnitName.equals(indexUnitStr)) {
                    result = values()[i];
                }
            }

            return result;
        }
    }
}
