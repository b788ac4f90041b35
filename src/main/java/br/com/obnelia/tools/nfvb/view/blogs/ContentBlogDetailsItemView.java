/*
 * Row view for one blog post that reuses ContentNFVItemView and fills only the title and date from
 * a BlogDetailsItemBean.
 */
package br.com.obnelia.tools.nfvb.view.blogs;

import android.content.Context;
import android.util.AttributeSet;

import br.com.obnelia.tools.nfvb.model.bean.BlogDetailsItemBean;
import br.com.obnelia.tools.nfvb.view.ContentNFVItemView;

public class ContentBlogDetailsItemView extends ContentNFVItemView
{
    public ContentBlogDetailsItemView(final Context context)
    {
        super(context);
    }

    public ContentBlogDetailsItemView(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
    }

    public ContentBlogDetailsItemView(final Context context, final AttributeSet attrs, final int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    public void setItem(final BlogDetailsItemBean blogDetailsItem)
    {
        setTitle(blogDetailsItem.getTitle());
        setDate(blogDetailsItem.getDate());
        // Posts have neither a video length nor a thumbnail, so both setters get null.
        setVideoLength(null);
        setThumbnail(null);
    }
}
