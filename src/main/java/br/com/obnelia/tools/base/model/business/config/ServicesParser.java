/*
 * Gson deserializer that turns a flat JSON object into a ServicesBean. An entry is kept only if
 * its value is a primitive and its key is non-blank and accepted by the singleton's service-tag
 * check. All other entries are dropped silently. Null or non-object input returns an empty bean
 * rather than null.
 */
package br.com.obnelia.tools.base.model.business.config;

import br.com.obnelia.tools.base.UOLSingleton;
import br.com.obnelia.tools.base.model.bean.config.ServicesBean;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Type;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class ServicesParser implements JsonDeserializer<ServicesBean> {

    @Override
    public ServicesBean deserialize(JsonElement json, Type typeOfT, final JsonDeserializationContext context) {
        ServicesBean model = new ServicesBean();
        if (json != null && json instanceof JsonObject) {
            final JsonObject jsonObject = (JsonObject) json;
            for (final Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {
                // Objects, arrays and JSON null are skipped; numbers and booleans become strings,
                // so {"x": 5} passes "5" to the tag check.
                if (entry.getValue() instanceof JsonPrimitive) {
                    final String value = entry.getValue().getAsString();
                    if (!StringUtils.isBlank(entry.getKey()) && UOLSingleton.getInstance().getServiceTags().isValidServiceTag(entry.getKey(), value)) {
                        model.putService(entry.getKey(), value);
                    }
                }
            }
        }

        return model;
    }
}
