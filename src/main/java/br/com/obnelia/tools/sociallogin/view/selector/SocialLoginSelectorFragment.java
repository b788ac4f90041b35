/*
 * Runs a social login flow by opening a child login fragment and reporting the outcome as a
 * broadcast. In onCreate it registers two receivers, then either restores a pending result from
 * saved state or opens a UOL, Facebook or Twitter fragment, picked from the arguments or from who
 * is already logged in. A login-success broadcast reaches LoginBroadcastReceiver, which may chain
 * a Babel login request whose BabelLoginListener decides the outcome. Every path ends in
 * finishLoginTask, which broadcasts the result with the request tag. When the activity is not
 * visible, mLoginFinishedOnBackground and mSocialNetwork hold the result until onResume delivers
 * it.
 */
package br.com.obnelia.tools.sociallogin.view.selector;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import br.com.obnelia.tools.base.model.business.UIRequestListener;
import br.com.obnelia.tools.base.util.UtilsDisplay;
import br.com.obnelia.tools.base.util.UtilsReceiver;
import br.com.obnelia.tools.base.view.AbstractUOLFragment;
import br.com.obnelia.tools.base.view.dialog.UOLAlertDialogFragment;
import br.com.obnelia.tools.base.view.dialog.UOLAlertDialogHolder;
import br.com.obnelia.tools.communication.request.exception.UOLRequestException;
import br.com.obnelia.tools.metricstracker.UOLMetricsTrackerManager;
import br.com.obnelia.tools.sociallogin.R;
import br.com.obnelia.tools.sociallogin.model.bean.SocialNetwork;
import br.com.obnelia.tools.sociallogin.model.bean.SocialUserBean;
import br.com.obnelia.tools.sociallogin.model.bean.UOLUserInfoResponseBean;
import br.com.obnelia.tools.sociallogin.model.business.SocialLoginBO;
import br.com.obnelia.tools.sociallogin.model.business.manager.SocialLoginManager;
import br.com.obnelia.tools.sociallogin.view.provider.SocialApiLoginFragment;
import br.com.obnelia.tools.sociallogin.view.provider.UOLLoginFragment;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.apache.http.cookie.Cookie;

public class SocialLoginSelectorFragment extends AbstractUOLFragment {

    /**
     * Used as the back stack name popped inclusively on tablets; popBackStack with this name
     * removes that entry and everything above it, and pops nothing if no entry carries the name.
     */
    public static final String FRAGMENT_TAG = "loginSelectorFragmentTag";

    private static final String SOCIAL_NETWORK_ARG = "SocialNetwork";
    private static final String REQUEST_TAG_ARG = "RequestTag";
    private static final String BABEL_LOGIN_ARG = "BabelLogin";

    private static final String LOG_TAG = SocialLoginSelectorFragment.class.getSimpleName();
    public static final String DIALOG_ERROR_TAG = "socialselectorerror";
    public static final String DIALOG_TIMEOUT_TAG = "socialselectortimeout";

    /**
     * Set when a result arrives while the activity is invalid or not visible; onResume then
     * finishes the login, and onSaveInstanceState keeps the flag across recreation.
     */
    private boolean mLoginFinishedOnBackground;
    /**
     * Network of the pending result, read by onResume and cleared after delivery;
     * BabelLoginListener writes it through an explicit outer reference because its own field has
     * the same name.
     */
    private SocialNetwork mSocialNetwork;
    /**
     * Shared by the Babel login request and the logouts done on Babel failure, timeout or error.
     */
    private SocialLoginBO mBO = new SocialLoginBO();
    private LoginBroadcastReceiver mReceiver;
    private CancelUOLLoginFragmentBroadcastReceiver mCancelUOLLoginFragmentReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mReceiver = new LoginBroadcastReceiver();
        mCancelUOLLoginFragmentReceiver = new CancelUOLLoginFragmentBroadcastReceiver();
        // The success action is registered through UtilsReceiver.registerPrivateReceiver and the
        // cancel action through the activity directly; onDestroy unregisters both.
        final IntentFilter loginFilter = new IntentFilter("br.com.obnelia.sociallogin.internal.action.LOGIN_SUCCESSFUL");
        UtilsReceiver.registerPrivateReceiver(getActivity(), mReceiver, loginFilter);
        
        IntentFilter filter = new IntentFilter();
        filter.addAction("br.com.obnelia.sociallogin.action.CANCEL_UOL_LOGIN_FRAGMENT");
        getActivity().registerReceiver(mCancelUOLLoginFragmentReceiver, filter);

        // On recreation only the pending-result state is restored and the method returns, so no
        // second child fragment is opened.
        if (savedInstanceState != null) {
            mLoginFinishedOnBackground = savedInstanceState.getBoolean(StateKey.LOGIN_FINISHED_ON_BACKGROUND.name());
            mSocialNetwork = (SocialNetwork) savedInstanceState.getSerializable(StateKey.SOCIAL_NETWORK.name());
            return;
        }

        // An explicit network always goes through addFragmentOnThis, leaving a back stack entry;
        // for Facebook and Twitter the false is forwarded into the child's arguments, not used for
        // the transaction.
        if (getSocialNetwork() != null) {
            switch (getSocialNetwork()) {
                case UOL:
                    openUOLLoginFragment(false);
                    break;

                case FACEBOOK:
                    openFacebookLoginFragment(false);
                    break;

                case TWITTER:
                    openTwitterLoginFragment(false);
                    break;

                default:
                    break;
            }
        } else {
            checkIfLoggedIn();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // finishLoginTask must read mSocialNetwork before it is reset to null, so the order of
        // these three steps matters.
        if (mLoginFinishedOnBackground) {
            finishLoginTask(mSocialNetwork);
            mLoginFinishedOnBackground = false;
            mSocialNetwork = null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(StateKey.LOGIN_FINISHED_ON_BACKGROUND.name(), mLoginFinishedOnBackground);
        // A null network is not written; getSerializable returns null for the missing key on
        // restore, so null survives recreation.
        if (mSocialNetwork != null) {
            outState.putSerializable(StateKey.SOCIAL_NETWORK.name(), mSocialNetwork);
        }
    }

    @Override
    public void onDestroy() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so each call is wrapped separately and a failure in the first does not skip
        // the second.
        try {
            getActivity().unregisterReceiver(mReceiver);
        } catch (Exception ignored) {
        }

        try {
            getActivity().unregisterReceiver(mCancelUOLLoginFragmentReceiver);
        } catch (Exception ignored) {
        }

        super.onDestroy();
    }

    /**
     * Builds the Bundle read back by getSocialNetwork, getLoginTag and isBabelLogin; the boolean
     * is stored as a boxed Boolean and read with getBoolean, which defaults to false when the key
     * is absent.
     */
    public static Bundle getArguments(SocialNetwork socialNetwork, String requestTag, boolean isBabelLogin) {
        Bundle data = new Bundle();
        data.putSerializable(SOCIAL_NETWORK_ARG, socialNetwork);
        data.putString(REQUEST_TAG_ARG, requestTag);
        data.putSerializable(BABEL_LOGIN_ARG, isBabelLogin);
        return data;
    }

    @Override
    public void sendMetricsOnResume() {
        // The selector screen is tracked only when none of the three networks has a logged-in
        // user.
        if (!SocialLoginManager.getInstance().isUolLoggedIn()
                && !SocialLoginManager.getInstance().isFacebookLoggedIn()
                && !SocialLoginManager.getInstance().isTwitterLoggedIn()) {
            UOLMetricsTrackerManager.getInstance().sendTrack(SocialLoginManager.getInstance().getLoginSelectorTrack());
        }
    }

    @Override
    public void onDialogPositiveButtonClick(String tag, Serializable data) {
        // Both dialog tags close by finishing with a null network, so the result broadcast carries
        // no network extra.
        if (DIALOG_ERROR_TAG.equals(tag) || DIALOG_TIMEOUT_TAG.equals(tag)) {
            closeDialogAction();
        }
    }

    @Override
    public void onDialogBackButtonClick(String tag) {
        if (DIALOG_TIMEOUT_TAG.equals(tag) || DIALOG_ERROR_TAG.equals(tag)) {
            closeDialogAction();
        }
    }

    /**
     * Checks UOL, then Facebook, then Twitter. A logged-in UOL user gets the UOL fragment with a
     * back stack entry; with nobody logged in, the UOL fragment replaces this one without an
     * entry. Facebook and Twitter pass true into the child's arguments.
     */
    private void checkIfLoggedIn() {
        if (SocialLoginManager.getInstance().isUolLoggedIn()) {
            openUOLLoginFragment(false);
        } else if (SocialLoginManager.getInstance().isFacebookLoggedIn()) {
            openFacebookLoginFragment(true);
        } else if (SocialLoginManager.getInstance().isTwitterLoggedIn()) {
            openTwitterLoginFragment(true);
        } else {
            openUOLLoginFragment(true);
        }
    }

    /**
     * Like isBabelLogin and getLoginTag, this dereferences getArguments() directly, so the
     * fragment must be given arguments built by the static getArguments.
     */
    private SocialNetwork getSocialNetwork() {
        return (SocialNetwork) getArguments().getSerializable(SOCIAL_NETWORK_ARG);
    }

    private boolean isBabelLogin() {
        return getArguments().getBoolean(BABEL_LOGIN_ARG, false);
    }

    private String getLoginTag() {
        return getArguments().getString(REQUEST_TAG_ARG);
    }

    /**
     * true swaps in the UOL fragment without a back stack entry; false adds one, so Back returns
     * to this fragment.
     */
    private void openUOLLoginFragment(boolean replace) {
        final UOLLoginFragment uolLoginFragment = new UOLLoginFragment();
        if (replace) {
            replaceFragmentOnThis(uolLoginFragment);
        } else {
            addFragmentOnThis(uolLoginFragment);
        }
    }

    private void openFacebookLoginFragment(boolean replace) {
        final SocialApiLoginFragment facebookLoginFragment = new SocialApiLoginFragment();
        facebookLoginFragment.setArguments(SocialApiLoginFragment.getArguments(SocialNetwork.FACEBOOK, replace));
        addFragmentOnThis(facebookLoginFragment);
    }

    private void openTwitterLoginFragment(boolean replace) {
        final SocialApiLoginFragment twitterLoginFragment = new SocialApiLoginFragment();
        twitterLoginFragment.setArguments(SocialApiLoginFragment.getArguments(SocialNetwork.TWITTER, replace));
        addFragmentOnThis(twitterLoginFragment);
    }

    /**
     * Replaces whatever is in this fragment's container id with the child. The back stack entry
     * keeps this fragment created, with its receivers registered, while the child is shown.
     */
    private void addFragmentOnThis(AbstractUOLFragment newFragment) {
        final FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(getId(), newFragment);
        ft.addToBackStack(null);
        ft.commit();
    }

    private void replaceFragmentOnThis(AbstractUOLFragment newFragment) {
        final FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(getId(), newFragment);
        ft.commit();
    }

    /**
     * The network extra is added only when known, so receivers can tell a completed login from a
     * cancel, error or timeout; the request tag is always added, even when it is null.
     */
    private void sendLoginResultIntent(SocialNetwork socialNetwork) {
        final Intent intent = new Intent("br.com.obnelia.sociallogin.action.LOGIN_RESULT");
        if (socialNetwork != null) {
            intent.putExtra("br.com.obnelia.sociallogin.extra.SOCIAL_NETWORK", socialNetwork);
        }
        intent.putExtra("br.com.obnelia.sociallogin.extra.REQUEST_TAG", getLoginTag());
        getActivity().sendBroadcast(intent);
    }

    private void closeDialogAction() {
        finishLoginTask(null);
    }

    /**
     * Phones only get the broadcast; on tablets the back stack is also popped back through the
     * entry named FRAGMENT_TAG.
     */
    private void finishLoginTask(SocialNetwork socialNetwork) {
        sendLoginResultIntent(socialNetwork);

        if (UtilsDisplay.isTablet()) {
            getFragmentManager().popBackStack(FRAGMENT_TAG, 
                    FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    /**
     * Tagged DIALOG_ERROR_TAG so its positive and back buttons route to closeDialogAction and
     * finish with a null network.
     */
    private UOLAlertDialogHolder createErrorDialog() {
        final UOLAlertDialogHolder.Builder dialogBuilder = new UOLAlertDialogHolder.Builder(
                UOLAlertDialogFragment.DialogType.ALERT, getFragmentManager(), DIALOG_ERROR_TAG);

        dialogBuilder
                .withTitle(R.string.social_login_error_alert_title)
                .withMessage(R.string.social_login_error_alert_text)
                .withPositiveButton(R.string.social_login_alert_button_text);

        return dialogBuilder.create();
    }

    /**
     * Constant names, taken with name(), serve as the Bundle keys for saved state.
     */
    enum StateKey {
        LOGIN_FINISHED_ON_BACKGROUND, SOCIAL_NETWORK
    }

    /**
     * A cancel request ends the flow with a null network.
     */
    class CancelUOLLoginFragmentBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            finishLoginTask(null);
        }
    }

    class LoginBroadcastReceiver extends BroadcastReceiver {

        private LoginBroadcastReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // When the activity is invalid only the flag is set; mSocialNetwork is not updated, so
            // onResume delivers whatever value it already holds.
            if (isActivityValid()) {
                Bundle extras = intent.getExtras();
                SocialNetwork socialNetwork = (SocialNetwork) extras.getSerializable(
                        "br.com.obnelia.sociallogin.extra.SOCIAL_NETWORK");
                SocialUserBean userBean = (SocialUserBean) extras.get("br.com.obnelia.sociallogin.internal.extra.LOGIN_DATA");

                SocialLoginBO bo = new SocialLoginBO();

                // For UOL the broadcast bean is swapped for the manager's stored UOL user. For
                // Facebook and Twitter the bean is stored in the manager and user info is
                // requested with a null listener, so nothing waits for that call. If either value
                // is null, userBean passes on unchanged.
                if (userBean != null && socialNetwork != null) {
                    switch (socialNetwork) {
                        case UOL:
                            userBean = SocialLoginManager.getInstance().getUolUser();
                            break;

                        case FACEBOOK:
                            SocialLoginManager.getInstance().setFacebookUser(userBean);
                            bo.getSocialUserInfo(socialNetwork, userBean.getAuthToken(), null);
                            break;

                        case TWITTER:
                            SocialLoginManager.getInstance().setTwitterUser(userBean);
                            bo.getSocialUserInfo(socialNetwork, userBean.getAuthToken(), null);
                            break;

                        default:
                            break;
                    }
                }

                // With Babel login the outcome waits for BabelLoginListener; otherwise the login
                // finishes now, or is deferred to onResume when the activity is not visible.
                if (isBabelLogin()) {
                    mBO.performBabelLoginRequest(userBean, new BabelLoginListener(socialNetwork));
                } else {
                    mSocialNetwork = socialNetwork;
                    if (isActivityVisible()) {
                        finishLoginTask(mSocialNetwork);
                    } else {
                        mLoginFinishedOnBackground = true;
                    }
                }
            } else {
                mLoginFinishedOnBackground = true;
            }
        }
    }

    class BabelLoginListener implements UIRequestListener<UOLUserInfoResponseBean> {

        /**
         * Keeps the network this request was started for, used both for the success result and for
         * the logout on failure.
         */
        private final SocialNetwork mSocialNetwork;

        BabelLoginListener(SocialNetwork socialNetwork) {
            mSocialNetwork = socialNetwork;
        }

        @Override
        public void onFinish(boolean success, UOLUserInfoResponseBean responseBean, List<Cookie> cookieList,
                             Map<String, String> headers) {
            if (isActivityValid()) {
                // Success is decided by mBO.loginWithSuccess on the response, not by the success
                // flag. On failure the network is logged out and the error dialog is shown, and
                // its button later finishes with a null network.
                if (mBO.loginWithSuccess(responseBean)) {
                    SocialLoginSelectorFragment.this.mSocialNetwork = mSocialNetwork;
                    if (isActivityVisible()) {
                        finishLoginTask(mSocialNetwork);
                    } else {
                        mLoginFinishedOnBackground = true;
                    }
                } else {
                    mBO.performSocialLogout(mSocialNetwork);
                    createErrorDialog().show();
                }
            } else {
                // The flag is set without copying this listener's network to the outer field, so
                // onResume delivers the outer field's current value.
                mLoginFinishedOnBackground = true;
            }
        }

        @Override
        public void onTimeout() {
            // The logout runs even when the activity is invalid; only the timeout dialog depends
            // on activity state.
            mBO.performSocialLogout(mSocialNetwork);
            if (isActivityValid()) {
                final UOLAlertDialogHolder.Builder dialogBuilder = new UOLAlertDialogHolder.Builder(
                        UOLAlertDialogFragment.DialogType.ALERT, getFragmentManager(), DIALOG_TIMEOUT_TAG);

                dialogBuilder
                        .withTitle(R.string.social_login_timeout_alert_title)
                        .withMessage(R.string.social_login_timeout_alert_text)
                        .withPositiveButton(R.string.social_login_alert_button_text);

                dialogBuilder.create().show();
            }
        }

        @Override
        public void onError(int errorCode, UOLRequestException exception) {
            // Same order as the timeout path: log, log out of the network, then show the error
            // dialog only when the activity is valid.
            Log.e(LOG_TAG, "Erro ", exception);
            mBO.performSocialLogout(mSocialNetwork);
            if (isActivityValid()) {
                createErrorDialog().show();
            }
        }
    }
}
