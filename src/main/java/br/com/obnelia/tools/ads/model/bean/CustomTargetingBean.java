/*
 * Holds targeting keys mapped to value lists in a LinkedHashMap, so keys keep the order they were
 * put in; CustomTargetingParser and AdsBO fill it through the returned map.
 */
package br.com.obnelia.tools.ads.model.bean;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Pares de segmentação (chave e valores) enviados no pedido de anúncio de uma regra.
 */
public class CustomTargetingBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private final LinkedHashMap<String, List<String>> mCustomTargetingMap = new LinkedHashMap<>();

    /**
     * @return o mapa de segmentação, que pode ser alterado diretamente
     */
    public Map<String, List<String>> getCustomTargetingMap() {
        return mCustomTargetingMap;
    }
}
