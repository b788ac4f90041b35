/*
 * Wraps a PublisherAdView for one rule. The constructor creates the view with the rule's ad unit
 * and a size chosen from the ad type. update() builds a request from the rule's custom targeting
 * plus the config bean's content URL and location, then loads it. The object is also the ad view's
 * listener and passes load failures and app-leave events to the registered UOLAdsListener. setRule
 * and setUOLAdsConfigBean affect only later requests, never the ad unit or size.
 */
package br.com.obnelia.tools.ads.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import br.com.obnelia.tools.ads.AdsSingleton;
import br.com.obnelia.tools.ads.controller.UOLAdsListener;
import br.com.obnelia.tools.ads.controller.UOLAdsViewListener;
import br.com.obnelia.tools.ads.model.bean.AdsType;
import br.com.obnelia.tools.ads.model.bean.RulesSequenceItemBean;
import br.com.obnelia.tools.ads.model.bean.UOLAdsConfigBean;
import br.com.obnelia.tools.ads.util.constants.AdsConstants;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

public class UOLAdsBanner extends AdListener implements UOLAdsViewListener {

    public static final String LOG_TAG = UOLAdsBanner.class.getSimpleName();
    /**
     * Request code passed to getErrorDialog when Play services needs resolving.
     */
    private static final int REQUEST_RESOLVE_ERROR = 1001;
    /**
     * Stays null when init skips creation; every method checks it before use.
     */
    private PublisherAdView mAdView;
    private AdsType mAdsType;
    private RulesSequenceItemBean mRule;
    private UOLAdsConfigBean mUOLAdsConfigBean;
    /**
     * Receives onError for failed loads and for exceptions while building or loading a request,
     * and onAdLeftApplication for app-leave events. It may be null.
     */
    private UOLAdsListener mUOLAdsListener;

    /**
     * The rule and config are stored before init runs, because init reads the rule's ad unit.
     */
    public UOLAdsBanner(Context context, AdsType type, RulesSequenceItemBean rule,
                        UOLAdsConfigBean uolAdsConfigBean) {
        mUOLAdsConfigBean = uolAdsConfigBean;
        mRule = rule;
        mAdsType = type;
        init(context);
    }

    public View getAdView() {
        return mAdView;
    }

    @Override
    public void onAdLeftApplication() {
        if (mUOLAdsListener != null) {
            mUOLAdsListener.onAdLeftApplication();
        }
    }

    /**
     * Every error code is reported in the same way, and the code itself is not passed on.
     */
    @Override
    public void onAdFailedToLoad(int i) {
        if (mUOLAdsListener != null) {
            mUOLAdsListener.onError();
        }
    }

    public void setListener(UOLAdsListener listener) {
        mUOLAdsListener = listener;
    }

    public void setUOLAdsConfigBean(UOLAdsConfigBean uolAdsConfigBean) {
        mUOLAdsConfigBean = uolAdsConfigBean;
    }

    public void setRule(RulesSequenceItemBean rule) {
        mRule = rule;
    }

    @Override
    public void clearView() {
        if (mAdView != null) {
            // Removes only the ad view's own children; the ad view stays attached to its parent.
            mAdView.removeAllViews();
        }
    }

    @Override
    public void update() {
        if (mAdView != null) {
            PublisherAdRequest.Builder builder = new PublisherAdRequest.Builder();
            // Targeting pairs are copied only when the map exists and is non-empty. For example, a
            // map {section=home} adds the key section with the value home.
            if (mRule != null && mRule.getCustomTargeting() != null
                    && mRule.getCustomTargeting().getCustomTargetingMap() != null
                    && !mRule.getCustomTargeting().getCustomTargetingMap().isEmpty()) {

                for (String key :
                        mRule.getCustomTargeting().getCustomTargetingMap().keySet()) {
                    builder.addCustomTargeting(key, mRule.getCustomTargeting()
                            .getCustomTargetingMap().get(key));
                }
            }

            // The content URL and the location are each optional and are skipped when null.
            if (mUOLAdsConfigBean != null) {
                if (mUOLAdsConfigBean.getContentUrl() != null) {
                    builder.setContentUrl(mUOLAdsConfigBean.getContentUrl());
                }

                if (mUOLAdsConfigBean.getLocation() != null) {
                    builder.setLocation(mUOLAdsConfigBean.getLocation());
                }
            }

            // Failures in build or loadAd are logged and reported through onError instead of
            // propagating.
            try {
                PublisherAdRequest adRequest = builder.build();
                mAdView.loadAd(adRequest);
                StringBuilder info = new StringBuilder();
                info.append("[UOLAds] Ads request: ").append(mAdView.getAdUnitId())
                        .append("\nCustomTargeting: ").append(adRequest.getCustomTargeting())
                        .append("\nContentUrl: ").append(adRequest.getContentUrl())
                        .append("\nLocation: ").append(adRequest.getLocation());
            } catch (Exception e) {
                Log.e(LOG_TAG, "Error on loading ads", e);
                if (mUOLAdsListener != null) {
                    mUOLAdsListener.onError();
                }
            }
        }
    }

    @Override
    public void pause() {
        if (mAdView != null) {
            mAdView.pause();
        }
    }

    @Override
    public void resume() {
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    @Override
    public void destroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
    }

    private void init(Context context) {
        // Returns before creating anything when ads are disabled, which leaves mAdView null.
        if (!AdsSingleton.getInstance().getAdsBean().isEnabled()) {
            return;
        }
        // Play services must report SUCCESS before an ad view is created; any other code leads to
        // the error dialog branch.
        int result = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        if (result == ConnectionResult.SUCCESS) {

            if (AdsSingleton.getInstance().getAdsBean() != null) {
                if (mAdsType != null) {
                    mAdView = new PublisherAdView(context);
                    // The ad unit is fixed here at creation, so a changed ad unit needs a new
                    // banner, which UOLAds builds.
                    mAdView.setAdUnitId(mRule.getAdUnit());

                    switch (mAdsType) {
                        case BANNER:
                            // The fixed BANNER size is used only for a device not flagged as a
                            // tablet whose smallest width falls in the 600 dp bucket. For example,
                            // 1200x1920 px at density 2.0 gives 600 dp, so SW600DP and BANNER;
                            // every other case gets SMART_BANNER.
                            if (!AdsSingleton.getInstance().isTablet()
                                    && getTabletDisplaySize(context)
                                    == TabletDisplaySize.SW600DP) {
                                mAdView.setAdSizes(AdSize.BANNER);
                                break;
                            }
                            mAdView.setAdSizes(AdSize.SMART_BANNER);
                            break;
                        case STAMP:
                            // Stamp and rectangle use the fixed AdsConstants sizes, 120x36 and
                            // 300x250.
                            mAdView.setAdSizes(
                                    new AdSize(AdsConstants.STAMP_WIDTH, AdsConstants.STAMP_HEIGHT)
                            );
                            break;
                        case RECTANGLE:
                            mAdView.setAdSizes(new AdSize(
                                            AdsConstants.RECTANGLE_WIDTH,
                                            AdsConstants.RECTANGLE_HEIGHT)
                            );
                            break;
                    }
                    // Routes load failures and app-leave events from the ad view into
                    // onAdFailedToLoad and onAdLeftApplication.
                    mAdView.setAdListener(this);
                }
            }
        } else {
            // The dialog needs an Activity; with any other context only a log line is written.
            if (context instanceof Activity) {
                Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(result, (Activity) context, REQUEST_RESOLVE_ERROR);
                // The dialog is shown only when Play services supplies one for the result code.
                if (errorDialog != null) {
                    errorDialog.show();
                }
            }else{
                Log.e(LOG_TAG,"O contexto passado para o init não é uma instancia da activity. Não irá exibir o dialog do google service.");
            }
        }
    }

    private TabletDisplaySize getTabletDisplaySize(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();

        // Pixels are turned into dp by dividing by density. Using the smaller side keeps the
        // result the same in both orientations.
        final float widthDp = displayMetrics.widthPixels / displayMetrics.density;
        final float heightDp = displayMetrics.heightPixels / displayMetrics.density;
        final float smallestWidth = Math.min(widthDp, heightDp);

        // The larger bucket is checked first. For example, 1080x1920 px at density 3.0 gives a
        // smallest width of 360 dp, below 600, so null is returned.
        if (smallestWidth >= TabletDisplaySize.SW720DP.getSmallestDimension()) {
            return TabletDisplaySize.SW720DP;
        }

        if (smallestWidth >= TabletDisplaySize.SW600DP.getSmallestDimension()) {
            return TabletDisplaySize.SW600DP;
        }

        return null;
    }

    /**
     * Smallest-width buckets in dp that getTabletDisplaySize compares against.
     */
    enum TabletDisplaySize {
        SW600DP(600),
        SW720DP(720);
        private final int mSmallestDimension;

        TabletDisplaySize(int sd) {
            mSmallestDimension = sd;
        }

        public final int getSmallestDimension() {
            return mSmallestDimension;
        }
    }

}
