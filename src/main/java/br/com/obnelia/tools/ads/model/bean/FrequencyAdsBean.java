/*
 * Parsed from a rule's frequency JSON by AdsBO.getFrequency; both numbers are required and carry a
 * minimum of 1 in their validation annotation, so a step of zero is rejected by the rule.
 */
package br.com.obnelia.tools.ads.model.bean;

import br.com.obnelia.tools.parser.gson.RequiredField;
import br.com.obnelia.tools.parser.gson.UOLBaseBean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Frequência de exibição de um anúncio: a primeira vez em "start", depois a cada "step".
 * Ex.: start 3 e step 5 exibem em 3, 8, 13...
 */
public class FrequencyAdsBean extends UOLBaseBean {

    private static final long serialVersionUID = 1L;

    @Expose
    @SerializedName("start")
    @UOLValidation(minValue = 1)
    private RequiredField<Integer> mStart;

    @Expose
    @SerializedName("step")
    @UOLValidation(minValue = 1)
    private RequiredField<Integer> mStep;

    /**
     * Unboxes the required value, so it throws a NullPointerException if start was never set.
     */
    public int getStart() {
        return mStart.getValue();
    }

    public int getStep() {
        return mStep.getValue();
    }
}
