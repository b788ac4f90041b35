/*
 * Binds a list of photo beans to thumbnail cells in a RecyclerView, loading each thumb image from
 * its URL, highlighting one selected position and reporting taps through ThumbClickListener. The
 * adapter keeps the listener and the selected position, and onBindViewHolder copies both into the
 * holder on every bind. The holder's updateUI then sets the image, the click handler, the selected
 * state and the right margin. Because holders are recycled, every per-item setting is written
 * again on each bind. A call to setSelectedItem only changes how a cell looks once that cell is
 * bound again.
 */
package br.com.obnelia.tools.nfvb.controller.photogallery.tablet;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import br.com.obnelia.tools.base.controller.AbstractRecyclerViewListAdapter;
import br.com.obnelia.tools.communication.UOLComm;
import br.com.obnelia.tools.nfvb.R;
import br.com.obnelia.tools.nfvb.model.bean.photogallery.PhotoBean;
import br.com.obnelia.tools.views.singleclick.SingleClickListener;

import com.android.volley.toolbox.NetworkImageView;

public class PhotoGalleryThumbsAdapter extends AbstractRecyclerViewListAdapter<PhotoBean, PhotoGalleryThumbsAdapter.ThumbViewHolder> {

    private ThumbClickListener mListener;
    private int mSelectedItem;

    /**
     * Creates a new ViewHolder that represents a gallery thumb.
     */
    @Override
    public ThumbViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.photo_gallery_thumb_grid_item, null);

        return new ThumbViewHolder(view);
    }

    /**
     * Updates UI from a ViewHolder.
     */
    @Override
    public void onBindViewHolder(ThumbViewHolder holder, int position) {
        // A holder is reused for other positions, so the listener and selection are pushed in on
        // each bind rather than once at creation.
        holder.setListener(mListener);
        holder.setSelectedItem(mSelectedItem);
        // isLast is true only for the final position; with 5 items, only position 4 gets the extra
        // right margin.
        holder.updateUI(getItem(position), position, position == getItemCount() - 1);
    }

    /**
     * Defines the click listener of thumbs in a grid.
     */
    public void setListener(ThumbClickListener listener) {
        mListener = listener;
    }

    /**
     * Defines selected item of thumbs in a grid.
     */
    public void setSelectedItem(int position) {
        // Only stores the value, and the field starts at 0, so the first thumb counts as selected
        // until this is called.
        mSelectedItem = position;
    }

    /**
     * Defines a callback for thumb clicks in a grid of thumbs.
     */
    public interface ThumbClickListener {
        /**
         * Called when a thumb is clicked.
         */
        void onThumbClick(int position);
    }

    /**
     * ViewHolder that represents a gallery thumb.
     */
    public static class ThumbViewHolder extends RecyclerView.ViewHolder {

        private final FrameLayout mContainer;
        private final NetworkImageView mImage;
        private final View mSelector;

        private ThumbClickListener mThumbClickListener;
        private int mSelectedItem;

        public ThumbViewHolder(View itemView) {
            super(itemView);

            mContainer = (FrameLayout) itemView.findViewById(R.id.photo_gallery_thumb_grid_item_container);
            mImage = (NetworkImageView) itemView.findViewById(R.id.photo_gallery_thumb_grid_item_image);
            mSelector = itemView.findViewById(R.id.photo_gallery_thumb_grid_item_selector);
        }

        /**
         * Defines the click listener of thumbs in a grid.
         */
        public void setListener(ThumbClickListener listener) {
            mThumbClickListener = listener;
        }

        /**
         * Defines selected item of thumbs in a grid.
         */
        public void setSelectedItem(int position) {
            mSelectedItem = position;
        }

        /**
         * Update Item UI
         */
        public void updateUI(final PhotoBean photoBean, final int position, final boolean isLast) {
            if (photoBean != null) {
                updateMargin(isLast);

                // The default and error images are set before the load, so a pending or failed
                // request shows the default photo.
                mImage.setDefaultImageResId(R.drawable.ic_photo_default);
                mImage.setErrorImageResId(R.drawable.ic_photo_default);
                UOLComm.getInstance().loadImage(photoBean.getThumbUrl(), mImage);

                // The handler captures the position bound here; while no listener has been set,
                // taps do nothing.
                mSelector.setOnClickListener(new SingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        if (mThumbClickListener != null) {
                            mThumbClickListener.onThumbClick(position);
                        }
                    }
                });

                // Only the cell whose position equals the stored selection is marked; all others
                // are cleared, which matters for recycled cells.
                mSelector.setSelected(mSelectedItem == position);
            }
        }

        private void updateMargin(final boolean isLast) {
            // The cast requires the container's layout params to be LinearLayout params.
            final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mContainer.getLayoutParams();

            if (isLast) {
                layoutParams.rightMargin = mContainer.getResources().getDimensionPixelSize(R.dimen.photo_gallery_thumb_grid_item_margin);
            } else {
                // Reset explicitly so that a recycled holder that was last before does not keep
                // the margin.
                layoutParams.rightMargin = 0;
            }
        }
    }
}
