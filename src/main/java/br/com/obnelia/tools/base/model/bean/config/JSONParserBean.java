/*
 * Wraps one required boolean read from the "should-unscape-html" JSON key, with a getter that
 * returns null when the value is absent. Merge replaces the value only when the incoming field
 * passes ParserValidator.isValid.
 */
package br.com.obnelia.tools.base.model.bean.config;

import br.com.obnelia.tools.parser.gson.ParserValidator;
import br.com.obnelia.tools.parser.gson.RequiredField;
import br.com.obnelia.tools.parser.gson.UOLBaseBean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * JSONParserBean class
 */
public class JSONParserBean extends UOLBaseBean {

    private static final long serialVersionUID = 1L;

    @SerializedName("should-unscape-html")
    @Expose
    private RequiredField<Boolean> mShouldUnescapeHtml;

    public Boolean getShouldUnescapeHtml() {
        // Null when the key was absent from the JSON and no merge supplied it.
        return mShouldUnescapeHtml != null ? mShouldUnescapeHtml.getValue() : null;
    }

    /**
     * METHODS
     */

    public void merge(JSONParserBean jsonParserBean) {
        if (jsonParserBean != null) {
            if (ParserValidator.isValid(jsonParserBean.mShouldUnescapeHtml)) {
                mShouldUnescapeHtml = jsonParserBean.mShouldUnescapeHtml;
            }
        }
    }
}
