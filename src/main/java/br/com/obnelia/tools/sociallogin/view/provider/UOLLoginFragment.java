/*
 * Runs the credential login screen: an email and password form, plus buttons that open Facebook or
 * Twitter login and a terms of use page in place of this fragment. A text watcher enables the
 * enter button only while both fields are non-blank. A click hides the form, starts the request
 * through SocialLoginBO and sets mIsLoggingIn. SocialLoginSessionListener then either passes the
 * UOL user to postSuccess or shows one of four tagged alert dialogs, and the dialog callbacks
 * bring the form back. mIsLoggingIn is saved across recreation and read by loadUolLogin on every
 * onResume, so an interrupted login is submitted again once the screen returns.
 */
package br.com.obnelia.tools.sociallogin.view.provider;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.obnelia.tools.base.model.bean.config.EnabledNetworksBean;
import br.com.obnelia.tools.base.model.business.UIRequestListener;
import br.com.obnelia.tools.base.view.AbstractUOLFragment;
import br.com.obnelia.tools.base.view.dialog.UOLAlertDialogFragment;
import br.com.obnelia.tools.base.view.dialog.UOLAlertDialogHolder;
import br.com.obnelia.tools.communication.request.exception.UOLRequestException;
import br.com.obnelia.tools.metricstracker.UOLMetricsTrackerManager;
import br.com.obnelia.tools.sociallogin.R;
import br.com.obnelia.tools.sociallogin.model.bean.SocialNetwork;
import br.com.obnelia.tools.sociallogin.model.bean.UOLLoginResult;
import br.com.obnelia.tools.sociallogin.model.business.SocialLoginBO;
import br.com.obnelia.tools.sociallogin.model.business.manager.SocialLoginManager;
import br.com.obnelia.tools.sociallogin.view.SimpleWebViewFragment;
import br.com.obnelia.tools.views.customedittext.view.CustomEditText;
import br.com.obnelia.tools.views.customtextview.view.CustomTextView;
import br.com.obnelia.tools.views.uolbutton.view.UOLButton;
import br.com.obnelia.tools.views.util.UtilsView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.cookie.Cookie;

public class UOLLoginFragment extends AbstractSocialLoginFragment {

    /**
     * Each dialog is shown under one of these tags; the dialog callbacks and
     * isShowingAnyErrorDialog tell the dialogs apart only by tag, so a new dialog needs its tag
     * added to all of those checks.
     */
    private static final String DIALOG_ERROR_TAG = "uolloginerror";
    private static final String DIALOG_EMPTY_USER_PASS_TAG = "uolloginemptyuserpass";
    private static final String DIALOG_TIMEOUT_TAG = "uollogintimeout";
    private static final String DIALOG_INVALID_USER_PASS_TAG = "uollogininvaliduserpass";

    private final static String LOG_TAG = "UOLLoginFragment";

    /**
     * One BO per fragment, so cancelUOLLogin in onPause and onTimeout acts on requests started
     * through this same instance.
     */
    private final SocialLoginBO mBO = new SocialLoginBO();
    private UI mUI;
    /**
     * Set to true when a login is submitted and cleared only by a listener callback that arrives
     * while the fragment is resumed; a result delivered while paused leaves it true.
     */
    private boolean mIsLoggingIn;

    public UOLLoginFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.social_login_uol_fragment, container, false);
        // UI is rebuilt on every onCreateView, so any reference to views from an earlier layout is
        // dropped here.
        mUI = new UI(view);

        // Only the flag is restored here; the resubmission in loadUolLogin reads the email and
        // password from the fields, so it depends on the fields holding those values again by
        // onResume.
        if (savedInstanceState != null) {
            mIsLoggingIn = savedInstanceState.getBoolean(StateSaveKey.IS_LOGGING_IN.name(), false);
        }

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so a change in the enabled networks config shows up when the screen
        // returns.
        updateEnabledSocialNetworks();
    }

    @Override
    public void onResume() {
        super.onResume();

        loadUolLogin();

        // Focus goes to the enter button only when the form is visible, the activity is not
        // returning from the background and no tagged dialog is open, so focus is not taken from a
        // dialog.
        if (mUI.mContainer.getVisibility() == View.VISIBLE && !isActivityComingFromBackground()) {
            if (!UOLAlertDialogFragment.isShowingDialog(DIALOG_EMPTY_USER_PASS_TAG, getFragmentManager()) && !isShowingAnyErrorDialog()) {
                mUI.mEnterButton.requestFocus();
            }
        }
    }

    @Override
    public void onPause() {
        // Cancelling here does not clear mIsLoggingIn, so a login still running at pause is
        // started again by loadUolLogin on the next onResume.
        UtilsView.hideKeyboard(getActivity());
        mBO.cancelUOLLogin();
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(StateSaveKey.IS_LOGGING_IN.name(), mIsLoggingIn);
    }

    @Override
    public void sendMetricsOnResume() {

        // The login screen track is sent only when no UOL session exists; if one exists,
        // loadUolLogin goes straight to postSuccess.
        if (!SocialLoginManager.getInstance().isUolLoggedIn()) {
            UOLMetricsTrackerManager.getInstance().sendTrack(SocialLoginManager.getInstance().getLoginUOLTrack());
        }
    }

    @Override
    public void onDialogPositiveButtonClick(String dialogTag, Serializable data) {
        // The positive button on any of the four dialogs returns to the editable form with the
        // password cleared.
        if (DIALOG_ERROR_TAG.equals(dialogTag)
                || DIALOG_EMPTY_USER_PASS_TAG.equals(dialogTag)
                || DIALOG_TIMEOUT_TAG.equals(dialogTag)
                || DIALOG_INVALID_USER_PASS_TAG.equals(dialogTag)) {
            closeDialogAction();
        }
    }

    @Override
    public void onDialogNegativeButtonClick(String dialogTag, Serializable data) {
        // Only the invalid credentials dialog is built with a negative button, and that button
        // gives up on UOL login by broadcasting a cancel action.
        if (DIALOG_INVALID_USER_PASS_TAG.equals(dialogTag)) {

            cancelUOLLoginAttempts();
        }
    }

    @Override
    public void onDialogBackButtonClick(String dialogTag) {
        // Dismissing any of the four dialogs with back acts the same as its positive button.
        if (DIALOG_TIMEOUT_TAG.equals(dialogTag)
                || DIALOG_ERROR_TAG.equals(dialogTag)
                || DIALOG_EMPTY_USER_PASS_TAG.equals(dialogTag)
                || DIALOG_INVALID_USER_PASS_TAG.equals(dialogTag)) {
            closeDialogAction();
        }
    }

    /**
     * The order of checks matters. A pending login comes first, then an open error dialog, then an
     * existing session. For example, after a rotation with the invalid credentials dialog open,
     * onFinish has already cleared the flag, so the second branch keeps the form hidden until a
     * dialog button calls closeDialogAction.
     */
    private void loadUolLogin() {
        if (mIsLoggingIn) {
            mUI.toLoadingState();
            mBO.performUOLLogin(mUI.getEmail(), mUI.getPassword(), new SocialLoginSessionListener());
        } else if (isShowingAnyErrorDialog()) {
            mUI.toLoadingState();
        } else if (SocialLoginManager.getInstance().isUolLoggedIn()) {
            mUI.toLoadingState();
            postSuccess(SocialNetwork.UOL, SocialLoginManager.getInstance().getUolUser());
        } else {
            mUI.toNormalState();
        }
    }

    /**
     * The password is cleared on every dialog close, while the email is kept and the keyboard
     * opens on it for the next attempt.
     */
    private void closeDialogAction() {
        mUI.toNormalState();
        mUI.mPasswordEditText.setText(null);
        UtilsView.setOpenKeyboard(getActivity(), mUI.mEmailEditText);
    }

    /**
     * Null-safe and whitespace-insensitive: a field holding only spaces trims to length 0 and
     * counts as empty.
     */
    private boolean isValid(EditText editText) {
        return editText != null
                && editText.getText() != null
                && editText.getText().toString().trim().length() > 0;
    }

    private boolean isShowingAnyErrorDialog() {
        return UOLAlertDialogFragment.isShowingDialog(DIALOG_INVALID_USER_PASS_TAG, getFragmentManager()) ||
                UOLAlertDialogFragment.isShowingDialog(DIALOG_TIMEOUT_TAG, getFragmentManager()) ||
                UOLAlertDialogFragment.isShowingDialog(DIALOG_ERROR_TAG, getFragmentManager()) ||
                UOLAlertDialogFragment.isShowingDialog(DIALOG_EMPTY_USER_PASS_TAG, getFragmentManager());
    }

    /**
     * Both click listeners pass true for showCancelButton.
     */
    private void openFacebookLoginFragment(boolean showCancelButton) {
        SocialApiLoginFragment socialFragment = new SocialApiLoginFragment();
        socialFragment.setArguments(SocialApiLoginFragment.getArguments(SocialNetwork.FACEBOOK, showCancelButton));
        addFragmentOnThis(socialFragment);
    }

    private void openTwitterLoginFragment(boolean showCancelButton) {
        SocialApiLoginFragment socialFragment = new SocialApiLoginFragment();
        socialFragment.setArguments(SocialApiLoginFragment.getArguments(SocialNetwork.TWITTER, showCancelButton));
        addFragmentOnThis(socialFragment);
    }

    /**
     * The new fragment replaces the container this fragment sits in, and the back stack entry lets
     * back return to this form.
     */
    private void addFragmentOnThis(AbstractUOLFragment fragment) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(getId(), fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Each icon is sorted into the enabled or disabled list. If the config throws
     * IllegalStateException the bean stays null and both icons go to the disabled list.
     */
    private void updateEnabledSocialNetworks() {
        EnabledNetworksBean enabledNetworksBean = null;
        try {
            enabledNetworksBean = SocialLoginManager.getInstance().getConfigBean().getEnabledNetworks();
        } catch (IllegalStateException e) {
            // no configuration available: every social network is treated as disabled
        }

        List<View> enabledList = new ArrayList<View>();
        List<View> disableList = new ArrayList<View>();

        // Example: Facebook enabled and Twitter disabled gives enabledList {facebook} and
        // disableList {twitter}. The block below then adds the description and the icon container
        // to enabledList.
        if (enabledNetworksBean != null && enabledNetworksBean.isFacebookEnabled()) {
            enabledList.add(mUI.mFacebookImageView);
        } else {
            disableList.add(mUI.mFacebookImageView);
        }
        if (enabledNetworksBean != null && enabledNetworksBean.isTwitterEnabled()) {
            enabledList.add(mUI.mTwitterImageView);
        } else {
            disableList.add(mUI.mTwitterImageView);
        }

        /*
         * If any social network is enabled show the message and a container,
		 * otherwise hide the message and the container
		 */
        if (!enabledList.isEmpty()) {
            enabledList.add(mUI.mSocialApisDescription);
            enabledList.add(mUI.mSocialApisContainer);
        } else {
            disableList.add(mUI.mSocialApisDescription);
            disableList.add(mUI.mSocialApisContainer);
        }

        UtilsView.updateVisibility(enabledList.toArray(new View[enabledList.size()]), null,
                disableList.toArray(new View[disableList.size()]));
    }

    /**
     * When no config is available the method returns before building arguments, so a tap on the
     * terms text does nothing.
     */
    private void openTermsOfUseFragment() {
        SimpleWebViewFragment termsOfUseFragment = new SimpleWebViewFragment();
        String termsOfUseUrl;
        try {
            termsOfUseUrl = SocialLoginManager.getInstance().getConfigBean().getUOLTermsUrl();
        } catch (IllegalStateException e) {
            // no configuration available: there is no terms of use page to open
            return;
        }
        termsOfUseFragment.setArguments(SimpleWebViewFragment.getArguments(termsOfUseUrl));
        addFragmentOnThis(termsOfUseFragment);
    }

    /**
     * Does not pop or finish anything itself; the effect depends on whichever receiver is
     * registered for this action.
     */
    private void cancelUOLLoginAttempts() {
        Intent cancelFragmentIntent = new Intent();
        cancelFragmentIntent.setAction("br.com.obnelia.sociallogin.action.CANCEL_UOL_LOGIN_FRAGMENT");
        getActivity().sendBroadcast(cancelFragmentIntent);
    }

    /**
     * The constant name() is used as the Bundle key, so renaming it loses state saved under the
     * old name.
     */
    private enum StateSaveKey {
        IS_LOGGING_IN,
    }

    /**
     * Holds the views of one inflated layout and wires their listeners in the constructor; the
     * outer fragment reads its fields directly.
     */
    private class UI {
        private final View mContainer;
        private final CustomEditText mEmailEditText;
        private final CustomEditText mPasswordEditText;
        private final UOLButton mEnterButton;
        private final ProgressBar mProgressBar;
        private final CustomTextView mSocialApisDescription;
        private final View mSocialApisContainer;
        private final ImageView mFacebookImageView;
        private final ImageView mTwitterImageView;
        private final View mTermsOfUseContainer;
        private final TextView mTermsOfUsePre;
        private final TextView mTermsOfUseMain;

        UI(View view) {
            mContainer = view.findViewById(R.id.social_login_uol_fragment_container);
            mEmailEditText = (CustomEditText) view.findViewById(R.id.social_login_uol_fragment_email);
            mPasswordEditText = (CustomEditText) view.findViewById(R.id.social_login_uol_fragment_password);
            mEnterButton = (UOLButton) view.findViewById(R.id.social_login_uol_fragment_login_button);
            mProgressBar = (ProgressBar) view.findViewById(R.id.social_login_uol_fragment_progress_bar);
            mSocialApisDescription = (CustomTextView) view.findViewById(R.id.social_login_uol_fragment_alternative);
            mSocialApisContainer = view.findViewById(R.id.social_login_uol_fragment_apis_container);
            mFacebookImageView = (ImageView) view.findViewById(R.id.social_login_uol_fragment_facebook);
            mTwitterImageView = (ImageView) view.findViewById(R.id.social_login_uol_fragment_twitter);
            mTermsOfUseContainer = view.findViewById(R.id.social_login_uol_fragment_user_terms_container);
            mTermsOfUsePre = (TextView) view.findViewById(R.id.social_login_uol_fragment_user_terms_pre);
            mTermsOfUseMain = (TextView) view.findViewById(R.id.social_login_uol_fragment_user_terms_main);

            setupComponents();
        }

        private void setupComponents() {
            mEnterButton.setOnClickListener(new EnterButtonClickListener());
            mFacebookImageView.setOnClickListener(new LoginFacebookClickListener());
            mTwitterImageView.setOnClickListener(new LoginTwitterClickListener());
            TermsOfUseClickListener touListener = new TermsOfUseClickListener();
            mTermsOfUsePre.setOnClickListener(touListener);
            mTermsOfUseMain.setOnClickListener(touListener);

            // The button starts disabled because the fields start empty. Each field gets its own
            // watcher, but both watchers check both fields.
            mEnterButton.setEnabled(false);
            mEmailEditText.addTextChangedListener(new EmailPasswordTextWatcher());
            mPasswordEditText.addTextChangedListener(new EmailPasswordTextWatcher());
        }

        private String getEmail() {
            return mEmailEditText.getText().toString();
        }

        private String getPassword() {
            return mPasswordEditText.getText().toString();
        }

        /**
         * Loading state shows only the progress bar and hides the form and terms; toNormalState is
         * the exact inverse.
         */
        private void toLoadingState() {
            UtilsView.updateVisibility(new View[]{mProgressBar}, null,
                    new View[]{mContainer, mTermsOfUseContainer});
        }

        private void toNormalState() {
            UtilsView.updateVisibility(new View[]{mContainer, mTermsOfUseContainer}, null,
                    new View[]{mProgressBar});
        }

        private void enableEnterButton() {
            mEnterButton.setEnabled(true);
        }

        private void disableEnterButton() {
            mEnterButton.setEnabled(false);
        }
    }

    class EmailPasswordTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            //nop
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The button state is recomputed from both fields on every edit, so clearing either
            // one disables it again.
            if (isValid(mUI.mEmailEditText) && isValid(mUI.mPasswordEditText)) {
                mUI.enableEnterButton();
            } else {
                mUI.disableEnterButton();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            //nop
        }

    }

    class EnterButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            UtilsView.hideKeyboard(mUI.mEmailEditText);
            // Validation is repeated on click and shows the empty fields dialog when it fails,
            // even though the watcher normally keeps the button disabled in that case.
            if (isValid(mUI.mEmailEditText) && isValid(mUI.mPasswordEditText)) {
                mUI.toLoadingState();
                mBO.performUOLLogin(mUI.getEmail(), mUI.getPassword(), new SocialLoginSessionListener());
                // The flag is set right after the request starts, so onSaveInstanceState from then
                // on records a login in progress.
                mIsLoggingIn = true;
            } else {
                UOLAlertDialogHolder.Builder builder = new UOLAlertDialogHolder.Builder(UOLAlertDialogFragment.DialogType.ALERT, getFragmentManager(), DIALOG_EMPTY_USER_PASS_TAG);
                builder.withTitle(R.string.social_login_error_alert_title)
                        .withMessage(R.string.social_login_error_alert_missing_text)
                        .withPositiveButton(R.string.social_login_alert_button_text);
                builder.create().show();
            }
        }
    }

    class LoginFacebookClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            openFacebookLoginFragment(true);
        }
    }

    class LoginTwitterClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            openTwitterLoginFragment(true);
        }
    }

    class SocialLoginSessionListener implements UIRequestListener<UOLLoginResult> {

        @Override
        public void onFinish(boolean responseStatus, UOLLoginResult data,
                             List<Cookie> cookies, Map<String, String> headers) {
            // Results are dropped unless the activity is valid and the fragment resumed. The flag
            // then stays true and onResume sends the login again.
            if (isActivityValid() && isResumed()) {
                mIsLoggingIn = false;
                // Only OK and INVALID_USERNAME_PASSWORD have branches; for any other value the
                // flag is cleared but the screen stays in loading state.
                switch (data) {
                    case OK:
                        postSuccess(SocialNetwork.UOL, SocialLoginManager.getInstance().getUolUser());
                        break;
                    case INVALID_USERNAME_PASSWORD:
                        UOLAlertDialogHolder.Builder builder = new UOLAlertDialogHolder.Builder(UOLAlertDialogFragment.DialogType.ALERT, getFragmentManager(), DIALOG_INVALID_USER_PASS_TAG);
                        builder.withTitle(R.string.social_uol_login_error_title)
                                .withMessage(R.string.social_uol_login_error_text)
                                .withPositiveButton(R.string.social_uol_login_error_retry)
                                .withNegativeButton(R.string.social_uol_login_error_cancel);
                        builder.create().show();
                        break;
                }
            }
        }

        @Override
        public void onTimeout() {
            if (isActivityValid() && isResumed()) {
                // The request is cancelled before the timeout dialog is shown, and the flag is
                // cleared so onResume does not submit it again.
                mBO.cancelUOLLogin();
                mIsLoggingIn = false;
                UOLAlertDialogHolder.Builder builder = new UOLAlertDialogHolder.Builder(UOLAlertDialogFragment.DialogType.ALERT, getFragmentManager(), DIALOG_TIMEOUT_TAG);
                builder.withTitle(R.string.social_login_timeout_alert_title)
                        .withMessage(R.string.social_login_timeout_alert_text)
                        .withPositiveButton(R.string.social_login_alert_button_text);
                builder.create().show();
            }
        }

        @Override
        public void onError(int statusCode, UOLRequestException exception) {
            if (isActivityValid() && isResumed()) {
                mIsLoggingIn = false;
                // Skips the generic error dialog when any tagged dialog is already open, so two
                // error dialogs never stack.
                if (!isShowingAnyErrorDialog()) {
                    UOLAlertDialogHolder.Builder builder = new UOLAlertDialogHolder.Builder(UOLAlertDialogFragment.DialogType.ALERT, getFragmentManager(), DIALOG_ERROR_TAG);
                    builder.withTitle(R.string.social_login_error_alert_title)
                            .withMessage(R.string.social_login_error_alert_text)
                            .withPositiveButton(R.string.social_login_alert_button_text);
                    builder.create().show();
                }
            }
        }
    }

    /**
     * One instance is shared by the two terms of use text views, so a tap on either opens the same
     * page.
     */
    class TermsOfUseClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            openTermsOfUseFragment();
        }
    }

}
