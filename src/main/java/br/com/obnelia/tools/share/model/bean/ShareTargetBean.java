/*
 * Immutable pairing of a known share target with the ResolveInfo of the activity that handles it
 * and a display name; the adapter reads the ResolveInfo and name to draw a row.
 */
package br.com.obnelia.tools.share.model.bean;

import android.content.pm.ResolveInfo;

import java.io.Serializable;

public class ShareTargetBean implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private final KnownShareTarget mKnownShareTarget;
	private final ResolveInfo mResolveInfo;
	private final String mAppName;
	
	public ShareTargetBean(KnownShareTarget knownShareTarget, ResolveInfo resolveInfo, String appName) {
		mKnownShareTarget = knownShareTarget;
		mResolveInfo = resolveInfo;
		mAppName = appName;
	}
	
	public KnownShareTarget getKnownShareTarget() {
		return mKnownShareTarget;
	}
	
	public ResolveInfo getResolveInfo() {
		return mResolveInfo;
	}
	
	public String getAppName() {
		return mAppName;
	}
	
	/**
	 * The ResolveInfo is optional here: without it the text is just "KnownShareTarget: TWITTER",
	 * with it the activity's package name is appended. The known target itself is dereferenced, so
	 * it must not be null.
	 */
	@Override
	public String toString() {	    
	    StringBuilder targetData = new StringBuilder();
	    targetData.append("KnownShareTarget: ");
	    targetData.append(this.mKnownShareTarget.toString());
        if(this.mResolveInfo != null) {
            targetData.append(", Package Name: ");
            targetData.append(this.mResolveInfo.activityInfo.packageName);
        }
		return targetData.toString();
	}
}
