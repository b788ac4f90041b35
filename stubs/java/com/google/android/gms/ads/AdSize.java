// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdSize (Play services, not served
// by any registry here): an ad's size in dp. SMART_BANNER spans the screen width, with a height
// that follows the screen height.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.DisplayMetrics;

public final class AdSize {

    public static final int FULL_WIDTH = -1;
    public static final int AUTO_HEIGHT = -2;

    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize SMART_BANNER = new AdSize(FULL_WIDTH, AUTO_HEIGHT);

    private final int mWidth;
    private final int mHeight;

    public AdSize(final int width, final int height) {
        mWidth = width;
        mHeight = height;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getWidthInPixels(final Context context) {
        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        if (mWidth == FULL_WIDTH) {
            return metrics.widthPixels;
        }
        return Math.round(mWidth * metrics.density);
    }

    public int getHeightInPixels(final Context context) {
        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        if (mHeight == AUTO_HEIGHT) {
            final float screenHeightDp = metrics.heightPixels / metrics.density;
            final int heightDp = screenHeightDp <= 400 ? 32 : (screenHeightDp <= 720 ? 50 : 90);
            return Math.round(heightDp * metrics.density);
        }
        return Math.round(mHeight * metrics.density);
    }
}
