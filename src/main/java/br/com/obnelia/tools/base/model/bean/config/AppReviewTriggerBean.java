package br.com.obnelia.tools.base.model.bean.config;

import br.com.obnelia.tools.parser.gson.RequiredField;
import br.com.obnelia.tools.parser.gson.UOLBaseBean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Represents the trigger used to determine whether a screen change triggers the app review dialog
 */
public class AppReviewTriggerBean extends UOLBaseBean {
    @Expose
    @SerializedName("current-track-name-regex")
    private RequiredField<String> mCurrentTrackNameRegex;

    @Expose
    @SerializedName("current-track-params-regex")
    private RequiredField<String> mCurrentTrackParamsRegex;

    @Expose
    @SerializedName("prev-track-name-regex")
    private RequiredField<String> mPreviousTrackNameRegex;

    @Expose
    @SerializedName("prev-track-params-regex")
    private RequiredField<String> mPreviousTrackParamsRegex;

    /**
     * Regex that the current track must have in order to pass on trigger
     *
     * @return The current track name regex
     */
    public String getCurrentTrackNameRegex() {
        // Requires the field to have been parsed or merged in; the wrapper is not null-checked.
        return mCurrentTrackNameRegex.getValue();
    }

    /**
     * Regex that the current param must have in order to pass on trigger
     *
     * @return The current param regex
     */
    public String getCurrentTrackParamsRegex() {
        return mCurrentTrackParamsRegex.getValue();
    }

    /**
     * Regex that the previous track must have in order to pass on trigger
     *
     * @return The Previous track name regex
     */
    public String getPreviousTrackNameRegex() {
        return mPreviousTrackNameRegex.getValue();
    }

    /**
     * Regex that the previous param must have in order to pass on trigger
     *
     * @return The Previous param regex
     */
    public String getPreviousTrackParamsRegex() {
        return mPreviousTrackParamsRegex.getValue();
    }

    /**
     * Replaces the current configuration for the given one. If the given configuration is NULL this method does nothing.
     *
     * @param pAppReviewTriggerConfig The app review trigger config to use as a parameter
     */
    public void merge(AppReviewTriggerBean pAppReviewTriggerConfig) {
        // Only presence is checked here, not ParserValidator.isValid. A present field therefore
        // replaces the current one even if it would fail validation, and absent fields keep their
        // old values.
        if (pAppReviewTriggerConfig != null) {
            if (pAppReviewTriggerConfig.mCurrentTrackNameRegex != null) {
                mCurrentTrackNameRegex = pAppReviewTriggerConfig.mCurrentTrackNameRegex;
            }

            if (pAppReviewTriggerConfig.mCurrentTrackParamsRegex != null) {
                mCurrentTrackParamsRegex = pAppReviewTriggerConfig.mCurrentTrackParamsRegex;
            }

            if (pAppReviewTriggerConfig.mPreviousTrackNameRegex != null) {
                mPreviousTrackNameRegex = pAppReviewTriggerConfig.mPreviousTrackNameRegex;
            }

            if (pAppReviewTriggerConfig.mPreviousTrackParamsRegex != null) {
                mPreviousTrackParamsRegex = pAppReviewTriggerConfig.mPreviousTrackParamsRegex;
            }
        }
    }
}
