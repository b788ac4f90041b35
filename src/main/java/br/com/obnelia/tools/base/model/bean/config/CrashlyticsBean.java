package br.com.obnelia.tools.base.model.bean.config;

import br.com.obnelia.tools.parser.gson.ParserValidator;
import br.com.obnelia.tools.parser.gson.RequiredField;
import br.com.obnelia.tools.parser.gson.UOLBaseBean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Bean to store Crashlytics information.
 */
public class CrashlyticsBean extends UOLBaseBean {

    private static final long serialVersionUID = 1L;

    @Expose
    @SerializedName("block")
    private RequiredField<Boolean> mBlock;

    /**
     * TRUE if should block Crashlytics tracking.
     */
    public Boolean isBlock() {
        // Requires the flag to have been parsed or merged in; the wrapper is not null-checked.
        return mBlock.getValue();
    }

    /**
     * Merge the given CrashlyticsBean. Replace current attributes values if pCrashlyticsBean is not null.
     *
     * @param pCrashlyticsBean The bean to use as a parameter
     */
    public void merge(CrashlyticsBean pCrashlyticsBean) {
        // A null bean or an invalid block flag keeps the current value.
        if (pCrashlyticsBean != null && ParserValidator.isValid(pCrashlyticsBean.mBlock)) {
            mBlock = pCrashlyticsBean.mBlock;
        }
    }
}
