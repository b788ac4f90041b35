/*
 * Holds a remote block notice from JSON: an enabled flag with a title, description and button
 * label, all required. Getters return each value straight from its field. Merge overwrites a field
 * only when the incoming one passes ParserValidator.isValid, leaves the rest untouched and ignores
 * a null argument.
 */
package br.com.obnelia.tools.base.model.bean.config;

import br.com.obnelia.tools.parser.gson.ParserValidator;
import br.com.obnelia.tools.parser.gson.RequiredField;
import br.com.obnelia.tools.parser.gson.UOLBaseBean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * RemoteBlockBean class
 */
@SuppressWarnings("unused")
public class RemoteBlockBean extends UOLBaseBean {

    private static final long serialVersionUID = 1;

    @Expose
    @SerializedName("enabled")
    private RequiredField<Boolean> mEnabled;

    @Expose
    @SerializedName("title")
    private RequiredField<String> mTitle;

    @Expose
    @SerializedName("description")
    private RequiredField<String> mDescription;

    @Expose
    @SerializedName("button-title")
    private RequiredField<String> mButtonTitle;

    /**
     * GETTERS
     */

    public Boolean getEnabled() {
        // Returns the boxed Boolean; the field must have been parsed or merged in before this is
        // called.
        return mEnabled.getValue();
    }

    public String getTitle() {
        return mTitle.getValue();
    }

    public String getDescription() {
        return mDescription.getValue();
    }

    public String getButtonTitle() {
        return mButtonTitle.getValue();
    }

    /**
     * METHODS
     */

    public void merge(RemoteBlockBean remoteBlockBean) {
        if (remoteBlockBean != null) {
            if (ParserValidator.isValid(remoteBlockBean.mEnabled)) {
                mEnabled = remoteBlockBean.mEnabled;
            }

            if (ParserValidator.isValid(remoteBlockBean.mTitle)) {
                mTitle = remoteBlockBean.mTitle;
            }

            if (ParserValidator.isValid(remoteBlockBean.mDescription)) {
                mDescription = remoteBlockBean.mDescription;
            }

            if (ParserValidator.isValid(remoteBlockBean.mButtonTitle)) {
                mButtonTitle = remoteBlockBean.mButtonTitle;
            }
        }
    }
}
