/*
 * Serializable holder for what a browser view needs, which is a title, a mobile URL, a share URL
 * and a metrics tracking bean. Each field starts null and the accessors store and return
 * references as given.
 */
package br.com.obnelia.tools.nfvb.model.bean.browser;

import br.com.obnelia.tools.metricstracker.model.bean.MetricsSendTrackBaseBean;

import java.io.Serializable;

public class BrowserBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Java serialization of this bean also writes the track object, so it throws
     * NotSerializableException if the object stored here is not Serializable.
     */
    private MetricsSendTrackBaseBean mTrack;
    private String mTitle;
    private String mMobileUrl;
    private String mShareUrl;

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getMobileUrl() {
        return mMobileUrl;
    }

    public void setMobileUrl(String mobileUrl) {
        mMobileUrl = mobileUrl;
    }

    public String getShareUrl() {
        return mShareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.mShareUrl = shareUrl;
    }

    public MetricsSendTrackBaseBean getMetricsTrack() {
        return mTrack;
    }

    public void setMetricsTrack(MetricsSendTrackBaseBean track) {
        mTrack = track;
    }
}
