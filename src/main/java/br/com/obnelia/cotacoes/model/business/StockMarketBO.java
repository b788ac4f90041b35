package br.com.obnelia.cotacoes.model.business;

import br.com.obnelia.cotacoes.AppSingleton;
import br.com.obnelia.cotacoes.model.bean.StockMarketListBean;
import br.com.obnelia.tools.base.model.business.RequestBO;
import br.com.obnelia.tools.base.model.business.UIRequestListener;
import br.com.obnelia.tools.communication.request.RequestMethod;

/**
 * Classe de business para obter dados relacionados a tela de mercados de acoes.
 * 
 * 
 */
public class StockMarketBO {

	private static final String TAG = "STOCK_MARKET";

	private RequestBO mRequestBO = new RequestBO();

	/**
	 * Faz uma requisicao dos dados da tela mercado de acoes
	 * 
	 * @param callback
	 */
	public void getData(final UIRequestListener<StockMarketListBean> callback) {
		// The endpoint is read from the remote config under "stock-market-list" on every call.
		String url =
				AppSingleton.getInstance().getRemoteConfigBean().getServices()
						.getServiceUrl("stock-market-list");

		// The tag sent here is the same TAG that cancelRequestData passes to cancelRequest, so the
		// two must stay the same string.
		mRequestBO.executeJSONRequest(url, RequestMethod.GET, TAG, StockMarketListBean.class, callback, true);
	}

	/**
	 * Cancela a requisicao dos dados da tela de mercados de acoes
	 */
	public void cancelRequestData() {
		this.mRequestBO.cancelRequest(TAG);
	}

}
