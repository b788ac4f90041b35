/*
 * Applies a UOL who-am-I response to the UOL user that SocialLoginManager holds when the response
 * arrives, then forwards each callback to the wrapped listener, which may be null.
 */
package br.com.obnelia.tools.sociallogin.model.business.listener;

import br.com.obnelia.tools.base.model.business.UIRequestListener;
import br.com.obnelia.tools.communication.request.exception.UOLRequestException;
import br.com.obnelia.tools.sociallogin.model.bean.SocialUserBean;
import br.com.obnelia.tools.sociallogin.model.bean.UOLUserInfoBean;
import br.com.obnelia.tools.sociallogin.model.bean.UOLUserInfoResponseBean;
import br.com.obnelia.tools.sociallogin.model.bean.UOLUserInfoResultBean;
import br.com.obnelia.tools.sociallogin.model.business.manager.SocialLoginManager;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.cookie.Cookie;

public class UOLWhoAmIListener implements UIRequestListener<UOLUserInfoResponseBean> {

    private UIRequestListener<UOLUserInfoResponseBean> mListener;

    public UOLWhoAmIListener(final UIRequestListener<UOLUserInfoResponseBean> listener) {
        mListener = listener;
    }

    @Override
    public void onFinish(boolean success, UOLUserInfoResponseBean result, List<Cookie> cookies, Map<String, String> headers) {

        // Nothing is updated if no UOL user is stored, or if the response lacks a result or a
        // user.
        final SocialUserBean uolUserBean = SocialLoginManager.getInstance().getUolUser();
        if(result != null && uolUserBean != null) {
            final UOLUserInfoResultBean resultBean = result.getResult();
            if(resultBean != null) {
                final UOLUserInfoBean userInfoBean = resultBean.getUser();
                if(userInfoBean != null) {
                    // A blank username from the server keeps the existing one, while the unique id
                    // and avatar are copied even when they are null.
                    if(!StringUtils.isBlank(userInfoBean.getUsername())) {
                        uolUserBean.setUsername(userInfoBean.getUsername());
                    }

                    uolUserBean.setUniqueId(userInfoBean.getUniqueId());
                    uolUserBean.setAvatarUrl(userInfoBean.getAvatarUrl());
                }
            }
        }

        // Runs whether or not an update happened.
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
}
