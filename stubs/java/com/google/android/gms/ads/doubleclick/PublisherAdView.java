// Stand-in for Google Mobile Ads' com.google.android.gms.ads.doubleclick.PublisherAdView (Play
// services, not served by any registry here): a banner slot. loadAd shows a plain placeholder (a
// grey box with the word "Ad") of the first ad size and reports onAdLoaded to the listener on
// the main thread; a load without an ad unit or a size fails with ERROR_CODE_INVALID_REQUEST.
// While paused, the result waits until resume.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;

public class PublisherAdView extends FrameLayout {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private String mAdUnitId;
    private AdSize[] mAdSizes;
    private AdListener mAdListener;
    private boolean mPaused;
    private Runnable mPendingResult;

    public PublisherAdView(final Context context) {
        super(context);
    }

    public void setAdUnitId(final String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return mAdUnitId;
    }

    public void setAdSizes(final AdSize... adSizes) {
        mAdSizes = adSizes;
    }

    public void setAdListener(final AdListener adListener) {
        mAdListener = adListener;
    }

    public void loadAd(final PublisherAdRequest request) {
        mHandler.removeCallbacksAndMessages(null);
        mPendingResult = new Runnable() {
            @Override
            public void run() {
                mPendingResult = null;
                // A load with no ad unit or no size is reported here as onAdFailedToLoad with
                // ERROR_CODE_INVALID_REQUEST, whereas the library's ad view throws
                // IllegalStateException from loadAd in that case.
                if (TextUtils.isEmpty(mAdUnitId) || mAdSizes == null || mAdSizes.length == 0) {
                    if (mAdListener != null) {
                        mAdListener.onAdFailedToLoad(PublisherAdRequest.ERROR_CODE_INVALID_REQUEST);
                    }
                } else {
                    showPlaceholder(mAdSizes[0]);
                    if (mAdListener != null) {
                        mAdListener.onAdLoaded();
                    }
                }
            }
        };
        if (!mPaused) {
            mHandler.post(mPendingResult);
        }
    }

    public void pause() {
        mPaused = true;
        mHandler.removeCallbacksAndMessages(null);
    }

    public void resume() {
        mPaused = false;
        if (mPendingResult != null) {
            mHandler.post(mPendingResult);
        }
    }

    public void destroy() {
        mHandler.removeCallbacksAndMessages(null);
        mPendingResult = null;
        mAdListener = null;
        removeAllViews();
    }

    private void showPlaceholder(final AdSize adSize) {
        final TextView placeholder = new TextView(getContext());
        placeholder.setText("Ad");
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setTextColor(Color.DKGRAY);
        placeholder.setBackgroundColor(Color.LTGRAY);
        final int width = adSize.getWidthInPixels(getContext());
        removeAllViews();
        addView(placeholder, new LayoutParams(width, adSize.getHeightInPixels(getContext()), Gravity.CENTER));
    }
}
