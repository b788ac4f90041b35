package br.com.obnelia.tools.push.model.business;

import android.util.Log;

import br.com.obnelia.tools.base.UOLSingleton;
import br.com.obnelia.tools.parser.gson.GsonBuilderFactory;
import br.com.obnelia.tools.parser.gson.UOLFieldDeserializer;
import br.com.obnelia.tools.push.model.bean.ExternalPushBean;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

public final class PushDataExternalHandler {

	private static final String LOG_TAG = PushDataExternalHandler.class.getSimpleName();

	private PushDataExternalHandler() {
		// Construtor vazio.
	}

	/**
	 * Processa o json do push e monta bean que será utilizado no SDK.
	 *
	 * @param json json com push.
	 * @return bean do push externo, ou null se o json for inválido.
	 */
	public static ExternalPushBean processExternal(String json) {
		ExternalPushBean pushDataBean = null;

		if (json != null) {

			// Same unescape setting as PushDataBO, so both push paths parse html text alike.
			Boolean shouldUnescapeHtml = null;
			if (UOLSingleton.getInstance().isRemoteConfigInitialized()) {
				shouldUnescapeHtml = UOLSingleton.getInstance().getRemoteConfigBean().getJsonParser().getShouldUnescapeHtml();
			}

			GsonBuilder pushGsonBuilder = GsonBuilderFactory.createGsonBuilder(UOLFieldDeserializer.InputFormat.INPUT_AS_DATE_TIME, shouldUnescapeHtml);
			Gson pushGson = pushGsonBuilder.create();

			// Only syntax errors are caught, and they yield null. Gson also returns null for an
			// empty string.
			try {
				pushDataBean = pushGson.fromJson(json, ExternalPushBean.class);
			} catch (JsonSyntaxException e) {
				Log.e(LOG_TAG, "Falha no processamento do json.", e);
				pushDataBean = null;
			}

			// A bean that parses but fails isValid is dropped, so callers get null here too, the
			// same as for bad json.
			if (pushDataBean != null && !pushDataBean.isValid()) {
				pushDataBean = null;
			}
		}

		return pushDataBean;
	}

}
