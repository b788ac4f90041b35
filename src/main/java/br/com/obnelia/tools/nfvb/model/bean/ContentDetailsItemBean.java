/*
 * Serializable holder for a content item's title, mobile URL, share URL and a metrics tracking
 * bean. None of its fields carry Gson annotations; values go in through the setters.
 */
package br.com.obnelia.tools.nfvb.model.bean;

import br.com.obnelia.tools.metricstracker.model.bean.MetricsSendTrackBaseBean;

import java.io.Serializable;

public class ContentDetailsItemBean implements Serializable {

    private String mTitle;
    private String mMobileUrl;
    private String mShareUrl;
    /**
     * Java serialization of this bean writes this object too, so it must be serializable at run
     * time for that to succeed.
     */
    private MetricsSendTrackBaseBean mTrack;
    private static final long serialVersionUID = 1L;

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public String getMobileUrl() {
        return mMobileUrl;
    }

    public void setMobileUrl(String mobileUrl) {
        this.mMobileUrl = mobileUrl;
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
        this.mTrack = track;
    }


}
