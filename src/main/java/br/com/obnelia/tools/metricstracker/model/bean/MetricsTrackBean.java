/*
 * Holds one metrics track as read from JSON by Gson, each field bound to a JSON key and wrapped in
 * a required or optional field holder, with getters that unwrap the holder values. Validity
 * combines the base-class check with a rule keyed on the track type: an action track must also
 * carry an action and a category, and a type string that matches no MetricsTrackType makes the
 * bean invalid.
 */
package br.com.obnelia.tools.metricstracker.model.bean;

import br.com.obnelia.tools.parser.gson.OptionalField;
import br.com.obnelia.tools.parser.gson.RequiredField;
import br.com.obnelia.tools.parser.gson.UOLBaseBean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Bean que representa os dados de um track de métricas
 */
public class MetricsTrackBean extends UOLBaseBean {

    @SerializedName("track")
    @Expose
    private RequiredField<String> mTrack;

    @SerializedName("screen-name")
    @Expose
    private RequiredField<String> mScreenName;

    @SerializedName("type")
    @Expose
    private RequiredField<String> mType;

    /**
     * The bounds are given as 0 to Integer.MAX_VALUE even though the field holds a Long.
     */
    @SerializedName("value")
    @Expose
    @UOLValidation(minValue = 0, maxValue = Integer.MAX_VALUE)
    private OptionalField<Long> mValue;

    @SerializedName("category")
    @Expose
    private OptionalField<String> mCategory;

    @SerializedName("custom-dimensions")
    @Expose
    private OptionalField<MetricsTrackCustomDimensionsBean> mCustomDimensions;

    @SerializedName("action")
    @Expose
    private OptionalField<String> mAction;

    @SerializedName("label")
    @Expose
    private OptionalField<String> mLabel;

    /**
     * @return o Tipo de envio do track
     */
    public MetricsTrackType getType() {
        // The lookup trims and ignores case, so " Action " maps to ACTION, while a null or unknown
        // type string throws IllegalArgumentException instead of returning null.
        return MetricsTrackType.getEnumFromString(mType.getValue());
    }

    public String getScreenName() {
        return mScreenName.getValue();
    }

    /**
     * @return nome do track
     */
    public String getTrack() {
        return mTrack.getValue();
    }

    /**
     * @return ação do track
     */
    public String getAction() {
        return mAction.getValue();
    }

    /**
     * @return a categoria do track
     */
    public String getCategory() {
        return mCategory.getValue();
    }

    /**
     * @return o label do track
     */
    public String getLabel() {
        return mLabel.getValue();
    }

    /**
     * @return o valor do track
     */
    public Long getValue() {
        return mValue.getValue();
    }

    /**
     * @return dados de dimensão personalizada do track
     */
    public MetricsTrackCustomDimensionsBean getCustomDimensions() {
        return mCustomDimensions.getValue();
    }

    @Override
    public String toString() {
        // Returning the track name makes a logged bean print its "track" value.
        return getTrack();
    }

    @Override
    public boolean isValid() {
        // The type rule below only runs when the base check has already passed.
        boolean valid = super.isValid();

        if (valid) {
            try {
                MetricsTrackType trackType = getType();
                if (MetricsTrackType.ACTION == trackType) {
                    // Action tracks need both action and category, while screen view tracks keep
                    // the base result.
                    valid = (mAction.getValue() != null) && (mCategory.getValue() != null);
                }
            } catch (IllegalArgumentException e) {
                // An unrecognised type such as "click" makes getType throw, so it is reported as
                // an invalid bean rather than escaping isValid.
                return false;
            }
        }

        return valid;
    }
}
