/*
 * Builds a RulesSequenceItemBean from one JSON object by walking its entries. An "ad-ids" array is
 * appended to the bean's id list, an "ad-unit" string sets the ad unit, and a "custom-targeting"
 * object is parsed through a nested Gson with CustomTargetingParser. Any other key whose value is
 * an object is kept as raw JSON text in the bean's extra-fields map.
 */
package br.com.obnelia.tools.ads.model.business;

import android.util.Log;

import br.com.obnelia.tools.ads.AdsSingleton;
import br.com.obnelia.tools.ads.model.bean.CustomTargetingBean;
import br.com.obnelia.tools.ads.model.bean.RulesSequenceItemBean;
import br.com.obnelia.tools.parser.gson.GsonBuilderFactory;
import br.com.obnelia.tools.parser.gson.UOLFieldDeserializer;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Parser para RulesSequenceItemBean.
 * 
 */
public class RulesSequenceItemParser implements JsonDeserializer<RulesSequenceItemBean>, Serializable {

    private static final long serialVersionUID = 1L;
    private static final String LOG_TAG = RulesSequenceItemParser.class.getSimpleName();

    private static final String AD_UNIT_FIELD_NAME = "ad-unit";
    private static final String AD_IDS_FIELD_NAME = "ad-ids";
    private static final String CUSTOM_TARGETING_FIELD_NAME = "custom-targeting";

    @Override
    public RulesSequenceItemBean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // Arrays, primitives and JSON null give null rather than an empty bean, so callers must
        // handle a missing rule.
        if (json == null || !json.isJsonObject()) {
            return null;
        }

        final JsonObject jsonObject = (JsonObject) json;
        final RulesSequenceItemBean bean = new RulesSequenceItemBean();

        // A new Gson is built on every call, with CustomTargetingParser registered so the nested
        // targeting object goes through that deserializer.
        final Gson gson = GsonBuilderFactory.createGsonBuilder(UOLFieldDeserializer.InputFormat.INPUT_AS_DATE_TIME, AdsSingleton.getInstance().unescapeHtml()).registerTypeAdapter(CustomTargetingBean.class, new CustomTargetingParser()).create();

        for (Map.Entry<String, JsonElement> entryElement : jsonObject.entrySet()) {
            // Each entry has its own try, so a bad value only drops that field and later entries
            // are still read.
            try {
                if (entryElement.getKey().equals(AD_IDS_FIELD_NAME)) {
                    //Tratamento do field 'ad-ids'
                    if (entryElement.getValue().isJsonArray()) {
                        final String jsonArray = entryElement.getValue().toString();
                        if (!StringUtils.isBlank(jsonArray)) {
                            // The array is written back to text and parsed again as a List of
                            // String.
                            List<String> AdsIds = gson.fromJson(jsonArray, new TypeToken<List<String>>() {
                            }.getType());
                            bean.getAdsIds().addAll(AdsIds);
                        }
                    }
                } else if (entryElement.getKey().equals(AD_UNIT_FIELD_NAME)) {
                    // An explicit JSON null clears the ad unit, while a blank or non-string value
                    // is skipped.
                    if (entryElement.getValue().isJsonNull()) {
                        bean.setAdUnit(null);
                    } else if (entryElement.getValue().isJsonPrimitive() && entryElement.getValue().getAsJsonPrimitive().isString()) {
                        final String adUnit = entryElement.getValue().getAsString();
                        if (!StringUtils.isBlank(adUnit)) {
                            bean.setAdUnit(adUnit);
                        }
                    }
                } else if (entryElement.getKey().equals(CUSTOM_TARGETING_FIELD_NAME)) {
                    if (entryElement.getValue().isJsonObject()) {
                        final String targetingGroupJson = entryElement.getValue().toString();
                        if (!StringUtils.isBlank(targetingGroupJson)) {
                            CustomTargetingBean targeting = gson.fromJson(targetingGroupJson, CustomTargetingBean.class);
                            bean.setCustomTargeting(targeting);
                        }
                    }
                } else {
                    // Unknown keys are kept only when their value is an object; primitives and
                    // arrays under such keys are dropped.
                    if (entryElement.getValue().isJsonObject()) {
                        final String jsonObj = entryElement.getValue().toString();
                        if (!StringUtils.isBlank(jsonObj)) {
                            bean.getXFields().put(entryElement.getKey(), jsonObj);
                        }
                    }
                }
            } catch (Exception ex) {
                Log.e(LOG_TAG, "Erro parseando os dados de publicidade", ex);
            }
        }

        // The bean is returned even if every entry failed, leaving it with only its default
        // values.
        return bean;
    }

}
