/*
 * Runs a social network login inside a WebView and turns the final redirect into a logged-in user.
 * Creating the view calls loadSocialLogin. If no session token exists yet, it first requests one
 * and loads the login URL when the request finishes; if the token and network login already exist,
 * it posts success at once. Every page start re-arms a Timer that shows a timeout dialog unless a
 * page finishes first. When a page starts on the intercept host, its "tk" query parameter is read
 * as the auth token and broadcast through postSuccess. Error and timeout dialogs are deferred
 * through flags until the activity is visible, and closing either one pops the back stack.
 */
package br.com.obnelia.tools.sociallogin.view.provider;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import br.com.obnelia.tools.base.model.business.UIRequestListener;
import br.com.obnelia.tools.base.util.UtilsDisplay;
import br.com.obnelia.tools.base.view.dialog.UOLAlertDialogFragment;
import br.com.obnelia.tools.base.view.dialog.UOLAlertDialogHolder;
import br.com.obnelia.tools.communication.request.exception.UOLRequestException;
import br.com.obnelia.tools.parser.util.UtilsString;
import br.com.obnelia.tools.sociallogin.R;
import br.com.obnelia.tools.sociallogin.model.bean.SocialLoginTokenBean;
import br.com.obnelia.tools.sociallogin.model.bean.SocialNetwork;
import br.com.obnelia.tools.sociallogin.model.bean.SocialUserBean;
import br.com.obnelia.tools.sociallogin.model.business.SocialLoginBO;
import br.com.obnelia.tools.sociallogin.model.business.manager.SocialLoginManager;
import br.com.obnelia.tools.sociallogin.util.UtilsWebView;
import br.com.obnelia.tools.sociallogin.view.WebChromeClientCustom;
import br.com.obnelia.tools.views.util.UtilsView;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.cookie.Cookie;

/**
 * Fragment that loads the social network login page in a web view and gets the {@link SocialUserBean} from the
 * intercepted URL.
 * 
 */
public class SocialApiLoginFragment extends AbstractSocialLoginFragment {
    private static final String CONSIDER_SELECTOR_ON_BACK_ARG = "ConsiderSelectorOnBack";

    private static final String SOCIAL_NETWORK_ARG = "SocialNetwork";

    private static final String DIALOG_TIMEOUT_TAG = "socialapitimeout";

    private static final String DIALOG_ERROR_TAG = "socialapierror";

    private static final String TAG_TK = "tk";

    private static final String LOG_TAG = SocialApiLoginFragment.class.getSimpleName();

    /**
     * Set when success could not be posted because the activity was hidden; onResume then reruns
     * loadSocialLogin. It is saved across recreation.
     */
    private boolean mReloadLoginOnRestart;

    /**
     * True while a timeout timer is armed, so onResume can re-arm it. It is saved across
     * recreation.
     */
    private boolean mRestartWebviewTimeoutTaskOnResume;

    /**
     * These two pending-dialog flags are not saved in onSaveInstanceState, so a dialog deferred
     * before the fragment is recreated is lost.
     */
    private boolean mPendingDialogError;

    private boolean mPendingDialogTimeout;

    private WebviewTimeoutTimerTask mWebViewTimeoutTimerTask;

    private Timer mWebviewTimeoutTimer;

    private SocialLoginBO mBO = new SocialLoginBO();

    private UI mUI;

    /**
     * Checked inside the timer's UI runnable, so a timer that already fired before
     * stopWebviewTimeoutTask ran still shows no dialog.
     */
    private boolean mStopWebViewTimeoutTask;

    /**
     * Once set by the intercepted redirect, this keeps onPageFinished from showing the web view
     * again. Nothing in the class resets it.
     */
    private boolean mSucceed;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Orientation stays locked for the fragment's lifetime and is released in onDestroy.
        UtilsDisplay.lockScreenOrientation(getActivity());

        // Restore state
        if (savedInstanceState != null) {
            mReloadLoginOnRestart = savedInstanceState.getBoolean(StateKey.RELOAD_LOGIN_ON_RESUME.name());
            mRestartWebviewTimeoutTaskOnResume = savedInstanceState.getBoolean(StateKey.RESTART_WEBVIEW_TIMEOUT_TASK_ON_RESUME.name());
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Setup
        final View rootView = inflater.inflate(R.layout.social_api_login_fragment, container, false);
        mUI = new UI(rootView);

        // loadSocialLogin needs mUI, so it can only run after the UI holder is built here.
        loadSocialLogin();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        mUI.mWebView.onResume();

        // Resuming clears the suppress flag that onPause-era stops may have left, so a timeout can
        // show a dialog again.
        mStopWebViewTimeoutTask = false;

        // Reload login
        if (mReloadLoginOnRestart) {
            loadSocialLogin();
            // The flag is cleared only after the reload, so a reload that again cannot post
            // success sets it back to true for the next resume.
            mReloadLoginOnRestart = false;
        }

        // Restart webview timeout task
        if (mRestartWebviewTimeoutTaskOnResume) {
            // The timer was cancelled by Timer.cancel and cannot be reused, so
            // startWebviewTimeoutTask builds a new Timer.
            startWebviewTimeoutTask();
        }

        // Show error dialog
        if (mPendingDialogError) {
            mPendingDialogError = false;
            showErrorDialog();
        }

        // Show timeout dialog
        if (mPendingDialogTimeout) {
            mPendingDialogTimeout = false;
            showTimeoutDialog();
        }
    }

    @Override
    public void onPause() {
        mUI.mWebView.onPause();

        // Loading is stopped only when the activity is finishing; a plain pause keeps the page so
        // it can continue after resume.
        if (getActivity() != null && getActivity().isFinishing()) {
            mUI.mWebView.stopLoading();
        }

        // Dropping the pending session request means its listener will not fire while the fragment
        // is paused.
        mBO.cancelStartSocialLoginSession();

        super.onPause();
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);

        // Save state
        outState.putBoolean(StateKey.RELOAD_LOGIN_ON_RESUME.name(), mReloadLoginOnRestart);
        outState.putBoolean(StateKey.RESTART_WEBVIEW_TIMEOUT_TASK_ON_RESUME.name(), mRestartWebviewTimeoutTaskOnResume);
    }

    @Override
    public void onDestroy() {
        // Undoes the orientation lock from onCreate. getActivity() is not null-checked here.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

        stopWebviewTimeoutTask();
        super.onDestroy();
    }

    /**
     * Gets the {@link Bundle} arguments of a {@link SocialApiLoginFragment}.
     * 
     * @param socialNetwork {@link SocialNetwork}.
     * @param considerSelector whether to consider the socialSelector on back.
     * @return {@link Bundle}.
     */
    public static Bundle getArguments(final SocialNetwork socialNetwork, final boolean considerSelector) {
        // Builds the arguments that getSocialNetwork and considerSelectorOnBack read back, so both
        // keys must stay in step with them.
        final Bundle arguments = new Bundle();
        arguments.putSerializable(SOCIAL_NETWORK_ARG, socialNetwork);
        arguments.putBoolean(CONSIDER_SELECTOR_ON_BACK_ARG, considerSelector);

        return arguments;
    }

    @Override
    public void onDialogPositiveButtonClick(final String tag, final Serializable data) {
        if (DIALOG_ERROR_TAG.equals(tag) || DIALOG_TIMEOUT_TAG.equals(tag)) {
            closeDialogAction();
        }
    }

    @Override
    public void onDialogBackButtonClick(final String tag) {
        if (DIALOG_TIMEOUT_TAG.equals(tag) || DIALOG_ERROR_TAG.equals(tag)) {
            closeDialogAction();
        }
    }

    /**
     * Gets the selected {@link SocialNetwork} from arguments.
     * 
     * @return {@link SocialNetwork} selected.
     */
    private SocialNetwork getSocialNetwork() {
        return (SocialNetwork) getArguments().getSerializable(SOCIAL_NETWORK_ARG);
    }

    /**
     * Verify if the back action should return only to the previous fragment.
     * 
     * @return true if only the previous fragment should be restored.
     */
    private boolean considerSelectorOnBack() {
        return getArguments().getBoolean(CONSIDER_SELECTOR_ON_BACK_ARG);
    }

    /**
     * Update UI and call method to get token, if token exist get the URL with login params and load the webViewApiLogin
     * with it.
     */
    private void loadSocialLogin() {
        mUI.setLoading(true);

        // loggedIn stays false unless a network-specific check below sets it, and a false value
        // sends the flow to the login page.
        boolean loggedIn = false;
        final SocialNetwork socialNetwork = getSocialNetwork();

        // Without a session token, the login URL is loaded later by
        // SocialLoginSessionListener.onFinish instead of here.
        if (SocialLoginManager.getInstance().getSocialLoginSessionToken() == null) {
            mBO.startSocialLoginSession(new SocialLoginSessionListener(socialNetwork));
        } else {
            SocialUserBean socialUserBean = null;

            switch (socialNetwork) {
                case FACEBOOK:
                    loggedIn = SocialLoginManager.getInstance().isFacebookLoggedIn();
                    socialUserBean = SocialLoginManager.getInstance().getFacebookUser();
                    break;
                case TWITTER:
                    loggedIn = SocialLoginManager.getInstance().isTwitterLoggedIn();
                    socialUserBean = SocialLoginManager.getInstance().getTwitterUser();
                    break;
                // UOL and any other network skip the check, so they always load the login URL.
                case UOL:
                    break;
                default:
                    break;
            }

            if (!loggedIn) {
                load(SocialLoginManager.getInstance().getSocialNetworkLoginUrl(socialNetwork));
            } else if (!isShowingServerErrorDialog()) {
                if (isActivityVisible()) {
                    postSuccess(socialNetwork, socialUserBean);
                } else {
                    // With a hidden activity, success is retried by onResume through the reload
                    // flag.
                    mReloadLoginOnRestart = true;
                }
            }
        }
    }

    /**
     * Load webviewApiLogin with url.
     * 
     * @param url to be loaded.
     */
    private void load(final String url) {
        // An invalid URL or a missing WebView is ignored silently. The timeout timer that
        // setLoading(true) already started then ends the wait with the timeout dialog.
        if (UtilsString.isUrlValid(url) && mUI.mWebView != null) {
            mUI.mWebView.loadUrl(url);
            mUI.mWebChromeClientCustom.setHideProgressBar(true);
        }
    }

    /**
     * Parser the URL to retrieve details an use them to instantiate an {@link SocialUserBean}.
     * 
     * @param url to parser the details to get token.
     * @return {@link SocialUserBean} with auth token and network.
     */
    private static SocialUserBean getToken(final String url, final SocialNetwork socialNetwork) {
        final SocialUserBean socialUserBean = new SocialUserBean();
        // For example, a URL ending in "?tk=abc" gives the token "abc". Without a "tk" parameter
        // the token is null, which the redirect handler treats as an error.
        socialUserBean.setAuthToken(Uri.parse(url).getQueryParameter(TAG_TK));
        socialUserBean.setSocialNetwork(socialNetwork);

        return socialUserBean;
    }

    /**
     * Pops the back stack after an error or timeout dialog is closed.
     */
    private void closeDialogAction() {
        // Popping is skipped if the fragment is detached or not resumed, since fragment
        // transactions then could fail.
        if (getActivity() != null && isResumed()) {
            if (considerSelectorOnBack()) {
                getFragmentManager().popBackStack();
            } else {
                // The flag value 1 is FragmentManager.POP_BACK_STACK_INCLUSIVE, so the entry with
                // that name is removed along with everything above it.
                getFragmentManager().popBackStack("loginSelectorFragmentTag", 1);
            }
        }
    }

    /**
     * Checks if server error dialog is showing.
     * 
     * @return true if dialog it is showing.
     */
    private boolean isShowingServerErrorDialog() {
        // The two selector tags are included so that this fragment does not stack a dialog over
        // one the selector already shows.
        return UOLAlertDialogFragment.isShowingDialog(DIALOG_TIMEOUT_TAG, getFragmentManager())
                || UOLAlertDialogFragment.isShowingDialog(DIALOG_ERROR_TAG, getFragmentManager())
                || UOLAlertDialogFragment.isShowingDialog("socialselectortimeout", getFragmentManager())
                || UOLAlertDialogFragment.isShowingDialog("socialselectorerror", getFragmentManager());
    }

    /**
     * Show an error dialog, or defer it until the activity is visible.
     */
    private void showErrorDialog() {
        // When the activity is hidden, only the flag is set, and onResume shows the dialog later.
        // This can be called from background threads, so the UI work is posted.
        if (isActivityValid() && isActivityVisible()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // setLoading(true) also re-arms the timeout timer, so the timer's own dialog
                    // check against isShowingServerErrorDialog is what stops a second dialog.
                    mUI.setLoading(true);
                    final UOLAlertDialogHolder dialogErrorHolder = createErrorDialog();
                    dialogErrorHolder.show();
                }
            });
        } else {
            mPendingDialogError = true;
        }
    }

    /**
     * Create an error dialog.
     */
    private UOLAlertDialogHolder createErrorDialog() {
        final UOLAlertDialogHolder.Builder builder = new UOLAlertDialogHolder.Builder(UOLAlertDialogFragment.DialogType.ALERT, getFragmentManager(), DIALOG_ERROR_TAG);
        builder.withTitle(R.string.social_login_error_alert_title) //
                .withMessage(R.string.social_login_error_alert_text) //
                .withPositiveButton(R.string.social_login_alert_button_text);

        return builder.create();
    }

    /**
     * Show a timeout dialog, or defer it until the activity is visible.
     */
    private void showTimeoutDialog() {
        // This mirrors showErrorDialog, with its own pending flag and the timeout tag that the
        // dialog callbacks recognise.
        if (isActivityValid() && isActivityVisible()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mUI.setLoading(true);
                    final UOLAlertDialogHolder.Builder builder = new UOLAlertDialogHolder.Builder(UOLAlertDialogFragment.DialogType.ALERT, getFragmentManager(),
                            DIALOG_TIMEOUT_TAG);
                    builder.withTitle(R.string.social_login_timeout_alert_title) //
                            .withMessage(R.string.social_login_timeout_alert_text) //
                            .withPositiveButton(R.string.social_login_alert_button_text);

                    final UOLAlertDialogHolder dialogTimeoutHolder = builder.create();
                    dialogTimeoutHolder.show();
                }
            });
        } else {
            mPendingDialogTimeout = true;
        }
    }

    private void startWebviewTimeoutTask() {
        // Stopping first cancels any earlier Timer, so at most one timeout is pending.
        stopWebviewTimeoutTask();
        mStopWebViewTimeoutTask = false;

        // Create task
        mWebViewTimeoutTimerTask = new WebviewTimeoutTimerTask();

        // Start timer
        mWebviewTimeoutTimer = new Timer();
        // getRequestTimeout is treated as seconds; for example, a value of 30 schedules the task
        // after 30000 ms.
        mWebviewTimeoutTimer.schedule(mWebViewTimeoutTimerTask, SocialLoginManager.getInstance().getConfigBean().getRequestTimeout() * 1000);

        // This must come after the stop call above, since stopWebviewTimeoutTask clears this flag.
        mRestartWebviewTimeoutTaskOnResume = true;
    }

    private void stopWebviewTimeoutTask() {
        // Remove the pending timeout task request
        mRestartWebviewTimeoutTaskOnResume = false;
        // Timer.cancel does not interrupt a task that is already running, so this flag lets that
        // run skip its dialog.
        mStopWebViewTimeoutTask = true;

        if (mWebviewTimeoutTimer != null) {
            mWebviewTimeoutTimer.cancel();
        }

        if (mWebViewTimeoutTimerTask != null) {
            mWebViewTimeoutTimerTask.cancel();
        }
    }

    /**
     * The constant names serve as the Bundle keys in onSaveInstanceState and onCreate.
     */
    private enum StateKey {
        RELOAD_LOGIN_ON_RESUME, RESTART_WEBVIEW_TIMEOUT_TASK_ON_RESUME
    }

    /**
     * Task to control timeout for doing a webview. If after a time the task is not canceled, show a dialog informing
     * timeout.
     */
    private class WebviewTimeoutTimerTask extends TimerTask {
        @Override
        public void run() {
            // TimerTask.run executes on the Timer's background thread, so the WebView and dialog
            // work is posted to the UI thread.
            if (isActivityValid()) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mUI.mWebView.stopLoading();

                        // If the dialog is skipped because a stop was requested, the flag is reset
                        // so the next armed timer can report again.
                        if (!isShowingServerErrorDialog() && !mStopWebViewTimeoutTask) {
                            showTimeoutDialog();
                        } else {
                            mStopWebViewTimeoutTask = false;
                        }
                    }
                });
            }
        }
    }

    /**
     * Class UI of {@link SocialApiLoginFragment}.
     */
    class UI {
        private WebView mWebView;

        private ProgressBar mProgressBar;

        private WebChromeClientCustom mWebChromeClientCustom;

        /**
         * setupComponents depends on both views, so they are looked up first.
         */
        UI(final View rootView) {
            // Set content view UI
            mWebView = (WebView) rootView.findViewById(R.id.social_api_login_fragment_webview);
            mProgressBar = (ProgressBar) rootView.findViewById(R.id.social_api_login_fragment_progress_bar);

            setupComponents();
        }

        // UI
        private void setupComponents() {
            // WebChromeClientCustom
            mWebChromeClientCustom = new WebChromeClientCustom(mProgressBar);

            // A single WebChromeClientCustom instance is kept because load and onPageStarted later
            // toggle its progress-bar hiding.
            UtilsWebView.configureWebView(mWebView, new WebViewClientCustom(), mWebChromeClientCustom);

            // Cleanup cookies on API login
            CookieManager.getInstance().removeAllCookie();
        }

        /**
         * Invert visibility of UI layers 'setVisible' and 'setGone';
         * 
         * @param loading true to show the progress bar and start the timeout task, false to show the web view.
         */
        private void setLoading(final boolean loading) {
            // Showing the progress layer always re-arms the timeout, so any loading state ends
            // either in a page finish or a timeout dialog.
            if (loading) {
                UtilsView.updateVisibility(new View[]{mProgressBar}, null, new View[]{mWebView});

                // Start timeout task
                startWebviewTimeoutTask();
            } else {
                UtilsView.updateVisibility(new View[]{mWebView}, null, new View[]{mProgressBar});
            }
        }
    }

    class SocialLoginSessionListener implements UIRequestListener<SocialLoginTokenBean> {

        private final SocialNetwork mSocialNetwork;

        SocialLoginSessionListener(final SocialNetwork socialNetwork) {
            mSocialNetwork = socialNetwork;
        }

        @Override
        public void onFinish(final boolean success, final SocialLoginTokenBean responseObject, final List<Cookie> cookies, final Map<String, String> headers) {
            // The login page is loaded only for a non-blank token while the fragment is resumed;
            // otherwise the running timeout is what ends the wait.
            if (isActivityValid() && isResumed() && responseObject != null && !StringUtils.isBlank(responseObject.getToken())) {
                load(SocialLoginManager.getInstance().getSocialNetworkLoginUrl(mSocialNetwork));
            }
        }

        @Override
        public void onTimeout() {
            // Remove the pending timeout task request
            stopWebviewTimeoutTask();

            // The timer is stopped first so that the request's own timeout and the WebView timeout
            // do not both raise a dialog.
            showTimeoutDialog();
        }

        @Override
        public void onError(final int statusCode, final UOLRequestException exception) {
            Log.e(LOG_TAG, "Erro ", exception);

            showErrorDialog();
        }
    }

    /**
     * Drives the loading layer and timeout from page events and catches the redirect to the
     * intercept host.
     */
    class WebViewClientCustom extends WebViewClient {

        private static final String UOL_URL_INTERCEPT_AUTH = "www.obnelia.com.br";

        /**
         * A later resource load clears this, so onPageFinished reveals the page only if no error
         * came after the last resource.
         */
        private boolean mHasReceivedError;

        @Override
        public void onLoadResource(final WebView view, final String url) {
            super.onLoadResource(view, url);

            mHasReceivedError = false;
        }

        @Override
        public void onReceivedSslError(final WebView view, final SslErrorHandler handler, final SslError error) {
            // WebViewClient's default handling cancels the load, so the page is not shown and the
            // error dialog takes over.
            super.onReceivedSslError(view, handler, error);

            mHasReceivedError = true;

            stopWebviewTimeoutTask();
            showErrorDialog();
        }

        @Override
        public void onPageFinished(final WebView view, final String url) {
            super.onPageFinished(view, url);

            stopWebviewTimeoutTask();

            // The page is revealed only if no redirect was intercepted, no error flag is set and
            // no error dialog is shown.
            if (!mSucceed && !mHasReceivedError && !isShowingServerErrorDialog()) {
                mUI.setLoading(false);
            }
        }

        @Override
        public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
            // Each navigation restarts the timeout from zero, so every redirect step gets the full
            // time allowed.
            stopWebviewTimeoutTask();
            startWebviewTimeoutTask();
            mUI.setLoading(true);

            UtilsView.hideKeyboard(view);

            // Intercept the autorization code
            if (isInterceptAuthUrl(url)) {
                // Set before stopLoading so that any onPageFinished that follows leaves the
                // progress layer in place.
                mSucceed = true;
                mUI.mWebChromeClientCustom.setHideProgressBar(false);
                view.stopLoading();

                // Token parsing and the success or error decision run off the UI thread. The
                // dialog paths post to the UI thread themselves.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final SocialUserBean socialUserBean = getToken(url, getSocialNetwork());

                        // Success needs both a visible activity and a token. A missing token
                        // always shows the error dialog, and a hidden activity defers success to
                        // onResume through the reload flag.
                        if (isActivityVisible() && socialUserBean.getAuthToken() != null) {
                            postSuccess(getSocialNetwork(), socialUserBean);
                        } else if (socialUserBean.getAuthToken() == null) {
                            showErrorDialog();
                        } else {
                            // Reload
                            mReloadLoginOnRestart = true;
                        }
                    }
                }).start();
            }

            super.onPageStarted(view, url, favicon);
        }

        private boolean isInterceptAuthUrl(final String url) {
            // A null URL or a URL without a host never matches. The host comparison ignores case.
            final String host = url == null ? null : Uri.parse(url).getHost();
            return host != null && host.equalsIgnoreCase(UOL_URL_INTERCEPT_AUTH);
        }

        @Override
        public void onReceivedError(final WebView view, final int errorCode, final String description, final String failingUrl) {
            // The timer is re-armed here rather than stopped, so after the error dialog it can
            // still fire. The dialog check in the timer task keeps it from stacking a second
            // dialog on the error one.
            startWebviewTimeoutTask();
            mHasReceivedError = true;
            showErrorDialog();
        }
    }
}
