/*
 * Does the same as FormatConfigParser one level up: each object-valued member of the input becomes
 * a FormatConfigBean under its key, which gives a two-level map of list key, then format key, then
 * FormatContentBean. The outer Gson is a plain GsonBuilder whose only adapter is
 * FormatConfigParser, so the factory settings apply only inside that parser, to the inner beans.
 * Members that are not objects are skipped, and a bad entry is logged and dropped.
 */
package br.com.obnelia.tools.base.model.business.config;

import android.util.Log;

import br.com.obnelia.tools.base.model.bean.config.FormatConfigBean;
import br.com.obnelia.tools.base.model.bean.config.FormatListConfigBean;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Classe responsável por converter a lista de
 * <code>br.com.obnelia.tools.base.model.bean.config.FormatConfigBean</code>
 */
public class FormatListConfigParser implements JsonDeserializer<FormatListConfigBean> {

	private static final String LOG_TAG = FormatListConfigParser.class.getSimpleName();

	@Override
	public FormatListConfigBean deserialize(JsonElement typeOfObject, Type typeOfSrc, JsonDeserializationContext typeOfContext) {
		// Null is returned when the element is null or not a JSON object.
		FormatListConfigBean parsedObj = null;
		if (typeOfObject != null && typeOfObject instanceof JsonObject) {
			final JsonObject objFormatList = ((JsonObject) typeOfObject);
			parsedObj = new FormatListConfigBean();

			final GsonBuilder gsonBuilder = new GsonBuilder();
			// With this adapter in place, fromJson below runs FormatConfigParser.deserialize for
			// each entry, not Gson's reflective mapping.
			gsonBuilder.registerTypeAdapter(FormatConfigBean.class, new FormatConfigParser());

			final Gson gsonObj = gsonBuilder.create();
			
			for(Map.Entry<String, JsonElement> entry : objFormatList.entrySet()) {
				if(entry.getValue().isJsonObject()) {
					final String jsonBean = entry.getValue().toString();
					if (!StringUtils.isBlank(jsonBean)) {
						// A failure is logged and loses only this key, and the remaining entries
						// are still added.
						try {
							final FormatConfigBean beanAux = gsonObj.fromJson(jsonBean, FormatConfigBean.class);
							parsedObj.addFormatConfig(entry.getKey(), beanAux);
						} catch (Exception e) {
							Log.e(LOG_TAG, "Erro parseando o format das mensagens", e);
						}
					}
				}
			}
		}
		return parsedObj;
	}
}
