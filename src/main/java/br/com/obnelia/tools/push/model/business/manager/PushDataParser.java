/*
 * Deserializes the server response into one PushDataBean. It reads the "push-api-v2" object, takes
 * its string "type" and re-serializes its "data" object back to JSON text. A missing or wrongly
 * shaped part leaves that value null, so the result fails isValid instead of throwing.
 */
package br.com.obnelia.tools.push.model.business.manager;

import br.com.obnelia.tools.push.model.bean.PushDataBean;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Type;

/**
 * Será convertido todo o json que vem do servidor para criar um único bean de push.
 *
 * @see PushDataBean
 * @see br.com.obnelia.tools.push.model.business.PushDataBO
 *
 */
public class PushDataParser implements JsonDeserializer<PushDataBean> {

	private static final String PUSH_DATA_TYPE_KEY = "type";
	private static final String PUSH_DATA_DATA_KEY = "data";

	@Override
	public PushDataBean deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) {

		JsonElement pushTypeElement;
		JsonElement pushDataElement;

		String pushType = null;
		String pushData = null;

		// instanceof is already false for null.
		if (json != null && json instanceof JsonObject) {

			pushTypeElement = json.getAsJsonObject().get("push-api-v2");

			if (pushTypeElement != null && pushTypeElement instanceof JsonObject) {

				JsonObject pushData2 = pushTypeElement.getAsJsonObject();

				pushTypeElement = pushData2.get(PUSH_DATA_TYPE_KEY);
				// A missing key gives null here, which fails instanceof.
				if (pushTypeElement instanceof JsonPrimitive) {
					JsonPrimitive prim = pushTypeElement.getAsJsonPrimitive();

					// A non-string type such as a number or boolean is ignored, so {"type": 1}
					// leaves pushType null.
					if(prim.isString()) {
						pushType = prim.getAsString();
					}
				}

				pushDataElement = pushData2.get(PUSH_DATA_DATA_KEY);
				// Only an object is accepted. For example, "data": "x" leaves pushData null.
				if (pushDataElement instanceof JsonObject) {
					// A plain Gson with default settings writes the data back out, so the
					// builder's registered adapters and options do not apply here.
					Gson gson = new Gson();
					pushData = gson.toJson(pushDataElement);
				}

			}

		}

		// A bean is always returned, never null, and any missing part is left null inside it.
		PushDataBean parsedPushData = new PushDataBean(pushType, pushData);
		return parsedPushData;
	}
}
