/*
 * Serializable holder for one rule, filled through its mutable list and map getters and its
 * setters; AdsBO matches tags against getAdsIds and reads frequencies from getXFields.
 */
package br.com.obnelia.tools.ads.model.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Regra de publicidade: as tags (ad-ids) que ela atende, o ad unit, a segmentação e os demais campos
 * (ex.: "frequency") guardados como JSON em getXFields().
 */
public class RulesSequenceItemBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Final and exposed directly: callers add ids to the returned list, as AdsBO.withScreenParams
     * does when it copies a rule.
     */
    private final ArrayList<String> mAdsIds = new ArrayList<>();

    private String mAdUnit;

    private CustomTargetingBean mCustomTargeting;

    /**
     * Keys are field names such as frequency, and values are the raw JSON text that
     * AdsBO.getFrequency parses on demand.
     */
    private final HashMap<String, String> mXFields = new HashMap<>();

    public List<String> getAdsIds() {
        return mAdsIds;
    }

    public String getAdUnit() {
        return mAdUnit;
    }

    public void setAdUnit(String adUnit) {
        mAdUnit = adUnit;
    }

    public CustomTargetingBean getCustomTargeting() {
        return mCustomTargeting;
    }

    public void setCustomTargeting(CustomTargetingBean customTargeting) {
        mCustomTargeting = customTargeting;
    }

    /**
     * @return os campos da regra sem tratamento próprio, com o JSON de cada um como texto
     */
    public Map<String, String> getXFields() {
        return mXFields;
    }
}
