/*
 * Holds one commodity quote parsed from JSON: name, unit, ask, bid, ratio and a numeric variation
 * indicator. Every value stays as the received string except the indicator, which is an Integer.
 * Each getter unwraps its RequiredField, so calling a getter while its field is null throws
 * NullPointerException.
 */
package br.com.obnelia.cotacoes.model.bean;

import br.com.obnelia.tools.parser.gson.RequiredField;
import br.com.obnelia.tools.parser.gson.UOLBaseBean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Encapsulation to "commodities" attribute.
 * Base class: {@link UOLBaseBean}
 */
public class CommoditiesBean extends UOLBaseBean {

    private static final long serialVersionUID = 1L;

    private static final String LOG_TAG = "CommoditiesBean";

    @Expose
    @SerializedName("name")
    private RequiredField<String> mName;

    @Expose
    @SerializedName("unity")
    private RequiredField<String> mUnity;

    /**
     * Ask, bid and ratio are kept as text, and no numeric parsing or sign check is done here,
     * unlike the value in CurrencyBean.
     */
    @Expose
    @SerializedName("ask")
    private RequiredField<String> mAsk;

    @Expose
    @SerializedName("bid")
    private RequiredField<String> mBid;

    @Expose
    @SerializedName("ratio")
    private RequiredField<String> mRatio;

    /**
     * The JSON key is "varIndicator", but the field and its getter use the ratio-indicator name.
     */
    @Expose
    @SerializedName("varIndicator")
    private RequiredField<Integer> mRatioIndicator;

    /**
     * @return commodity name.
     */
    public String getName() {
        return mName.getValue();
    }

    /**
     * @return commodity unity.
     */
    public String getUnity() {
        return mUnity.getValue();
    }

    /**
     * @return 'ask' commodity value.
     */
    public String getAsk() {
        return mAsk.getValue();
    }

    /**
     * @return 'bid' commodity value.
     */
    public String getBid() {
        return mBid.getValue();
    }

    /**
     * @return commodity ratio.
     */
    public String getRatio() {
        return mRatio.getValue();
    }

    /**
     * @return commodity variation indicator.
     */
    public Integer getRatioIndicator() {
        return mRatioIndicator.getValue();
    }

}
