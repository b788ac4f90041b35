/*
 * Renders one news, photo-album or video entry of a list inside a FrameLayout. Each constructor
 * inflates the shared item layout into this view and caches its children; setItem then passes one
 * bean through a chain of setters. Each setter fills one child and switches its visibility through
 * UtilsView.updateVisibility, putting the view in the first array on the branch that has a value
 * and in the third on the branch that has none. The thumbnail setter also rewrites the details
 * column's weight and top margin, so rows with and without an image get different proportions.
 */
package br.com.obnelia.tools.nfvb.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.obnelia.tools.base.util.UtilsDate;
import br.com.obnelia.tools.communication.UOLComm;
import br.com.obnelia.tools.nfvb.R;
import br.com.obnelia.tools.nfvb.model.bean.NFVItemBaseBean;
import br.com.obnelia.tools.nfvb.model.bean.PhotoAlbumItemBean;
import br.com.obnelia.tools.nfvb.model.bean.VideosItemBean;
import br.com.obnelia.tools.nfvb.util.NFVBUtilsDate;
import br.com.obnelia.tools.views.util.UtilsView;

import com.android.volley.toolbox.NetworkImageView;

import java.util.Date;

import org.apache.commons.lang3.StringUtils;

public class ContentNFVItemView extends FrameLayout {

    /* variables =============================================================================================== */

    private LinearLayout mContainer;
    /**
     * Child views found by id in mapComponents; the setters that null-check them skip their work
     * when the inflated layout has no view with that id.
     */
    private TextView mViewDate;
    private TextView mViewDuration;
    private ImageView mViewIcon;
    private TextView mViewTitle;
    private NetworkImageView mThumbImage;
    /**
     * Sibling of the thumbnail whose LinearLayout weight and top margin setThumbnail changes on
     * every call.
     */
    private View mDetailsContainer;
    /**
     * Wrapper of mThumbImage, always shown and hidden together with it.
     */
    private View mThumbContainer;
    private TextView mViewExtraInfo;

    /* constructors/destructor ================================================================================== */

    public ContentNFVItemView(Context context) {
        super(context);
        // Every constructor ends here, so the children exist before any setter can run.
        initComponent(context);
    }

    public ContentNFVItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initComponent(context);
    }

    public ContentNFVItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initComponent(context);
    }

    /* methods ================================================================================================== */

    public void setItem(NFVItemBaseBean item) {
        // The item must not be null: getUpdatedDate is called on it first, so a null item throws
        // before setThumbnail's own null check is reached. Each setter rewrites its child on every
        // call, so a recycled view keeps nothing from the previous item.
        setDate(item.getUpdatedDate());
        setVideoLength(item);
        setIcon(item);
        setTitle(item.getTitle());
        setThumbnail(item);
        setExtraInfo(item.getExtraInfo());
    }

    /**
     * Only the bottom margin of the inflated root container changes, in pixels rather than dp. The
     * params are reassigned with setLayoutParams so the new margin takes effect.
     */
    public void setContainerMarginBottom(int bottomMarginInPixels) {
        if (mContainer != null) {
            FrameLayout.LayoutParams mContainerLayout = (FrameLayout.LayoutParams) mContainer.getLayoutParams();
            if (mContainerLayout != null) {
                mContainerLayout.bottomMargin = bottomMarginInPixels;
                mContainer.setLayoutParams(mContainerLayout);
            }
        }
    }

    /**
     * A null date hides the label instead of leaving the previous item's text visible; otherwise
     * NFVBUtilsDate.getTime formats it.
     */
    protected void setDate(Date date) {
        if (mViewDate != null) {
            if (date != null) {
                UtilsView.updateVisibility(new View[]{mViewDate}, null, null);
                mViewDate.setText(NFVBUtilsDate.getTime(date));

            } else {
                UtilsView.updateVisibility(null, null, new View[]{mViewDate});
            }
        }
    }

    /**
     * Only a VideosItemBean carries a length. Any other bean type, and a video whose length is
     * null, hides the duration label.
     */
    protected void setVideoLength(NFVItemBaseBean item) {
        if (mViewDuration != null) {
            if (item instanceof VideosItemBean) {
                VideosItemBean videosItem = (VideosItemBean) item;
                if (videosItem.getLength() != null) {
                    UtilsView.updateVisibility(new View[]{mViewDuration}, null, null);
                    mViewDuration.setText(UtilsDate.getVideoLength(videosItem.getLength().intValue()));

                } else {
                    UtilsView.updateVisibility(null, null, new View[]{mViewDuration});
                }

            } else {
                UtilsView.updateVisibility(null, null, new View[]{mViewDuration});
            }
        }
    }

    /**
     * Picks the overlay icon by bean subtype: the play icon for videos, the gallery icon for photo
     * albums, and hidden for anything else, null included. The drawable is set as the background,
     * not as the image source.
     */
    protected void setIcon(NFVItemBaseBean item) {
        if (item instanceof VideosItemBean) {
            UtilsView.updateVisibility(new View[]{mViewIcon}, null, null);
            mViewIcon.setBackgroundResource(R.drawable.ic_video_play);

        } else if (item instanceof PhotoAlbumItemBean) {
            UtilsView.updateVisibility(new View[]{mViewIcon}, null, null);
            mViewIcon.setBackgroundResource(R.drawable.ic_photo_gallery);

        } else {
            UtilsView.updateVisibility(null, null, new View[]{mViewIcon});
        }
    }

    /**
     * StringUtils.isBlank is true for null, empty and whitespace-only titles, and all three hide
     * the title.
     */
    protected void setTitle(String title) {
        if (mViewTitle != null) {
            if (!StringUtils.isBlank(title)) {
                UtilsView.updateVisibility(new View[]{mViewTitle}, null, null);
                mViewTitle.setText(title);

            } else {
                UtilsView.updateVisibility(null, null, new View[]{mViewTitle});
            }
        }
    }

    protected void setThumbnail(NFVItemBaseBean item) {
        if (mThumbImage != null) {
            // Placeholders are set first so the default photo shows while the new image loads and
            // if loading fails.
            setDefaultThumbnail();
            // The image slot is shown when the thumb URL is not blank, or for any video even
            // without a thumb, so a video with no thumb still shows the default picture.
            if ((item != null && !StringUtils.isBlank(item.getThumb())) || item instanceof VideosItemBean) {
                UtilsView.updateVisibility(new View[]{mThumbImage, mThumbContainer}, null, null);
                UOLComm.getInstance().loadImage(item.getThumb(), mThumbImage);

                // With an image, the details column takes its weight and top margin from their own
                // dimension resources.
                int detailsContainerWeightResId = R.dimen.content_nfv_list_item_details_container_weight;
                setDetailsContainerWeight(detailsContainerWeightResId);

                int detailsContainerMarginTop = getResources().getDimensionPixelSize(R.dimen.content_nfv_list_item_details_container_marginTop);
                setDetailsContainerMarginTop(detailsContainerMarginTop);

            } else {
                UtilsView.updateVisibility(null, null, new View[]{mThumbImage, mThumbContainer});

                // Without an image, the details column gets the same value as the container's
                // weightSum dimension, so when it is the only weighted child left it takes the
                // whole sum, and its top margin drops to 0.
                int detailsContainerWeightResId = R.dimen.content_nfv_list_item_container_weightSum;
                setDetailsContainerWeight(detailsContainerWeightResId);

                int detailsContainerMarginTop = 0;
                setDetailsContainerMarginTop(detailsContainerMarginTop);
            }
        }
    }

    /**
     * One drawable serves as both the default and the error image.
     */
    protected void setDefaultThumbnail() {
        if (mThumbImage != null) {
            mThumbImage.setDefaultImageResId(R.drawable.ic_photo_default);
            mThumbImage.setErrorImageResId(R.drawable.ic_photo_default);
        }
    }

    protected void setExtraInfo(String extraInfo) {
        // The value is the format argument of a localized template string; a blank value hides the
        // label.
        if (!StringUtils.isBlank(extraInfo)) {
            UtilsView.updateVisibility(new View[]{mViewExtraInfo}, null, null);
            mViewExtraInfo.setText(getResources().getString(R.string.content_nfv_item_view_extra_info_template, extraInfo));

        } else {
            UtilsView.updateVisibility(null, null, new View[]{mViewExtraInfo});
        }
    }

    private void initComponent(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // With a non-null root, the two-argument inflate attaches the layout to this FrameLayout
        // and returns this view. The lookups that follow therefore search this view's own
        // children.
        View content = inflater.inflate(R.layout.content_nfv_list_item, this);

        mapComponents(content);
    }

    /**
     * Each cast assumes the layout's id maps to that widget type; a mismatch throws
     * ClassCastException while the view is being built.
     */
    private void mapComponents(View content) {
        mContainer = (LinearLayout) content.findViewById(R.id.content_nfv_list_item_container);
        mViewDate = (TextView) content.findViewById(R.id.content_nfv_list_item_date);
        mViewDuration = (TextView) content.findViewById(R.id.content_nfv_list_item_duration);
        mViewIcon = (ImageView) content.findViewById(R.id.content_nfv_list_item_icon);
        mViewTitle = (TextView) content.findViewById(R.id.content_nfv_list_item_title);
        mThumbImage = (NetworkImageView) content.findViewById(R.id.content_nfv_list_item_thumbnail);
        mDetailsContainer = content.findViewById(R.id.content_nfv_list_item_details_container);
        mThumbContainer = content.findViewById(R.id.content_nfv_list_item_thumbnail_container);
        mViewExtraInfo = (TextView) content.findViewById(R.id.content_nfv_list_item_extra_info);
    }

    /**
     * Weights are stored as float resources, so they are read through a TypedValue with references
     * resolved rather than through getDimension. The params are changed in place without
     * setLayoutParams; in setThumbnail, setDetailsContainerMarginTop runs right after and
     * reassigns them, so keep that order.
     */
    private void setDetailsContainerWeight(int detailsContainerWeightResId) {
        if (mDetailsContainer != null) {
            LinearLayout.LayoutParams detailsContainerLayout = (LinearLayout.LayoutParams) mDetailsContainer.getLayoutParams();
            if (detailsContainerLayout != null) {
                TypedValue out = new TypedValue();
                getResources().getValue(detailsContainerWeightResId, out, true);
                detailsContainerLayout.weight = out.getFloat();
            }
        }
    }

    /**
     * The cast requires the details container's parent to be a LinearLayout. Reassigning the
     * params makes the new top margin take effect.
     */
    private void setDetailsContainerMarginTop(int detailsContainerMarginTop) {
        if (mDetailsContainer != null) {
            LinearLayout.LayoutParams detailsContainerLayout = (LinearLayout.LayoutParams) mDetailsContainer.getLayoutParams();
            if (detailsContainerLayout != null) {
                detailsContainerLayout.topMargin = detailsContainerMarginTop;
                mDetailsContainer.setLayoutParams(detailsContainerLayout);
            }
        }
    }

}
