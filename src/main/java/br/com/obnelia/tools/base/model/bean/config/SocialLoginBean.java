/*
 * Holds a flag read from uol-ping-enabled and a nested block read from enabled-networks, both
 * through Gson. merge takes the flag when ParserValidator accepts it and hands the nested block to
 * that block's own merge.
 */
package br.com.obnelia.tools.base.model.bean.config;

import br.com.obnelia.tools.parser.gson.ParserValidator;
import br.com.obnelia.tools.parser.gson.RequiredField;
import br.com.obnelia.tools.parser.gson.UOLBaseBean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Configuração da social login
 */
public class SocialLoginBean extends UOLBaseBean {

	private static final String LOG_TAG = SocialLoginBean.class.getSimpleName();

	@Expose
	@SerializedName("uol-ping-enabled")
	private RequiredField<Boolean> mUOLPingEnabled;
	@Expose
	@SerializedName("enabled-networks")
	private EnabledNetworksBean mEnabledNetworks;

	public Boolean getUOLPingEnabled() {
		return mUOLPingEnabled.getValue();
	}

	public EnabledNetworksBean getEnabledNetworks() {
		return mEnabledNetworks;
	}

	/**
	 * The nested bean is created even when the argument has no block of its own. After any merge
	 * with a non-null argument, getEnabledNetworks therefore no longer returns null.
	 */
	public void merge(SocialLoginBean socialLoginBean) {
		if (socialLoginBean != null) {
			if (ParserValidator.isValid(socialLoginBean.mUOLPingEnabled)) {
				mUOLPingEnabled = socialLoginBean.mUOLPingEnabled;
			}
			if (mEnabledNetworks == null) {
				mEnabledNetworks = new EnabledNetworksBean();
			}
			if (socialLoginBean.mEnabledNetworks != null) {
				mEnabledNetworks.merge(socialLoginBean.mEnabledNetworks);
			}
		}
	}

}
