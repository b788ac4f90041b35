/*
 * Describes an update prompt read from remote JSON: version, title, description, cancel and
 * confirm button labels, a url and a repeat count. All of these are required and are read through
 * getters that dereference their field directly. Merge copies each incoming field over the current
 * one only when ParserValidator.isValid accepts it. The url and repeat checks get the same extra
 * constraint their @UOLValidation annotations declare. Fields that fail the check keep their
 * current values, so an incoming bean that is partly invalid changes only the fields it carries
 * validly.
 */
package br.com.obnelia.tools.base.model.bean.config;

import br.com.obnelia.tools.parser.gson.ParserValidator;
import br.com.obnelia.tools.parser.gson.RequiredField;
import br.com.obnelia.tools.parser.gson.UOLBaseBean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * LastUpdateBean class
 */
@SuppressWarnings("unused")
public class LastUpdateBean extends UOLBaseBean {

    private static final long serialVersionUID = 1;

    @SerializedName("version")
    @Expose
    private RequiredField<String> mVersion;

    @SerializedName("title")
    @Expose
    private RequiredField<String> mTitle;

    @SerializedName("description")
    @Expose
    private RequiredField<String> mDescription;

    @SerializedName("cancel-button-title")
    @Expose
    private RequiredField<String> mCancelButtonTitle;

    @SerializedName("confirm-button-title")
    @Expose
    private RequiredField<String> mConfirmButtonTitle;

    /**
     * Annotated as a URL; merge checks it with the matching flag.
     */
    @SerializedName("url")
    @UOLValidation(isUrl = true)
    @Expose
    private RequiredField<String> mUrl;

    /**
     * Annotated with a minimum of 0; merge passes the same bound.
     */
    @SerializedName("repeat")
    @UOLValidation(minValue = 0)
    @Expose
    private RequiredField<Integer> mRepeat;

    /**
     * GETTERS
     */

    public String getVersion() {
        // Each getter calls getValue on its field directly, so the field has to have been parsed
        // or merged in first.
        return mVersion.getValue();
    }

    public String getTitle() {
        return mTitle.getValue();
    }

    public String getDescription() {
        return mDescription.getValue();
    }

    public String getCancelButtonTitle() {
        return mCancelButtonTitle.getValue();
    }

    public String getConfirmButtonTitle() {
        return mConfirmButtonTitle.getValue();
    }

    public String getUrl() {
        return mUrl.getValue();
    }

    public Integer getRepeat() {
        return mRepeat.getValue();
    }

    /**
     * METHODS
     */

    public void merge(LastUpdateBean lastUpdateBean) {
        if (lastUpdateBean != null) {
            if (ParserValidator.isValid(lastUpdateBean.mVersion)) {
                mVersion = lastUpdateBean.mVersion;
            }

            if (ParserValidator.isValid(lastUpdateBean.mTitle)) {
                mTitle = lastUpdateBean.mTitle;
            }

            if (ParserValidator.isValid(lastUpdateBean.mDescription)) {
                mDescription = lastUpdateBean.mDescription;
            }

            if (ParserValidator.isValid(lastUpdateBean.mCancelButtonTitle)) {
                mCancelButtonTitle = lastUpdateBean.mCancelButtonTitle;
            }

            if (ParserValidator.isValid(lastUpdateBean.mConfirmButtonTitle)) {
                mConfirmButtonTitle = lastUpdateBean.mConfirmButtonTitle;
            }

            // The second argument true matches this field's isUrl = true annotation.
            if (ParserValidator.isValid(lastUpdateBean.mUrl, true)) {
                mUrl = lastUpdateBean.mUrl;
            }

            // The bound 0 matches this field's minValue = 0 annotation.
            if (ParserValidator.isValid(lastUpdateBean.mRepeat, 0)) {
                mRepeat = lastUpdateBean.mRepeat;
            }

            if (ParserValidator.isValid(lastUpdateBean.mCancelButtonTitle)) {
                mCancelButtonTitle = lastUpdateBean.mCancelButtonTitle;
            }

            if (ParserValidator.isValid(lastUpdateBean.mConfirmButtonTitle)) {
                mConfirmButtonTitle = lastUpdateBean.mConfirmButtonTitle;
            }
        }
    }
}
