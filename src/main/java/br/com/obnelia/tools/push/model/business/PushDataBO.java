/*
 * Fetches a push's data from the server by its id. It fills the id into a URL template, prepares a
 * Gson builder that deserializes PushDataBean through PushDataParser, and sends a GET through
 * RequestBO. The request goes under a fixed tag so that cancelRequest can cancel it.
 */
package br.com.obnelia.tools.push.model.business;

import br.com.obnelia.tools.base.UOLSingleton;
import br.com.obnelia.tools.base.model.business.RequestBO;
import br.com.obnelia.tools.base.model.business.UIRequestListener;
import br.com.obnelia.tools.communication.request.RequestMethod;
import br.com.obnelia.tools.parser.gson.GsonBuilderFactory;
import br.com.obnelia.tools.parser.gson.UOLFieldDeserializer;
import br.com.obnelia.tools.push.model.bean.PushDataBean;
import br.com.obnelia.tools.push.model.business.manager.PushDataParser;

import com.google.gson.GsonBuilder;

/**
 * Envia o request que obtém do servidor os dados do push a partir do seu id.
 *
 */
public class PushDataBO {

	private static final String CONSTANT_PUSH_ID = "[PUSH-ID]";

	private static final String PARAM_PUSH_ID = "id";

	private static final String REQUEST_TAG = "REQUEST_GET_PUSH_DATA";

	private final RequestBO mBO;

	public PushDataBO() {
		mBO = new RequestBO();
	}

	public void getData(String urlServer, String pushId, UIRequestListener<PushDataBean> uiRequestListener) {

		// A null URL or id returns at once, with no request sent and no callback to the listener.
		if (urlServer == null || pushId == null) {
			return;
		}

		// Stays null when the remote config is not initialized, and is passed to the factory as it
		// is.
		Boolean shouldUnescapeHtml = null;
		if (UOLSingleton.getInstance().isRemoteConfigInitialized()) {
			shouldUnescapeHtml = UOLSingleton.getInstance().getRemoteConfigBean().getJsonParser().getShouldUnescapeHtml();
		}

		GsonBuilder gsonBuilder = GsonBuilderFactory.createGsonBuilder(UOLFieldDeserializer.InputFormat.INPUT_AS_DATE_TIME, shouldUnescapeHtml);
		gsonBuilder.registerTypeAdapter(PushDataBean.class, new PushDataParser());

		// Every "[PUSH-ID]" in the template is replaced. For example, "/push/[PUSH-ID]" with id
		// "42" becomes "/push/42".
		String externalUrl = urlServer.replace(CONSTANT_PUSH_ID, pushId);
		mBO.executeJSONRequest(externalUrl, RequestMethod.GET, REQUEST_TAG, null, PushDataBean.class, gsonBuilder, uiRequestListener, null, false);

	}

	/**
	 * Cancels whatever request is running under REQUEST_TAG.
	 */
	public void cancelRequest() {
		mBO.cancelRequest(REQUEST_TAG);
	}
}
