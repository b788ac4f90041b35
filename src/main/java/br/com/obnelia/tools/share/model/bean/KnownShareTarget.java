package br.com.obnelia.tools.share.model.bean;

/**
 * Enum that contains the known apps that your project may want it's priority sorted.
 */
public enum KnownShareTarget {

	/**
	 * Each constant has a distinct sort priority from 0 to 3.
	 */
	FACEBOOK("com.facebook.katana", "facebook", 1),//Facebook app has priority 1
	TWITTER("com.twitter.android", "twitter", 2),//Twitter app has priority 2
	WHATSAPP("com.whatsapp", "whatsapp", 0),//WhatsApp app has priority 0
	/**
	 * Unlike the others, this value is a fragment starting with a dot rather than a full package
	 * name.
	 */
	EMAIL(".email", "email", 3);//Email has priority 3
	
	private final String mShareTargetPackageName;
	private final String mConfigKey;
	private final int mSortPriority;
	
	private KnownShareTarget(String shareTargetPackageName, String configKey, int sortPriority) {
		mShareTargetPackageName = shareTargetPackageName;
		mConfigKey = configKey;
		mSortPriority = sortPriority;
	}
	
	public final String getShareTargetPackageName() {
		return mShareTargetPackageName;
	}
	
	public final String getConfigKey() {
		return mConfigKey;
	}
	
	public final int getSortPriority() {
		return mSortPriority;
	}
}
