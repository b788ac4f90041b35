/*
 * Turns the raw UOL login response into a UOLLoginResult by reading the session token from the
 * Set-Cookie header. On success it stores a new UOL user, with that token and the typed username,
 * in SocialLoginManager. It then fires a who-am-I request to fill in the user's profile. The
 * caller gets OK or INVALID_USERNAME_PASSWORD along with the original success flag, while errors
 * and timeouts pass straight through.
 */
package br.com.obnelia.tools.sociallogin.model.business.listener;

import br.com.obnelia.tools.base.model.business.UIRequestListener;
import br.com.obnelia.tools.communication.request.exception.UOLRequestException;
import br.com.obnelia.tools.sociallogin.model.bean.SocialNetwork;
import br.com.obnelia.tools.sociallogin.model.bean.SocialUserBean;
import br.com.obnelia.tools.sociallogin.model.bean.UOLLoginResult;
import br.com.obnelia.tools.sociallogin.model.business.SocialLoginBO;
import br.com.obnelia.tools.sociallogin.model.business.manager.SocialLoginManager;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.cookie.Cookie;

public class UOLLoginListener implements UIRequestListener<String> {

    /**
     * Header names are compared with equals, so a Set-Cookie key in different letter case is not
     * matched.
     */
    private static final String UOL_SESSION_HEADER_COOKIE_KEY = "Set-Cookie";
    private static final String UOL_SESSION_HEADER_COOKIE_VALUE_PREFIX = "CAUBR01=";

    private final UIRequestListener<UOLLoginResult> mListener;
    private final String mUsername;

    public UOLLoginListener(final String username, final UIRequestListener<UOLLoginResult> listener) {
        mUsername = username;
        mListener = listener;
    }

    @Override
    public void onFinish(boolean success, String result, List<Cookie> cookies, Map<String, String> headers) {
        UOLLoginResult uolLoginResult;
        if(headers != null) {
            String sessionToken = null;
            final Set<Map.Entry<String, String>> headersEntries = headers.entrySet();

            // Map keys are unique, so at most one entry can match.
            for(final Map.Entry<String, String> headerEntry : headersEntries) {
                if(UOL_SESSION_HEADER_COOKIE_KEY.equals(headerEntry.getKey())) {
                    final String cookieString = headerEntry.getValue();
                    if(StringUtils.isNotBlank(cookieString)) {
                        // Every occurrence of the text "CAUBR01=" is removed and the rest of the
                        // value is kept. For example, "CAUBR01=abc" yields "abc".
                        sessionToken = cookieString.replace(UOL_SESSION_HEADER_COOKIE_VALUE_PREFIX, "");
                    }
                }
            }

            // A missing or blank Set-Cookie header leaves the token null, and the result is
            // reported as invalid username or password.
            if(sessionToken != null) {
                uolLoginResult = UOLLoginResult.OK;

                final SocialUserBean socialUserBean = new SocialUserBean();
                socialUserBean.setSocialNetwork(SocialNetwork.UOL);
                socialUserBean.setAuthToken(sessionToken);
                socialUserBean.setUsername(mUsername);

                SocialLoginManager.getInstance().setUolUser(socialUserBean);
                // Uses a separate SocialLoginBO with a null listener. That call reads the user
                // stored on the line above, so these two lines must stay in this order.
                new SocialLoginBO().getUOLUserInfo(null);//sem callback; apenas atualiza os dados do usuário
            } else {
                uolLoginResult = UOLLoginResult.INVALID_USERNAME_PASSWORD;
            }
        } else {
            // Without headers no token can be found, so this case also counts as invalid username
            // or password.
            uolLoginResult = UOLLoginResult.INVALID_USERNAME_PASSWORD;
        }

        if(mListener != null) {
            mListener.onFinish(success, uolLoginResult, cookies, headers);
        }
    }

    @Override
    public void onError(int statusCode, UOLRequestException exception) {
        if(mListener != null) {
            mListener.onError(statusCode, exception);
        }
    }

    @Override
    public void onTimeout() {
        if(mListener != null) {
            mListener.onTimeout();
        }
    }
}
