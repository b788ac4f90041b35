/*
 * Gson deserializer that copies each string-valued entry of a JSON object into a
 * SocialManagerAppInfoConfigBean. Each key is stored with the "app-info." prefix added.
 */
package br.com.obnelia.tools.base.model.business.config;

import br.com.obnelia.tools.base.model.bean.config.SocialManagerAppInfoConfigBean;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Type;
import java.util.Map;

public class SocialManagerAppInfoConfigParser implements JsonDeserializer<SocialManagerAppInfoConfigBean> {

    private static final String APPINFO_PREFIX = "app-info.";

    @Override
    public SocialManagerAppInfoConfigBean deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) {
        // The bean stays null unless the input is a JSON object, so callers must handle a null
        // result.
        SocialManagerAppInfoConfigBean bean = null;

        if (json != null && json instanceof JsonObject) {
            bean = new SocialManagerAppInfoConfigBean();
            final JsonObject rootJsonObject = json.getAsJsonObject();

            for (final Map.Entry<String, JsonElement> entry : rootJsonObject.entrySet()) {
                final JsonElement jsonElement = entry.getValue();
                if (jsonElement.isJsonPrimitive()) {
                    final JsonPrimitive jsonPrimitive = jsonElement.getAsJsonPrimitive();
                    // Only JSON strings pass this check; numbers, booleans and nested values are
                    // skipped. For example, {"version":"1.2","build":7} sets only
                    // "app-info.version" to "1.2".
                    if (jsonPrimitive.isString()) {
                        final String value = jsonPrimitive.getAsString();
                        bean.setValue(APPINFO_PREFIX + entry.getKey(), value);
                    }
                }
            }
        }

        return bean;
    }
}
