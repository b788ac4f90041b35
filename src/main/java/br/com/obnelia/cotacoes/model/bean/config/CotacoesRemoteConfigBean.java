/*
 * Wraps the app-cotacoes section of the remote configuration and merges another config's section
 * into this one, creating the local AppCotacoesBean first when it is absent.
 */
package br.com.obnelia.cotacoes.model.bean.config;

import br.com.obnelia.tools.base.model.bean.config.RemoteConfigBean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Essa classe é a representação do bean de configuração remota.
 */

public class CotacoesRemoteConfigBean extends RemoteConfigBean {

	private static final long serialVersionUID = -4099361073005524740L;

	private static final String LOG_TAG = "CotacoesRemoteConfigBean";

	@SerializedName(value = "app-cotacoes")
	@Expose
	private AppCotacoesBean mAppBean;

	public AppCotacoesBean getAppBean(){
		return mAppBean;
	}

	@Override
	public void mergeObject(RemoteConfigBean anotherObj) {
		// anotherObj must be a non-null CotacoesRemoteConfigBean: any other type fails this cast,
		// and null fails the field read below.
		CotacoesRemoteConfigBean rtConfBean = (CotacoesRemoteConfigBean) anotherObj;
		if(mAppBean == null)
			mAppBean = new AppCotacoesBean();
		if(rtConfBean.mAppBean != null)
			mAppBean.merge(rtConfBean.mAppBean);
	}
}
