package br.com.obnelia.tools.base.model.business.config;

import android.util.Log;

import br.com.obnelia.tools.base.model.bean.config.AppInfoConfigBean;
import br.com.obnelia.tools.base.model.bean.config.JsConfigBean;
import br.com.obnelia.tools.base.model.bean.config.WebviewConfigBean;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Parses the webview config block. Keys other than the known field names are ignored.
 */
public class WebviewConfigParser implements JsonDeserializer<WebviewConfigBean>, Serializable {

    /**
     * Tag de log
     */
    private static final String LOG_TAG = WebviewConfigParser.class.getSimpleName();

    /**
     * Nome dos campos esperados no bloco de config da webview
     */
    private static final String JS_FIELD_NAME = "js";
    private static final String FORCE_ALLOW_ALL_COOKIES_FIELD_NAME = "force-allow-all-cookies";

    private static final String INSERT_APP_INFO_FIELD_NAME = "insert-app-info";
    private static final String NAMESPACE_VAR_FIELD_NAME = "namespace-var";
    private static final String APP_INFO_FIELD_NAME = "app-info";

    private static final long serialVersionUID = 1L;

    @Override
    public WebviewConfigBean deserialize(JsonElement json, Type typeOfT, final JsonDeserializationContext context) {
        // Stays null when the input is not a JSON object.
        WebviewConfigBean bean = null;

        if (json != null && json.isJsonObject()) {
            final JsonObject jsonObject = (JsonObject) json;
            bean = new WebviewConfigBean();

            for (final Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {
                // Each entry has its own try, so an entry that throws is logged and the remaining
                // keys are still parsed.
                try {

                    // A primitive that is not a boolean, e.g. the string "true", leaves the
                    // current value unchanged. Objects and arrays are ignored the same way.
                    if (entry.getKey().equals(FORCE_ALLOW_ALL_COOKIES_FIELD_NAME)) {
                        // definindo o force-allow-all-cookies
                        if (entry.getValue().isJsonNull()) {
                            // nao venho value para o campo forceAllowAllCookies
                            // entao setando false para este campo
                            bean.setForceAllowAllCookies(false);
                        } else if (entry.getValue().isJsonPrimitive()) {
                            // veio um parametro diferente de null
                            // precisamos verificar se esta no formato certo
                            if (entry.getValue().getAsJsonPrimitive().isBoolean()) {
                                // esta no formato certo, entao atualizando
                                bean.setForceAllowAllCookies(entry.getValue().getAsBoolean());
                            }
                        }
                    } else if (entry.getKey().equals(JS_FIELD_NAME)) {
                        // definindo o bloco JS
                        if (!entry.getValue().isJsonNull()) {
                            // A "js" value that is not an object leaves the JS config unset.
                            if (entry.getValue().isJsonObject()) {
                                bean.setJsConfig(parseJsConfigBean(entry.getValue()));
                            }
                        }
                    }

                } catch (Exception e) {
                    Log.e(LOG_TAG, "Erro parseando os dados de config da webview", e);
                }
            }
        }

        return bean;
    }

    /**
     * Fazendo o parse do bloco "js" do bloco de config da webview
     *
     * @param value objeto JSON do bloco "js"
     * @return config do bloco "js"
     */
    private JsConfigBean parseJsConfigBean(final JsonElement value) {
        // The caller checks for a JSON object before calling, so this cast holds.
        final JsConfigBean jsConfigBean = new JsConfigBean();
        final JsonObject jsonObject = (JsonObject) value;

        for (final Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {
            try {
                // Same rules as force-allow-all-cookies: explicit null sets false, and a
                // non-boolean value is ignored.
                if (entry.getKey().equals(INSERT_APP_INFO_FIELD_NAME)) {
                    // definindo se deve inserir o app info
                    if (entry.getValue().isJsonNull()) {
                        // nao venho value para o campo insertAppInfo
                        // entao setando false para este campo
                        jsConfigBean.setInsertAppInfo(false);
                    } else if (entry.getValue().isJsonPrimitive()) {
                        // veio um parametro diferente de null
                        // precisamos verificar se esta no formato certo
                        if (entry.getValue().getAsJsonPrimitive().isBoolean()) {
                            // esta no formato certo, entao atualizando
                            jsConfigBean.setInsertAppInfo(entry.getValue().getAsBoolean());
                        }
                    }
                } else if (entry.getKey().equals(NAMESPACE_VAR_FIELD_NAME)) {
                    // definindo o namespace var
                    if (entry.getValue().isJsonNull()) {
                        // nao venho value para o campo namespace var
                        jsConfigBean.setNamespaceVar(null);
                    } else if (entry.getValue().isJsonPrimitive()) {
                        // veio um parametro diferente de null
                        // precisamos verificar se esta no formato certo
                        if (entry.getValue().getAsJsonPrimitive().isString()) {
                            // esta no formato certo, entao atualizando
                            jsConfigBean.setNamespaceVar(entry.getValue().getAsString());
                        }
                    }
                } else if (entry.getKey().equals(APP_INFO_FIELD_NAME)) {
                    // definindo as app infos
                    if (!entry.getValue().isJsonNull()) {
                        // An "app-info" value that is not an object leaves the app info config
                        // unset.
                        if (entry.getValue().isJsonObject()) {
                            jsConfigBean.setAppInfoConfigBean(parseAppInfoConfig(entry.getValue()));
                        }
                    }
                }
            } catch (Exception e) {
                Log.e(LOG_TAG, "Erro parseando os dados de config da webview - bloco js", e);
            }
        }

        return jsConfigBean;
    }

    /**
     * Fazendo o parser de um objeto de config do App Info
     *
     * @param value objeto JSON do bloco "app-info"
     * @return config do App Info
     */
    private AppInfoConfigBean parseAppInfoConfig(JsonElement value) {
        // Keeps only non-blank string values. Blank strings, numbers, booleans, nulls and nested
        // values are dropped without a log.
        final AppInfoConfigBean appInfoConfigBean = new AppInfoConfigBean();
        final JsonObject jsonObject = (JsonObject) value;

        for (final Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {
            if (entry.getValue().isJsonPrimitive()) {
                if (entry.getValue().getAsJsonPrimitive().isString()) {
                    final String stringValue = entry.getValue().getAsString();
                    if (!StringUtils.isBlank(stringValue)) {
                        try {
                            appInfoConfigBean.getFields().put(entry.getKey(), stringValue);
                        } catch (Exception e) {
                            Log.e(LOG_TAG, "Erro parseando os dados de config da webview - bloco app-info", e);
                        }
                    }
                }
            }
        }

        return appInfoConfigBean;
    }
}
