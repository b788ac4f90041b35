/*
 * Drives a progress bar from WebView load progress. Each update makes the bar visible and sets its
 * value, and at 100 the bar is hidden again unless setHideProgressBar(false) was called. With a
 * null bar, an update does nothing beyond the superclass call.
 */
package br.com.obnelia.tools.sociallogin.view;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import br.com.obnelia.tools.views.util.UtilsView;

/**
 * A custom {@link WebChromeClient} implementation.
 */
public class WebChromeClientCustom extends WebChromeClient {
    /**
     * Value to represent the complete progress for a {@link ProgressBar}.
     */
    private static final int PROGRESS_COMPLETE = 100;
    /**
     * The {@link ProgressBar} to give feedback through the webview loading.
     */
    private ProgressBar mProgressBar;
    /**
     * Indicates whether to hide the {@link #mProgressBar}.
     */
    private boolean mHideProgressBar;

    /**
     * Constructor.
     *
     * @param pProgressBar The {@link ProgressBar} to give feedback through the webview loading.
     */
    public WebChromeClientCustom(final ProgressBar pProgressBar) {
        mProgressBar = pProgressBar;
        // Hiding at completion is the default until setHideProgressBar changes it.
        mHideProgressBar = true;
    }

    /**
     * @param pHideProgressBar If {@code true}, the {@link ProgressBar} will be visible at the beginning of the
     *                         webview loading and will be hidden after the completion of it. Otherwise, it won't
     *                         change its visibility.
     */
    public void setHideProgressBar(final boolean pHideProgressBar) {
        mHideProgressBar = pHideProgressBar;
    }

    @Override
    public void onProgressChanged(final WebView pView, final int pNewProgress) {
        super.onProgressChanged(pView, pNewProgress);

        if (mProgressBar != null) {
            // The bar goes in the first group on every update, even after it was hidden at 100, so
            // a new load shows it again.
            UtilsView.updateVisibility(new View[]{mProgressBar}, null, null);
            mProgressBar.setProgress(pNewProgress);

            // For example, progress 40 sets the value and keeps the bar; 100 with the default true
            // flag hides it; 100 with the flag false leaves it showing.
            if (pNewProgress == PROGRESS_COMPLETE && mHideProgressBar) {
                UtilsView.updateVisibility(null, null, new View[]{mProgressBar});
            }
        }
    }
}
