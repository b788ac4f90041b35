package br.com.obnelia.tools.base.model.bean.config;

import br.com.obnelia.tools.parser.gson.ParserValidator;
import br.com.obnelia.tools.parser.gson.RequiredField;
import br.com.obnelia.tools.parser.gson.UOLBaseBean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Bean to store Apps Flyer information.
 */
public class AppsFlyerBean extends UOLBaseBean {

    private static final long serialVersionUID = 1L;

    @Expose
    @SerializedName("enabled")
    private RequiredField<Boolean> mEnabled;

    @Expose
    @SerializedName("dev-key")
    private RequiredField<String> mDevKey;

    /**
     * TRUE if should use Apps Flyer.
     */
    public Boolean getEnabled() {
        // Requires the field to have been parsed or merged in; the wrapper is not null-checked.
        return mEnabled.getValue();
    }

    /**
     * Key to be used on build AppFlyer.
     */
    public String getDevKey() {
        return mDevKey.getValue();
    }

    /**
     * Merge the given AppsFlyerBean. Replace current attributes values if pAppsFlyerBean is not null.
     *
     * @param pAppsFlyerBean The bean to use as a parameter
     */
    public void merge(AppsFlyerBean pAppsFlyerBean) {
        if (pAppsFlyerBean != null) {

            // Fields are merged independently, so a valid dev key can replace the current one
            // while an invalid enabled flag is kept.
            if (ParserValidator.isValid(pAppsFlyerBean.mEnabled)) {
                mEnabled = pAppsFlyerBean.mEnabled;
            }

            if (ParserValidator.isValid(pAppsFlyerBean.mDevKey)) {
                mDevKey = pAppsFlyerBean.mDevKey;
            }
        }
    }
}
