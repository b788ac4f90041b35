/*
 * Holds four pattern strings, one each for the current track name, the current track parameters,
 * the previous track name and the previous track parameters. It is kept in the review
 * configuration as its trigger.
 */
package br.com.obnelia.tools.appreview.model.bean;

public class AppReviewTriggerBean {

    /**
     * Each field stays null until its setter is called; nothing here checks the pattern syntax or
     * requires all four to be set.
     */
    private String mCurrentTrackNameRegex;
    private String mCurrentTrackParamsRegex;
    private String mPreviousTrackNameRegex;
    private String mPreviousTrackParamsRegex;

    public String getCurrentTrackNameRegex() {
        return mCurrentTrackNameRegex;
    }

    public String getCurrentTrackParamsRegex() {
        return mCurrentTrackParamsRegex;
    }

    public String getPreviousTrackNameRegex() {
        return mPreviousTrackNameRegex;
    }

    public String getPreviousTrackParamsRegex() {
        return mPreviousTrackParamsRegex;
    }

    public void setCurrentTrackNameRegex(String currentTrackNameRegex) {
        this.mCurrentTrackNameRegex = currentTrackNameRegex;
    }

    public void setPreviousTrackParamsRegex(String previousTrackParamsRegex) {
        this.mPreviousTrackParamsRegex = previousTrackParamsRegex;
    }

    public void setPreviousTrackNameRegex(String previousTrackNameRegex) {
        this.mPreviousTrackNameRegex = previousTrackNameRegex;
    }

    public void setCurrentTrackParamsRegex(String currentTrackParamsRegex) {
        this.mCurrentTrackParamsRegex = currentTrackParamsRegex;
    }
}
