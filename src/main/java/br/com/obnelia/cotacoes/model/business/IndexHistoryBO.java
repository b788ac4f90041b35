/*
 * Builds GET requests for an index's daily details, either chart data over a chosen period or one
 * page of its history, and passes the JSON reply, parsed into the matching bean, to the caller's
 * listener. Both requests go to the URL configured under "details-daily" and differ only in their
 * query parameters and tag. Each cancel method uses the tag of its matching get method, so
 * cancelling the chart request leaves a history request alone, and the reverse.
 */
package br.com.obnelia.cotacoes.model.business;

import br.com.obnelia.cotacoes.AppSingleton;
import br.com.obnelia.cotacoes.enums.GraphPeriod;
import br.com.obnelia.cotacoes.model.bean.GraphDetailsListBean;
import br.com.obnelia.cotacoes.model.bean.PaginatedDetailsListBean;
import br.com.obnelia.tools.base.model.business.RequestBO;
import br.com.obnelia.tools.base.model.business.UIRequestListener;
import br.com.obnelia.tools.communication.request.KeyValuePair;
import br.com.obnelia.tools.communication.request.RequestMethod;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Classe de business para obter daods relacionados a pagina de Historico de Indices.
 * 
 * 
 */
public class IndexHistoryBO {
	private static final String CODE_PARAM = "code";
	private static final String TYPE_PARAM = "type";
	private static final String REPLICATE_PARAM = "replicate";
	private static final String PAGE_PARAM = "page";
	private static final String ORDER_PARAM = "order";

	private static final String GRAPH_REQUEST_TAG = "HISTORY_GRAPH_REQUEST_TAG";
	private static final String HISTORY_REQUEST_TAG = "HISTORY_REQUEST_TAG";

	private static final String ORDER_PARAM_VALUE_DESC = "desc";
	private static final String TYPE_PARAM_VALUE_HISTORY = "h";
	private static final String REPLICATE_PARAM_VALUE_HISTORY = "false";

	private final RequestBO mRequestBO = new RequestBO();

	/**
	 * Obtem os dados do grafico para os indices
	 * 
	 * @param callback
	 * @param indexCode
	 * @param period
	 */
	public void getGraphData(UIRequestListener<GraphDetailsListBean> callback, String indexCode, GraphPeriod period) {
		String url =
				AppSingleton.getInstance().getRemoteConfigBean().getServices()
						.getServiceUrl("details-daily");

		List<KeyValuePair> params = new ArrayList<KeyValuePair>();

		// Null, empty or whitespace-only codes are left out rather than sent as an empty value.
		if (StringUtils.isNotBlank(indexCode)) {
			params.add(new KeyValuePair(CODE_PARAM, indexCode));
		}

		// period is dereferenced here, so it must not be null; a period whose type value is null
		// sends no type parameter at all.
		String periodCode = period.getTypeParamValue();
		if (periodCode != null) {
			params.add(new KeyValuePair(TYPE_PARAM, periodCode));
		}

		mRequestBO.executeJSONRequest(url, RequestMethod.GET, GRAPH_REQUEST_TAG, params, GraphDetailsListBean.class,
				callback, true);
	}

	/**
	 * Cancela a requisicao pelos dados do grafico
	 */
	public void cancelRequestGraphData() {
		mRequestBO.cancelRequest(GRAPH_REQUEST_TAG);
	}

	/**
	 * Obtem os dados do historico dos indices
	 * 
	 * @param callback
	 * @param indexCode
	 * @param pageNumber
	 */
	public void getHistoryData(UIRequestListener<PaginatedDetailsListBean> callback, String indexCode, int pageNumber) {

		String url =
				AppSingleton.getInstance().getRemoteConfigBean().getServices()
						.getServiceUrl("details-daily");
		List<KeyValuePair> params = new ArrayList<KeyValuePair>();

		if (StringUtils.isNotBlank(indexCode)) {
			params.add(new KeyValuePair(CODE_PARAM, indexCode));
		}
		// Unlike the chart request, the history request always sends fixed type, replicate and
		// order values next to the page.
		params.add(new KeyValuePair(TYPE_PARAM, TYPE_PARAM_VALUE_HISTORY));
		params.add(new KeyValuePair(REPLICATE_PARAM, REPLICATE_PARAM_VALUE_HISTORY));
		// The page number is sent as its decimal text: page 2 with code "ABC" gives code=ABC,
		// type=h, replicate=false, page=2, order=desc.
		params.add(new KeyValuePair(PAGE_PARAM, Integer.toString(pageNumber)));
		params.add(new KeyValuePair(ORDER_PARAM, ORDER_PARAM_VALUE_DESC));

		mRequestBO.executeJSONRequest(url, RequestMethod.GET, HISTORY_REQUEST_TAG, params, PaginatedDetailsListBean.class,
				callback, true);
	}

	/**
	 * Cancela a requisicao dos dados historicos
	 */
	public void cancelHistoryDataRequest() {
		mRequestBO.cancelRequest(HISTORY_REQUEST_TAG);
	}
}
