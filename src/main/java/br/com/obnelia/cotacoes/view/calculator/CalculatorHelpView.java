/*
 * Help panel that loads one URL into a WebView and switches among a loading state (progress bar),
 * a normal state (page) and an empty state (reload layout). Flags shared with the inner classes
 * drive it. mErrorOccured keeps progress updates from replacing the empty state, and mIsPageLoaded
 * marks the load as over, which stops the timeout, loadItem and the invalid-link handling from
 * acting. Each load starts a one-shot timer; if the page has not finished when it fires, the empty
 * state is forced on the UI thread. The reload button clears mIsPageLoaded and loads again.
 */
package br.com.obnelia.cotacoes.view.calculator;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import br.com.obnelia.cotacoes.R;
import br.com.obnelia.tools.base.UOLSingleton;
import br.com.obnelia.tools.parser.util.UtilsString;
import br.com.obnelia.tools.views.uolbutton.view.UOLButton;
import br.com.obnelia.tools.views.util.UtilsView;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang3.StringUtils;

/**
 *
 * Classe responsavel pela view de ajuda da calculadora
 *
 */
public class CalculatorHelpView extends RelativeLayout {

    private class ChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // After an error, progress reports are ignored, so a late 100 cannot hide the empty
            // layout.
            if (!mErrorOccured) {
                if (newProgress == 0) {
                    mUI.toLoadingState();
                } else if (newProgress == PAGE_COMPLETED) {
                    mUI.toNormalState();
                    // The page is marked loaded and metrics are attempted only the first time
                    // progress reaches 100, and only while the view is not paused.
                    if (!mIsPageLoaded && !mIsPaused) {
                        mIsPageLoaded = true;
                        sendMetrics();
                    }
                }
            }

            super.onProgressChanged(view, newProgress);
        }

    }

    /**
     * Listener do botao de reload.
     */
    private class ReloadButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The flag must be cleared first, because loadItem does nothing while mIsPageLoaded is
            // true.
            mIsPageLoaded = false;
            mUI.toLoadingState();
            loadItem();
        }

    }

    private class UI {

        private LinearLayout mEmptyLayout;

        private UOLButton mReloadButton;

        private ProgressBar mProgressBar;

        private WebView mWebView;

        UI(View parentView) {
            mWebView = (WebView) parentView.findViewById(R.id.calculator_help_view_webview);
            mProgressBar =
                (ProgressBar) parentView.findViewById(R.id.calculator_help_view_progress_bar);
            mReloadButton =
                (UOLButton) parentView.findViewById(R.id.calculator_help_view_reload_button);
            mEmptyLayout =
                (LinearLayout) parentView.findViewById(R.id.calculator_help_view_empty_layout);
            // Setup runs only after all four views are found, since it configures the WebView and
            // the reload button.
            setupUI();
        }

        void setupUI() {
            mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

            mWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);

            WebSettings settings = mWebView.getSettings();
            // JavaScript and DOM storage are enabled for the help page content.
            settings.setJavaScriptEnabled(true);

            settings.setDomStorageEnabled(true);

            settings.setBuiltInZoomControls(false);

            mWebView.setWebChromeClient(new ChromeClient());
            mWebView.setWebViewClient(new WebViewClientCustom());

            mReloadButton.setOnClickListener(new ReloadButtonClickListener());
        }

        public void toNormalState() {
            View[] showViews = null;
            View[] hideViews = new View[] {
                mProgressBar, mEmptyLayout
            };
            View[] visibleViews = new View[] {
                mWebView
            };
            UtilsView.updateVisibility(visibleViews, showViews, hideViews);
        }

        public void toLoadingState() {
            View[] showViews = null;
            View[] hideViews = new View[] {
                mWebView, mEmptyLayout
            };
            View[] visibleViews = new View[] {
                mProgressBar
            };
            UtilsView.updateVisibility(visibleViews, showViews, hideViews);
        }

        public void toEmptyState() {
            View[] showViews = null;
            View[] hideViews = new View[] {
                mWebView, mProgressBar
            };
            View[] visibleViews = new View[] {
                mEmptyLayout
            };
            UtilsView.updateVisibility(visibleViews, showViews, hideViews);
            // Marking the load as over makes a pending timeout, loadItem and invalid links do
            // nothing further; the timer is also cancelled.
            mIsPageLoaded = true;
            stopWebviewTimeoutTask();
        }

    }

    private class WebViewClientCustom extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // For an invalid target, the empty state is shown only if the page has not loaded yet;
            // otherwise the click is ignored and the current page stays.
            if (view == null || url == null || !UtilsString.isUrlValid(url)) {
                if (!mIsPageLoaded) {
                    mErrorOccured = true;
                    mUI.toEmptyState();
                }
            } else {
                // Valid links load in this same WebView and restart the timeout. Returning true in
                // every case keeps the WebView from navigating on its own.
                view.loadUrl(url);
                mUI.toLoadingState();
                startWebviewTimeoutTask();
            }
            return true;
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            if (StringUtils.startsWith(url, URL_ERROR_PREFIX)) {
                mErrorOccured = true;
                mUI.toEmptyState();
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
            String failingUrl) {
            mErrorOccured = true;
            mUI.toEmptyState();
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

    }

    private class WebviewTimeoutTimerTask extends TimerTask {

        public void run() {
            // The activity is held weakly; if it is gone, the task does nothing.
            Activity activity = mActivity.get();
            if (activity != null) {
                // Timer tasks run on the timer's background thread, so the view changes are posted
                // to the UI thread.
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        // The flag is checked again when the task fires, because the page may have
                        // finished in the meantime.
                        if (!mIsPageLoaded) {
                            mErrorOccured = true;
                            mUI.toEmptyState();
                            mUI.mWebView.stopLoading();
                        }
                    }
                });
            }
        }

    }

    /** Tag utilizada para identificacao em logs. **/
    private static final String LOG_TAG = CalculatorHelpView.class.getSimpleName();

    private static final String URL_ERROR_PREFIX = "file:///";

    /**
     * 100 is the highest progress value WebChromeClient reports, meaning the page finished
     * loading.
     */
    private static final int PAGE_COMPLETED = 100;

    /**
     * Set by every failure path and reset only when loadItem starts a new load.
     */
    private boolean mErrorOccured;

    private boolean mIsPageLoaded;

    /**
     * Once true, sendMetrics does nothing more.
     */
    private boolean mMetricsWasSent;

    private UI mUI;

    /**
     * Referencia fraca para {@link Activity}.
     **/
    private WeakReference<Activity> mActivity;

    private String mUrl;

    /**
     * The task and its timer are replaced on every start; both are cancelled on stop.
     */
    private WebviewTimeoutTimerTask mWebViewTimeoutTimerTask;

    private Timer mWebviewTimeoutTimer;

    private boolean mIsPaused;

    /*
     #################################################################################
     ################              CONSTRUTORES                    ###################
     #################################################################################
     */

    public CalculatorHelpView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CalculatorHelpView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Constructor used by the dialog; it inflates the layout into this view and starts loading at
     * once.
     */
    public CalculatorHelpView(Activity activity, String url) {
        super(activity);

        LayoutInflater inflater =
            (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View parentView = inflater.inflate(R.layout.calculator_help_view, this);

        mUI = new UI(parentView);
        // The weak reference lets the activity be released even while a timer task is still
        // pending.
        mActivity = new WeakReference<>(activity);

        mUrl = url;
        loadItem();
    }

    /*
    #################################################################################
    ################                 LOAD                        ####################
    #################################################################################
    */

    /**
     * Carrega a pagina de ajuda e ajusta o estado da tela.
     */
    private void loadItem() {
        if (!mIsPageLoaded) {

            // A missing or invalid URL goes straight to the empty state, and no timer is started.
            if (mUrl == null || !UtilsString.isUrlValid(mUrl)) {
                mUI.toEmptyState();
            } else {
                // If a load starts while the WebView is already visible, metrics count as sent, so
                // sendMetrics skips that view.
                if (mUI.mWebView.getVisibility() == View.VISIBLE) {
                    mMetricsWasSent = true;
                }

                // The error flag is reset so progress callbacks can drive the states again for
                // this load.
                mErrorOccured = false;
                mUI.toLoadingState();
                mUI.mWebView.loadUrl(mUrl);
                startWebviewTimeoutTask();
            }
        }
    }

    private void sendMetrics() {
        if (mUI.mWebView.getVisibility() == View.VISIBLE) {
            // Metrics need a visible page, a finished load and no earlier send, so they happen at
            // most once per view.
            if (mIsPageLoaded && !mMetricsWasSent) {
                new StringBuilder("Metrics browser fragment ").append(mUrl);

                mMetricsWasSent = true;
            }
        }
    }

    private void startWebviewTimeoutTask() {
        // Any previous timer is stopped first, so only one timeout is ever pending.
        stopWebviewTimeoutTask();

        mWebViewTimeoutTimerTask = new WebviewTimeoutTimerTask();
        mWebviewTimeoutTimer = new Timer();
        // The remote config timeout is in seconds and Timer expects milliseconds; for example, a
        // value of 15 schedules the task after 15000 ms.
        mWebviewTimeoutTimer.schedule(mWebViewTimeoutTimerTask, UOLSingleton.getInstance()
            .getRemoteConfigBean().getTimeout().getSmallFiles().intValue() * 1000);
    }

    private void stopWebviewTimeoutTask() {
        if (mWebviewTimeoutTimer != null) {
            // A cancelled Timer cannot schedule again, which is why startWebviewTimeoutTask always
            // creates a new one.
            mWebviewTimeoutTimer.cancel();
        }

        if (mWebViewTimeoutTimerTask != null) {
            mWebViewTimeoutTimerTask.cancel();
        }
    }

}
