/*
 * Deserializes a JSON object into a MetricsTrackCustomDimensionsBean, copying each member whose
 * value is a primitive with non-blank text into the bean's map under the same key.
 */
package br.com.obnelia.tools.metricstracker.model.business.listener;

import br.com.obnelia.tools.metricstracker.model.bean.MetricsTrackCustomDimensionsBean;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Type;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Parser do objeto {@link MetricsTrackCustomDimensionsBean}
 */
public class MetricsTrackCustomDimensionsParser implements JsonDeserializer<MetricsTrackCustomDimensionsBean> {

    @Override
    public MetricsTrackCustomDimensionsBean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            {
        MetricsTrackCustomDimensionsBean customDimensionsBean = null;

        // Arrays, primitives and JSON null yield null instead of a bean, so callers must handle a
        // missing result.
        if (json instanceof JsonObject) {

            final JsonObject jsonObject = (JsonObject) json;
            customDimensionsBean = new MetricsTrackCustomDimensionsBean();

            for (Map.Entry<String, JsonElement> element : jsonObject.entrySet()) {
                // Nested objects and arrays are skipped, while numbers and booleans go through
                // getAsString, so {"3": 12} stores "12" under "3".
                if (element.getValue() instanceof JsonPrimitive) {
                    String value = element.getValue().getAsString();
                    // Blank texts such as "  " are dropped, and if every member is dropped the
                    // bean stays empty and its isValid returns false.
                    if (StringUtils.isNotBlank(value)) {
                        customDimensionsBean.putCustomDimension(element.getKey(), value);
                    }
                }
            }
        }

        return customDimensionsBean;
    }
}
