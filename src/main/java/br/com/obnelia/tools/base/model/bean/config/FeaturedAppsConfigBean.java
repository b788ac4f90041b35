package br.com.obnelia.tools.base.model.bean.config;

import br.com.obnelia.tools.parser.gson.ParserValidator;
import br.com.obnelia.tools.parser.gson.RequiredField;
import br.com.obnelia.tools.parser.gson.UOLBaseBean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Bean to store the featured apps configuration file.
 */
public class FeaturedAppsConfigBean extends UOLBaseBean {

    private static final long serialVersionUID = 1L;

    @Expose
    @SerializedName("enabled")
    private RequiredField<Boolean> mEnabled;

    /**
     * TRUE if should display the featured apps.
     */
    public Boolean isEnabled() {
        // Requires the flag to have been parsed or merged in; the wrapper is not null-checked.
        return mEnabled.getValue();
    }

    /**
     * Merge the given FeaturedAppsConfigBean. Replace current attributes values if pFeaturedAppsConfigBean is not null.
     *
     * @param pFeaturedAppsConfigBean The bean to use as a parameter.
     */
    public void merge(FeaturedAppsConfigBean pFeaturedAppsConfigBean) {
        // A null bean or an invalid enabled flag keeps the current value.
        if (pFeaturedAppsConfigBean != null) {
            if (ParserValidator.isValid(pFeaturedAppsConfigBean.mEnabled)) {
                mEnabled = pFeaturedAppsConfigBean.mEnabled;
            }
        }
    }
}
