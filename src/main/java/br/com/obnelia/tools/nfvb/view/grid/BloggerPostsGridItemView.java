/*
 * Shows one blog post in a grid cell as a date line and a title, and reports taps by the cell's
 * position rather than by the post. Construction inflates the layout into this view, looks up the
 * child views, sets the title font and hooks a click handler on the container. setItem stores the
 * post and its position and refreshes both text views, switching a view's visibility group when
 * its value is missing. The click handler reads the stored position when it fires. Before setItem
 * runs, that position is still 0.
 */
package br.com.obnelia.tools.nfvb.view.grid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.obnelia.tools.nfvb.R;
import br.com.obnelia.tools.nfvb.model.bean.BlogDetailsItemBean;
import br.com.obnelia.tools.nfvb.util.NFVBUtilsDate;
import br.com.obnelia.tools.nfvb.view.blogs.tablet.BloggerPostsItemClickListener;
import br.com.obnelia.tools.views.typefacespan.FontManager;
import br.com.obnelia.tools.views.util.UtilsView;

import java.util.Date;

import org.apache.commons.lang3.StringUtils;

public class BloggerPostsGridItemView extends LinearLayout {

    private LinearLayout mContainer;
    private TextView mViewDate;
    private TextView mViewTitle;
    private int mItemPosition;
    private BlogDetailsItemBean mBlogItem;

    private BloggerPostsItemClickListener mItemClickListener;

    public BloggerPostsGridItemView(Context context) {
        super(context);
        initComponent(context);
    }

    public BloggerPostsGridItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initComponent(context);
    }

    public BloggerPostsGridItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initComponent(context);
    }

    /**
     * blogItem must not be null, because its getters are called directly; the position stored here
     * is what a later tap reports.
     */
    public void setItem(final BlogDetailsItemBean blogItem, final int itemPosition) {
        mBlogItem = blogItem;
        mItemPosition = itemPosition;
        setDate(blogItem.getDate());
        setTitle(blogItem.getTitle());
    }

    public int getItemPosition() {
        return mItemPosition;
    }

    /**
     * This overloads View.setOnClickListener, since the parameter type differs. The listener
     * receives the item position; when it is null, taps are ignored.
     */
    public void setOnClickListener(final BloggerPostsItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    /**
     * A non-null date is formatted with NFVBUtilsDate.getDateWithTime and puts the view in the
     * first group passed to UtilsView.updateVisibility. A null date puts it in the third group
     * instead.
     */
    private void setDate(final Date date) {
        if (mViewDate != null) {
            if (date != null) {
                mViewDate.setText(NFVBUtilsDate.getDateWithTime(date, getResources()));
                UtilsView.updateVisibility(new View[]{mViewDate}, null, null);
            } else {
                UtilsView.updateVisibility(null, null, new View[]{mViewDate});
            }
        }
    }

    private void setTitle(final String title) {
        if (mViewTitle != null) {
            // isBlank treats null, empty and whitespace-only titles alike, so a title of "  "
            // takes the else branch.
            if (!StringUtils.isBlank(title)) {
                UtilsView.updateVisibility(new View[]{mViewTitle}, null, null);
                mViewTitle.setText(title);
            } else {
                UtilsView.updateVisibility(null, null, new View[]{mViewTitle});
            }
        }


    }

    private void initComponent(final Context context) {
        // With a non-null root and no attach flag, this inflate overload attaches the layout to
        // this view. No addView is needed, and the returned view is this view itself.
        final View view = LayoutInflater.from(context).inflate(R.layout.blogger_posts_grid_item, this);
        mapComponents(view);
        // Needs mapComponents to have run first and the layout to contain the title and container
        // ids, because these calls dereference the looked-up views directly.
        mViewTitle.setTypeface(FontManager.getInstance().getTypeface(FontManager.Font.UOL,
            FontManager.FontStyle.REGULAR));
        mContainer.setOnClickListener(new ItemClickListener());
    }

    private void mapComponents(final View view) {
        mViewDate = (TextView) view.findViewById(R.id.blogger_posts_grid_item_date_time);
        mViewTitle = (TextView) view.findViewById(R.id.blogger_posts_grid_item_title);
        mContainer = (LinearLayout) view.findViewById(R.id.blogger_posts_grid_item_container);
    }

    /**
     * An inner, non-static class, so it can read the outer view's listener and position at the
     * moment of the click.
     */
    class ItemClickListener implements OnClickListener {
        @Override
        public void onClick(final View v) {
            if (mItemClickListener != null) {
                mItemClickListener.onClick(getItemPosition());
            }
        }
    }
}
