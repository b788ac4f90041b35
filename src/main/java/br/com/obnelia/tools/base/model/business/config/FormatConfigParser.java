/*
 * Turns a JSON object whose members are themselves objects into a FormatConfigBean, keyed by
 * member name. Each object-valued member is turned back into a string and parsed into a
 * FormatContentBean by a Gson from GsonBuilderFactory, which uses date-time input and the
 * unescape-HTML flag from the singleton's remote config when that config is initialized. Members
 * that are not objects are skipped. A member that fails to parse is logged and left out, and input
 * that is not a JSON object gives null.
 */
package br.com.obnelia.tools.base.model.business.config;

import android.util.Log;

import br.com.obnelia.tools.base.UOLSingleton;
import br.com.obnelia.tools.base.model.bean.config.FormatConfigBean;
import br.com.obnelia.tools.base.model.bean.config.FormatContentBean;
import br.com.obnelia.tools.parser.gson.GsonBuilderFactory;
import br.com.obnelia.tools.parser.gson.UOLFieldDeserializer;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Classe responsável por converter a lista de
 * <code>FormatContentBean</code>
 */
public class FormatConfigParser implements JsonDeserializer<FormatConfigBean> {

	private static final String LOG_TAG = FormatConfigParser.class.getSimpleName();

	@Override
	public FormatConfigBean deserialize(JsonElement typeOfObject, Type typeOfSrc, JsonDeserializationContext typeOfContext) {
		// Stays null when the element is null or not a JSON object, such as an array or primitive,
		// so callers get null rather than an empty bean.
		FormatConfigBean parsedObj = null;
        if (typeOfObject != null && typeOfObject instanceof JsonObject) {
			final JsonObject objFormatContent = ((JsonObject) typeOfObject);
			parsedObj = new FormatConfigBean();

            // Left null until the singleton's remote config is initialized, as during the first
            // local config read, and passed to the factory as is.
            Boolean shouldUnescapeHtml = null;
            if (UOLSingleton.getInstance().isRemoteConfigInitialized()) {
                shouldUnescapeHtml = UOLSingleton.getInstance().getRemoteConfigBean().getJsonParser().getShouldUnescapeHtml();
            }

            final Gson gsonObj = GsonBuilderFactory.createGsonBuilder(UOLFieldDeserializer.InputFormat.INPUT_AS_DATE_TIME, shouldUnescapeHtml).create();

			
			for(Map.Entry<String, JsonElement> entry : objFormatContent.entrySet()) {
				// Primitive, array and JSON null members are skipped without logging.
				if(entry.getValue().isJsonObject()) {
					final String jsonBean = entry.getValue().toString();
					if (!StringUtils.isBlank(jsonBean)) {
						// A failure here is logged and drops only this key; the loop goes on and
						// the other entries are still added.
						try {
							final FormatContentBean beanAux = gsonObj.fromJson(jsonBean, FormatContentBean.class);
							parsedObj.addFormatContent(entry.getKey(), beanAux);
						} catch (Exception e) {
							Log.e(LOG_TAG, "Erro parseando a configuração das mensagens de compartilhamento", e);
						}
					}
				}
			}
		}
		return parsedObj;
	}

}
