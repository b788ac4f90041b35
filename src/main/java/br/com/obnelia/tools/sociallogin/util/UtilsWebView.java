/*
 * Prepares a WebView for the module's pages. configureWebView attaches the given clients, a
 * focus-requesting touch listener and software rendering, then enables JavaScript, zoom, the wide
 * viewport and loading without the cache. The touch listener and the layer-type helper are reached
 * only through configureWebView. It must get a non-null WebView, since the view is dereferenced
 * without a check.
 */
package br.com.obnelia.tools.sociallogin.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A series of utility methods related with webViews.
 */
public final class UtilsWebView {

    /**
     * Constructor. Avoids instantiation.
     */
    private UtilsWebView() {
    }

    /**
     * Configures the {@link WebView} with the behaviour needed for the WebViews inside the Social Identity module.
     *
     * @param pWebView           {@link WebView}.
     * @param pWebViewClient     {@link WebViewClient}.
     * @param pWebChromeClient   {@link WebChromeClient}.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public static void configureWebView(final WebView pWebView,
                                        final WebViewClient pWebViewClient,
                                        final WebChromeClient pWebChromeClient) {
        // A null client leaves whatever client the WebView already has in place.
        if (pWebViewClient != null) {
            pWebView.setWebViewClient(pWebViewClient);
        }

        if (pWebChromeClient != null) {
            pWebView.setWebChromeClient(pWebChromeClient);
        }

        pWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // Set on every call, replacing any touch listener attached to this view earlier.
        pWebView.setOnTouchListener(new WebViewOnTouchListener());
        configureLayerType(pWebView);

        // Custom WebView settings configuration.
        final WebSettings lWebSettings = pWebView.getSettings();
        lWebSettings.setSupportZoom(true);
        lWebSettings.setJavaScriptEnabled(true);
        lWebSettings.setLoadsImagesAutomatically(true);
        lWebSettings.setBuiltInZoomControls(true);
        lWebSettings.setUseWideViewPort(true);
        // Loads bypass the cache, so each page load goes to the network.
        lWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
    }

    /**
     * Lint annotation only; the runtime check below is what keeps setLayerType from being called
     * on API levels that lack it.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static void configureLayerType(final WebView pWebView) {
        // Uses software rendering on devices that support layer types.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // A null Paint gives the layer default painting.
            pWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    /**
     * Special and private {@link android.view.View.OnTouchListener} implementation to bind to web views.
     * Requests focus for the touched view when it doesn't have it.
     */
    @SuppressLint("ClickableViewAccessibility")
    static class WebViewOnTouchListener implements View.OnTouchListener {
        private WebViewOnTouchListener() {
        }

        @Override
        public boolean onTouch(final View pView, final MotionEvent pMotionEvent) {
            // Only down and up events act; all other actions fall through unchanged.
            switch (pMotionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_UP:
                    if (!pView.hasFocus()) {
                        // Gives the WebView focus when it is tapped while another view holds
                        // focus.
                        pView.requestFocus();
                    }
                    break;
                default:
                    break;
            }
            // Returning false leaves the event unconsumed, so the WebView still handles scrolling,
            // zooming and clicks itself.
            return false;
        }
    }
}
