/*
 * Holds one metrics track for all shares and one track for each of four targets (Facebook,
 * Twitter, email, WhatsApp), each set and read on its own. A track never set is returned as null.
 */
package br.com.obnelia.tools.share.model.bean;

import br.com.obnelia.tools.metricstracker.model.bean.MetricsSendTrackBaseBean;

/**
 * Bean that contains the metrics tracks that will be used for each one of the share targets.
 */
public class MetricsTracksBean {

    //Share track is to track all shares.
	private MetricsSendTrackBaseBean mShareTrack;
	/**
	 * Per-target tracks, one for each entry of KnownShareTarget; each stays null until its setter
	 * is called.
	 */
	private MetricsSendTrackBaseBean mFacebookShareTrack;
	private MetricsSendTrackBaseBean mTwitterShareTrack;
	private MetricsSendTrackBaseBean mEmailTrack;
	private MetricsSendTrackBaseBean mWhatsappTrack;
	
	/**
	 * Returns the general track, or null if setShareTrack was never called.
	 */
	public MetricsSendTrackBaseBean getShareTrack() {
		return mShareTrack;
	}
	
	public void setShareTrack(MetricsSendTrackBaseBean shareTrack) {
		this.mShareTrack = shareTrack;
	}
	
	/**
	 * Each setter simply replaces the stored track, so passing null clears it.
	 */
	public void setFacebookShareTrack(MetricsSendTrackBaseBean mFacebookShareTrack) {
		this.mFacebookShareTrack = mFacebookShareTrack;
	}
	
	public MetricsSendTrackBaseBean getFacebookShareTrack() {
		return mFacebookShareTrack;
	}
	
	public void setTwitterShareTrack(MetricsSendTrackBaseBean mTwitterShareTrack) {
		this.mTwitterShareTrack = mTwitterShareTrack;
	}
	
	public MetricsSendTrackBaseBean getTwitterShareTrack() {
		return mTwitterShareTrack;
	}
	
	public void setEmailTrack(MetricsSendTrackBaseBean mEmailTrack) {
		this.mEmailTrack = mEmailTrack;
	}
	
	public MetricsSendTrackBaseBean getEmailTrack() {
		return mEmailTrack;
	}
	
	public void setWhatsappTrack(MetricsSendTrackBaseBean mWhatsappTrack) {
		this.mWhatsappTrack = mWhatsappTrack;
	}
	
	public MetricsSendTrackBaseBean getWhatsappTrack() {
		return mWhatsappTrack;
	}
}
