/*
 * Holds a push item parsed by Gson from the keys "title", "webview-url" and "share-url", exposing
 * their values through the PushDataItem getters.
 */
package br.com.obnelia.tools.nfvb.model.bean.push;

import br.com.obnelia.tools.parser.gson.OptionalField;
import br.com.obnelia.tools.parser.gson.RequiredField;
import br.com.obnelia.tools.parser.gson.UOLBaseBean;
import br.com.obnelia.tools.push.model.bean.PushDataItem;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class InternalPushBean extends UOLBaseBean implements PushDataItem {
    private static final long serialVersionUID = 1L;

    /**
     * Marked for URL checking through UOLValidation, like the required webview URL below.
     */
    @UOLValidation(isUrl = true)
    @Expose
    @SerializedName("share-url")
    private OptionalField<String> mShareUrl;

    @Expose
    @SerializedName("title")
    private RequiredField<String> mTitle;

    @UOLValidation(isUrl = true)
    @Expose
    @SerializedName("webview-url")
    private RequiredField<String> mUrl;

    /**
     * The field wrappers are set only by Gson deserialization, since the class declares no
     * constructor or setter.
     */
    public String getTitle() {
        return mTitle.getValue();
    }

    public String getUrl() {
        return mUrl.getValue();
    }

    public String getShareUrl() {
        return mShareUrl.getValue();
    }
}
