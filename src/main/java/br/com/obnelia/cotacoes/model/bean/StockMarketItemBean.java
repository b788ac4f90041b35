/*
 * Holds one stock market index quote parsed from JSON and exposes it as an Index of type
 * STOCK_MARKET. Every field is a RequiredField. updateValues writes new values into the existing
 * wrappers with setValue instead of replacing them, so it relies on those wrappers being present
 * from parsing. Equality and hashing use the name and code, and the code is returned as received,
 * without upper-casing.
 */
package br.com.obnelia.cotacoes.model.bean;

import br.com.obnelia.cotacoes.model.bean.interf.Index;
import br.com.obnelia.tools.parser.gson.RequiredField;
import br.com.obnelia.tools.parser.gson.UOLBaseBean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StockMarketItemBean extends UOLBaseBean implements Index {

    private static final long serialVersionUID = 1L;

    @Expose
    @SerializedName("name")
    private RequiredField<String> mName;

    @Expose
    @SerializedName("code")
    private RequiredField<String> mCode;

    @Expose
    @SerializedName("price")
    private RequiredField<String> mPrice;

    @Expose
    @SerializedName("low")
    private RequiredField<String> mLow;

    @Expose
    @SerializedName("high")
    private RequiredField<String> mHigh;

    @Expose
    @SerializedName("var")
    private RequiredField<String> mVar;

    @Expose
    @SerializedName("varpct")
    private RequiredField<String> mVarpct;

    @Expose
    @SerializedName("varIndicator")
    private RequiredField<Integer> mVarIndicator;

    @Expose
    @SerializedName("country")
    private RequiredField<String> mCountry;

    @Override
    public String getName() {
        return mName.getValue();
    }

    @Override
    public Type getType() {
        return Type.STOCK_MARKET;
    }

    @Override
    public String getCode() {
        return mCode.getValue();
    }

    public String getPrice() {
        return mPrice.getValue();
    }

    public String getLow() {
        return mLow.getValue();
    }

    public String getHigh() {
        return mHigh.getValue();
    }

    public String getVar() {
        return mVar.getValue();
    }

    public String getVarPct() {
        return mVarpct.getValue();
    }

    /**
     * Overwrites the value inside the existing wrapper, so anything else holding that wrapper sees
     * the new percentage.
     */
    public void setVarPct(String valor){
        mVarpct.setValue(valor);
    }

    public Integer getVarIndicator() {
        return mVarIndicator.getValue();
    }

    public String getCountry() {
        return mCountry.getValue();
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        final StockMarketItemBean bean = (StockMarketItemBean) obj;

        // Two indexes are equal only when both the name and the code match exactly, including
        // case.
        return mName.getValue().equals(bean.mName.getValue()) && mCode.getValue().equals(bean.mCode.getValue());
    }

    @Override
    public int hashCode() {
        // Mixes the name hash, then the code hash, with factor 31, the same two fields that equals
        // uses.
        int hashCode = mName.getValue().hashCode();
        hashCode = hashCode * 31 + mCode.getValue().hashCode();
        return hashCode;
    }

    @Override
    public void updateValues(StockDetailValuesBean detailBean) {
        // A null detail bean changes nothing; otherwise six quote values are written in place,
        // while name, code and country keep their parsed values, and this bean has no vol field to
        // update.
        if (detailBean != null) {
            mHigh.setValue(detailBean.getHigh());
            mLow.setValue(detailBean.getLow());
            mPrice.setValue(detailBean.getPrice());
            mVar.setValue(detailBean.getVar());
            mVarpct.setValue(detailBean.getVarPct());
            mVarIndicator.setValue(detailBean.getVarIndicator());
        }
    }
}
