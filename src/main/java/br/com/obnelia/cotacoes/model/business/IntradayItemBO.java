/*
 * Requests intraday details for one item from the URL configured under "details-intraday" in three
 * forms: a full listing, a header summary and chart data. Each form's reply is parsed into its own
 * bean and passed to the caller's listener. The three share one URL and differ in query parameters
 * and request tag. Each cancel method uses the tag of its matching get method, so the three can be
 * cancelled independently.
 */
package br.com.obnelia.cotacoes.model.business;

import br.com.obnelia.cotacoes.AppSingleton;
import br.com.obnelia.cotacoes.model.bean.DetailsListBean;
import br.com.obnelia.cotacoes.model.bean.GraphDetailsListBean;
import br.com.obnelia.tools.base.model.business.RequestBO;
import br.com.obnelia.tools.base.model.business.UIRequestListener;
import br.com.obnelia.tools.communication.request.KeyValuePair;
import br.com.obnelia.tools.communication.request.RequestMethod;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Classe com metodos para obtencao de dados para telas que possuem dados intraday
 * 
 * 
 */
public class IntradayItemBO {

	private static final String SIZE_PARAM_VALUE_HEADER = "1";
	private static final String ORDER_PARAM_DESC = "desc";
	private static final String LIST_PARAM_VALUE_FOR_LIST = "true";
	private static final String REPLICATE_PARAM_VALUE_TABLE = "false";
	private static final String REPLICATE_PARAM_VALUE_HEADER = "false";
	private static final String CODE_PARAM = "code";
	private static final String REPLICATE_PARAM = "replicate";
	private static final String ORDER_PARAM = "order";
	private static final String SIZE_PARAM = "size";
	private static final String LIST_PARAM = "list";
	private static final String GRAPH_REQUEST_TAG = "INTRADAY_GRAPH_REQUEST_TAG";
	private static final String INTRADAY_REQUEST_TAG = "INTRADAY_REQUEST_TAG";
	private static final String HEADER_REQUEST_TAG = "INTRADAY_HEADER_REQUEST_TAG";

	/**
	 * One RequestBO serves all three request kinds; only the tags keep them apart for
	 * cancellation.
	 */
	private RequestBO mRequestBO = new RequestBO();

	/**
	 * Obtem os detailes intra-day de um item especifico.
	 * 
	 * @param callback
	 * @param code
	 */
	public void getIntradayData(final UIRequestListener<DetailsListBean> callback, String code) {
		String url =
				AppSingleton.getInstance().getRemoteConfigBean().getServices()
						.getServiceUrl("details-intraday");

		List<KeyValuePair> params = new ArrayList<KeyValuePair>();
		// The replicate, order and list parameters are added only together with the code, so a
		// null or blank code sends no parameters at all; code "ABC" gives code=ABC,
		// replicate=false, order=desc, list=true.
		if (StringUtils.isNotBlank(code)) {
			params.add(new KeyValuePair(CODE_PARAM, code));
			params.add(new KeyValuePair(REPLICATE_PARAM, REPLICATE_PARAM_VALUE_TABLE));
			params.add(new KeyValuePair(ORDER_PARAM, ORDER_PARAM_DESC));
			params.add(new KeyValuePair(LIST_PARAM, LIST_PARAM_VALUE_FOR_LIST));
		}

		mRequestBO.executeJSONRequest(url, RequestMethod.GET, INTRADAY_REQUEST_TAG, params, DetailsListBean.class,
				callback, true);

	}

	/**
	 * Cancela a requisicao dos dados intra-day
	 */
	public void cancelRequestIntradayData() {
		mRequestBO.cancelRequest(INTRADAY_REQUEST_TAG);
	}

	/**
	 * Obtem dados resumidos do header intra-day
	 * 
	 * @param callback
	 * @param code
	 */
	public void getHeaderData(final UIRequestListener<DetailsListBean> callback,
		String code) {
		// The URL and the reply bean are the same as for the full listing; only the parameters and
		// the tag differ.
		String url = AppSingleton.getInstance().getRemoteConfigBean().getServices().getServiceUrl("details-intraday");

		List<KeyValuePair> params = new ArrayList<KeyValuePair>();

		// Only the code is sent here, so the header and graph requests differ just in their tag
		// and in the bean the reply is parsed into.
		if (StringUtils.isNotBlank(code)) {
			params.add(new KeyValuePair(CODE_PARAM, code));
		}

		mRequestBO.executeJSONRequest(url, RequestMethod.GET, HEADER_REQUEST_TAG, params, DetailsListBean.class,
				callback, true);
	}

	/**
	 * Cancela a requisicao dos dados do header
	 */
	public void cancelRequestHeaderData() {
		mRequestBO.cancelRequest(HEADER_REQUEST_TAG);
	}

	/**
	 * Obtem os dados do grafico intra-day
	 * 
	 * @param callback
	 * @param code
	 */
	public void getGraphData(final UIRequestListener<GraphDetailsListBean> callback, String code) {

		String url =
				AppSingleton.getInstance().getRemoteConfigBean().getServices()
						.getServiceUrl("details-intraday");

		List<KeyValuePair> params = new ArrayList<KeyValuePair>();

		// A null or blank code is left out, leaving an empty parameter list.
		if (StringUtils.isNotBlank(code)) {
			params.add(new KeyValuePair(CODE_PARAM, code));
		}

		mRequestBO.executeJSONRequest(url, RequestMethod.GET, GRAPH_REQUEST_TAG, params, GraphDetailsListBean.class,
				callback, true);
	}

	/**
	 * Cancela a requisicao de dados do grafio do item
	 */
	public void cancelRequestGraphData() {
		mRequestBO.cancelRequest(GRAPH_REQUEST_TAG);
	}

}
