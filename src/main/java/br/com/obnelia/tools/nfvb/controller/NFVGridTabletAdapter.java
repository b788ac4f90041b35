/*
 * Turns a list of NFVItemBaseBean items into grid cards for a RecyclerView, with one of four view
 * types per position: small, medium or large item cards, or an ad banner. getItemViewType maps
 * each item to a CardType ordinal, and onCreateViewHolder turns that ordinal back into a view.
 * onBindViewHolder then fills item cards, or configures and starts banners. Every banner created
 * is kept in a list so that destroy() can release it, and banners are stopped when their view
 * detaches from the window. The ads config and tag from the setters are read each time a banner
 * binds.
 */
package br.com.obnelia.tools.nfvb.controller;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import br.com.obnelia.tools.ads.model.bean.UOLAdsConfigBean;
import br.com.obnelia.tools.base.util.UtilsDate;
import br.com.obnelia.tools.nfvb.enums.ContentItemType;
import br.com.obnelia.tools.nfvb.model.bean.NFVItemBaseBean;
import br.com.obnelia.tools.nfvb.model.bean.VideosItemBean;
import br.com.obnelia.tools.nfvb.model.business.shuffle.Shufflable;
import br.com.obnelia.tools.nfvb.view.grid.NFVGridBanner;
import br.com.obnelia.tools.nfvb.view.grid.NFVGridItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter responsible to implement the RecyclerView.Adapter for a regular RecyclerView.
 */
public class NFVGridTabletAdapter extends ContentGridTabletAdapter<NFVItemBaseBean, NFVGridTabletAdapter.ViewHolder> {

    /**
     * Holds every banner onCreateViewHolder has built; entries are only added, so destroy() also
     * reaches banners that are no longer on screen.
     */
    private final List<NFVGridBanner> mAdsBannerList = new ArrayList<>();
    private UOLAdsConfigBean mUOLAdsConfigBean;
    private String mAdsTag;

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final NFVGridItem mNFVItemView;
        private final NFVGridBanner mNFVGridBanner;

        /**
         * At most one of the two view fields is set, matching the view's runtime type; for any
         * other view both stay null.
         */
        public ViewHolder(final View itemView) {
            super(itemView);
            if (itemView instanceof NFVGridItem) {
                mNFVItemView = (NFVGridItem) itemView;
                mNFVGridBanner = null;
            } else if (itemView instanceof NFVGridBanner) {
                mNFVGridBanner = (NFVGridBanner) itemView;
                mNFVItemView = null;
            } else {
                mNFVItemView = null;
                mNFVGridBanner = null;
            }
        }
    }

    //--------------------------------------------------
    // Enumeration
    //--------------------------------------------------

    enum CardType {
        /**
         * The constant order is the view type id: getItemViewType returns ordinal() and
         * onCreateViewHolder indexes values() with it, so both sides stay in step only while they
         * use this same enum.
         */
        SMALL, MEDIUM, LARGE, ADS
    }

    //--------------------------------------------------
    // RecyclerView.Adapter<ViewHolder>
    //--------------------------------------------------

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final FrameLayout itemView;
        // viewType comes from getItemViewType; for example, 2 gives LARGE and 3 gives ADS.
        final CardType cardType = CardType.values()[viewType];

        switch (cardType) {
            case MEDIUM:
                itemView = new NFVGridItem(parent.getContext(), NFVGridItem.ItemPhotoPosition.TOP, Shufflable.ItemSize.MEDIUM);
                break;

            case LARGE:
                itemView = new NFVGridItem(parent.getContext(), NFVGridItem.ItemPhotoPosition.TOP, Shufflable.ItemSize.LARGE);
                break;

            case SMALL:
                itemView = new NFVGridItem(parent.getContext(), NFVGridItem.ItemPhotoPosition.LEFT, Shufflable.ItemSize.SMALL);
                break;

            case ADS:
                final NFVGridBanner banner = new NFVGridBanner(parent.getContext());
                // The banner is recorded here so destroy() can release it later, even after its
                // holder leaves the screen.
                mAdsBannerList.add(banner);
                itemView = banner;
                break;

            default:
                itemView = null;
        }

        final ViewHolder viewHolder = new ViewHolder(itemView);

        if (cardType == CardType.ADS) {
            // Ad holders are kept out of the recycled pool, so a banner view is never handed to
            // another position for rebinding.
            viewHolder.setIsRecyclable(false);
        }

        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        final NFVItemBaseBean item = getItem(position);
        final CardType cardType;

        // The ad type is checked before size; any size other than MEDIUM or LARGE, including null,
        // falls to SMALL.
        if (item.getContentItemType() == ContentItemType.ADS) {
            cardType = CardType.ADS;

        } else {
            final Shufflable.ItemSize itemSize = item.getItemSize();
            cardType = itemSize == Shufflable.ItemSize.MEDIUM ? CardType.MEDIUM :
                    itemSize == Shufflable.ItemSize.LARGE ? CardType.LARGE : CardType.SMALL;
        }

        return cardType.ordinal();
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        final NFVItemBaseBean item = getItem(position);
        final ContentItemType contentItemType = item.getContentItemType();

        if (!contentItemType.equals(ContentItemType.ADS)) {
            // Stays null for non-video items and for videos with no length, and is passed to
            // setItem as null in those cases.
            String videoLength = null;

            if (item instanceof VideosItemBean) {
                final VideosItemBean videosItemBean = (VideosItemBean) item;

                if (videosItemBean.getLength() != null) {
                    videoLength = UtilsDate.getVideoLength(videosItemBean.getLength());
                }
            }

            viewHolder.mNFVItemView.setItem(item, videoLength);
            viewHolder.mNFVItemView.setListener(getListener());

        } else if (isCurrentFragment()) {
            viewHolder.mNFVGridBanner.setUOLAdsConfigBean(mUOLAdsConfigBean);
            viewHolder.mNFVGridBanner.setAdsTag(mAdsTag);
            viewHolder.mNFVGridBanner.start();
        }
    }

    @Override
    public void onViewDetachedFromWindow(ViewHolder holder) {
        if (holder.mNFVGridBanner != null) {
            // Only banner holders have a non-null mNFVGridBanner, so item cards skip this; stop()
            // here pairs with start() in onBindViewHolder.
            holder.mNFVGridBanner.stop();
        }

        super.onViewDetachedFromWindow(holder);
    }

    //--------------------------------------------------
    // Getters and Setters
    //--------------------------------------------------

    /**
     * Set the {@link UOLAdsConfigBean} object.
     *
     * @param uolAdsConfigBean the uol ads config bean object.
     */
    public void setUOLAdsConfigBean(final UOLAdsConfigBean uolAdsConfigBean) {
        mUOLAdsConfigBean = uolAdsConfigBean;
    }

    /**
     * Set the Ads source tag.
     *
     * @param adsTag the Ads source tag.
     */
    public void setAdsTag(final String adsTag) {
        mAdsTag = adsTag;
    }

    //--------------------------------------------------
    // Public Methods
    //--------------------------------------------------

    /**
     * Clean up all the mAdsBannerList Grid Banners activities.
     */
    public void destroy() {
        // Walks every banner created so far, attached or not; null entries are skipped.
        for (final NFVGridBanner banner : mAdsBannerList) {
            if (banner != null) {
                banner.destroy();
            }
        }

        // Config and tag are cleared after the banners, so any later banner bind would pass null
        // values to the banner.
        mAdsTag = null;
        mUOLAdsConfigBean = null;
    }

}
