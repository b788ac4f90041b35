/*
 * Holds one stock quote that Gson reads from JSON keys such as name, code, price and varpct, and
 * exposes it through the Stock interface as an Index of type STOCK. updateValues can later replace
 * the quote fields from a StockDetailValuesBean by swapping in new wrappers. isValid accepts an
 * item flagged with error without reading any quote field. Otherwise it requires every quote field
 * to be filled in. Ordering follows the upper-cased code, while equality and hashing use the name
 * and code as received.
 */
package br.com.obnelia.cotacoes.model.bean;

import br.com.obnelia.cotacoes.model.bean.interf.Index;
import br.com.obnelia.cotacoes.model.bean.interf.Stock;
import br.com.obnelia.tools.parser.gson.OptionalField;
import br.com.obnelia.tools.parser.gson.RequiredField;
import br.com.obnelia.tools.parser.gson.UOLBaseBean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.StringUtils;

public class StockItemBean extends UOLBaseBean implements Stock, Comparable<StockItemBean> {

    private static final long serialVersionUID = 1L;

    @Expose
    @SerializedName("name")
    private RequiredField<String> mName;

    @Expose
    @SerializedName("code")
    private RequiredField<String> mCode;

    @Expose
    @SerializedName("price")
    private OptionalField<String> mPrice;

    @Expose
    @SerializedName("low")
    private OptionalField<String> mLow;

    @Expose
    @SerializedName("high")
    private OptionalField<String> mHigh;

    @Expose
    @SerializedName("var")
    private OptionalField<String> mVar;

    @Expose
    @SerializedName("vol")
    private OptionalField<String> mVol;

    @Expose
    @SerializedName("varpct")
    private OptionalField<String> mVarpct;

    @Expose
    @SerializedName("varIndicator")
    private OptionalField<Integer> mVarIndicator;

    @Expose
    @SerializedName("company")
    private OptionalField<String> mCompany;

    @Expose
    @SerializedName("error")
    private OptionalField<Boolean> mError;

    @Override
    public String getName() {
        return mName.getValue();
    }

    @Override
    public Index.Type getType() {
        return Index.Type.STOCK;
    }

    public void setName(String name) {
        mName = new RequiredField<>(name);
    }

    public void setCode(String code) {
        mCode = new RequiredField<>(code);
    }

    /**
     * Returns null when the price wrapper was never set, unlike getLow and the other quote
     * getters, which read their wrapper directly.
     */
    public String getPrice() {
        return mPrice != null ? mPrice.getValue() : null;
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

    public String getVol() {
        return mVol.getValue();
    }

    public String getVarPct() {
        return mVarpct.getValue();
    }

    public String getCompany() {
        return mCompany != null ? mCompany.getValue() : null;
    }

    @Override
    public String getCompanyName() {
        return getCompany();
    }

    public Integer getVarIndicator() {
        return mVarIndicator.getValue();
    }

    /**
     * An absent error key and a null value both count as false, so only an explicit true marks the
     * item as an error.
     */
    public boolean getError() {
        return mError != null && mError.getValue() != null ? mError.getValue() : false;
    }

    @Override
    public String getCode() {
        // Upper-cases the code so that "petr4" and "PETR4" read and sort alike; a null code passes
        // through as null.
        final String code = mCode.getValue();
        return code != null ? code.toUpperCase() : code;
    }

    public void setCompany(String company) {
        mCompany = new OptionalField<>(company);
    }

    @Override
    public boolean isValid() {
        boolean valid = super.isValid();

        if (valid) {
            // Once the base check passes, an item flagged as an error is accepted without reading
            // any of its quote fields.
            if (getError()) {
                valid = true;
            } else {
                // Each quote field must be non-blank and the indicator non-null; the &= chain runs
                // every check, and a single blank value, say an empty vol, makes the whole item
                // invalid.
                valid &= StringUtils.isNotBlank(mPrice.getValue());
                valid &= StringUtils.isNotBlank(mVarpct.getValue());
                valid &= StringUtils.isNotBlank(mHigh.getValue());
                valid &= StringUtils.isNotBlank(mLow.getValue());
                valid &= StringUtils.isNotBlank(mVar.getValue());
                valid &= StringUtils.isNotBlank(mVol.getValue());
                valid &= mVarIndicator.getValue() != null;
            }
        }

        return valid;
    }

    @Override
    public int compareTo(final StockItemBean another) {
        // Starts at 1, so a null argument sorts after this item.
        int result = 1;

        if (another != null) {
            // A null code sorts before any non-null code, and two null codes compare equal;
            // otherwise String order of the upper-cased codes applies, so "ABEV3" comes before
            // "PETR4".
            if (getCode() == null && another.getCode() != null) {
                result = -1;
            } else if (getCode() != null && another.getCode() == null) {
                result = 1;
            } else if (getCode() == null && another.getCode() == null) {
                result = 0;
            } else {
                result = getCode().compareTo(another.getCode());
            }
        }

        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        final StockItemBean bean = (StockItemBean) obj;

        // Compares the name and code as received, not the upper-cased getCode result, so "petr4"
        // and "PETR4" count as different here even though compareTo returns 0 for them.
        return mName.getValue().equals(bean.mName.getValue()) && mCode.getValue().equals(bean.mCode.getValue());
    }

    @Override
    public int hashCode() {
        // Combines the name and code hashes with factor 31, the same two fields that equals
        // compares, so equal items share a hash.
        int hashCode = mName.getValue().hashCode();
        hashCode = hashCode * 31 + mCode.getValue().hashCode();
        return hashCode;
    }

    @Override
    public void updateValues(StockDetailValuesBean detailBean) {
        // A null detail bean leaves everything unchanged; otherwise each of the seven quote fields
        // gets a fresh OptionalField, which also fills fields missing from the parsed JSON, while
        // name, code and company stay as they were.
        if (detailBean != null) {
            mHigh = new OptionalField<>(detailBean.getHigh());
            mLow = new OptionalField<>(detailBean.getLow());
            mPrice = new OptionalField<>(detailBean.getPrice());
            mVar = new OptionalField<>(detailBean.getVar());
            mVarpct = new OptionalField<>(detailBean.getVarPct());
            mVarIndicator = new OptionalField<>(detailBean.getVarIndicator());
            mVol = new OptionalField<>(detailBean.getVol());
        }
    }
}
