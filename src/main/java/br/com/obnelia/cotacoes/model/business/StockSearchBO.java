package br.com.obnelia.cotacoes.model.business;

import br.com.obnelia.cotacoes.AppSingleton;
import br.com.obnelia.cotacoes.model.bean.StockSearchListBean;
import br.com.obnelia.tools.base.model.business.RequestBO;
import br.com.obnelia.tools.base.model.business.UIRequestListener;
import br.com.obnelia.tools.communication.request.KeyValuePair;
import br.com.obnelia.tools.communication.request.RequestMethod;

import java.util.ArrayList;
import java.util.List;

/**
 * Camada de negócios de dados das bolsas.
 *
 */
public class StockSearchBO
{

	/** Tag do log */
	private static final String TAG = "STOCK_SEARCH";
	/**
	 * Name of the query parameter that carries the user's search text.
	 */
	private static final String SEARCH_PARAM = "search";

	/** Objeto de negócios de requisições. */
	private RequestBO mRequestBO;


	/**
	 * Construtor.
	 */
	public StockSearchBO()
	{
		// Each instance owns its own request helper, so cancelRequestData only reaches requests
		// started through this instance.
		this.mRequestBO = new RequestBO();
	}


	/**
	 * Obter dados da resposta via request.
	 *
	 * @param search - nome ou código da bolsa.
	 * @param pUIRequestListener - classe que irá receber a requisição
	 */
	public void getData(String search, UIRequestListener<StockSearchListBean> pUIRequestListener)
	{
		// URL
		String serviceURL = AppSingleton.getInstance().getRemoteConfigBean().getServices().getServiceUrl("stock-search");

		// Parâmetros
		List<KeyValuePair> params = new ArrayList<>();
		// The search value is passed on unchanged; null or blank input is not checked here.
		params.add(new KeyValuePair(SEARCH_PARAM, search));

		// Request Data
		this.mRequestBO.executeJSONRequest(serviceURL, RequestMethod.GET, TAG, params, StockSearchListBean.class, pUIRequestListener, true);
	}

	/**
	 * Cancela requisição em andamento
	 */
	public void cancelRequestData()
	{
		// Cancels by the same tag the search request is issued with.
		this.mRequestBO.cancelRequest(TAG);
	}

}
