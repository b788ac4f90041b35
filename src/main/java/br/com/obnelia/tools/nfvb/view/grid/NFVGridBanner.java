/*
 * Wraps one ad view for the NFV grid inside a frame, inflated from its own banner layout. The
 * constructors inflate the layout and keep the ad view. The config setter, the tag setter and
 * destroy forward to it only when it was found, while start and stop call it without that check.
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

public class NFVGridBanner extends FrameLayout {

    /**
     * Assigned once in init from the inflated layout, and null only if that layout lacks the ad
     * id.
     */
    private UOLAds mAdView;

    public NFVGridBanner(Context context) {
        super(context);
        init();
    }

    public NFVGridBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NFVGridBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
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

    public void start() {
        this.mAdView.updateOnScroll();
    }

    public void stop() {
        this.mAdView.pause();
    }

    public void destroy() {
        if (this.mAdView != null) {
            this.mAdView.destroy();
        }
    }

    /**
     * Inflates unattached, then adds the result as this frame's single child.
     */
    private void init() {
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.nfv_grid_banner, this, false);
        this.mAdView = (UOLAds) view.findViewById(R.id.nfv_grid_banner_ad);
        addView(view);
    }
}
