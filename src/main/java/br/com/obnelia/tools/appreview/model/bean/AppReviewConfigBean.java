/*
 * Holds the review settings: the suggestion e-mail subject and recipient, an enabled flag, two
 * waiting times, the trigger patterns and a list of step numbers. AppReviewManager stores it on
 * initialize and hands it to the e-mail action or the custom handler.
 */
package br.com.obnelia.tools.appreview.model.bean;

import java.util.List;

public class AppReviewConfigBean {

    private String mSubject;
    private String mSendTo;
    private boolean mEnabled;
    /**
     * Both waiting times default to 0 until set, and their setters accept any long value, negative
     * included.
     */
    private long mAfterInterstitialWaitingTime;
    private long mComingForegroundWaitingTime;
    private AppReviewTriggerBean mTrigger;
    private List<Integer> mSkipForInterstitialSteps;

    public String getSubject() {
        return mSubject;
    }

    public String getSendTo() { return mSendTo; }

    /**
     * Boxes the primitive field, so the result is never null; a bean whose setter was never called
     * gives false.
     */
    public Boolean getEnabled() { return mEnabled; }

    public List<Integer> getSkipForInterstitialSteps() {
        // Returns the stored list itself, so changes made by a caller show up in this bean; null
        // until set.
        return mSkipForInterstitialSteps;
    }

    public long getComingForegroundWaitingTime() { return mComingForegroundWaitingTime; }

    public long getAfterInterstitialWaitingTime() { return mAfterInterstitialWaitingTime; }

    public AppReviewTriggerBean getTrigger() { return mTrigger; }

    public void setSubject(String subject) { mSubject = subject; }

    public void setSendTo(String sendTo) { mSendTo = sendTo; }

    public void setEnabled(boolean enabled) { mEnabled = enabled; }

    public void setSkipForInterstitialSteps(List<Integer> skipForInterstitialSteps) {
        mSkipForInterstitialSteps = skipForInterstitialSteps;
    }

    public void setComingForegroundWaitingTime(long waitingTime) {
        mComingForegroundWaitingTime = waitingTime;
    }

    public void setAfterInterstitialWaitingTime(long waitingTime) {
        mAfterInterstitialWaitingTime = waitingTime;
    }

    public void setTrigger(AppReviewTriggerBean trigger) { mTrigger = trigger; }
}
