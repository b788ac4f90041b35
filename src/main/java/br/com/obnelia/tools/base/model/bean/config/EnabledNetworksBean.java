package br.com.obnelia.tools.base.model.bean.config;

import br.com.obnelia.tools.parser.gson.ParserValidator;
import br.com.obnelia.tools.parser.gson.RequiredField;
import br.com.obnelia.tools.parser.gson.UOLBaseBean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Represents the enabled / disabled social networks.
 */
public class EnabledNetworksBean extends UOLBaseBean {

    private static final long serialVersionUID = 1L;

    @Expose
    @SerializedName("facebook-enabled")
    private RequiredField<Boolean> mFacebookEnabled;

    @Expose
    @SerializedName("twitter-enabled")
    private RequiredField<Boolean> mTwitterEnabled;

    /**
     * Check if facebook is enabled.
     */
    public Boolean isFacebookEnabled() {
        // Requires the flag to have been parsed or merged in; the wrapper is not null-checked.
        return mFacebookEnabled.getValue();
    }

    /**
     * Check if twitter is enabled.
     */
    public Boolean isTwitterEnabled() {
        return mTwitterEnabled.getValue();
    }

    /**
     * Merge the given EnabledNetworksBean. Replace current attributes values if pEnabledNetworksBean is not null.
     *
     * @param pEnabledNetworksBean The bean to use as parameter.
     */
    public void merge(EnabledNetworksBean pEnabledNetworksBean) {
        if (pEnabledNetworksBean != null) {
            // Each network is merged independently; an invalid incoming flag keeps the current
            // value.
            if (ParserValidator.isValid(pEnabledNetworksBean.mFacebookEnabled)) {
                mFacebookEnabled = pEnabledNetworksBean.mFacebookEnabled;
            }

            if (ParserValidator.isValid(pEnabledNetworksBean.mTwitterEnabled)) {
                mTwitterEnabled = pEnabledNetworksBean.mTwitterEnabled;
            }
        }
    }
}
