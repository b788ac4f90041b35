/*
 * Wraps the caller's listener for the social who-am-I request. On finish it copies the returned
 * picture and name onto the Facebook or Twitter user already held by SocialLoginManager, then
 * forwards the callback unchanged. Errors and timeouts are forwarded without touching any state.
 */
package br.com.obnelia.tools.sociallogin.model.business.listener;

import android.util.Log;

import br.com.obnelia.tools.base.model.business.UIRequestListener;
import br.com.obnelia.tools.communication.request.exception.UOLRequestException;
import br.com.obnelia.tools.sociallogin.model.bean.SocialNetwork;
import br.com.obnelia.tools.sociallogin.model.bean.SocialUserBean;
import br.com.obnelia.tools.sociallogin.model.bean.SocialUserInfoBean;
import br.com.obnelia.tools.sociallogin.model.bean.SocialUserInfoContainerBean;
import br.com.obnelia.tools.sociallogin.model.business.manager.SocialLoginManager;

import java.util.List;
import java.util.Map;

import org.apache.http.cookie.Cookie;

public class SocialLoginWhoIAmListener implements UIRequestListener<SocialUserInfoContainerBean> {

    private static final String LOG_TAG = SocialLoginWhoIAmListener.class.getSimpleName();

    private final UIRequestListener<SocialUserInfoContainerBean> mListener;

    public SocialLoginWhoIAmListener(final UIRequestListener<SocialUserInfoContainerBean> listener) {
        mListener = listener;
    }

    @Override
    public void onFinish(boolean success, SocialUserInfoContainerBean result, List<Cookie> cookies, Map<String, String> headers) {
        // Each step tolerates missing data: a null result, user or snType just skips the update,
        // and the caller is still notified.
        if(result != null) {
            final SocialUserInfoBean userInfo = result.getUser();
            if(userInfo != null) {
                SocialNetwork socialNetwork = null;

                final String socialNetworkString = userInfo.getSnType();
                if(socialNetworkString != null) {
                    try {
                        // snType must match an enum constant name exactly, such as "FACEBOOK". Any
                        // other text throws IllegalArgumentException, which is logged and leaves
                        // the network null.
                        socialNetwork = SocialNetwork.valueOf(userInfo.getSnType());
                    } catch (IllegalArgumentException e) {
                        Log.e(LOG_TAG, "Tipo de rede social inválido: " + userInfo.getSnType(), e);
                    }
                }


                if(socialNetwork != null) {
                    SocialUserBean socialUserBean = null;
                    // Only the Facebook and Twitter slots are read here. Other networks, or a slot
                    // not yet filled, leave everything untouched.
                    if(socialNetwork == SocialNetwork.FACEBOOK) {
                        socialUserBean = SocialLoginManager.getInstance().getFacebookUser();
                    } else if(socialNetwork == SocialNetwork.TWITTER) {
                        socialUserBean = SocialLoginManager.getInstance().getTwitterUser();
                    }

                    if(socialUserBean != null) {
                        // The picture and name overwrite the stored values even when they are
                        // null.
                        socialUserBean.setAvatarUrl(userInfo.getPicture());
                        socialUserBean.setUsername(userInfo.getName());
                    }
                }
            }
        }

        // Runs whether or not the update happened, passing the original success flag and result.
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
