/*
 * Holds one indicator entry from JSON: name, update text, value and an Integer variation
 * indicator. Only the indicator is numeric; value and updated stay as the received strings and are
 * not parsed or checked here. Each getter unwraps a RequiredField, so calling it while that field
 * is null throws NullPointerException.
 */
package br.com.obnelia.cotacoes.model.bean;

import br.com.obnelia.tools.parser.gson.RequiredField;
import br.com.obnelia.tools.parser.gson.UOLBaseBean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Encapsulation to "indicators" attribute.
 * Base class: {@link UOLBaseBean}
 */
public class IndicatorBean extends UOLBaseBean {

    private static final long serialVersionUID = 1L;

    private static final String LOG_TAG = "IndicatorBean";

    @Expose
    @SerializedName("name")
    private RequiredField<String> mName;

    @Expose
    @SerializedName("updated")
    private RequiredField<String> mUpdated;

    @Expose
    @SerializedName("value")
    private RequiredField<String> mValue;

    /**
     * The JSON key "varIndicator" feeds mValueIndicator and getValueIndicator.
     */
    @Expose
    @SerializedName("varIndicator")
    private RequiredField<Integer> mValueIndicator;

    /**
     * @return indicator name.
     */
    public String getName() {
        return mName.getValue();
    }

    /**
     * @return indicator update date.
     */
    public String getUpdated() {
        return mUpdated.getValue();
    }

    /**
     * @return indicator value.
     */
    public String getValue() {
        return mValue.getValue();
    }

    /**
     * @return indicator variation indicator.
     */
    public Integer getValueIndicator() {
        return mValueIndicator.getValue();
    }

}
