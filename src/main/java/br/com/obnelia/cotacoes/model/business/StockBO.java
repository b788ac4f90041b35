package br.com.obnelia.cotacoes.model.business;

import br.com.obnelia.cotacoes.AppSingleton;
import br.com.obnelia.cotacoes.model.bean.StockListBean;
import br.com.obnelia.tools.base.model.business.RequestBO;
import br.com.obnelia.tools.base.model.business.UIRequestListener;
import br.com.obnelia.tools.communication.request.KeyValuePair;
import br.com.obnelia.tools.communication.request.RequestMethod;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Classe de business para obter dados relacionados a tela de Acoes.
 * 
 * 
 */
public class StockBO {

	private static final String CODES_PARAM = "codes";
	
	private static final String TAG = "STOCK";

	private RequestBO mRequestBO = new RequestBO();

	/**
	 * Faz uma requisicao dos dados de Acoes
	 * 
	 * @param callback
	 */
	public void getData(final UIRequestListener<StockListBean> callback) {
		// Passing null sends no codes parameter, so the whole unfiltered stock list is requested.
		getData(callback, null);
	}

	/**
	 * Faz uma requisicao dos dados de Acoes filtrando por codigo
	 * 
	 * @param callback
	 * @param codes
	 */
	public void getData(final UIRequestListener<StockListBean> callback, List<String> codes) {
		String url =
				AppSingleton.getInstance().getRemoteConfigBean().getServices()
						.getServiceUrl("stock-list");

		List<KeyValuePair> params = new ArrayList<KeyValuePair>();

		if (codes != null && !codes.isEmpty()) {
			// Codes are joined with commas, so ["A", "B"] becomes "A,B". A null entry becomes an
			// empty field, as in "A,". An empty list is treated like null.
			params.add(new KeyValuePair(CODES_PARAM, StringUtils.join(codes, ",")));
		}

		mRequestBO.executeJSONRequest(url, RequestMethod.GET, TAG, params, StockListBean.class, callback, true);
	}

	/**
	 * Cancela a requisicao dos dados de Acoes
	 */
	public void cancelRequestData() {
		this.mRequestBO.cancelRequest(TAG);
	}

}
