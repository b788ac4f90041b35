/*
 * Shows a list of BlogItemBean in a RecyclerView grid that mixes blog cards with ad banners.
 * getItemViewType maps each item to a CardType ordinal that onCreateViewHolder turns back into a
 * view, while onBindViewHolder picks between banner and blog card by the bean's class. Banners are
 * started on bind, stopped on detach and held with strong references so destroy can reach each
 * one. Clicks on blog cards go to the listener kept by ContentGridTabletAdapter.
 */
package br.com.obnelia.tools.nfvb.controller;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import br.com.obnelia.tools.ads.model.bean.UOLAdsConfigBean;
import br.com.obnelia.tools.nfvb.enums.ContentItemType;
import br.com.obnelia.tools.nfvb.model.bean.BlogAdsItemBean;
import br.com.obnelia.tools.nfvb.model.bean.BlogItemBean;
import br.com.obnelia.tools.nfvb.view.grid.BlogsGridBanner;
import br.com.obnelia.tools.nfvb.view.grid.BlogsGridItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Classe usada como Adapter para exibir os blogs com um grid.
 */
public class BlogsGridTabletAdapter extends ContentGridTabletAdapter<BlogItemBean, BlogsGridTabletAdapter.ViewHolder>{

    private UOLAdsConfigBean mUOLAdsConfigBean;
    private String mAdsTag;

    /**
     * Strong references keep every banner created alive for the adapter's lifetime, and destroy
     * does not empty this list, so a second destroy reaches the same banners again.
     */
    private final List<BlogsGridBanner> mBlogsGridBannerList;

    public BlogsGridTabletAdapter() {
        mBlogsGridBannerList = new ArrayList<>();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final BlogsGridItem   mBlogsItemView;
        private final BlogsGridBanner mBlogsGridBanner;

        public ViewHolder(View view) {
            super(view);

            if (view instanceof BlogsGridItem) {
                mBlogsItemView   = (BlogsGridItem) view;
                mBlogsGridBanner = null;
            }
            else if (view instanceof BlogsGridBanner) {
                mBlogsItemView   = null;
                mBlogsGridBanner = (BlogsGridBanner) view;
            }
            else {
                mBlogsGridBanner = null;
                mBlogsItemView   = null;
            }
        }
    }

    /**
     * The ordinals are the view types, BLOG being 0 and ADS 1, so their order links
     * getItemViewType to onCreateViewHolder.
     */
    enum CardType {
        BLOG,
        ADS
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CardType cardType = CardType.values()[viewType];
        // Declared as FrameLayout, so both card views assigned below must be FrameLayout
        // subclasses.
        FrameLayout view  = null;

        switch (cardType) {
            case BLOG:
                BlogsGridItem blogsGridItem = new BlogsGridItem(parent.getContext());
                view = blogsGridItem;
                break;


            case ADS:
                BlogsGridBanner blogsGridBanner = new BlogsGridBanner(parent.getContext());

                mBlogsGridBannerList.add(blogsGridBanner);
                view = blogsGridBanner;
                break;
        }

        ViewHolder viewHolder = new ViewHolder(view);
        // Ad holders are not recycled, so each ad position keeps its own banner.
        if (cardType == CardType.ADS) {
            viewHolder.setIsRecyclable(false);
        }
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // For example an item of type BLOGS gives 0; any other type gives 1, the ADS card.
        return (getItem(position).getCurrentContentItemType() == ContentItemType.BLOGS ?
                CardType.BLOG : CardType.ADS).ordinal();
    }

    @Override
    public void onBindViewHolder(BlogsGridTabletAdapter.ViewHolder holder, int position) {
        BlogItemBean itemBean = getItem(position);

        // The banner branch is chosen by class, while the view type comes from the content item
        // type, so the two must agree for each item or the holder's matching field is null.
        if (itemBean instanceof BlogAdsItemBean) {
            holder.mBlogsGridBanner.setUOLAdsConfigBean(mUOLAdsConfigBean);
            holder.mBlogsGridBanner.setAdsTag(mAdsTag);
            holder.mBlogsGridBanner.start();
        }
        else {
            holder.mBlogsItemView.setItem(itemBean);
            // The listener comes from setListener in ContentGridTabletAdapter and is null until
            // that is called.
            holder.mBlogsItemView.setListener(getListener());
        }
    }

    @Override
    public void onViewDetachedFromWindow(ViewHolder holder) {
        // Only banner holders have a banner, and stopping it halts the ad while the holder is off
        // screen.
        if (holder.mBlogsGridBanner != null) {
            holder.mBlogsGridBanner.stop();
        }
        super.onViewDetachedFromWindow(holder);
    }

    /**
     * Define os dados dos anúncios que serão exibidos.
     * @param uolAdsConfigBean Bean contendo os dados do ad.
     */
    public void setUOLAdsConfigBean(UOLAdsConfigBean uolAdsConfigBean) {
        mUOLAdsConfigBean = uolAdsConfigBean;
    }

    /**
     * Define com qual tag o anúncio será carregado.
     * @param adsTag Ad Tag para a chamada do anúncio.
     */
    public void setAdsTag(String adsTag) {
        mAdsTag = adsTag;
    }

    /**
     * Método usado para destruir o Adapter trazendo o banner para o estado DESTROYED.
     */
    public void destroy() {
        // Destroys each recorded banner, then drops the ad settings so later binds pass null to
        // the banners.
        for(BlogsGridBanner blogsGridBanner : mBlogsGridBannerList) {
            if (blogsGridBanner != null) {
                blogsGridBanner.destroy();
            }
        }
        mAdsTag            = null;
        mUOLAdsConfigBean = null;
    }
}
