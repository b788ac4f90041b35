/*
 * Fills the rows of a list of highlight items. Each row shows a one-line description built from
 * the item's update time and title, an optional network thumbnail, and an overlay icon chosen by
 * the highlight type. onCreateViewHolder inflates the row layout, and the ViewHolder looks up its
 * three views once, so onBindViewHolder reaches them only through the holder. Items come from the
 * base list adapter through getItem.
 */
package br.com.obnelia.cotacoes.controller.adapter.tablet;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import br.com.obnelia.cotacoes.R;
import br.com.obnelia.cotacoes.util.UtilsDate;
import br.com.obnelia.tools.base.controller.AbstractRecyclerViewListAdapter;
import br.com.obnelia.tools.communication.UOLComm;
import br.com.obnelia.tools.nfvb.model.bean.highlight.HighlightItem;
import br.com.obnelia.tools.views.customtextview.view.CustomTextView;

import com.android.volley.toolbox.NetworkImageView;

public class LatestNFVAdapter extends AbstractRecyclerViewListAdapter<HighlightItem, LatestNFVAdapter.ViewHolder> {

    /**
     * Separator placed between the formatted time and the title, so the text reads time + " - " +
     * title.
     */
    private static final String TEXT_DIVIDER_TIME_DESCRIPTION = " - ";

    @Override
    public LatestNFVAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.latest_nfv_fragment_list_item, parent, false);
        return new LatestNFVAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(LatestNFVAdapter.ViewHolder viewHolder, int position) {
        final HighlightItem item = getItem(position);
        final StringBuilder descriptionBuilder = new StringBuilder();
        // getUpdatedDate() must not be null, since getTime() is called on it; the resulting
        // milliseconds are formatted by the shared date helper.
        descriptionBuilder.append(UtilsDate.formatLiveDate(item.getUpdatedDate().getTime()));
        descriptionBuilder.append(TEXT_DIVIDER_TIME_DESCRIPTION);
        descriptionBuilder.append(item.getTitle());

        viewHolder.mDescription.setText(descriptionBuilder.toString());

        // Both branches set the thumbnail's visibility because holders are recycled. Without the
        // GONE branch, a row reused for an item with no thumbnail would keep showing the previous
        // item's image.
        if(item.getThumb() != null){
            viewHolder.mThumbImage.setVisibility(View.VISIBLE);
            // The placeholder is set before the load starts, so it shows while the image
            // downloads, and the same drawable is used if the load fails.
            viewHolder.mThumbImage.setDefaultImageResId(R.drawable.ic_thumb_default);
            viewHolder.mThumbImage.setErrorImageResId(R.drawable.ic_thumb_default);
            // The shared communication singleton loads the thumbnail URL into the
            // NetworkImageView.
            UOLComm.getInstance().loadImage(item.getThumb(), viewHolder.mThumbImage);
        } else {
            viewHolder.mThumbImage.setVisibility(View.GONE);
        }

        // Only photo albums and videos get an overlay icon on the thumbnail. Every other type
        // hides it, which also clears an icon left over from a recycled row.
        switch (item.getHighlightType()) {
            case PHOTO_ALBUM:
                viewHolder.mThumbIcon.setVisibility(View.VISIBLE);
                viewHolder.mThumbIcon.setImageDrawable(ContextCompat.getDrawable(viewHolder.mThumbIcon.getContext(), R.drawable.ic_photo_gallery));
                break;
            case VIDEO:
                viewHolder.mThumbIcon.setVisibility(View.VISIBLE);
                viewHolder.mThumbIcon.setImageDrawable(ContextCompat.getDrawable(viewHolder.mThumbIcon.getContext(), R.drawable.ic_video_play));
                break;
            default:
                viewHolder.mThumbIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the row's views, each looked up once per inflated row; the constructor is private, so
     * only this adapter creates holders.
     */
    final static class ViewHolder extends RecyclerView.ViewHolder {
        private final CustomTextView mDescription;
        private final NetworkImageView mThumbImage;
        private final ImageView mThumbIcon;

        private ViewHolder(View itemView) {
            super(itemView);
            mDescription = (CustomTextView) itemView.findViewById(R.id.latest_nfv_fragment_list_item_description);
            mThumbImage = (NetworkImageView) itemView.findViewById(R.id.latest_nfv_fragment_list_item_thumbnail);
            mThumbIcon = (ImageView) itemView.findViewById(R.id.latest_nfv_fragment_list_item_thumbnail_icon);
        }
    }
}
