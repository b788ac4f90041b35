/*
 * Holds one ticker entry parsed from JSON, with a name, a value, an optional price and country,
 * and a variation indicator. isValid adds one rule to the base check: the price or the country
 * must be non-blank.
 */
package br.com.obnelia.cotacoes.model.bean;

import br.com.obnelia.tools.parser.gson.OptionalField;
import br.com.obnelia.tools.parser.gson.RequiredField;
import br.com.obnelia.tools.parser.gson.UOLBaseBean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.StringUtils;

public class TickerItemBean extends UOLBaseBean {

    private static final String LOG_TAG = "TickerItemBean";

    private static final long serialVersionUID = 1L;

    @Expose
    @SerializedName("name")
    private RequiredField<String> mName;

    @Expose
    @SerializedName("value")
    private RequiredField<String> mValue;

    @Expose
    @SerializedName("price")
    private OptionalField<String> mPrice;

    @Expose
    @SerializedName("varIndicator")
    private RequiredField<Integer> mVarIndicator;

    @Expose
    @SerializedName("country")
    private OptionalField<String> mCountry;

    public String getName() {
        return mName.getValue();
    }

    public String getCountry() {
        return mCountry.getValue();
    }

    public String getValue() {
        return mValue.getValue();
    }

    public String getPrice() {
        return mPrice.getValue();
    }

    public Integer getVarIndicator() {
        return mVarIndicator.getValue();
    }

    @Override
    public boolean isValid() {
        boolean valid = super.isValid();

        if (valid) {
            // the item needs a price or a country
            valid = StringUtils.isNotBlank(mPrice.getValue()) | StringUtils.isNotBlank(mCountry.getValue());
        }

        return valid;
    }

}
