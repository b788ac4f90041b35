/*
 * Holds a photo album entry that Gson fills from JSON. The required "album-url" and optional
 * "share-url" keys fill two URL fields, and the constructor tags the item as PHOTOS for the base
 * class. The setters wrap fresh values, and the getters unwrap them.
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
 * POJO Demonstrating a Photo Album Item
 */
public class PhotoAlbumItemBean extends NFVItemBaseBean {

    private static final long serialVersionUID = 1L;

    /**
     * Both fields are marked for URL validation. getUrl and getShareUrl dereference the wrapper,
     * so parsing or a setter has to run first.
     */
    @UOLBaseBean.UOLValidation(isUrl = true)
    @Expose
    @SerializedName("album-url")
    private RequiredField<String> mUrl;

    @UOLBaseBean.UOLValidation(isUrl = true)
    @Expose
    @SerializedName("share-url")
    private OptionalField<String> mShareUrl;

    public PhotoAlbumItemBean() {
        super(ContentItemType.PHOTOS);
    }

    public String getUrl() {
        return mUrl.getValue();
    }

    public String getShareUrl() {
        return mShareUrl.getValue();
    }

    public void setAlbumUrl(String albumUrl) {
        mUrl = new RequiredField<String>(albumUrl);
    }

    public void setShareUrl(String shareUrl) {
        mShareUrl = new OptionalField<String>(shareUrl);
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }
}
