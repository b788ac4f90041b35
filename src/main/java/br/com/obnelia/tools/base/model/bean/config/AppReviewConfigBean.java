package br.com.obnelia.tools.base.model.bean.config;

import br.com.obnelia.tools.parser.gson.ParserValidator;
import br.com.obnelia.tools.parser.gson.RequiredField;
import br.com.obnelia.tools.parser.gson.UOLBaseBean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Represents the app review configuration file
 */
public class AppReviewConfigBean extends UOLBaseBean {
    /**
     * Seconds, must not be negative.
     */
    @Expose
    @UOLValidation(minValue = 0L)
    @SerializedName("coming-foreground-waiting-time")
    private RequiredField<Long> mComingForegroundWaitingTime;

    @Expose
    @UOLValidation(minValue = 0L)
    @SerializedName("after-interstitial-waiting-time")
    private RequiredField<Long> mAfterInterstitialWaitingTime;

    @Expose
    @SerializedName("subject")
    private RequiredField<String> mSubject;

    @Expose
    @SerializedName("e-mail")
    private RequiredField<String> mEmail;

    @Expose
    @SerializedName("enabled")
    private RequiredField<Boolean> mEnabled;

    @Expose
    @UOLValidation(minValue = 0L)
    @SerializedName("skip-for-interstitial-steps")
    private List<Integer> mSkipForInterstitialSteps;

    @Expose
    @SerializedName("trigger")
    private AppReviewTriggerBean mTrigger;

    /**
     * The subject of the users emails to be sent
     *
     * @return The email subject
     */
    public String getSubject() {
        // Requires the subject to have been parsed or merged in; the wrapper is not null-checked.
        return mSubject.getValue();
    }

    /**
     * The email that the users will email to
     *
     * @return The recipient email
     */
    public String getEmail() {
        return mEmail.getValue();
    }

    /**
     * Whether the app review is enable or not
     *
     * @return If the app review is enable
     */
    public Boolean getEnabled() {
        return mEnabled.getValue();
    }

    /**
     * A list with the ids mapping the interstitial fragment that will not be used to ask for review
     *
     * @return a list with the ids of the interstitial fragments to skip
     */
    public List<Integer> getSkipForInterstitialSteps() {
        // May be null when the config never supplied the list.
        return mSkipForInterstitialSteps;
    }

    /**
     * The number of seconds that the user must spend in background for him to receive the next dialog
     *
     * @return The time user should spend in background
     */
    public Long getComingForegroundWaitingTime() {
        return mComingForegroundWaitingTime.getValue();
    }

    /**
     * The number of seconds that the user must wait after receiving an interstitial.
     *
     * @return The value the user must wait after interstitial
     */
    public Long getAfterInterstitialWaitingTime() {
        return mAfterInterstitialWaitingTime.getValue();
    }

    /**
     * Trigger object that will be parsed in order to verify when the app review dialog will appear
     *
     * @return The trigger used to show the dialogs
     */
    public AppReviewTriggerBean getTrigger() {
        // Null until the first non-null merge; after that it is never null.
        return mTrigger;
    }

    /**
     * Replaces the current configuration for the given one. If given configuration is NULL this method does nothing.
     *
     * @param pAppReviewConfig The app review config to use as a parameter
     */
    public void merge(AppReviewConfigBean pAppReviewConfig) {
        // Each field is replaced only when the incoming value is valid. Absent or invalid values
        // keep the current ones.
        if (pAppReviewConfig != null) {
            // The trigger is created even when the incoming config has none, so getTrigger() is
            // non-null after any merge with a non-null argument.
            if (mTrigger == null) {
                mTrigger = new AppReviewTriggerBean();
            }
            if (pAppReviewConfig.mTrigger != null) {
                mTrigger.merge(pAppReviewConfig.mTrigger);
            }

            if (ParserValidator.isValid(pAppReviewConfig.mEmail)) {
                mEmail = pAppReviewConfig.mEmail;
            }

            if (ParserValidator.isValid(pAppReviewConfig.mSubject)) {
                mSubject = pAppReviewConfig.mSubject;
            }

            if (ParserValidator.isValid(pAppReviewConfig.mEnabled)) {
                mEnabled = pAppReviewConfig.mEnabled;
            }

            // An empty incoming list keeps the current one, so the config cannot clear it.
            if (pAppReviewConfig.mSkipForInterstitialSteps != null && !pAppReviewConfig.mSkipForInterstitialSteps.isEmpty()) {    // Must copy the entire list, not individual
                // items
                mSkipForInterstitialSteps = pAppReviewConfig.mSkipForInterstitialSteps;
            }

            if (ParserValidator.isValid(pAppReviewConfig.mComingForegroundWaitingTime)) {
                mComingForegroundWaitingTime = pAppReviewConfig.mComingForegroundWaitingTime;
            }
            if (ParserValidator.isValid(pAppReviewConfig.mAfterInterstitialWaitingTime)) {
                mAfterInterstitialWaitingTime = pAppReviewConfig.mAfterInterstitialWaitingTime;
            }
        }
    }
}
