/*
 * Receives the result of a Volley image load and puts it in the activity's toolbar as the logo
 * through UtilsToolbar. A loaded bitmap is shrunk by resize when it is taller than the allowed
 * height. A failed load or a response without a bitmap falls back to setDefaultLogo. That method
 * either shows the ic_menu_uol drawable or removes the logo, as chosen at construction.
 */
package br.com.obnelia.tools.base.model.business;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import br.com.obnelia.base.R;
import br.com.obnelia.tools.base.util.UtilsToolbar;
import br.com.obnelia.tools.base.view.AbstractUOLActivity;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

public class IconActionBarListener implements ImageLoader.ImageListener {
    private final AbstractUOLActivity mBaseActivity;

    private final boolean mUseDefaultLogo;

    /**
     * This form always shows the default logo when no bitmap is available.
     */
    public IconActionBarListener(final AbstractUOLActivity baseActivity) {
        mBaseActivity = baseActivity;
        mUseDefaultLogo = true;
    }

    public IconActionBarListener(final AbstractUOLActivity baseActivity, final boolean useDefaultLogo) {
        mBaseActivity = baseActivity;
        mUseDefaultLogo = useDefaultLogo;
    }

    @Override
    public void onErrorResponse(final VolleyError volleyError) {
        setDefaultLogo();
    }

    @Override
    public void onResponse(final ImageLoader.ImageContainer imageContainer, final boolean isImmediate) {
        // Volley may first call this with an immediate container that has no bitmap while the
        // image loads; that call lands in setDefaultLogo until the real bitmap arrives.
        if (mBaseActivity != null) {

            if (imageContainer.getBitmap() != null) {
                Drawable drawable = new BitmapDrawable(mBaseActivity.getResources(), imageContainer.getBitmap());
                DisplayMetrics displayMetrics = new DisplayMetrics();
                mBaseActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                drawable = resize(drawable);
                UtilsToolbar.setLogo(mBaseActivity, drawable);
            } else {
                setDefaultLogo();
            }
        }
    }

    private void setDefaultLogo() {
        if (mUseDefaultLogo) {
            UtilsToolbar.setLogo(mBaseActivity, R.drawable.ic_menu_uol);
        }
        else {
            UtilsToolbar.removeLogo(mBaseActivity);
        }
    }

    // Scales the logo down to 60% of the action bar height, keeping its proportions
    private Drawable resize(Drawable drawable) {
        if (mBaseActivity != null) {
            // The cast holds because onResponse always builds a BitmapDrawable before calling
            // resize.
            final Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            int bitmapHeight = bitmap.getHeight();
            int resultWidth = 0;

            final TypedValue typedValue = new TypedValue();
            // If the theme lacks actionBarSize the height is 0, and after the 0.6 factor it is
            // still 0, so the bitmap is left as it is.
            int resultHeight = mBaseActivity.getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true) ?
                    TypedValue.complexToDimensionPixelSize(typedValue.data, mBaseActivity.getResources().getDisplayMetrics()) : 0;
            resultHeight = Math.round((float)(resultHeight * .6));
            // Only shrinks. With a 150 px bar the cap is 90, so a 400x180 bitmap gets ratio 0.5
            // and becomes 200x90, while a bitmap 90 px tall or less is kept.
            if (resultHeight > 0 && resultHeight < bitmapHeight) {
                float ratio = (float)resultHeight / bitmap.getHeight();

                final int proportionalWidth = Math.round(bitmap.getWidth() * ratio);

                // Covers bitmaps so narrow that their scaled width rounds to 0, which
                // createScaledBitmap rejects; for those the original width is kept.
                if (proportionalWidth > 0) {
                    resultWidth = proportionalWidth;
                } else {
                    resultWidth = bitmap.getWidth();
                }

                final Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmap, resultWidth, resultHeight, false);

                drawable = new BitmapDrawable(mBaseActivity.getResources(), resizedBitmap);

            }
        }

        return drawable;
    }
}
