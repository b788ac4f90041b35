/*
 * Holds a video entry that Gson fills from the "video-url" and "length" keys. No setters exist, so
 * these fields are set only through parsing. The constructor tags the item as VIDEOS for the base
 * class, and the getters unwrap the field wrappers.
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
 * POJO demonstrating a Video Item
 */
public class VideosItemBean extends NFVItemBaseBean {

    private static final long serialVersionUID = 1L;

    @UOLBaseBean.UOLValidation(isUrl = true)
    @Expose
    @SerializedName("video-url")
    private RequiredField<String> mUrl;

    /**
     * The optional length is marked with a minimum of 0, and HighlightVideoItemBean reports it as
     * its duration.
     */
    @UOLBaseBean.UOLValidation(minValue = 0L)
    @Expose
    @SerializedName("length")
    private OptionalField<Integer> mLength;

    public VideosItemBean() {
        super(ContentItemType.VIDEOS);
    }

    public String getUrl() {
        return mUrl.getValue();
    }

    public Integer getLength() {
        return mLength.getValue();
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }
}
