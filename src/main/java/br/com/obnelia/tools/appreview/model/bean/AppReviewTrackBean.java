/*
 * Pairs the metrics track just sent with the one sent before it, each with its parameter list.
 * AppReviewManager builds a new instance for every sent track and passes it to the dialog
 * validation.
 */
package br.com.obnelia.tools.appreview.model.bean;

import java.util.List;

public class AppReviewTrackBean {

    private String mPreviousTrack;
    private String mCurrentTrack;
    private List<String> mCurrentTrackParams;
    private List<String> mPreviousTrackParams;

    /**
     * AppReviewManager passes its own reused list here and clears and refills it right after
     * validation, so copy it if it must outlive that call.
     */
    public void setPreviousTrackParams(List<String> previousTrackParams) {
        this.mPreviousTrackParams = previousTrackParams;
    }

    /**
     * Null for the first track seen after the manager is created.
     */
    public void setPreviousTrack(String previousTrack) {
        this.mPreviousTrack = previousTrack;
    }

    public void setCurrentTrackParams(List<String> currentTrackParams) {
        this.mCurrentTrackParams = currentTrackParams;
    }

    public void setCurrentTrack(String currentTrack) {
        this.mCurrentTrack = currentTrack;
    }

    public List<String> getPreviousTrackParams() {
        return mPreviousTrackParams;
    }

    public String getPreviousTrack() {
        return mPreviousTrack;
    }

    public List<String> getCurrentTrackParams() {
        return mCurrentTrackParams;
    }

    public String getCurrentTrack() {
        return mCurrentTrack;
    }
}
