/*
 * Wraps two nested blocks that Gson reads from the keys crashlytics and Branch, the second with a
 * capital B. merge builds an empty local block where one is missing, then merges in the other
 * bean's block when that block is present. After a merge with a non-null argument, both getters
 * return non-null.
 */
package br.com.obnelia.tools.base.model.bean.config;

import br.com.obnelia.tools.parser.gson.UOLBaseBean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ThirdPartyBean extends UOLBaseBean {

	private static final long serialVersionUID = 1L;
	private static final String LOG_TAG = ThirdPartyBean.class.getSimpleName();

	@Expose
	@SerializedName("crashlytics")
	private CrashlyticsBean mCrashlytics;

	@Expose
	@SerializedName("Branch")
	private BranchIOBean mBranchIO;

	public CrashlyticsBean getCrashlytics() {
		return mCrashlytics;
	}

	public BranchIOBean getBranchIO() {
		return mBranchIO;
	}

	public void merge(ThirdPartyBean thirdPartyBean) {
		if (thirdPartyBean != null) {
			if (mCrashlytics == null) {
				mCrashlytics = new CrashlyticsBean();
			}
			if (thirdPartyBean.mCrashlytics != null) {
				mCrashlytics.merge(thirdPartyBean.mCrashlytics);
			}
			if (mBranchIO == null) {
				mBranchIO = new BranchIOBean();
			}
			if (thirdPartyBean.mBranchIO != null) {
				mBranchIO.merge(thirdPartyBean.mBranchIO);
			}
		}
	}

}
