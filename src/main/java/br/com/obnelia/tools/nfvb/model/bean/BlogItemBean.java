/*
 * Holds one blog entry parsed by Gson: its name, optional thumb, feed URL and the nested last post
 * as a BlogDetailsItemBean. Entries sort by the date of that last post, newest first. They act as
 * shufflable items of fixed SMALL size with no thumb crops.
 */
package br.com.obnelia.tools.nfvb.model.bean;

import br.com.obnelia.tools.nfvb.enums.ContentItemType;
import br.com.obnelia.tools.nfvb.model.bean.shuffle.ThumbCropsBean;
import br.com.obnelia.tools.nfvb.model.business.shuffle.Shufflable;
import br.com.obnelia.tools.parser.gson.OptionalField;
import br.com.obnelia.tools.parser.gson.RequiredField;
import br.com.obnelia.tools.push.model.bean.PushDataItem;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.builder.ToStringBuilder;

public class BlogItemBean extends ContentItemBaseBean implements Shufflable, PushDataItem, Comparable<BlogItemBean> {

    private static final long serialVersionUID = 1L;

    @Expose
    @SerializedName("name")
    private RequiredField<String> mName;

    @Expose
    @SerializedName("thumb")
    @UOLValidation(isUrl = true)
    private OptionalField<String> mThumb;

    @UOLValidation(isUrl = true)
    @Expose
    @SerializedName("feed-url")
    private RequiredField<String> mFeedUrl;

    /**
     * This is a plain nested object, not wrapped in a field holder, so getLastPost can return null
     * when the JSON has no last post; compareTo handles that case.
     */
    @Expose
    @SerializedName("last-post")
    private BlogDetailsItemBean mLastPost;

    public BlogItemBean() {
        super(ContentItemType.BLOGS);
    }

    /**
     * Protected so that subclasses such as the ads blog bean can pass a different content type.
     */
    protected BlogItemBean(ContentItemType contentItemType) {
        super(contentItemType);
    }

    public String getName() {
        return mName.getValue();
    }

    public String getThumb() {
        return mThumb.getValue();
    }

    public String getFeedUrl() {
        return mFeedUrl.getValue();
    }

    public BlogDetailsItemBean getLastPost() {
        return mLastPost;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

    /**
     * The blog with the newest last post sorts first, and a null date goes last. A missing last post
     * counts as a null date. If the other side is missing, the result is 0.
     */
    @Override
    public int compareTo(BlogItemBean o) {
        int result = 0;
        if (o != null) {
            // The arguments go other-then-this to reverse the natural order: if this blog's last
            // post is newer, compare(older, newer) is negative and this blog comes first.
            result = ObjectUtils.compare(o.getLastPost() != null ? o.getLastPost().getDate() : null,
                    this.mLastPost != null ? this.mLastPost.getDate() : null);
        }

        return result;
    }

    @Override
    public ItemSize getItemSize() {
        return ItemSize.SMALL;
    }

    @Override
    public ThumbCropsBean getThumbCropsBean() {
        return null;
    }

    @Override
    public void setItemSize(ItemSize itemSize) {
        // no-op
    }
}
