/*
 * Immutable set of push settings, filled once by the constructor and read back through getters. No
 * argument is checked, so any field, including the Boolean flag, may be null.
 */
package br.com.obnelia.tools.push.model.bean;

public class PushConfigBean {

	private final String mAppId;

	private final String mRegisterUrl;

	private final String mDataUrl;

	private final String mContentTitle;

	private final Class<?> mClass;

	private final String mTestTags;

	private final Boolean mShowPushWithAppOpen;

	private final String mPlatformId;

	/**
	 * The argument order differs from the field order: platformId comes second and startClass
	 * comes before testTags. Positional callers must follow this signature.
	 */
	public PushConfigBean(String appId, String platformId, String registerUrl, String dataUrl, String contentTitle, Boolean showPushWithAppOpen, Class<?> startClass, String testTags) {
		mAppId = appId;
		mPlatformId = platformId;
		mRegisterUrl = registerUrl;
		mDataUrl = dataUrl;
		mContentTitle = contentTitle;
		mShowPushWithAppOpen = showPushWithAppOpen;
		mClass = startClass;
		mTestTags = testTags;
	}

	public String getRegisterUrl() {
		return mRegisterUrl;
	}

	public String getDataUrl() {
		return mDataUrl;
	}

	public String getContentTitle() {
		return mContentTitle;
	}

	public Class<?> getStartClass() {
		return mClass;
	}

	public String getAppId() {
		return mAppId;
	}

	public Boolean getShowPushWithAppOpen() {
		return mShowPushWithAppOpen;
	}

	public String getPlatformId() {
		return mPlatformId;
	}

	public String getTestTags() {
		return mTestTags;
	}
}
