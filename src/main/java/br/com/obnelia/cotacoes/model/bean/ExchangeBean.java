package br.com.obnelia.cotacoes.model.bean;

import br.com.obnelia.cotacoes.model.bean.interf.Index;
import br.com.obnelia.tools.parser.gson.RequiredField;
import br.com.obnelia.tools.parser.gson.UOLBaseBean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Encapsulation to an item of the "currencies" attribute.
 */
public class ExchangeBean extends UOLBaseBean implements Index {

    private static final long serialVersionUID = 1L;

    @SuppressWarnings("unused")
    private static final String LOG_TAG = "ExchangeBean";

    /**
     * The JSON key "title", not "name", feeds the value returned by getName().
     */
    @Expose
    @SerializedName("title")
    private RequiredField<String> mName;

    @Expose
    @SerializedName("iso4217")
    private RequiredField<String> mIso4217;

    @Expose
    @SerializedName("sellPrice")
    private RequiredField<String> mSellPrice;

    @Expose
    @SerializedName("buyPrice")
    private RequiredField<String> mBuyPrice;

    @Expose
    @SerializedName("movesRatio")
    private RequiredField<String> mMovesRatio;

    @Expose
    @SerializedName("movesValue")
    private RequiredField<String> mMovesValue;

    /**
     * Mapped from the "varIndicator" key and overwritten by updateValues().
     */
    @Expose
    @SerializedName("varIndicator")
    private RequiredField<Integer> mMovesIndicator;

    /**
     * Returns the currency ISO-4217 code.
     */
    @Override
    public String getCode() {
        return getIso4217();
    }

    /**
     * @return exchange currency's name.
     */
    @Override
    public String getName() {
        return mName.getValue();
    }

    /**
     * @return the index type.
     *
     * @see Index#getType()
     */
    @Override
    public Index.Type getType() {
        return Index.Type.EXCHANGE;
    }

    /**
     * @return exchange currency's ISO-4217 code.
     */
    public String getIso4217() {
        return mIso4217.getValue();
    }

    /**
     * @return exchange 'sellPrice' field value.
     */
    public String getSellPrice() {
        return mSellPrice.getValue();
    }

    /**
     * @return exchange 'buyPrice' field value.
     */
    public String getBuyPrice() {
        return mBuyPrice.getValue();
    }

    /**
     * @return exchange currency's moves 'ratio' field value.
     */
    public String getMovesRatio() {
        return mMovesRatio.getValue();
    }

    /**
     * @return exchange currency's moves 'value' field value.
     */
    public String getMovesValue() {
        return mMovesValue.getValue();
    }

    /**
     * @return exchange currency's moves 'indicators' field value.
     */
    public Integer getMovesIndicator() {
        return mMovesIndicator.getValue();
    }

    /**
     * Just compare the fields 'name' and 'iso4217'.
     *
     * @param o object reference to be compared.
     * @return 'true' if equals and 'false' otherwise.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ExchangeBean exchangeBean = (ExchangeBean) o;
        // Both name and ISO code must be non-null here, because getValue() results are
        // dereferenced directly.
        return mName.getValue().equals(exchangeBean.mName.getValue()) &&
                mIso4217.getValue().equals(exchangeBean.mIso4217.getValue());

    }

    /**
     * Calculates the hash code based only on the fields 'name' and 'iso4217'.
     */
    @Override
    public int hashCode() {
        // Uses only the fields compared in equals(). For example, a name hash of 7 and a code hash
        // of 3 give 31 * 7 + 3 = 220.
        int result = mName.getValue().hashCode();
        return 31 * result + mIso4217.getValue().hashCode();
    }

    /**
     * Updates all attributes associated with exchange values, updating the model.
     */
    @Override
    public void updateValues(StockDetailValuesBean exchangeValueBean) {
        // A null source leaves the current values untouched.
        if (exchangeValueBean == null) {
            return;
        }

        // Copies prices, varpct into movesRatio, var into movesValue, and the indicator. Name and
        // code are kept, so equality and hash do not change.
        mBuyPrice.setValue(exchangeValueBean.getBuyPrice());
        mSellPrice.setValue(exchangeValueBean.getSellPrice());
        mMovesRatio.setValue(exchangeValueBean.getVarPct());
        mMovesValue.setValue(exchangeValueBean.getVar());
        mMovesIndicator.setValue(exchangeValueBean.getVarIndicator());
    }
}
