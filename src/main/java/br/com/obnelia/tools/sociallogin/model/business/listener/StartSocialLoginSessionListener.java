/*
 * Keeps SocialLoginManager's social-login session token in step with the latest session request.
 * It stores the returned token on finish and clears it on error or timeout, and only then forwards
 * the callback, so the caller already sees the updated token.
 */
package br.com.obnelia.tools.sociallogin.model.business.listener;

import br.com.obnelia.tools.base.model.business.UIRequestListener;
import br.com.obnelia.tools.communication.request.exception.UOLRequestException;
import br.com.obnelia.tools.sociallogin.model.bean.SocialLoginTokenBean;
import br.com.obnelia.tools.sociallogin.model.business.manager.SocialLoginManager;

import java.util.List;
import java.util.Map;

import org.apache.http.cookie.Cookie;

public class StartSocialLoginSessionListener implements UIRequestListener<SocialLoginTokenBean> {

    private final UIRequestListener<SocialLoginTokenBean> mListener;

    public StartSocialLoginSessionListener(final UIRequestListener<SocialLoginTokenBean> listener) {
        mListener = listener;
    }

    @Override
    public void onFinish(boolean success, SocialLoginTokenBean result, List<Cookie> cookies, Map<String, String> headers) {

        // A null result also clears the token, so a token from an earlier session does not survive
        // a new attempt.
        SocialLoginManager.getInstance().setSocialLoginSessionToken(result != null ? result.getToken() : null);
        if(mListener != null) {
            mListener.onFinish(success, result, cookies, headers);
        }
    }

    @Override
    public void onError(int statusCode, UOLRequestException exception) {
        SocialLoginManager.getInstance().setSocialLoginSessionToken(null);
        if(mListener != null) {
            mListener.onError(statusCode, exception);
        }
    }

    @Override
    public void onTimeout() {
        SocialLoginManager.getInstance().setSocialLoginSessionToken(null);
        if(mListener != null) {
            mListener.onTimeout();
        }
    }
}
