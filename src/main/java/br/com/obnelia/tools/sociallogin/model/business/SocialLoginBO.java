/*
 * Issues the social-login and UOL-account HTTP requests through one RequestBO. Each kind of
 * request has its own tag, and the matching cancel method uses that tag. Responses go to wrapping
 * listeners, which update shared state in the SocialLoginManager singleton before passing results
 * on to the caller's listener. A typical flow starts a social session, which stores the token,
 * then fetches the social user's info with that token and runs a Babel login. The UOL path logs in
 * with username and password, and the ping and who-am-I requests then reuse the stored UOL auth
 * token as a cookie. When an input check fails, the method either logs an error or returns
 * silently, and the caller's listener is not called.
 */
package br.com.obnelia.tools.sociallogin.model.business;

import android.util.Log;

import br.com.obnelia.tools.base.UOLSingleton;
import br.com.obnelia.tools.base.model.business.RequestBO;
import br.com.obnelia.tools.base.model.business.UIRequestListener;
import br.com.obnelia.tools.communication.request.KeyValuePair;
import br.com.obnelia.tools.communication.request.RequestMethod;
import br.com.obnelia.tools.communication.request.util.RequestUtil;
import br.com.obnelia.tools.sociallogin.model.bean.SocialLoginTokenBean;
import br.com.obnelia.tools.sociallogin.model.bean.SocialNetwork;
import br.com.obnelia.tools.sociallogin.model.bean.SocialUserBean;
import br.com.obnelia.tools.sociallogin.model.bean.SocialUserInfoContainerBean;
import br.com.obnelia.tools.sociallogin.model.bean.TimestampBean;
import br.com.obnelia.tools.sociallogin.model.bean.UOLLoginResult;
import br.com.obnelia.tools.sociallogin.model.bean.UOLUserInfoResponseBean;
import br.com.obnelia.tools.sociallogin.model.business.listener.SocialLoginWhoIAmListener;
import br.com.obnelia.tools.sociallogin.model.business.listener.StartSocialLoginSessionListener;
import br.com.obnelia.tools.sociallogin.model.business.listener.UOLBabelLoginListener;
import br.com.obnelia.tools.sociallogin.model.business.listener.UOLLoginListener;
import br.com.obnelia.tools.sociallogin.model.business.listener.UOLWhoAmIListener;
import br.com.obnelia.tools.sociallogin.model.business.manager.KeyManager;
import br.com.obnelia.tools.sociallogin.model.business.manager.SocialLoginManager;
import br.com.obnelia.tools.sociallogin.model.param.BabelLoginParam;
import br.com.obnelia.tools.sociallogin.model.param.SocialWhoAmIParam;
import br.com.obnelia.tools.sociallogin.model.param.StartSocialSessionParam;
import br.com.obnelia.tools.sociallogin.model.param.UOLLoginParam;
import br.com.obnelia.tools.sociallogin.util.SocialLoginConstants;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class SocialLoginBO {

    private static final String LOG_TAG = SocialLoginBO.class.getSimpleName();

    /**
     * Each tag is passed to exactly one kind of request and to its cancel method, so the two uses
     * of a tag must stay identical.
     */
    private static final String TIMESTAMP_TAG = "TimestampRequest";
    private static final String SOCIAL_LOGIN_SESSION_TAG = "StartSocialLoginSession";
    private static final String SOCIAL_WHO_AM_I_TAG = "SocialWhoAmI";
    private static final String UOL_LOGIN_TAG = "UOLLogin";
    private static final String UOL_WHO_AM_I_TAG = "UOLWhoAmI";
    private static final String UOL_PING_TAG = "PingRequest";
    private static final String BABEL_LOGIN_TAG = "BabelLogin";

    /**
     * There is one RequestBO per SocialLoginBO instance, and every request and cancel of this
     * object goes through it.
     */
    private final RequestBO mRequestBO = new RequestBO();

    /**
     * Fetches a TimestampBean as JSON from the configured URL with no parameters. The caller's
     * listener is handed straight to RequestBO, so no manager state changes.
     */
    public void performTimestampRequest(final UIRequestListener<TimestampBean> listener) {
        mRequestBO.executeJSONRequest(SocialLoginManager.getInstance().getConfigBean().getRetrieveTimestampUrl(), RequestMethod.GET, TIMESTAMP_TAG, TimestampBean.class, listener, false);
    }

    public void cancelTimestampRequest() {
        mRequestBO.cancelRequest(TIMESTAMP_TAG);
    }

    /**
     * Opens a social-login session. StartSocialLoginSessionListener stores the returned token in
     * SocialLoginManager, or clears it on failure, before the caller is told.
     */
    public void startSocialLoginSession(final UIRequestListener<SocialLoginTokenBean> listener) {
        final List<KeyValuePair> parameters = new ArrayList<>();
        // Sends fixed parameters: the default callback URL, a callback flow of "1" and a max age
        // of 900.
        RequestUtil.addKeyValuePair(parameters, StartSocialSessionParam.CALLBACK.getParamName(), SocialLoginConstants.DEFAULT_CALLBACK_URL);
        RequestUtil.addKeyValuePair(parameters, StartSocialSessionParam.CALLBACK_FLOW.getParamName(), "1");
        RequestUtil.addKeyValuePair(parameters, StartSocialSessionParam.MAX_AGE.getParamName(), Integer.toString(900));

        // The key is optional here. When KeyManager has none, the request is still sent without
        // that parameter.
        final String key = KeyManager.getInstance().getKey();
        if(key != null) {
            RequestUtil.addKeyValuePair(parameters, StartSocialSessionParam.KEY.getParamName(), key);
        }


        mRequestBO.executeJSONRequest(SocialLoginManager.getInstance().getConfigBean().getStartSessionUrl(), RequestMethod.GET, SOCIAL_LOGIN_SESSION_TAG, parameters, SocialLoginTokenBean.class, new StartSocialLoginSessionListener(listener), false);
    }

    public void cancelStartSocialLoginSession() {
        mRequestBO.cancelRequest(SOCIAL_LOGIN_SESSION_TAG);
    }

    /**
     * Looks up the social user's profile. The token is the session token from
     * startSocialLoginSession, and the network's numeric id is sent as a string. The wrapping
     * listener copies the name and picture onto the stored Facebook or Twitter user.
     */
    public void getSocialUserInfo(final SocialNetwork network, final String token, final UIRequestListener<SocialUserInfoContainerBean> listener) {
        final String key = KeyManager.getInstance().getKey();
        // Here the key is mandatory: if the network, token or key is null, nothing is sent and the
        // listener is not called.
        if(network != null && token != null && key != null) {
            final ArrayList<KeyValuePair> parameters = new ArrayList<>();
            RequestUtil.addKeyValuePair(parameters, SocialWhoAmIParam.SOCIAL_LOGIN_SESSION_TOKEN.getParamName(), token);
            RequestUtil.addKeyValuePair(parameters, SocialWhoAmIParam.KEY.getParamName(), key);
            RequestUtil.addKeyValuePair(parameters, SocialWhoAmIParam.SOCIAL_NETWORK_ID.getParamName(), Integer.toString(network.getSocialNetworkId()));

            mRequestBO.executeJSONRequest(SocialLoginManager.getInstance().getConfigBean().getSocialWhoAmIUrl(), RequestMethod.GET, SOCIAL_WHO_AM_I_TAG, parameters, SocialUserInfoContainerBean.class, new SocialLoginWhoIAmListener(listener), false);
        } else {
            Log.e(LOG_TAG, "SocialNetwork e/ou Token não informado(s). As informações do usuário na API Social não serão obtidas.");
        }
    }

    public void cancelGetSocialUserInfo() {
        mRequestBO.cancelRequest(SOCIAL_WHO_AM_I_TAG);
    }

    public void performUOLLogin(final String username, final String password, final UIRequestListener<UOLLoginResult> listener) {
        // A null or blank username or password logs an error and sends nothing.
        if(!StringUtils.isBlank(username) && !StringUtils.isBlank(password)) {
            ArrayList<KeyValuePair> parameters = new ArrayList<>();
            // dest is the literal "REDIR|" followed by the session-cookie URL. rewriteUrl puts it
            // into the login URL, using the remote config's getSortedQueryString value.
            String dest = "REDIR|" + SocialLoginManager.getInstance().getConfigBean().getUOLRetrieveSessionCookieUrl();
            RequestUtil.addKeyValuePair(parameters, UOLLoginParam.DEST.getParamName(), dest);
            String url = RequestUtil.rewriteUrl(SocialLoginManager.getInstance().getConfigBean().getUOLLoginUrl(), parameters, UOLSingleton.getInstance().getRemoteConfigBean().getSortedQueryString());

            // A fresh list keeps dest out of the POST parameters, so username and password go only
            // in those parameters and not in the rewritten URL.
            parameters = new ArrayList<>();
            RequestUtil.addKeyValuePair(parameters, UOLLoginParam.USERNAME.getParamName(), username);
            RequestUtil.addKeyValuePair(parameters, UOLLoginParam.PASSWORD.getParamName(), password);

            // A string request is used because UOLLoginListener reads the session token from the
            // Set-Cookie response header rather than from the body.
            mRequestBO.executeStringRequest(url, RequestMethod.POST, UOL_LOGIN_TAG, parameters, new UOLLoginListener(username, listener));
        } else {
            Log.e(LOG_TAG, "Usuário e/ou senha não informado(s). Login do UOL não será feito.");
        }

    }

    public void cancelUOLLogin() {
        mRequestBO.cancelRequest(UOL_LOGIN_TAG);
    }

    /**
     * Needs a UOL user already stored in SocialLoginManager, for example by UOLLoginListener or a
     * UOL Babel login. Without one it returns silently and the listener gets no callback.
     */
    public void performPingRequest(final UIRequestListener<String> listener) {
        final SocialUserBean uolUser = SocialLoginManager.getInstance().getUolUser();
        if(uolUser != null) {

            final List<KeyValuePair> cookies = new ArrayList<>();
            // Sends the stored auth token as the CAUBR01 cookie, the same name UOLLoginListener
            // strips from Set-Cookie to obtain it.
            cookies.add(new KeyValuePair("CAUBR01", uolUser.getAuthToken()));

            mRequestBO.executeStringRequest(SocialLoginManager.getInstance().getConfigBean().getUOLPingUrl(), RequestMethod.GET, UOL_PING_TAG, null, cookies, listener);
        }
    }

    public void cancelPingRequest() {
        mRequestBO.cancelRequest(UOL_PING_TAG);
    }

    /**
     * Has the same precondition and cookie as the ping. UOLWhoAmIListener then copies the
     * username, unique id and avatar onto the stored UOL user. The listener may be null, as it is
     * when UOLLoginListener calls this after a login.
     */
    public void getUOLUserInfo(final UIRequestListener<UOLUserInfoResponseBean> listener) {
        final SocialUserBean uolUser = SocialLoginManager.getInstance().getUolUser();
        if(uolUser != null) {

            final List<KeyValuePair> cookies = new ArrayList<>();
            cookies.add(new KeyValuePair("CAUBR01", uolUser.getAuthToken()));

            mRequestBO.executeJSONRequest(SocialLoginManager.getInstance().getConfigBean().getUOLWhoAmIUrl(), RequestMethod.GET, UOL_WHO_AM_I_TAG, null, null, cookies, UOLUserInfoResponseBean.class, new UOLWhoAmIListener(listener), false);
        }
    }

    public void cancelGetUOLUserInfo() {
        mRequestBO.cancelRequest(UOL_WHO_AM_I_TAG);
    }

    /**
     * Delegates to SocialLoginManager.logout. A null network is ignored.
     */
    public void performSocialLogout(final SocialNetwork socialNetwork) {
        if(socialNetwork != null) {
            SocialLoginManager.getInstance().logout(socialNetwork);
        }
    }

    /**
     * Logs the given user into Babel with the configured theme id. UOLBabelLoginListener saves the
     * returned Babel token and unique id on this same bean, then stores the bean in the manager
     * slot for its network.
     */
    public void performBabelLoginRequest(final SocialUserBean socialUserBean, final UIRequestListener<UOLUserInfoResponseBean> listener) {
        if(socialUserBean != null) {
            ArrayList<KeyValuePair> parameters = new ArrayList<>();
            RequestUtil.addKeyValuePair(parameters, BabelLoginParam.THEME_ID.getParamName(), SocialLoginManager.getInstance().getConfigBean().getBabelThemeId());

            String babelTokenName;
            // UOL users send their CAUBR01 session cookie. Any other network, including null,
            // sends the x-uol-social-tk cookie instead, carrying the same auth token field.
            if(socialUserBean.getSocialNetwork() == SocialNetwork.UOL) {
                babelTokenName = "CAUBR01";
            } else {
                babelTokenName = "x-uol-social-tk";
            }

            List<KeyValuePair> cookies = new ArrayList<>();
            cookies.add(new KeyValuePair(babelTokenName, socialUserBean.getAuthToken()));
            mRequestBO.executeJSONRequest(SocialLoginManager.getInstance().getConfigBean().getBabelLoginUrl(), RequestMethod.GET, BABEL_LOGIN_TAG, null, parameters, cookies, UOLUserInfoResponseBean.class, new UOLBabelLoginListener(socialUserBean, listener), false);
        } else {
            Log.e(LOG_TAG, "Usuário não informado. Login do babel não será feito.");
        }
    }

    /**
     * Returns true only when the response exists, its code is exactly "200", the result has
     * isLogged true and a non-blank token is present. For example, code "200" with isLogged true
     * and token "" gives false. A null isLogged also gives false rather than failing on unboxing.
     */
    public boolean loginWithSuccess(final UOLUserInfoResponseBean uolUserInfoResponseBean) {
        return uolUserInfoResponseBean != null && !StringUtils.isBlank(uolUserInfoResponseBean.getCode()) && uolUserInfoResponseBean.getCode().equals("200") && uolUserInfoResponseBean.getResult() != null && uolUserInfoResponseBean.getResult().getIsLogged() != null && uolUserInfoResponseBean.getResult().getIsLogged() && !StringUtils.isBlank(uolUserInfoResponseBean.getResult().getToken());
    }

    public void cancelBabelLoginRequest() {
        mRequestBO.cancelRequest(BABEL_LOGIN_TAG);
    }

}
