/*
 * Shows one URL in a WebView with progress, loading and error states. The URL comes from the
 * Bundle built by the static getArguments(String), which must be set as the fragment's arguments
 * before its view is created. onCreateView inflates the layout and builds UI, which configures the
 * WebView with a WebViewClientCustom and a WebChromeClientCustom that share one progress bar; it
 * then loads the URL. WebViewClientCustom moves UI between the loading, normal and empty states as
 * page events arrive.
 */
package br.com.obnelia.tools.sociallogin.view;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.obnelia.tools.base.view.AbstractUOLFragment;
import br.com.obnelia.tools.parser.util.UtilsString;
import br.com.obnelia.tools.sociallogin.R;
import br.com.obnelia.tools.sociallogin.util.UtilsWebView;
import br.com.obnelia.tools.views.util.UtilsView;

/**
 * {@link android.app.Fragment} implementation to show WebView.
 */
public class SimpleWebViewFragment extends AbstractUOLFragment {
    /**
     * Default tag used for logging messages by this class.
     */
    private static final String LOG_TAG = SimpleWebViewFragment.class.getSimpleName();

    /**
     * The URL argument key.
     */
    private static final String URL_ARG = "URL";

    /**
     * An {@link br.com.obnelia.tools.sociallogin.view.SimpleWebViewFragment.UI} instance.
     */
    private UI mUI;

    @Override
    public View onCreateView(final LayoutInflater pInflater, final ViewGroup pContainer,
                             final Bundle pSavedInstanceState) {
        super.onCreateView(pInflater, pContainer, pSavedInstanceState);

        // With attachToRoot false, the fragment manager adds the returned view to the container
        // itself.
        final View lRootView = pInflater.inflate(R.layout.social_simple_webview_fragment, pContainer, false);
        // UI must exist before load runs, because load reads mUI.mWebView.
        mUI = new UI(lRootView);

        load();
        return lRootView;
    }

    /**
     * Builds and returns a {@link Bundle} object with the needed arguments to create the
     * {@link br.com.obnelia.tools.sociallogin.view.SimpleWebViewFragment}.
     *
     * @param pURL The URL string to be loaded into the WebView
     * @return the arguments built
     */
    public static Bundle getArguments(final String pURL) {
        // A static helper separate from Fragment.getArguments(); the returned Bundle must be
        // passed to setArguments.
        final Bundle lBundle = new Bundle();

        // The String is stored as a Serializable, and getUrl casts it back.
        lBundle.putSerializable(URL_ARG, pURL);

        return lBundle;
    }

    /**
     * @return The URL used to load the WebView.
     */
    private String getUrl() {
        // Throws NullPointerException if the fragment was created without arguments, since
        // getArguments() then returns null.
        return (String) getArguments().getSerializable(URL_ARG);
    }

    /**
     * Loads the url.
     */
    private void load() {
        // An invalid URL leaves the WebView unloaded and changes nothing else; both calls to
        // getUrl read the same arguments and return the same value.
        if (UtilsString.isUrlValid(getUrl()) && mUI.mWebView != null) {
            mUI.mWebView.loadUrl(getUrl());
        }
    }

    /**
     * Holds the views of this fragment.
     */
    class UI {
        /**
         * findViewById returns null for an id missing from the layout; load checks only mWebView
         * for null.
         */
        private WebView mWebView;
        private ProgressBar mProgressBar;
        private TextView mEmptyLabel;

        UI(final View pRootView) {
            mWebView = (WebView) pRootView.findViewById(R.id.social_simple_webview_fragment_webview);
            mProgressBar =
                    (ProgressBar) pRootView.findViewById(R.id.social_simple_webview_fragment_progress_bar);
            mEmptyLabel = (TextView) pRootView.findViewById(R.id.social_simple_webview_fragment_empty_label);

            setupComponents();
        }

        private void setupComponents() {
            UtilsWebView.configureWebView(mWebView, new WebViewClientCustom(), new WebChromeClientCustom(mProgressBar));
        }

        private void toLoadingState() {
            // The progress bar goes in the first group and the WebView in the last; the empty
            // label is not passed, so this state leaves its visibility unchanged.
            UtilsView.updateVisibility(new View[]{mProgressBar}, null, new View[]{mWebView});
        }

        private void toNormalState() {
            UtilsView.updateVisibility(new View[]{mWebView}, null, new View[]{mProgressBar});
        }

        private void toEmptyState() {
            // The empty label goes in the first group, and both the progress bar and the WebView
            // go in the last.
            UtilsView.updateVisibility(new View[]{mEmptyLabel}, null, new View[]{mProgressBar, mWebView});
        }
    }

    /**
     * Custom implementation for the {@link android.webkit.WebViewClient}.
     */
    class WebViewClientCustom extends WebViewClient {
        /**
         * Set by onReceivedError and cleared by onLoadResource; onPageFinished reads it to decide
         * whether to show the normal state.
         */
        private boolean mHasReceivedError;

        private WebViewClientCustom() {
        }

        @Override
        public void onLoadResource(final WebView pView, final String pURL) {
            super.onLoadResource(pView, pURL);
            // Any resource load clears the flag, so the normal state is held back only when no
            // resource load is reported between the error and the page finishing.
            mHasReceivedError = false;
        }

        @Override
        public void onPageFinished(final WebView pView, final String pURL) {
            super.onPageFinished(pView, pURL);

            if (!mHasReceivedError) {
                // Skipped after an error so that the empty state set in onReceivedError stays in
                // place.
                mUI.toNormalState();
            }
        }

        @Override
        public void onPageStarted(final WebView pView, final String pURL, final Bitmap pFavicon) {
            super.onPageStarted(pView, pURL, pFavicon);
            // Every page start hides the WebView behind the progress bar until onPageFinished or
            // onReceivedError changes the state.
            mUI.toLoadingState();
        }

        @Override
        public void onReceivedError(final WebView pView, final int pErrorCode, final String pDescription,
                                    final String pFailingURL) {
            // The flag is set here so that the later onPageFinished keeps the empty state instead
            // of showing the WebView.
            mHasReceivedError = true;
            mUI.toEmptyState();
        }
    }
}
