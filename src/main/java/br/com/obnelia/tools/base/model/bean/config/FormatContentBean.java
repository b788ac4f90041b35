/*
 * Holds one share format as an optional title and url plus required content, each read through a
 * getter that returns null when the field is absent. Merge copies another instance in field by
 * field. Title and url are replaced only when the incoming field passes ParserValidator.isValid,
 * while content is replaced whenever the incoming field is non-null.
 */
package br.com.obnelia.tools.base.model.bean.config;

import br.com.obnelia.tools.parser.gson.OptionalField;
import br.com.obnelia.tools.parser.gson.ParserValidator;
import br.com.obnelia.tools.parser.gson.RequiredField;
import br.com.obnelia.tools.parser.gson.UOLBaseBean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * FormatContentBean class
 */
@SuppressWarnings("unused")
public class FormatContentBean extends UOLBaseBean {

    private static final long serialVersionUID = 1L;

    public static final String TITLE_FIELD = "title";

    public static final String URL_FIELD = "url";

    public static final String CONTENT_FIELD = "content";

    @SerializedName(TITLE_FIELD)
    @Expose
    private OptionalField<String> mTitle;

    /**
     * Required, but annotated to accept an empty value.
     */
    @UOLBaseBean.UOLValidation(canBeEmpty = true)
    @SerializedName(CONTENT_FIELD)
    @Expose
    private RequiredField<String> mContent;

    @SerializedName(URL_FIELD)
    @Expose
    private OptionalField<String> mUrl;

    /**
     * TITLE
     */

    public String getTitle() {
        // Returns null instead of throwing when the key was absent from the parsed JSON and no
        // merge supplied it.
        return mTitle != null ? mTitle.getValue() : null;
    }

    /**
     * CONTENT
     */

    public String getContent() {
        return mContent != null ? mContent.getValue() : null;
    }

    /**
     * URL
     */

    public String getUrl() {
        return mUrl != null ? mUrl.getValue() : null;
    }

    /**
     * METHODS
     */

    public void merge(FormatContentBean formatContentBean) {
        if (formatContentBean != null) {
            if (ParserValidator.isValid(formatContentBean.mTitle)) {
                mTitle = formatContentBean.mTitle;
            }

            // Only a null check here, unlike title and url, so incoming content that is present
            // but empty still replaces the current content.
            if (formatContentBean.mContent != null) {
                mContent = formatContentBean.mContent;
            }

            if (ParserValidator.isValid(formatContentBean.mUrl)) {
                mUrl = formatContentBean.mUrl;
            }
        }
    }
}
