/*
 * Holds a news entry that Gson fills from JSON. The required "webview-url" and optional
 * "share-url" keys fill the two URL fields, and the constructor fixes the content type to NEWS for
 * the base class. Each setter replaces the whole wrapper with a new one, and the getters read the
 * value out of the current wrapper.
 */
package br.com.obnelia.tools.nfvb.model.bean;

import br.com.obnelia.tools.nfvb.enums.ContentItemType;
import br.com.obnelia.tools.parser.gson.OptionalField;
import br.com.obnelia.tools.parser.gson.RequiredField;
import br.com.obnelia.tools.parser.gson.UOLBaseBean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * POJO demonstrating a News item
 */
public class NewsItemBean extends NFVItemBaseBean {

    private static final long serialVersionUID = 1L;

    /**
     * Both URL fields carry the URL validation marker. The getters dereference the wrapper, so it
     * must first be filled by parsing or by a setter.
     */
    @UOLBaseBean.UOLValidation(isUrl = true)
    @Expose
    @SerializedName("webview-url")
    private RequiredField<String> mUrl;

    @UOLBaseBean.UOLValidation(isUrl = true)
    @Expose
    @SerializedName("share-url")
    private OptionalField<String> mShareUrl;

    public NewsItemBean() {
        super(ContentItemType.NEWS);
    }

    public String getUrl() {
        return mUrl.getValue();
    }

    public String getShareUrl() {
        return mShareUrl.getValue();
    }

    public void setUrl(String url) {
        mUrl = new RequiredField<String>(url);
    }

    public void setShareUrl(String shareUrl) {
        mShareUrl = new OptionalField<String>(shareUrl);
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }
}
