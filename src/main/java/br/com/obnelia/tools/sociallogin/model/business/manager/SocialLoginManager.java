/*
 * Holds the process-wide social login state: the configuration given to initialize(), one
 * SocialUserBean per network and the session token. Every change to the users or the token is
 * written straight to shared preferences, the users as Gson JSON, so they survive restarts.
 * initialize() must run first: it restores that stored state and, when the configuration enables
 * it, starts UOLPingManager. initializeSocialLogin() then starts KeyManager only when Facebook or
 * Twitter is enabled. logout() drops the session token once no network remains logged in, and the
 * login URL, logged-user choice and token checks are all derived from these fields.
 */
package br.com.obnelia.tools.sociallogin.model.business.manager;

import br.com.obnelia.tools.base.UOLSingleton;
import br.com.obnelia.tools.base.model.persistence.SharedPreferencesManager;
import br.com.obnelia.tools.communication.request.KeyValuePair;
import br.com.obnelia.tools.communication.request.util.RequestUtil;
import br.com.obnelia.tools.metricstracker.model.bean.MetricsSendTrackBaseBean;
import br.com.obnelia.tools.sociallogin.model.bean.SocialLoginConfigBean;
import br.com.obnelia.tools.sociallogin.model.bean.SocialNetwork;
import br.com.obnelia.tools.sociallogin.model.bean.SocialUserBean;
import br.com.obnelia.tools.sociallogin.model.param.SocialNetworkLoginParam;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * This class is the manager for all the singleton information needed for the social login, including:
 * - configuration bean
 * - user beans and login/oauth URLs for each supported network
 * - social login session token
 */
public final class SocialLoginManager {

    private static final String LOG_TAG = SocialLoginManager.class.getSimpleName();

    /////////////////////////////////////////
    // SINGLETON RELATED FIELDS AND METHODS//
    /////////////////////////////////////////

    private static SocialLoginManager sInstance;
    /**
     * Lazily creates the single instance; synchronized so concurrent first calls still create only
     * one.
     */
    public static synchronized SocialLoginManager getInstance() {
        if (sInstance == null) {
            sInstance = new SocialLoginManager();
        }

        return sInstance;
    }

    /////////////////
    // CONSTRUCTOR //
    /////////////////

    private SocialLoginManager() {
    
    }

    //////////////////
    // CLASS FIELDS //
    //////////////////

    private SocialLoginConfigBean mConfigBean;

    /**
     * A null bean means not logged in to that network; the isXLoggedIn() checks test nothing else.
     */
    private SocialUserBean mUolUser;
    private SocialUserBean mFacebookUser;
    private SocialUserBean mTwitterUser;

    /**
     * Persisted on every change; logout() clears it only when all three user beans are null.
     */
    private String mSocialLoginSessionToken;

    /**
     * The metrics track beans are kept only in memory and are not written to preferences.
     */
    private MetricsSendTrackBaseBean mLoginSelectorTrack;
    private MetricsSendTrackBaseBean mLoginUOLTrack;

    /////////////////
    // CLASS LOGIC //
    /////////////////

    /**
     * Initialize the SocialLoginManager and the UOL Ping manager, if applicable
     */
    public final void initialize(final SocialLoginConfigBean configuration){
        // The configuration must not be null, since it is dereferenced right after the stored
        // state is read.
        mConfigBean = configuration;

        // Restoring before the ping manager starts means its checks see the stored UOL user rather
        // than null.
        readTokens();

        if(mConfigBean.isUOLPingEnabled()){
            UOLPingManager.getInstance().start();
        }
    }

    /**
     * Shutdown the UOL Ping manager, if applicable
     */
    public final void shutdown(){
        // The null check lets shutdown() run before initialize() without failing.
        if(mConfigBean != null && mConfigBean.isUOLPingEnabled()){
            UOLPingManager.getInstance().stop();
        }
    }

    /**
     * Initialize the KeyManager class
     */
    public final void initializeSocialLogin(){
        // Does nothing before initialize() or when only the UOL network is enabled; the key is
        // needed only for the Facebook or Twitter flows.
        if(mConfigBean != null && (mConfigBean.getEnabledNetworks().isFacebookEnabled() || mConfigBean.getEnabledNetworks().isTwitterEnabled())) {
            KeyManager.getInstance().start();
        }
    }

    /**
     * Shutdown the KeyManager class
     */
    public final void shutdownSocialLogin(){
        // Stops unconditionally, whatever the configuration checked by initializeSocialLogin()
        // says.
        KeyManager.getInstance().stop();
    }

    public final SocialLoginConfigBean getConfigBean() {
        if(mConfigBean == null){
            // Fails fast so callers never work with a missing configuration.
            throw new IllegalStateException(SocialLoginManager.class.getSimpleName() + " has not been initialized.");
        }
        return mConfigBean;
    }

    public final boolean isUolLoggedIn() {
        return mUolUser != null;
    }

    public final boolean isFacebookLoggedIn() {
        return mFacebookUser != null;
    }

    public final boolean isTwitterLoggedIn() {
        return mTwitterUser != null;
    }

    public final SocialUserBean getUolUser() {
        return mUolUser;
    }

    public final void setUolUser(final SocialUserBean user) {
        // Every user setter persists at once; passing null stores a logged-out state.
        mUolUser = user;

        saveUolToken();
    }

    public final SocialUserBean getFacebookUser() {
        return mFacebookUser;
    }

    public final void setFacebookUser(final SocialUserBean facebookUser) {
        mFacebookUser = facebookUser;

        saveFacebookToken();
    }

    public final SocialUserBean getTwitterUser() {
        return mTwitterUser;
    }

    public final void setTwitterUser(final SocialUserBean twitterUser) {
        mTwitterUser = twitterUser;

        saveTwitterToken();
    }

    public final String getSocialLoginSessionToken() {
        return mSocialLoginSessionToken;
    }

    public final void setSocialLoginSessionToken(final String socialLoginSessionToken) {
        // Persisted immediately, like the user beans.
        mSocialLoginSessionToken = socialLoginSessionToken;

        saveSessionToken();
    }

    /**
     * This method returns the OAuth URL used to log in with the given social network,
     * or null if there is no session token or no network.
     */
    public final String getSocialNetworkLoginUrl(final SocialNetwork socialNetwork) {
        String url = null;

        // Both values become request parameters; for example, a network whose id is 2 contributes
        // the SOCIAL_NETWORK_ID parameter "2" next to the session token.
        if (mSocialLoginSessionToken != null && socialNetwork != null) {
            final List<KeyValuePair> params = new ArrayList<>();
            RequestUtil.addKeyValuePair(params, SocialNetworkLoginParam.SOCIAL_NETWORK_ID.getParamName(), Integer.toString(socialNetwork.getSocialNetworkId()));
            RequestUtil.addKeyValuePair(params, SocialNetworkLoginParam.SOCIAL_LOGIN_SESSION_TOKEN.getParamName(), mSocialLoginSessionToken);

            // Flag from the remote configuration, passed through as the last argument of
            // rewriteUrl().
            final Boolean queryString = UOLSingleton.getInstance().getRemoteConfigBean().getSortedQueryString();
            // getConfigBean() throws IllegalStateException here if initialize() has not run.
            url = RequestUtil.rewriteUrl(getConfigBean().getOAuthUrl(), params, queryString);
        }

        return url;
    }

    public final void logout(final SocialNetwork socialNetwork) {
        // socialNetwork must not be null: switching on a null enum throws NullPointerException.
        switch (socialNetwork) {
            case FACEBOOK:
                mFacebookUser = null;

                saveFacebookToken();
                break;
            case TWITTER:
                mTwitterUser = null;

                saveTwitterToken();
                break;
            case UOL:
                mUolUser = null;

                saveUolToken();
                break;
            // Any other value changes no user but still reaches the session token check below.
            default:
                break;
        }

        // The session token survives while any network is still logged in; logging out Facebook
        // while a Twitter user remains keeps it.
        if(!isFacebookLoggedIn() && !isTwitterLoggedIn() && !isUolLoggedIn()){
            mSocialLoginSessionToken = null;

            saveSessionToken();
        }
    }

    public final void setLoginSelectorTrack(final MetricsSendTrackBaseBean loginTrack) {
        mLoginSelectorTrack = loginTrack;
    }

    public final MetricsSendTrackBaseBean getLoginSelectorTrack() {
        return mLoginSelectorTrack;
    }

    public final void setLoginUOLTrack(final MetricsSendTrackBaseBean loginUOLTrack) {
        mLoginUOLTrack = loginUOLTrack;
    }

    public final MetricsSendTrackBaseBean getLoginUOLTrack() {
        return mLoginUOLTrack;
    }

    /**
     * Returns a bean representing the user that is logged in. This selection follows this order: UOL, Facebook, Twitter.
     */
    public final SocialUserBean getLoggedUser() {
        final SocialUserBean socialUserBean;

        // Priority order is UOL, then Facebook, then Twitter; only the first non-null bean is
        // returned.
        if (getUolUser() != null) {
            socialUserBean = getUolUser();
        } else if (getFacebookUser() != null) {
            socialUserBean = getFacebookUser();
        } else if (getTwitterUser() != null) {
            socialUserBean = getTwitterUser();
        } else {
            socialUserBean = null;
        }

        return socialUserBean;
    }

    /**
     * Check if the currently logged user has an authToken.
     */
    public final boolean isUserLogged() {
        final SocialUserBean socialUser = getLoggedUser();
        // Only the preferred user is checked: a UOL user with a blank auth token gives false even
        // if a Facebook user has one.
        return socialUser != null && StringUtils.isNotBlank(socialUser.getAuthToken());
    }

    /**
     * Check if the currently logged user has a Babel token
     */
    public final boolean isUserLoggedBabel() {
        // Re-reads the same preferred user chosen by isUserLogged(); the extra null check only
        // guards the dereference.
        if (isUserLogged()) {
            final SocialUserBean socialUser = getLoggedUser();
            if (socialUser != null ) {
                return StringUtils.isNotBlank(socialUser.getBabelToken());
            }
        }
        return false;
    }

    ///////////////
    // LOCAL DB //
    ///////////////

    private void saveFacebookToken() {
        // Gson turns a null bean into the text "null", so a logout is stored as that text and read
        // back as a null bean by readTokens().
        final String user = new Gson().toJson(mFacebookUser);
        SharedPreferencesManager.writePreferenceString(UOLSingleton.getInstance().getApplicationContext(), "uol-social-login-facebook-user", user);
    }

    private void saveTwitterToken() {
        final String user = new Gson().toJson(mTwitterUser);
        SharedPreferencesManager.writePreferenceString(UOLSingleton.getInstance().getApplicationContext(), "uol-social-login-twitter-user", user);
    }

    private void saveUolToken() {
        final String user = new Gson().toJson(mUolUser);
        SharedPreferencesManager.writePreferenceString(UOLSingleton.getInstance().getApplicationContext(), "uol-social-login-uol-user", user);
    }

    private void saveSessionToken() {
        // The session token is stored as the raw string, not as JSON.
        SharedPreferencesManager.writePreferenceString(UOLSingleton.getInstance().getApplicationContext(), "uol-social-login-session-token", mSocialLoginSessionToken);
    }

    /**
     * Called only from initialize(). A missing key reads as null and leaves that user field
     * unchanged.
     */
    private void readTokens() {
        final Gson gson = new Gson();
        final String facebookUserToken = SharedPreferencesManager.readPreferenceString(UOLSingleton.getInstance().getApplicationContext(), "uol-social-login-facebook-user", null);
        if(facebookUserToken != null){
            // A stored "null" text parses back to a null bean, restoring a logged-out state.
            mFacebookUser = gson.fromJson(facebookUserToken, SocialUserBean.class);
        }

        final String twitterUserToken = SharedPreferencesManager.readPreferenceString(UOLSingleton.getInstance().getApplicationContext(), "uol-social-login-twitter-user", null);
        if(twitterUserToken != null){
            mTwitterUser = gson.fromJson(twitterUserToken, SocialUserBean.class);
        }

        final String uolUserToken = SharedPreferencesManager.readPreferenceString(UOLSingleton.getInstance().getApplicationContext(), "uol-social-login-uol-user", null);
        if(uolUserToken != null){
            mUolUser = gson.fromJson(uolUserToken, SocialUserBean.class);
        }

        // Assigned unconditionally, so a missing key sets the token to null.
        mSocialLoginSessionToken = SharedPreferencesManager.readPreferenceString(UOLSingleton.getInstance().getApplicationContext(), "uol-social-login-session-token", null);
    }

}
