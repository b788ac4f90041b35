/*
 * Hosts a WebView page inside a fragment: it takes the page URL, title and metrics track from the
 * activity's intent extras and loads the page when the fragment is the current one. It keeps its
 * own back stack of loaded URLs, because loadWebview clears the WebView history. A timeout timer,
 * a Chrome client and a WebView client share a set of flags (page loaded, error, paused, clicked
 * link, metrics sent) that decide when to show loading, normal or empty states. Those same flags
 * decide when to send metrics and when to enable sharing. Lifecycle callbacks and
 * onSaveInstanceState keep these flags across pauses, rotations and reset-time resumes so that
 * onResume knows whether to reload. Subclasses supply the UI states, the progress display, the ads
 * choice and the link-opening policy.
 */
package br.com.obnelia.tools.nfvb.view.browser;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import br.com.obnelia.tools.ads.view.UOLAds;
import br.com.obnelia.tools.base.UOLSingleton;
import br.com.obnelia.tools.base.model.bean.config.JsConfigBean;
import br.com.obnelia.tools.base.model.bean.config.WebviewConfigBean;
import br.com.obnelia.tools.base.model.bean.dictionaty.UOLDictionary;
import br.com.obnelia.tools.base.util.UtilsDevice;
import br.com.obnelia.tools.base.util.UtilsDisplay;
import br.com.obnelia.tools.base.view.AbstractUOLActivity;
import br.com.obnelia.tools.base.view.AbstractUOLFragment;
import br.com.obnelia.tools.metricstracker.UOLMetricsTrackerManager;
import br.com.obnelia.tools.metricstracker.model.bean.MetricsSendTrackBaseBean;
import br.com.obnelia.tools.nfvb.NFVBSingleton;
import br.com.obnelia.tools.nfvb.R;
import br.com.obnelia.tools.nfvb.controller.browser.BrowserStarter;
import br.com.obnelia.tools.nfvb.model.bean.browser.BrowserBean;
import br.com.obnelia.tools.parser.util.UtilsString;
import br.com.obnelia.tools.share.view.ShareableFragment;
import br.com.obnelia.tools.views.customtoast.view.CustomToast;
import br.com.obnelia.tools.views.typefacespan.FontManager;
import br.com.obnelia.tools.views.util.UtilsView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

/**
 * Subclasses must create mUI (a BaseUI over their layout) before onResume, because onResume and
 * onPause dereference it without a null check.
 */
public abstract class BrowserBaseFragment extends ShareableFragment {

    private static final String LOG_TAG = BrowserBaseFragment.class.getSimpleName();

    private static final String URL_BLANK_PAGE = "about:blank";
    private static final String URL_ERROR_PREFIX = "file:///";

    /**
     * evaluateJavascript delivers its result JSON-encoded, so a string result arrives wrapped in
     * double quotes; these constants include them.
     */
    private static final String DOCUMENT_READY_COMPLETE = "\"complete\"";
    private static final String DOCUMENT_READY_INTERACTIVE = "\"interactive\"";
    /**
     * Returns "blank" on about:blank, which matches neither constant, so app info is never
     * injected into the blank page loaded after an error.
     */
    private static final String DOCUMENT_READY_JAVASCRIPT_FUNCTION =
            "(function() { if(window.location.href != \"" + URL_BLANK_PAGE + "\") { return document.readyState } else { return \"blank\" } })();";

    /**
     * Analytics event names and attribute keys used by sendSslErrorEvent.
     */
    private static final String SSL_ERROR_EVENT = "Erro de SSL";
    private static final String SSL_INTERNAL_ERROR_EVENT = "Erro interno de SSL";
    private static final String SSL_ERROR_PARAMETER = "Erro";
    private static final String SSL_ERROR_URL_PARAMETER = "Url";

    /**
     * Maximum page progress value that can be loaded in case of a webview timeout.
     * Represents a value between 0 and 100%.
     */
    private static final int MAXIMUM_PAGE_PROGRESS_WITH_TIMEOUT = 10;

    /**
     * Filled from intent extras in onCreate, which overwrites any value given earlier through
     * setItemData when the extras bundle exists.
     */
    private BrowserBean mItem;

    public BaseUI mUI;

    /**
     * Back stack of visited URLs whose last entry is the current page; it is seeded by
     * getInitialUrl, popped by backPage and survives rotation through the saved state.
     */
    private ArrayList<String> mLoadedURLs = new ArrayList<>();

    private boolean mIsPageLoaded;
    /**
     * Set on any touch down on the WebView and cleared in onPageFinished; while set,
     * shouldOverrideUrlLoading hands navigations to the subclass instead of loading them in place.
     */
    private boolean mClickedOnLink;
    private boolean mErrorOccured;
    /**
     * Reset on every new load so the app-info script is injected at most once per page.
     */
    private boolean mHasAlreadySentAppInfo;
    private boolean mIsCurrentFragment;
    private boolean mTimeoutEnabled = true;

    /**
     * Last progress reported by the Chrome client; read by the timeout timer to judge whether the
     * page got anywhere.
     */
    private int mCurrentProgress;

    /**
     * Webview timeout countdown.
     */
    private CountDownTimer mWebViewTimeoutTimer;

    /**
     * Flag to save the metrics sent state between orientation changes.
     */
    private boolean mMetricsWasSent;
    /**
     * One-shot flag set by onResumeAfterResetTime for the current fragment; it lets loadData
     * bypass its loaded/error guard and keeps onResume from clearing mMetricsWasSent. It is
     * cleared at the end of onResume.
     */
    private boolean mLoadAfterResetTime;
    /**
     * Set on pause, view destruction and reset time; makes onResume call loadData for the current
     * fragment, which still applies its own guard.
     */
    private boolean mNeedReload;
    /**
     * While true, handlePageFinished does not mark the page loaded, so a load cut short by onPause
     * is not counted as finished.
     */
    private boolean mIsPaused;

    /**
     * WebView.onResume is only called once the WebView has been paused at least once.
     */
    private boolean mWebViewPausedOnce;

    /**
     * Builds mItem from the activity's extras, publishes the title through NFVBSingleton, and
     * restores the state written by onSaveInstanceState.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() != null) {
            Intent intent = getActivity().getIntent();
            if (intent != null) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    mItem = new BrowserBean();
                    mItem.setTitle((String) bundle.get("br.com.obnelia.tools.nfvb.extra.EXTRA_CONTENT_SHARE_TITLE"));
                    mItem.setMobileUrl((String) bundle.get("br.com.obnelia.tools.nfvb.extra.EXTRA_CONTENT_URL"));
                    mItem.setShareUrl((String) bundle.get("br.com.obnelia.tools.nfvb.extra.EXTRA_CONTENT_SHARE_URL"));
                    mItem.setMetricsTrack((MetricsSendTrackBaseBean) bundle.get("br.com.obnelia.tools.nfvb.extra.EXTRA_BROWSER_METRICS_TRACK"));
                    setShareContent(mItem.getShareUrl(), mItem.getTitle());
                    if (!StringUtils.isBlank(mItem.getTitle())) {
                        NFVBSingleton.getInstance().setCurrentWebviewTitle(mItem.getTitle());
                    }
                }
            }
        }
        if (savedInstanceState != null) {
            setIsCurrentFragment(savedInstanceState.getBoolean(StateKey.CURRENT_FRAGMENT_KEY.name(), false));
            mMetricsWasSent = savedInstanceState.getBoolean(StateKey.METRICS_SENT_KEY.name(), false);
            mLoadedURLs = savedInstanceState.getStringArrayList(StateKey.LOADED_URLS_KEY.name());
            mNeedReload = savedInstanceState.getBoolean(StateKey.NEED_RELOAD_KEY.name());
            mWebViewPausedOnce = savedInstanceState.getBoolean(StateKey.WEBVIEW_PAUSED_ONCE.name());
            mTimeoutEnabled = savedInstanceState.getBoolean(StateKey.TIMEOUT_ENABLED.name());
        }
    }

    /**
     * For the current fragment, a rotation always calls loadData, and loadData reloads only
     * because onDestroyView cleared the loaded flag. Otherwise metrics are re-armed, unless this
     * resume follows a reset time, and the page reloads if mNeedReload is set. A background
     * fragment just shows loading until its page is loaded.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mIsCurrentFragment) {
            if (hasActivityChangedScreenOrientation()) {
                loadData();
            } else {
                if (!mLoadAfterResetTime) {
                    mMetricsWasSent = false;
                }
                if (mNeedReload) {
                    loadData();
                }
            }
        } else {
            if (!isPageLoaded()) {
                toLoadingState();
            }
            if (!hasActivityChangedScreenOrientation()) {
                mMetricsWasSent = false;
            }
        }
        // Matches the onPause calls made in onPause and in setIsCurrentFragment.
        if (mWebViewPausedOnce) {
            mUI.mWebView.onResume();
        }
        // Cleared last so that loads started above still see mLoadAfterResetTime and the paused
        // state of this pass.
        mIsPaused = false;
        mLoadAfterResetTime = false;
        updateShareData();
    }

    /**
     * Stops the current load and marks it for reload. mMetricsWasSent is set so that a page
     * finishing meanwhile does not send metrics, and onResume decides whether to re-arm it.
     */
    @Override
    public void onPause() {
        mNeedReload = true;
        mIsPaused = true;
        mMetricsWasSent = true;
        mUI.mWebView.onPause();
        mWebViewPausedOnce = true;
        mUI.mWebView.stopLoading();
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(StateKey.CURRENT_FRAGMENT_KEY.name(), isCurrentFragment());
        // A background fragment saves metrics as not sent, so it sends them when it becomes
        // current after restoration.
        if (!isCurrentFragment()) {
            mMetricsWasSent = false;
        }
        outState.putBoolean(StateKey.METRICS_SENT_KEY.name(), mMetricsWasSent);
        outState.putStringArrayList(StateKey.LOADED_URLS_KEY.name(), mLoadedURLs);
        outState.putBoolean(StateKey.NEED_RELOAD_KEY.name(), mNeedReload);
        outState.putBoolean(StateKey.WEBVIEW_PAUSED_ONCE.name(), mWebViewPausedOnce);
        outState.putBoolean(StateKey.TIMEOUT_ENABLED.name(), mTimeoutEnabled);
    }

    /**
     * Resets state so a recreated view starts fresh: with mLoadedURLs empty, getInitialUrl reseeds
     * from the item's URL. The timer is cancelled so onFinish cannot touch the destroyed view.
     */
    @Override
    public void onDestroyView() {
        setIsPageLoaded(false);
        setErrorOccured(false);
        mNeedReload = true;
        mMetricsWasSent = false;
        mLoadedURLs.clear();
        stopWebViewTimeoutTask();
        mWebViewTimeoutTimer = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        NFVBSingleton.getInstance().setCurrentWebviewTitle("");
        super.onDestroy();
    }

    /**
     * Returns true when the fragment handled back itself, and false when there is no earlier page
     * in mLoadedURLs.
     */
    public boolean onBackPressed() {
        return backPage();
    }

    public void setItemData(BrowserBean item) {
        mItem = item;
    }

    /**
     * Becoming current with a visible WebView tries to send metrics, and sendMetrics also requires
     * a loaded page. Leaving pauses the WebView. The field is assigned before updateShareData
     * because that method reads it.
     */
    public void setIsCurrentFragment(boolean isCurrentFragment) {
        if (isCurrentFragment && mUI != null && mUI.getWebview() != null && mUI.getWebview().getVisibility() == View.VISIBLE) {
            sendMetrics();
        } else if (!hasActivityChangedScreenOrientation()) {
            mMetricsWasSent = false;
        }
        if (mUI != null && mUI.getWebview() != null) {
            if (isCurrentFragment) {
                if (mWebViewPausedOnce) {
                    mUI.getWebview().onResume();
                }
            } else {
                mUI.getWebview().onPause();
                mWebViewPausedOnce = true;
            }
        }
        mIsCurrentFragment = isCurrentFragment;
        updateShareData();
    }

    /**
     * Read only when a timer is started; a timer already running keeps going.
     */
    public void setTimeoutEnabled(boolean timeoutEnabled) {
        mTimeoutEnabled = timeoutEnabled;
    }

    /**
     * Acts only on a fragment whose page loaded or failed, clearing its state so the next onResume
     * reloads from the item's URL. For the current fragment it keeps metrics marked as sent across
     * that reload.
     */
    @Override
    public void onResumeAfterResetTime() {
        if (isPageLoaded() || mErrorOccured) {
            setIsPageLoaded(false);
            setErrorOccured(false);
            mNeedReload = true;
            mLoadedURLs.clear();
            if (mIsCurrentFragment) {
                mMetricsWasSent = true;
                mLoadAfterResetTime = true;
            }
        }
    }

    /**
     * Needs mUI to be set, as it dereferences it directly.
     */
    @Override
    public void sendMetricsOnResume() {
        if (mIsCurrentFragment && mUI.getWebview() != null && mUI.getWebview().getVisibility() == View.VISIBLE) {
            sendMetrics();
        }
    }

    /**
     * Looks up the WebView, progress bar, error text and try-again button in the subclass layout,
     * hides the ads banner on tablets or when ads are disabled, and configures the WebView.
     */
    public class BaseUI {

        private final WebView mWebView;
        private final ProgressBar mLoading;
        private final TextView mErrorLoadPage;
        private final Button mTryAgainButton;

        public BaseUI(final View root) {
            super();
            mWebView = (WebView) root.findViewById(R.id.browser_fragment_webview);
            mLoading = (ProgressBar) root.findViewById(R.id.browser_fragment_progress);
            mTryAgainButton = (Button) root.findViewById(R.id.uol_base_layout_try_again);
            mErrorLoadPage = (TextView) root.findViewById(R.id.browser_fragment_error_load_page);

            final UOLAds adsBanner = (UOLAds) root.findViewById(R.id.browser_fragment_ads_banner);

            if (adsBanner != null) {
                if (UtilsDisplay.isTablet() || !isAdsEnabled()) {
                    adsBanner.setVisibility(View.GONE);
                } else {
                    setAds(adsBanner);
                }
            }
            initBaseUI(root, mWebView);
            setupUI();
        }

        /**
         * JavaScript is enabled because readiness detection and app-info injection run scripts in
         * the page. The three listeners feed progress, navigation and errors, and link touches
         * into the fragment's flags.
         */
        @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
        public void setupUI() {
            mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            mWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);

            WebSettings webSettings = mWebView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setBuiltInZoomControls(false);

            mWebView.setWebChromeClient(new ChromeClient());
            mWebView.setWebViewClient(new WebViewClientCustom());
            mWebView.setOnTouchListener(new WebViewOnTouchListener());

            // Third-party cookies are enabled only when remote config asks for it; the setting
            // exists only on API 21 and above.
            if (getWebviewConfig() != null && getWebviewConfig().isForceAllowAllCookiesEnabled() && Build.VERSION.SDK_INT >= 21) {
                CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true);
            }

            mTryAgainButton.setOnClickListener(new TryAgainClickListener());
        }

        public ProgressBar getLoading() {
            return mLoading;
        }

        public WebView getWebview() {
            return mWebView;
        }

    }

    protected boolean isPageLoaded() {
        return mIsPageLoaded;
    }

    protected void setIsPageLoaded(boolean isPageLoaded) {
        mIsPageLoaded = isPageLoaded;
    }

    protected void setErrorOccured(boolean errorOccured) {
        mErrorOccured = errorOccured;
    }

    /**
     * By default this method does nothing.
     */
    protected void checkIfCanGoBackOrForward() {
        // To be implemented if it is necessary in the child class.
    }

    protected boolean isCurrentFragment() {
        return mIsCurrentFragment;
    }

    protected BrowserBean getItem() {
        return mItem;
    }

    protected abstract boolean isAdsEnabled();

    /**
     * Called from onProgressChanged with the page's progress (0 to 100) whenever the load is not
     * treated as finished.
     */
    protected abstract void setProgress(int progress);

    /**
     * sendMetrics requires a non-null return before it sends the item's track.
     */
    protected abstract MetricsSendTrackBaseBean configureMetricsTrack(BrowserBean item);

    protected abstract boolean needToSendAppInfoToWebview();

    /**
     * Receives the URL that failed, which can be null or invalid.
     */
    protected abstract void toEmptyState(String url);

    protected void setToolbarTitle(String title) {
        // Implement if the parent wants to set the toolbar title.
    }

    protected abstract void toNormalState();

    protected abstract void toLoadingState();

    /**
     * Called only for navigations after a touch on the WebView (mClickedOnLink set).
     */
    protected abstract void openInternalOrExternalBrowser(WebView view, String url);

    /**
     * Reloads only a page that is already loaded, and restarts the timeout for the reload.
     */
    protected void refreshData() {
        if (mIsCurrentFragment && mUI != null && isPageLoaded()) {
            mUI.getWebview().reload();
            startWebViewTimeoutTask();
        }
    }

    /**
     * Runs only for the current fragment with a UI and an item, either when nothing is loaded and
     * no error is pending, or right after a reset time. An invalid URL goes to the empty state
     * without setting the error flag.
     */
    @Override
    public void loadData() {
        if (mIsCurrentFragment && mUI != null && mItem != null &&
                ((!isPageLoaded() && !mErrorOccured) || mLoadAfterResetTime)) {
            final String initialUrl = getInitialUrl(mItem.getMobileUrl());
            if (initialUrl == null || !UtilsString.isUrlValid(initialUrl)) {
                toEmptyState(initialUrl);
            } else {
                setErrorOccured(false);
                toLoadingState();
                loadWebview(initialUrl);
            }
        }
    }

    /**
     * The remote config's small-files timeout is in seconds; for example, 15 gives a 15000 ms
     * timer. Any running timer is cancelled first, so only one is active.
     */
    protected void startWebViewTimeoutTask() {
        if (mTimeoutEnabled) {
            stopWebViewTimeoutTask();
            long timeout = UOLSingleton.getInstance().getRemoteConfigBean().getTimeout().getSmallFiles().intValue() * 1000;
            mWebViewTimeoutTimer = new WebViewTimeoutTimerTask(timeout);
            mWebViewTimeoutTimer.start();
        }
    }

    protected void stopWebViewTimeoutTask() {
        if (mWebViewTimeoutTimer != null) {
            mWebViewTimeoutTimer.cancel();
        }
    }

    protected void addLoadedUrl(final String url) {
        mLoadedURLs.add(url);
    }

    /**
     * Example: with [A, B, C] it drops C and goes back in the WebView, or loads B directly when
     * the WebView has no history, since loadWebview clears it. With a single entry it returns
     * false and the caller handles back.
     */
    protected boolean backPage() {
        final int size = mLoadedURLs.size();
        boolean hasPreviousPage = false;

        if (size > 1) {
            toLoadingState();
            mLoadedURLs.remove(mLoadedURLs.size() - 1);
            if (mUI.mWebView.canGoBack()) {
                mUI.mWebView.goBack();
            } else {
                loadWebview(mLoadedURLs.get(mLoadedURLs.size() - 1));
            }

            hasPreviousPage = true;
        }

        return hasPreviousPage;
    }

    /**
     * Pushes the current URL before moving forward, so a later backPage can return to it.
     */
    protected void forwardPage() {
        addLoadedUrl(mUI.getWebview().getUrl());
        toLoadingState();
        if (mUI.getWebview().canGoForward()) {
            mUI.getWebview().goForward();
        }
    }

    /**
     * Copies the WebView's current URL, which may differ from the item's share URL; the copy-link
     * track is sent only when configured.
     */
    protected void copyLinkToClipboard() {
        final MetricsSendTrackBaseBean metricsTrack = NFVBSingleton.getInstance().getMetricsTracks().getExternalBrowserMenuCopyLinkTrack();
        if (metricsTrack != null) {
            UOLMetricsTrackerManager.getInstance().sendTrack(metricsTrack);
        }
        ClipboardManager clipboardManager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.setPrimaryClip(ClipData.newPlainText("browserUrl", mUI.getWebview().getUrl()));
        CustomToast.show(getContext(), R.string.external_browser_popup_copy_message, Toast.LENGTH_SHORT,
                FontManager.Font.UOL, FontManager.FontStyle.REGULAR);
    }

    /**
     * Opens the URL in a new browser screen with a placeholder loading title; the activity must be
     * an AbstractUOLActivity because of the cast.
     */
    protected void openExternalBrowser(String url) {
        if (isActivityValid()) {
            final BrowserBean browserBean = new BrowserBean();
            browserBean.setTitle(getActivity().getString(R.string.external_browser_toolbar_title_loading));
            browserBean.setMobileUrl(url);

            final MetricsSendTrackBaseBean metricsTrack = NFVBSingleton.getInstance().getMetricsTracks().getExternalBrowserTrack();
            UOLMetricsTrackerManager.getInstance().sendTrack(metricsTrack);

            BrowserStarter.openExternalBrowser(getActivity(), browserBean, ((AbstractUOLActivity) getActivity()).getParentActivityClass());
        }
    }

    /**
     * Only for an added, current fragment: sharing is enabled when the WebView is visible, loading
     * is hidden or absent, the share URL is valid and the title is not blank. Otherwise the share
     * action is hidden.
     */
    protected void updateShareData() {
        if (isAdded() && mIsCurrentFragment) {
            boolean shareableContent = false;

            if (mUI != null && mUI.mWebView.getVisibility() == View.VISIBLE
                    && (mUI.mLoading == null || mUI.mLoading.getVisibility() == View.GONE)
                    && UtilsString.isUrlValid(mItem.getShareUrl())
                    && !StringUtils.isBlank(mItem.getTitle())) {
                UOLDictionary dictionary = new UOLDictionary();
                dictionary.setValue("message.title", mItem.getTitle());
                dictionary.setValue("message.url", mItem.getShareUrl());
                setShareContent(dictionary);
                setShareCategory(null);

                shareableContent = true;
            }

            changeShareActionVisibility(shareableContent);
        }
    }

    /**
     * Taps are ignored until remote config is initialized, since loading reads the timeout and
     * WebView config from it. Clearing both flags lets loadData's guard pass.
     */
    private class TryAgainClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (UOLSingleton.getInstance().isRemoteConfigInitialized()) {
                setLoadingState(AbstractUOLFragment.LoadingState.LOADING);
                setIsPageLoaded(false);
                setErrorOccured(false);
                loadData();
            }
        }
    }

    /**
     * After an error, progress updates are ignored. At 100 for the current fragment the page
     * counts as finished here as well as in onPageFinished, and handlePageFinished tolerates
     * running twice.
     */
    private class ChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(final WebView view, int newProgress) {
            mCurrentProgress = newProgress;
            if (!mErrorOccured) {
                setTitle(view.getTitle());
                if (newProgress == 100 && mIsCurrentFragment) {
                    toNormalState();
                    handlePageFinished();
                } else {
                    if (newProgress <= MAXIMUM_PAGE_PROGRESS_WITH_TIMEOUT) {
                        toLoadingState();
                    }
                    setProgress(newProgress);
                    checkIfCanGoBackOrForward();
                }

                // Asks the page for its readyState on each progress update until the app info is
                // sent; injection waits for "interactive" or "complete". The flag is set after the
                // attempt even when config disables injection, which stops further checks for this
                // page.
                if (!mHasAlreadySentAppInfo && needToSendAppInfoToWebview() && mUI != null && mUI.mWebView != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        mUI.mWebView.evaluateJavascript(DOCUMENT_READY_JAVASCRIPT_FUNCTION, new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                                if (DOCUMENT_READY_COMPLETE.equals(value) || DOCUMENT_READY_INTERACTIVE.equals(value)) {
                                    sendAppInfoToWebview();
                                    mHasAlreadySentAppInfo = true;
                                }
                            }
                        });
                    }
                }
            }
            super.onProgressChanged(view, newProgress);
        }

        /**
         * A blank page title is replaced by the loading placeholder string.
         */
        private void setTitle(final String title) {
            if (mIsCurrentFragment && isActivityValid()) {
                if (StringUtils.isNotBlank(title)) {
                    setToolbarTitle(title);
                } else {
                    setToolbarTitle(getString(R.string.external_browser_toolbar_title_loading));
                }
            }
        }
    }

    private class WebViewClientCustom extends WebViewClient {
        /**
         * Always returns true, so the WebView never navigates on its own. Valid URLs load in place
         * (for example, redirects without a touch) or go to the subclass after a touch. An invalid
         * URL is an error only before the first page has loaded.
         */
        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
            if (view != null && url != null && UtilsString.isUrlValid(url)) {
                mHasAlreadySentAppInfo = false;
                if (mClickedOnLink) {
                    openInternalOrExternalBrowser(view, url);
                } else {
                    view.loadUrl(url);
                }
            } else if (!mIsPageLoaded) {
                setErrorOccured(true);
                toEmptyState(url);
            }

            return true;
        }

        @Override
        public void onLoadResource(final WebView view, final String url) {
            if (StringUtils.startsWith(url, URL_ERROR_PREFIX)) {
                setErrorOccured(true);
                toEmptyState(url);
                stopWebViewTimeoutTask();
            }
        }

        /**
         * Loading about:blank hides the WebView's own error page; mErrorOccured stays set, so the
         * blank page's progress is ignored.
         */
        @Override
        public void onReceivedError(final WebView view, int errorCode, String description, String failingUrl) {
            setErrorOccured(true);
            toEmptyState(failingUrl);
            stopWebViewTimeoutTask();
            view.loadUrl(URL_BLANK_PAGE);
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Clearing the flag means later navigations without a new touch load in place.
            mClickedOnLink = false;
            handlePageFinished();
        }

        /**
         * An error on the main page shows the error UI and logs one event. Errors on other
         * resources fall to the default handling, which cancels the request, and log a separate
         * event. The timer is stopped in both cases.
         */
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            stopWebViewTimeoutTask();
            if (view.getUrl() != null && view.getUrl().equals(error.getUrl())) {
                setUiToErrorLoadState();
                sendSslErrorEvent(SSL_ERROR_EVENT, error.toString(), view.getUrl());
            } else {
                super.onReceivedSslError(view, handler, error);
                sendSslErrorEvent(SSL_INTERNAL_ERROR_EVENT, error.toString(), error.getUrl());
            }
        }
    }

    private class WebViewOnTouchListener implements View.OnTouchListener {
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent e) {
            // Returning false leaves the touch to the WebView; this listener only arms the link
            // flag.
            if (v.getId() == R.id.browser_fragment_webview && e.getAction() == MotionEvent.ACTION_DOWN) {
                mClickedOnLink = true;
            }

            return false;
        }
    }

    /**
     * Builds a script that first assigns an empty object to the configured namespace, then one
     * string property per configured field. Each field's template is filled from a dictionary
     * holding the app version and the SDK level. For a namespace "appInfo" and a field "version"
     * the script holds `appInfo = {}` and `appInfo.version = "<filled template>"`.
     */
    private void sendAppInfoToWebview() {
        WebviewConfigBean webviewConfig = getWebviewConfig();
        if (webviewConfig != null) {
            JsConfigBean jsConfigBean = webviewConfig.getJsConfig();
            if (jsConfigBean.getInsertAppInfo() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                UOLDictionary messageDictionary = new UOLDictionary();
                messageDictionary.setValue("app-version", UtilsDevice.getInstance().getAppVersion());
                messageDictionary.setValue("platform-version", String.valueOf(Build.VERSION.SDK_INT));

                final String namespace = jsConfigBean.getNamespaceVar();

                StringBuilder builder = new StringBuilder();
                builder.append(namespace).append(" = {} \n");
                for (String key : jsConfigBean.getAppInfoConfigBean().getFields().keySet()) {
                    builder.append(String.format("%s.%s = \"%s\" \n", namespace, key,
                            messageDictionary.replaceWithDictionaryData((String) jsConfigBean.getAppInfoConfigBean().getFields().get(key))));
                }
                mUI.mWebView.evaluateJavascript(builder.toString(), null);
            }
        }
    }

    /**
     * Can be null; every caller checks before use.
     */
    private WebviewConfigBean getWebviewConfig() {
        return UOLSingleton.getInstance().getRemoteConfigBean().getWebviewConfigBean();
    }

    /**
     * Clearing history and cache makes this URL the first WebView history entry, which is why
     * backPage falls back to mLoadedURLs.
     */
    private void loadWebview(String url) {
        if (UtilsString.isUrlValid(url)) {
            mHasAlreadySentAppInfo = false;
            mUI.mWebView.clearHistory();
            mUI.mWebView.clearCache(true);
            mUI.mWebView.loadUrl(url);
            startWebViewTimeoutTask();
        } else {
            toEmptyState(url);
        }
    }

    /**
     * Sends the item's own track once the page is visible and loaded and configureMetricsTrack
     * accepts the item, then marks metrics as sent.
     */
    private void sendMetrics() {
        if (mUI.mWebView.getVisibility() == View.VISIBLE && mIsPageLoaded && mItem != null && mItem.getMetricsTrack() != null
                && configureMetricsTrack(mItem) != null) {
            UOLMetricsTrackerManager.getInstance().sendTrack(mItem.getMetricsTrack());
            mMetricsWasSent = true;
        }
    }

    /**
     * Example: an empty stack is seeded with the item URL and returns it; [A] returns the item
     * URL; [A, B] returns B, the last page visited.
     */
    private String getInitialUrl(final String currentUrl) {
        final int size = mLoadedURLs.size();
        String initialUrl = currentUrl;
        if (mLoadedURLs.isEmpty()) {
            mLoadedURLs.add(currentUrl);
        } else if (size > 1) {
            initialUrl = mLoadedURLs.get(size - 1);
        }
        return initialUrl;
    }

    /**
     * Share content is set only when both values are present.
     */
    private void setShareContent(@Nullable final String shareUrl, @Nullable final String title) {
        if (shareUrl != null && title != null) {
            UOLDictionary dictionary = new UOLDictionary();
            dictionary.setValue("message.title", title);
            dictionary.setValue("message.url", shareUrl);
            setShareContent(dictionary);
        }
    }

    /**
     * Always stops the timer; the page counts as loaded only without an error, while not paused
     * and for the current fragment. Metrics are then sent once.
     */
    private void handlePageFinished() {
        stopWebViewTimeoutTask();

        if (!mErrorOccured && !mIsPaused && mIsCurrentFragment) {
            mIsPageLoaded = true;
            if (!mMetricsWasSent) {
                sendMetrics();
            }
            updateShareData();
        }
    }

    /**
     * Used for an SSL error on the main page; the error text is handled apart from the loading,
     * WebView and try-again views.
     */
    private void setUiToErrorLoadState() {
        hideLoading();
        UtilsView.updateVisibility(new View[]{mUI.mErrorLoadPage}, null, new View[]{mUI.mLoading, mUI.mWebView, mUI.mTryAgainButton});
    }

    /**
     * The event is skipped when remote config blocks Crashlytics.
     */
    private void sendSslErrorEvent(final String event, final String error, final String url) {
        if (!UOLSingleton.getInstance().getRemoteConfigBean().getThirdParty().getCrashlytics().isBlock()) {
            Answers.getInstance().logCustom(new CustomEvent(event)
                    .putCustomAttribute(SSL_ERROR_PARAMETER, error)
                    .putCustomAttribute(SSL_ERROR_URL_PARAMETER, url));
        }
    }

    /**
     * Constant names serve as the Bundle keys for saved state.
     */
    enum StateKey {
        CURRENT_FRAGMENT_KEY,
        METRICS_SENT_KEY,
        LOADED_URLS_KEY,
        NEED_RELOAD_KEY,
        WEBVIEW_PAUSED_ONCE,
        TIMEOUT_ENABLED
    }

    /**
     * The tick interval equals the duration, so the timer only waits once and then calls onFinish.
     */
    class WebViewTimeoutTimerTask extends CountDownTimer {
        WebViewTimeoutTimerTask(long millisInFuture) {
            super(millisInFuture, millisInFuture);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            //in this case we don't have to run anything when onTick is called.
        }

        /**
         * Example: progress 5 with no page loaded gives the empty state and stops loading;
         * progress 60 shows the partial page in the normal state.
         */
        @Override
        public void onFinish() {
            if (!isActivityValid()) {
                return;
            }
            if (mCurrentProgress <= MAXIMUM_PAGE_PROGRESS_WITH_TIMEOUT && !mIsPageLoaded) {
                setErrorOccured(true);
                toEmptyState(mUI.mWebView.getUrl());
                mUI.mWebView.stopLoading();
            } else {
                toNormalState();
            }
        }
    }
}
