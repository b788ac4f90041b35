/*
 * Holds one blog post parsed from JSON by Gson: its title, date, web view URL and share URL, each
 * wrapped in a required-field holder. Setters create the holder when it is missing, so a bean can
 * also be filled by hand, while getters read straight from the holders. Posts compare by date,
 * newest first, and report a fixed SMALL size with no thumb crops.
 */
package br.com.obnelia.tools.nfvb.model.bean;

import br.com.obnelia.tools.nfvb.enums.ContentItemType;
import br.com.obnelia.tools.nfvb.model.bean.shuffle.ThumbCropsBean;
import br.com.obnelia.tools.nfvb.model.business.shuffle.Shufflable;
import br.com.obnelia.tools.parser.gson.RequiredField;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

import org.apache.commons.lang3.builder.CompareToBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

public class BlogDetailsItemBean extends ContentItemBaseBean implements Shufflable, Comparable<BlogDetailsItemBean> {

    private static final long serialVersionUID = 1L;

    @Expose
    @SerializedName("title")
    private RequiredField<String> mTitle;

    @Expose
    @SerializedName("date")
    private RequiredField<Date> mDate;

    @Expose
    @SerializedName("webview-url")
    @UOLValidation(isUrl = true)
    private RequiredField<String> mMobileURL;

    @Expose
    @SerializedName("share-url")
    @UOLValidation(isUrl = true)
    private RequiredField<String> mShareURL;

    public BlogDetailsItemBean() {
        super(ContentItemType.BLOG_DETAIL);
    }

    /**
     * Lets subclasses such as the ads post bean tag themselves with a different content type.
     */
    public BlogDetailsItemBean(ContentItemType contentItemType) {
        super(contentItemType);
    }

    public String getTitle() {
        return mTitle.getValue();
    }

    public void setTitle(String title) {
        if (mTitle == null) {
            mTitle = new RequiredField<>();
        }
        mTitle.setValue(title);
    }

    public String getMobileUrl() {
        return mMobileURL.getValue();
    }

    public void setMobileUrl(String mobileUrl) {
        if (mMobileURL == null) {
            mMobileURL = new RequiredField<>();
        }
        mMobileURL.setValue(mobileUrl);
    }

    public String getShareUrl() {
        return mShareURL.getValue();
    }

    public void setShareUrl(String shareUrl) {
        if (mShareURL == null) {
            mShareURL = new RequiredField<>();
        }
        mShareURL.setValue(shareUrl);
    }

    public Date getDate() {
        return mDate.getValue();
    }

    public void setDate(Date date) {
        if (mDate == null) {
            mDate = new RequiredField<>();
        }
        mDate.setValue(date);
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

    @Override
    public int compareTo(BlogDetailsItemBean o) {
        CompareToBuilder compare = new CompareToBuilder();
        // The builder orders dates ascending and puts a null date before any other. Negating the
        // result reverses both, so a newer post returns a negative value and sorts first, and null
        // dates sort last.
        compare.append(this.getDate(), o.getDate());
        return -compare.toComparison();
    }

    @Override
    public ItemSize getItemSize() {
        return ItemSize.SMALL;
    }

    @Override
    public ThumbCropsBean getThumbCropsBean() {
        return null;
    }

    /**
     * The size is fixed at SMALL, so the requested size is ignored.
     */
    @Override
    public void setItemSize(ItemSize itemSize) {
    }
}
