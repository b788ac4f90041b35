package br.com.obnelia.tools.nfvb.model.bean.tracks;

import br.com.obnelia.tools.metricstracker.model.bean.MetricsSendTrackBaseBean;

/**
 * Plain holder for the track events of the Global External View. It is not a parsed bean: there
 * are no JSON annotations and no base class. Every track stays null until its setter is called,
 * and each getter returns exactly what was last set.
 */
public class MetricsTracksBean {

    //region External Browser
    /**
     * The track properties for when the Global External View is launched
     * */
    private
    MetricsSendTrackBaseBean mExternalBrowserTrack;

    /**
     * The track properties for when the Global External View is launched,
     * after clicking on at least one browser action item, such as the back or forward buttons.
     */
    private
    MetricsSendTrackBaseBean mExternalBrowserActionTrack;

    /**
     * The track properties for when the copy link option in the action bar
     * button (three dots) menu from the Global External View is clicked
     */
    private
    MetricsSendTrackBaseBean mExternalBrowserMenuCopyLinkTrack;

    /**
     * The track properties for when the back option in the action bar
     * button (three dots) menu from the Global External View is clicked
     */
    private
    MetricsSendTrackBaseBean mExternalBrowserMenuBackTrack;

    /**
     * The track properties for when the forward option in the action bar
     * button (three dots) menu from the Global External View is clicked
     */
    private
    MetricsSendTrackBaseBean mExternalBrowserMenuForwardTrack;
    //endregion

    /**
     * The track properties for when the Global External View is launched
     * @return The MetricsSendTrackBaseBean item containing information about the track event
     */
    public MetricsSendTrackBaseBean getExternalBrowserTrack() {
        // Returns null if no track was set, so callers must handle a missing track.
        return mExternalBrowserTrack;
    }

    /**
     * Sets the MetricsSendTrackBaseBean item containing information about the track event for the Global External View
     * @param externalBrowserTrack The MetricsSendTrackBaseBean item containing information about the track event
     */
    public void setExternalBrowserTrack(MetricsSendTrackBaseBean externalBrowserTrack) {
        // Accepts null, which clears a previously set track.
        mExternalBrowserTrack = externalBrowserTrack;
    }

    /**
     * The track properties for when the Global External View is launched, after clicking on at least one
     * browser action item, such as the back or forward buttons.
     * @return The MetricsSendTrackBaseBean item containing information about the track event
     */
    public MetricsSendTrackBaseBean getExternalBrowserActionTrack() {
        // Separate from the launch track, so an action-driven launch can be tracked with different
        // properties.
        return mExternalBrowserActionTrack;
    }

    /**
     * Sets the MetricsSendTrackBaseBean item containing information about the track event for the Global External View,
     * after clicking on at least one browser action item, such as the back or forward buttons.
     * @param externalBrowserActionTrack The MetricsSendTrackBaseBean item containing information about the track event
     */
    public void setExternalBrowserActionTrack(MetricsSendTrackBaseBean externalBrowserActionTrack) {
        mExternalBrowserActionTrack = externalBrowserActionTrack;
    }

    /**
     * The track properties for when the copy link option in the action bar button (three dots) menu from the
     * Global External View is clicked
     * @return The MetricsSendTrackBaseBean item containing information about the track event
     */
    public MetricsSendTrackBaseBean getExternalBrowserMenuCopyLinkTrack() {
        // Each menu option has its own track, so setting one never affects the others.
        return mExternalBrowserMenuCopyLinkTrack;
    }

    /**
     * Sets the MetricsSendTrackBaseBean item containing information about the track event for the Global External View,
     * after clicking on the copy link option
     * @param externalBrowserMenuCopyLinkTrack The MetricsSendTrackBaseBean item containing information about the track event
     */
    public void setExternalBrowserMenuCopyLinkTrack(MetricsSendTrackBaseBean externalBrowserMenuCopyLinkTrack) {
        // Overwrites any previous copy-link track; null clears it.
        mExternalBrowserMenuCopyLinkTrack = externalBrowserMenuCopyLinkTrack;
    }

    /**
     * The track properties for when the back option in the action bar button (three dots) menu from the
     * Global External View is clicked
     * @return The MetricsSendTrackBaseBean item containing information about the track event
     */
    public MetricsSendTrackBaseBean getExternalBrowserMenuBackTrack() {
        return mExternalBrowserMenuBackTrack;
    }

    /**
     * Sets the MetricsSendTrackBaseBean item containing information about the track event for the Global External View,
     * after clicking on the back option
     * @param externalBrowserMenuBackTrack The MetricsSendTrackBaseBean item containing information about the track event
     */
    public void setExternalBrowserMenuBackTrack(MetricsSendTrackBaseBean externalBrowserMenuBackTrack) {
        // Overwrites any previous back track; null clears it.
        mExternalBrowserMenuBackTrack = externalBrowserMenuBackTrack;
    }

    /**
     * The track properties for when the forward option in the action bar button (three dots) menu from the
     * Global External View is clicked
     * @return The MetricsSendTrackBaseBean item containing information about the track event
     */
    public MetricsSendTrackBaseBean getExternalBrowserMenuForwardTrack() {
        return mExternalBrowserMenuForwardTrack;
    }

    /**
     * Sets the MetricsSendTrackBaseBean item containing information about the track event for the Global External View,
     * after clicking on the forward option
     * @param externalBrowserMenuForwardTrack The MetricsSendTrackBaseBean item containing information about the track event
     */
    public void setExternalBrowserMenuForwardTrack(MetricsSendTrackBaseBean externalBrowserMenuForwardTrack) {
        // Overwrites any previous forward track; null clears it.
        mExternalBrowserMenuForwardTrack = externalBrowserMenuForwardTrack;
    }
}
