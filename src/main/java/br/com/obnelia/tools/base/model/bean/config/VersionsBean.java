/*
 * Groups four version-related blocks that Gson reads from remote-block, required-version,
 * last-update and remote-warning. merge handles each block in the same two steps: it creates an
 * empty local block if none exists, then merges the other bean's block into it. The field-level
 * acceptance rules stay in the nested beans.
 */
package br.com.obnelia.tools.base.model.bean.config;

import br.com.obnelia.tools.parser.gson.UOLBaseBean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VersionsBean extends UOLBaseBean {

	private static final long serialVersionUID = 1L;

	private static final String LOG_TAG = VersionsBean.class.getSimpleName();

	@Expose
	@SerializedName("remote-block")
	private RemoteBlockBean mRemoteBlock;

	@Expose
	@SerializedName("required-version")
	private RequiredVersionBean mRequiredVersion;

	@Expose
	@SerializedName("last-update")
	private LastUpdateBean mLastUpdate;

	@Expose
	@SerializedName("remote-warning")
	private RemoteWarningBean mRemoteWarning;

	public RemoteBlockBean getRemoteBlock() {
		return mRemoteBlock;
	}

	public RequiredVersionBean getRequiredVersion() {
		return mRequiredVersion;
	}

	public LastUpdateBean getLastUpdate() {
		return mLastUpdate;
	}

	public RemoteWarningBean getRemoteWarning() {
		return mRemoteWarning;
	}

	/**
	 * Creation comes before the null check on the incoming block, so any merge with a non-null
	 * argument leaves all four getters non-null. The nested beans' own getters still throw until
	 * their fields are filled.
	 */
	public void merge(VersionsBean versionsBean) {
		if (versionsBean != null) {
			if (mRemoteBlock == null) {
				mRemoteBlock = new RemoteBlockBean();
			}
			if (versionsBean.mRemoteBlock != null) {
				mRemoteBlock.merge(versionsBean.mRemoteBlock);
			}
			if (mRequiredVersion == null) {
				mRequiredVersion = new RequiredVersionBean();
			}
			if (versionsBean.mRequiredVersion != null) {
				mRequiredVersion.merge(versionsBean.mRequiredVersion);
			}
			if (mLastUpdate == null) {
				mLastUpdate = new LastUpdateBean();
			}
			if (versionsBean.mLastUpdate != null) {
				mLastUpdate.merge(versionsBean.mLastUpdate);
			}

			if (mRemoteWarning == null) {
				mRemoteWarning = new RemoteWarningBean();
			}
			if (versionsBean.mRemoteWarning != null) {
				mRemoteWarning.merge(versionsBean.mRemoteWarning);
			}
		}
	}
}
