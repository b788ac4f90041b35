/*
 * Holds push settings parsed from JSON: required register and data URLs, a required
 * show-when-app-is-open flag and optional test tags. Getters for the required values dereference
 * their field directly, while getTestTags returns null when the tags are absent. Merge copies each
 * incoming field only when ParserValidator.isValid accepts it; a field that fails the check leaves
 * the current value in place.
 */
package br.com.obnelia.tools.base.model.bean.config;

import br.com.obnelia.tools.parser.gson.OptionalField;
import br.com.obnelia.tools.parser.gson.ParserValidator;
import br.com.obnelia.tools.parser.gson.RequiredField;
import br.com.obnelia.tools.parser.gson.UOLBaseBean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * PushBean class
 */
@SuppressWarnings("unused")
public class PushBean extends UOLBaseBean {

    private static final long serialVersionUID = 1L;

    @SerializedName("register-url")
    @Expose
    private RequiredField<String> mRegisterUrl;

    @SerializedName("data-url")
    @Expose
    private RequiredField<String> mDataUrl;

    @SerializedName("show-when-app-is-open")
    @Expose
    private RequiredField<Boolean> mShowPushWithAppOpen;

    /**
     * Optional, unlike the three fields above, and the only one with a getter that tolerates null.
     */
    @SerializedName("test-tags")
    @Expose
    private OptionalField<String> mTestTags;

    /**
     * GETTERS
     */

    public String getRegisterUrl() {
        // Expects the field to have been set by parsing or a merge.
        return mRegisterUrl.getValue();
    }

    public String getDataUrl() {
        return mDataUrl.getValue();
    }

    public Boolean getShowPushWithAppOpen() {
        return mShowPushWithAppOpen.getValue();
    }

    public String getTestTags() {
        return mTestTags != null ? mTestTags.getValue() : null;
    }

    /**
     * METHODS
     */

    public void merge(PushBean pushBean) {
        if (pushBean != null) {
            if (ParserValidator.isValid(pushBean.mRegisterUrl)) {
                mRegisterUrl = pushBean.mRegisterUrl;
            }

            if (ParserValidator.isValid(pushBean.mDataUrl)) {
                mDataUrl = pushBean.mDataUrl;
            }

            if (ParserValidator.isValid(pushBean.mShowPushWithAppOpen)) {
                mShowPushWithAppOpen = pushBean.mShowPushWithAppOpen;
            }

            // The optional tags pass through the same validity check as the required fields before
            // replacing the current ones.
            if (ParserValidator.isValid(pushBean.mTestTags)) {
                mTestTags = pushBean.mTestTags;
            }
        }
    }
}
