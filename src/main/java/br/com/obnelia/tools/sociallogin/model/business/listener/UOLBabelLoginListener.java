/*
 * Completes a Babel login for one user bean. On finish it records the Babel token and unique id
 * from the response on that bean, stores the bean in SocialLoginManager under its network, then
 * forwards the callback. Errors and timeouts are only forwarded, leaving the bean and the manager
 * unchanged.
 */
package br.com.obnelia.tools.sociallogin.model.business.listener;

import br.com.obnelia.tools.base.model.business.UIRequestListener;
import br.com.obnelia.tools.communication.request.exception.UOLRequestException;
import br.com.obnelia.tools.sociallogin.model.bean.SocialNetwork;
import br.com.obnelia.tools.sociallogin.model.bean.SocialUserBean;
import br.com.obnelia.tools.sociallogin.model.bean.UOLUserInfoBean;
import br.com.obnelia.tools.sociallogin.model.bean.UOLUserInfoResponseBean;
import br.com.obnelia.tools.sociallogin.model.business.manager.SocialLoginManager;

import java.util.List;
import java.util.Map;

import org.apache.http.cookie.Cookie;

public class UOLBabelLoginListener implements UIRequestListener<UOLUserInfoResponseBean> {

    private final UIRequestListener<UOLUserInfoResponseBean> mListener;
    /**
     * The bean is updated in place, so anyone holding it sees the new values. onFinish assumes the
     * bean is non-null, which performBabelLoginRequest checks before creating this listener.
     */
    private final SocialUserBean mSocialUserBean;

    public UOLBabelLoginListener(SocialUserBean socialUserBean, UIRequestListener<UOLUserInfoResponseBean> listener) {
        mListener = listener;
        mSocialUserBean = socialUserBean;
    }

    @Override
    public void onFinish(boolean success, UOLUserInfoResponseBean result, List<Cookie> cookies, Map<String, String> headers) {
        String babelToken = null;
        UOLUserInfoBean userInfo = null;
        if(result != null && result.getResult() != null) {
            babelToken = result.getResult().getToken();
            userInfo = result.getResult().getUser();
        }

        // A missing user keeps the old unique id, but the Babel token is always overwritten, so a
        // response without a result sets it to null.
        if(userInfo != null) {
            mSocialUserBean.setUniqueId(userInfo.getUniqueId());
        }
        mSocialUserBean.setBabelToken(babelToken);

        // Runs before the caller is notified, so the manager already holds the updated bean when
        // the caller's onFinish runs.
        updateUser();

        if(mListener != null) {
            mListener.onFinish(success, result, cookies, headers);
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

    /**
     * UOL, Facebook and Twitter each replace their own slot. A null network or any other constant
     * stores nothing.
     */
    private void updateUser() {
        if(mSocialUserBean != null) {
            final SocialNetwork socialNetwork = mSocialUserBean.getSocialNetwork();
            if(socialNetwork != null) {
                switch(socialNetwork) {
                    case UOL:
                        SocialLoginManager.getInstance().setUolUser(mSocialUserBean);
                        break;
                    case FACEBOOK:
                        SocialLoginManager.getInstance().setFacebookUser(mSocialUserBean);
                        break;

                    case TWITTER:
                        SocialLoginManager.getInstance().setTwitterUser(mSocialUserBean);
                        break;
                }
            }
        }
    }
}
