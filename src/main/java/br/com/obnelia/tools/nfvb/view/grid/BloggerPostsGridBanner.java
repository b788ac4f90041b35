/*
 * Wraps a single ad view in a frame so grid screens can place an ad banner among post cells. Each
 * constructor inflates the banner layout and keeps the ad view found in it. start, stop, destroy
 * and the config and tag setters then forward to that ad view, and each does nothing when the
 * layout held no such view.
 */
package br.com.obnelia.tools.nfvb.view.grid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import br.com.obnelia.tools.ads.model.bean.UOLAdsConfigBean;
import br.com.obnelia.tools.ads.view.UOLAds;
import br.com.obnelia.tools.nfvb.R;

public class BloggerPostsGridBanner extends FrameLayout {

    /**
     * Looked up once in init and stays null if the inflated layout lacks the ad id. Every public
     * method here checks for that before using it.
     */
    private UOLAds mAdView;

    public BloggerPostsGridBanner(Context context) {
        super(context);
        init();
    }

    public BloggerPostsGridBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BloggerPostsGridBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void start() {
        if (this.mAdView != null) {
            this.mAdView.updateOnScroll();
        }
    }

    public void stop() {
        if (this.mAdView != null) {
            this.mAdView.pause();
        }
    }

    public void destroy() {
        if (this.mAdView != null) {
            this.mAdView.destroy();
        }
    }

    public void setUOLAdsConfigBean(UOLAdsConfigBean uolAdsConfig) {
        if (this.mAdView != null) {
            this.mAdView.setUOLAdsConfigBean(uolAdsConfig);

        }
    }

    public void setAdsTag(final String adsTag) {
        if (this.mAdView != null) {
            this.mAdView.updateAdsTag(adsTag);
        }
    }

    /**
     * Inflating with attachToRoot false and then calling addView makes the inflated root the
     * single child of this frame.
     */
    private void init() {
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.blogger_posts_grid_banner, this, false);
        this.mAdView = (UOLAds) view.findViewById(R.id.blogger_posts_grid_banner_ad);
        addView(view);
    }
}
