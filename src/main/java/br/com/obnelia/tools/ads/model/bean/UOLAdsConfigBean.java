/*
 * Collects the per-screen targeting parameters, the content URL and a location. getParamsMap
 * flattens each value list into one comma-joined string, which AdsBO.getRuleForTag later splits
 * back into lists.
 */
package br.com.obnelia.tools.ads.model.bean;

import android.location.Location;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Dados da tela enviados junto com o pedido de anúncio: parâmetros de segmentação, URL do conteúdo e localização.
 */
public class UOLAdsConfigBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private static final String PARAMS_SEPARATOR = ",";

    /**
     * Declared as HashMap but created as LinkedHashMap, so parameters keep insertion order through
     * getParamsMap.
     */
    private final HashMap<String, ArrayList<String>> mParams = new LinkedHashMap<>();

    private String mContentUrl;

    /**
     * Location não é serializável, por isso não é guardada junto com o estado da tela.
     */
    private transient Location mLocation;

    /**
     * Adiciona um parâmetro de segmentação; um parâmetro de mesmo nome é substituído.
     *
     * @param key    nome do parâmetro
     * @param values valores do parâmetro
     */
    public void addParam(String key, ArrayList<String> values) {
        // Copies the caller's list so later changes to it do not reach the bean; a null list is
        // stored as empty, which getParamsMap joins into an empty string.
        mParams.put(key, values != null ? new ArrayList<>(values) : new ArrayList<String>());
    }

    /**
     * @return os parâmetros de segmentação, com os valores de cada um separados por vírgula
     */
    public Map<String, String> getParamsMap() {
        final Map<String, String> paramsMap = new LinkedHashMap<>();
        for (Map.Entry<String, ArrayList<String>> entry : mParams.entrySet()) {
            // Example: a key with values a and b becomes "a,b". A single value that itself
            // contains a comma is later split into two values by AdsBO.
            paramsMap.put(entry.getKey(), StringUtils.join(entry.getValue(), PARAMS_SEPARATOR));
        }
        return paramsMap;
    }

    public String getContentUrl() {
        return mContentUrl;
    }

    public void setContentUrl(String contentUrl) {
        mContentUrl = contentUrl;
    }

    public Location getLocation() {
        return mLocation;
    }
}
