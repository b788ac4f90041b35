/*
 * Shows a list of BlogDetailsItemBean in a RecyclerView grid that mixes post cards with ad
 * banners, choosing the card for each item from its content item type. getItemViewType turns each
 * item into a CardType ordinal, onCreateViewHolder turns that ordinal back into a view, and
 * onBindViewHolder fills the holder's matching view. Banners are started on bind, stopped when
 * detached from the window, and remembered through weak references so that destroy can tear down
 * those still alive. The ad tag and config bean are read at bind time, so they should be set
 * before ad items are bound.
 */
package br.com.obnelia.tools.nfvb.controller;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import br.com.obnelia.tools.ads.model.bean.UOLAdsConfigBean;
import br.com.obnelia.tools.nfvb.enums.ContentItemType;
import br.com.obnelia.tools.nfvb.model.bean.BlogDetailsItemBean;
import br.com.obnelia.tools.nfvb.view.blogs.tablet.BloggerPostsItemClickListener;
import br.com.obnelia.tools.nfvb.view.grid.BloggerPostsGridBanner;
import br.com.obnelia.tools.nfvb.view.grid.BloggerPostsGridItemView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Classe usada como Adapter para exibir os posts do bloggers com um grid.
 */
public class BloggerPostsGridAdapter extends ContentGridTabletAdapter<BlogDetailsItemBean, BloggerPostsGridAdapter.ViewHolder> {

    private final BloggerPostsItemClickListener mItemClickListener;
    private UOLAdsConfigBean mUOLAdsConfigBean;
    private String mAdsTag;

    /**
     * Weak references mean this list never keeps a banner alive by itself; entries whose banner
     * was collected are skipped in destroy.
     */
    private final List<WeakReference<BloggerPostsGridBanner>> mBloggerPostsGridBannerList;

    public BloggerPostsGridAdapter(BloggerPostsItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
        mBloggerPostsGridBannerList = new ArrayList<>();
    }

    /**
     * Exactly one field is non-null for a post view or a banner view, and both are null for any
     * other view, so a holder is only usable with the field that matches its card type.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private final BloggerPostsGridItemView mBloggerPostGridItemView;
        private final BloggerPostsGridBanner   mBloggerPostsGridBanner;

        public ViewHolder(View view) {
            super(view);

            if (view instanceof BloggerPostsGridItemView) {
                mBloggerPostGridItemView = (BloggerPostsGridItemView) view;
                mBloggerPostsGridBanner  = null;
            }
            else if (view instanceof BloggerPostsGridBanner) {
                mBloggerPostGridItemView = null;
                mBloggerPostsGridBanner  = (BloggerPostsGridBanner) view;
            }
            else {
                mBloggerPostsGridBanner  = null;
                mBloggerPostGridItemView = null;
            }
        }
    }

    /**
     * The ordinals double as RecyclerView view types, BLOGGER_POST being 0 and ADS 1, so the order
     * of the constants is what links getItemViewType to onCreateViewHolder.
     */
    enum CardType {
        BLOGGER_POST,
        ADS
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CardType cardType = CardType.values()[viewType];
        View view = null;

        switch (cardType) {
            case BLOGGER_POST:
                // The card is built with the application context rather than the parent's own
                // context; the banner below is built the same way.
                BloggerPostsGridItemView bloggerPostsGridItemView = new BloggerPostsGridItemView(parent.getContext().getApplicationContext());
                view = bloggerPostsGridItemView;
                break;

            case ADS:
                BloggerPostsGridBanner bloggerPostsGridBanner = new BloggerPostsGridBanner(parent.getContext().getApplicationContext());

                // Every banner created is recorded so destroy can reach it later, even after it
                // has scrolled away.
                mBloggerPostsGridBannerList.add(new WeakReference<>(bloggerPostsGridBanner));
                view = bloggerPostsGridBanner;
                break;
        }

        ViewHolder viewHolder = new ViewHolder(view);
        if (cardType == CardType.ADS) {
            // Ad holders are kept out of the recycling pool, so each ad position gets its own
            // banner instead of taking over one already started.
            viewHolder.setIsRecyclable(false);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(BloggerPostsGridAdapter.ViewHolder holder, int position) {
        BlogDetailsItemBean itemBean = getItem(position);

        // Ad items get the banner configured with whatever tag and config bean the adapter holds
        // right now, then started; all other items get the post view and the click listener given
        // to the constructor.
        if (itemBean.getCurrentContentItemType() == ContentItemType.ADS) {
            holder.mBloggerPostsGridBanner.setAdsTag(mAdsTag);
            holder.mBloggerPostsGridBanner.setUOLAdsConfigBean(mUOLAdsConfigBean);
            holder.mBloggerPostsGridBanner.start();
        }
        else {
            holder.mBloggerPostGridItemView.setItem(itemBean, position);
            holder.mBloggerPostGridItemView.setOnClickListener(mItemClickListener);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // For example an item of type BLOG_DETAIL gives 0, and an item of any other type gives 1,
        // the ADS card.
        return (getItem(position).getCurrentContentItemType() == ContentItemType.BLOG_DETAIL ?
                CardType.BLOGGER_POST : CardType.ADS).ordinal();
    }

    @Override
    public void onViewDetachedFromWindow(ViewHolder holder) {
        // Only banner holders have a banner, and stopping it here halts the ad while its holder is
        // off screen.
        if (holder.mBloggerPostsGridBanner != null) {
            holder.mBloggerPostsGridBanner.stop();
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
        // Destroys each banner still referenced, then empties the list and drops the ad settings,
        // so any later bind passes null to the banners.
        for(WeakReference<BloggerPostsGridBanner> bloggerPostsGridBannerWeakReference : mBloggerPostsGridBannerList) {
            if ((bloggerPostsGridBannerWeakReference != null) &&
                (bloggerPostsGridBannerWeakReference.get() != null)) {
                bloggerPostsGridBannerWeakReference.get().destroy();
            }
        }
        mBloggerPostsGridBannerList.clear();
        mAdsTag = null;
        mUOLAdsConfigBean = null;
    }
}
