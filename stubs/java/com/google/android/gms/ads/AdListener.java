// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdListener (Play services, not
// served by any registry here): ad events; each does nothing unless a subclass overrides it.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(final int errorCode) {
    }

    public void onAdClosed() {
    }

    public void onAdLeftApplication() {
    }
}
