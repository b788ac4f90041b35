/*
 * Holds the two optional tags that name the interstitial rules, one for pages and one for app
 * opening; merge copies in each tag that is valid in the incoming bean and keeps the current one
 * otherwise.
 */
package br.com.obnelia.tools.ads.model.bean;

import br.com.obnelia.tools.parser.gson.OptionalField;
import br.com.obnelia.tools.parser.gson.ParserValidator;
import br.com.obnelia.tools.parser.gson.UOLBaseBean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Tags das regras dos interstitials: o das páginas e o da abertura do app (home).
 */
public class InterstitialsBean extends UOLBaseBean {

    private static final long serialVersionUID = 1L;

    @Expose
    @SerializedName("interstitial-ad-id")
    private OptionalField<String> mInterstitialAdId;

    @Expose
    @SerializedName("interstitial-home-ad-id")
    private OptionalField<String> mInterstitialHomeAdId;

    /**
     * Returns null when the field was absent from the JSON, so callers must handle a missing tag.
     */
    public String getInterstitialAdId() {
        return mInterstitialAdId != null ? mInterstitialAdId.getValue() : null;
    }

    public String getInterstitialHomeAdId() {
        return mInterstitialHomeAdId != null ? mInterstitialHomeAdId.getValue() : null;
    }

    public void merge(InterstitialsBean interstitialsBean) {
        if (interstitialsBean != null) {
            // Only a valid incoming field replaces the current one, so an invalid or absent tag in
            // a later config does not erase an earlier value.
            if (ParserValidator.isValid(interstitialsBean.mInterstitialAdId)) {
                mInterstitialAdId = interstitialsBean.mInterstitialAdId;
            }

            if (ParserValidator.isValid(interstitialsBean.mInterstitialHomeAdId)) {
                mInterstitialHomeAdId = interstitialsBean.mInterstitialHomeAdId;
            }
        }
    }
}
