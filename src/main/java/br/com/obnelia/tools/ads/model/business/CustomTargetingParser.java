/*
 * A Gson deserializer that turns a custom-targeting JSON object into a CustomTargetingBean. Each
 * member is read as either one primitive or an array of primitives, and entries keep the object's
 * order. Keys left with no usable value are dropped rather than stored with an empty list.
 */
package br.com.obnelia.tools.ads.model.business;

import br.com.obnelia.tools.ads.model.bean.CustomTargetingBean;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Parser do campo "custom-targeting" de uma regra: {"chave": "valor", "outra": ["v1", "v2"]}.
 */
public class CustomTargetingParser implements JsonDeserializer<CustomTargetingBean>, Serializable {

    private static final long serialVersionUID = 1L;

    @Override
    public CustomTargetingBean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // Anything other than a JSON object yields null.
        if (json == null || !json.isJsonObject()) {
            return null;
        }

        // A fresh bean is made on each call, so parsed results share no state.
        final CustomTargetingBean bean = new CustomTargetingBean();

        for (Map.Entry<String, JsonElement> entry : ((JsonObject) json).entrySet()) {
            final List<String> values = new ArrayList<>();

            // A single value becomes a one-element list; in an array only the plain values are kept. Objects and
            // nulls are skipped.
            if (entry.getValue().isJsonPrimitive()) {
                // getAsString renders numbers and booleans as text too, so {"n": 5} gives n mapped
                // to ["5"].
                values.add(entry.getValue().getAsString());
            } else if (entry.getValue().isJsonArray()) {
                final JsonArray array = entry.getValue().getAsJsonArray();
                for (JsonElement element : array) {
                    if (element.isJsonPrimitive()) {
                        values.add(element.getAsString());
                    }
                }
            }

            // Example: {"a": [], "b": [{}]} yields an empty bean, since neither key collects a
            // value.
            if (!values.isEmpty()) {
                bean.getCustomTargetingMap().put(entry.getKey(), values);
            }
        }

        return bean;
    }
}
