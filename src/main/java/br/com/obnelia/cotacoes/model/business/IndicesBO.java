package br.com.obnelia.cotacoes.model.business;

import br.com.obnelia.cotacoes.AppSingleton;
import br.com.obnelia.cotacoes.model.bean.IndicesListBean;
import br.com.obnelia.tools.base.model.business.RequestBO;
import br.com.obnelia.tools.base.model.business.UIRequestListener;
import br.com.obnelia.tools.communication.request.RequestMethod;

/**
 * Classe de business para obtencao dos items de indices do mercado.
 * 
 * 
 */
public class IndicesBO {

	private static final String TAG = "INDICES";
	private RequestBO mRequestBO = new RequestBO();

	/**
	 * Faz uma requisicao para obtencao dos dados dos indices do mercado
	 * 
	 * @param callback
	 */
	public void getData(final UIRequestListener<IndicesListBean> callback) {
		// The endpoint is read from the remote config under "indices-list" on every call.
		String url =
				AppSingleton.getInstance().getRemoteConfigBean().getServices()
						.getServiceUrl("indices-list");

		// The tag sent here is the same TAG that cancelRequestData passes to cancelRequest, so the
		// two must stay the same string.
		mRequestBO.executeJSONRequest(url, RequestMethod.GET, TAG, IndicesListBean.class, callback, true);
	}

	/**
	 * Cancela a requisicao para obtencao dos dados de indices
	 */
	public void cancelRequestData() {
		mRequestBO.cancelRequest(TAG);
	}

}
