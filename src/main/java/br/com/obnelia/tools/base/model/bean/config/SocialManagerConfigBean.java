/*
 * Groups four nested blocks that Gson reads from app-info, formats, url-shortener and
 * enabled-actions. merge goes through the four in turn: it creates an empty local instance where
 * none exists, then folds in the other bean's block through that block's own merge. isValid adds
 * the app-info key check to the inherited validation.
 */
package br.com.obnelia.tools.base.model.bean.config;

import br.com.obnelia.tools.parser.gson.UOLBaseBean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SocialManagerConfigBean extends UOLBaseBean {

	private static final long serialVersionUID = 1L;

	private static final String LOG_TAG = SocialManagerConfigBean.class.getSimpleName();

	@Expose
	@SerializedName("app-info")
	private SocialManagerAppInfoConfigBean mAppInfoConfigBean;

	@Expose
	@SerializedName("formats")
	private FormatListConfigBean mFormatListConfigBean;

	@Expose
	@SerializedName("url-shortener")
	private UrlShortenerBean mUrlShortener;

	@Expose
	@SerializedName("enabled-actions")
	private SocialBean mEnabledActions;

	public UrlShortenerBean getUrlShortener() {
		return mUrlShortener;
	}

	public SocialBean getEnabledActions() {
		return mEnabledActions;
	}

	public SocialManagerAppInfoConfigBean getAppInfoConfigBean() {
		return mAppInfoConfigBean;
	}

	public FormatListConfigBean getFormatListConfigBean() {
		return mFormatListConfigBean;
	}

	/**
	 * Each local block is created before the null check on the incoming one, so a merge with any
	 * non-null argument leaves all four getters returning non-null beans. A null argument changes
	 * nothing.
	 */
	public void merge(SocialManagerConfigBean socialManagerConfigBean) {
		if (socialManagerConfigBean != null) {
			if (mUrlShortener == null) {
				mUrlShortener = new UrlShortenerBean();
			}
			if (socialManagerConfigBean.mUrlShortener != null) {
				mUrlShortener.merge(socialManagerConfigBean.mUrlShortener);
			}
			if (mEnabledActions == null) {
				mEnabledActions = new SocialBean();
			}
			if (socialManagerConfigBean.mEnabledActions != null) {
				mEnabledActions.merge(socialManagerConfigBean.mEnabledActions);
			}
			if (mAppInfoConfigBean == null) {
				mAppInfoConfigBean = new SocialManagerAppInfoConfigBean();
			}
			if (socialManagerConfigBean.mAppInfoConfigBean != null) {
				mAppInfoConfigBean.merge(socialManagerConfigBean.mAppInfoConfigBean);
			}
			if (mFormatListConfigBean == null) {
				mFormatListConfigBean = new FormatListConfigBean();
			}
			if (socialManagerConfigBean.mFormatListConfigBean != null) {
				mFormatListConfigBean.merge(socialManagerConfigBean.mFormatListConfigBean);
			}
		}
	}

	@Override
	public boolean isValid() {
		// The app-info check runs only when the inherited check passes. It dereferences the field
		// directly, so it throws NullPointerException unless an earlier parse or merge set that
		// field.
		boolean isValid = super.isValid();
		if (isValid) {
			isValid = mAppInfoConfigBean.isValid();
		}
		return isValid;
	}

}
