/*
 * Fetches the header details of one stock from the URL configured under "details-header" and
 * passes the JSON reply, parsed into StockDetailBean, to the caller's listener. The stock code is
 * the only query parameter. cancelRequestData cancels the request through the same tag.
 */
package br.com.obnelia.cotacoes.model.business;

import br.com.obnelia.cotacoes.AppSingleton;
import br.com.obnelia.cotacoes.model.bean.StockDetailBean;
import br.com.obnelia.tools.base.model.business.RequestBO;
import br.com.obnelia.tools.base.model.business.UIRequestListener;
import br.com.obnelia.tools.communication.request.KeyValuePair;
import br.com.obnelia.tools.communication.request.RequestMethod;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Classe de business para obter dados relacionados a tela de Detalhes de uma acao.
 * 
 * 
 */
public class StockDetailBO {

	private static final String CODE_PARAM = "code";
	private static final String ORDER_PARAM = "order";
	private static final String ORDER_PARAM_DESC = "desc";
	private static final String REPLICATE_PARAM = "replicate";
	private static final String REPLICATE_PARAM_VALUE_TABLE = "false";
	private static final String SIZE_PARAM = "size";
	private static final String SIZE_PARAM_ONE = "1";
	/**
	 * getData and cancelRequestData must share this tag for cancellation to reach the request.
	 */
	private static final String TAG = "STOCK_DETAILS_HEADER";
	private final RequestBO mRequestBO = new RequestBO();

	/**
	 * Obtem os dados relacionados ao item selecionado.
	 * 
	 * @param callback
	 * @param stockCode
	 */
	public void getData(final UIRequestListener<StockDetailBean> callback, String stockCode) {

		String url =
				AppSingleton.getInstance().getRemoteConfigBean().getServices()
						.getServiceUrl("details-header");

		List<KeyValuePair> params = new ArrayList<KeyValuePair>();
		// Null, empty or whitespace-only codes are omitted, so the request then goes out with an
		// empty parameter list.
		if (StringUtils.isNotBlank(stockCode)) {
			params.add(new KeyValuePair(CODE_PARAM, stockCode));
		}

		mRequestBO.executeJSONRequest(url, RequestMethod.GET, TAG, params, StockDetailBean.class, callback, true);
	}

	/**
	 * Cancela a requisicao dos dados de detalhes
	 */
	public void cancelRequestData() {
		mRequestBO.cancelRequest(TAG);
	}
}
