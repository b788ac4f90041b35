// Stand-in for Google Mobile Ads' com.google.android.gms.ads.doubleclick.PublisherInterstitialAd
// (Play services, not served by any registry here): a full-screen ad. loadAd reports onAdLoaded
// on the main thread (or ERROR_CODE_INVALID_REQUEST without an ad unit); show() opens AdActivity
// once per load, and closing it reports onAdClosed to the listener set at that time.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.gms.ads.AdActivity;
import com.google.android.gms.ads.AdListener;

public class PublisherInterstitialAd {

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private String mAdUnitId;
    private AdListener mAdListener;
    private boolean mLoaded;

    public PublisherInterstitialAd(final Context context) {
        mContext = context;
    }

    public void setAdUnitId(final String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdListener(final AdListener adListener) {
        mAdListener = adListener;
    }

    public void loadAd(final PublisherAdRequest request) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // A missing ad unit is reported as a failed load here, whereas the library's
                // interstitial throws IllegalStateException from loadAd.
                mLoaded = !TextUtils.isEmpty(mAdUnitId);
                if (mAdListener != null) {
                    if (mLoaded) {
                        mAdListener.onAdLoaded();
                    } else {
                        mAdListener.onAdFailedToLoad(PublisherAdRequest.ERROR_CODE_INVALID_REQUEST);
                    }
                }
            }
        });
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public void show() {
        if (!mLoaded) {
            return;
        }
        mLoaded = false;
        AdActivity.start(mContext, new AdListener() {
            @Override
            public void onAdClosed() {
                if (mAdListener != null) {
                    mAdListener.onAdClosed();
                }
            }
        });
    }
}
