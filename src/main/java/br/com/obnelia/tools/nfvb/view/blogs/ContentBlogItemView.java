/*
 * Grid cell for one blog, showing the blogger's name, the date and title of the latest post, and a
 * round avatar. All three constructors inflate blog_grid_item_view into this FrameLayout and look
 * up the child views once. setItem then fills those views from a BlogItemBean and stores the bean
 * for subclasses. Each child view is null-checked, so the layout may leave any of them out.
 */
package br.com.obnelia.tools.nfvb.view.blogs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import br.com.obnelia.tools.communication.UOLComm;
import br.com.obnelia.tools.communication.networkcircleimageview.view.NetworkCircleImageView;
import br.com.obnelia.tools.nfvb.R;
import br.com.obnelia.tools.nfvb.model.bean.BlogItemBean;
import br.com.obnelia.tools.nfvb.util.NFVBUtilsDate;
import br.com.obnelia.tools.views.util.UtilsView;

import org.apache.commons.lang3.StringUtils;

public class ContentBlogItemView extends FrameLayout
{
    private BlogItemBean mBlogItem;

    private NetworkCircleImageView mThumbImage;
    private TextView mViewBloggerName;
    private TextView mViewDate;
    private TextView mViewTitle;
    private View mParentView;

    public ContentBlogItemView(Context context)
    {
        super(context);

        initComponent();
    }

    public ContentBlogItemView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        initComponent();
    }

    public ContentBlogItemView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        initComponent();
    }

    /**
     * A blank name, date text or title hides its view instead of showing empty text; the date and
     * title are read from getLastPost(), so the bean must carry a last post.
     */
    public void setItem(final BlogItemBean blogItem)
    {
        if(mViewBloggerName != null)
        {
            if(!StringUtils.isBlank(blogItem.getName()))
            {
                UtilsView.updateVisibility(new View[] {mViewBloggerName}, null, null);
                mViewBloggerName.setText(blogItem.getName());
            }
            else
            {
                UtilsView.updateVisibility(null, null, new View[] {mViewBloggerName});
            }
        }

        // When the last post has no date, the date view is neither hidden nor updated and keeps
        // its previous visibility and text.
        if(blogItem.getLastPost().getDate() != null && mViewDate != null)
        {
            final String formattedDate = NFVBUtilsDate.getDateWithTime(blogItem.getLastPost().getDate(), getResources());

            if(!StringUtils.isBlank(formattedDate))
            {
                UtilsView.updateVisibility(new View[] {mViewDate}, null, null);
                mViewDate.setText(formattedDate);
            }
            else
            {
                UtilsView.updateVisibility(null, null, new View[] {mViewDate});
            }
        }

        if(mViewTitle != null)
        {
            if(!StringUtils.isBlank(blogItem.getLastPost().getTitle().toString()))
            {
                UtilsView.updateVisibility(new View[] {mViewTitle}, null, null);
                mViewTitle.setText(blogItem.getLastPost().getTitle());
            }
            else
            {
                UtilsView.updateVisibility(null, null, new View[] {mViewTitle});
            }
        }

        if(mThumbImage != null)
        {
            UtilsView.updateVisibility(new View[] {mThumbImage}, null, null);
            // The default and error avatars are set before loadImage starts, so they apply to this
            // load.
            mThumbImage.setDefaultImageResId(R.drawable.ic_avatar_default);
            mThumbImage.setErrorImageResId(R.drawable.ic_avatar_default);
            UOLComm.getInstance().loadImage(blogItem.getThumb(), mThumbImage);
        }

        // Stored after the views are filled; subclasses read it through getBlogItem.
        this.mBlogItem = blogItem;
    }

    /**
     * Changes only the bottom margin of the inner parent view and expects
     * FrameLayout.LayoutParams; passing the params back through setLayoutParams makes the view lay
     * out again.
     */
    public void setContainerMarginBottom(final int marginBottom)
    {
        if(mParentView != null)
        {
            final FrameLayout.LayoutParams lp = (LayoutParams) mParentView.getLayoutParams();

            if(lp != null)
            {
                lp.bottomMargin = marginBottom;
                mParentView.setLayoutParams(lp);
            }
        }
    }

    /**
     * Inflating with this as root attaches the layout to this view and returns this view rather
     * than the inflated child, so mapComponents searches the whole cell.
     */
    protected View createView()
    {
        return LayoutInflater.from(getContext()).inflate(R.layout.blog_grid_item_view, this);
    }

    protected BlogItemBean getBlogItem()
    {
        return mBlogItem;
    }

    protected View getParentView()
    {
        return mParentView;
    }

    /**
     * Runs from the constructors, so an override of createView executes before a subclass's own
     * fields are initialised.
     */
    private void initComponent()
    {
        mapComponents(createView());
    }

    private void mapComponents(final View parentView)
    {
        mParentView = parentView.findViewById(R.id.blog_grid_item_view_parent_view);

        mViewBloggerName = (TextView) parentView.findViewById(R.id.content_blog_list_item_blogger_name);
        mViewTitle = (TextView) parentView.findViewById(R.id.content_blog_list_item_post_title);
        mViewDate = (TextView) parentView.findViewById(R.id.content_blog_list_item_post_date);
        mThumbImage = (NetworkCircleImageView) parentView.findViewById(R.id.content_blog_list_item_post_thumbnail);
    }
}
