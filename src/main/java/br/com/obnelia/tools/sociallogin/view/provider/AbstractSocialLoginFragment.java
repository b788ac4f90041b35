/*
 * Sends a successful social login result, which is the chosen social network plus the logged-in
 * user, as an in-app broadcast that the hosting activity can receive. Subclasses call postSuccess
 * once they hold a user.
 */
package br.com.obnelia.tools.sociallogin.view.provider;

import android.app.Activity;
import android.content.Intent;

import br.com.obnelia.tools.base.view.AbstractUOLFragment;
import br.com.obnelia.tools.sociallogin.model.bean.SocialNetwork;
import br.com.obnelia.tools.sociallogin.model.bean.SocialUserBean;

/**
 * Implementation of a generic social login fragment.
 * 
 */
abstract class AbstractSocialLoginFragment extends AbstractUOLFragment {

    /**
     * Send a success broadcast warning the activity that the login was successful and send the {@link SocialNetwork} and
     * the {@link SocialUserBean} from that login.
     * 
     * @param socialNetwork of the account.
     * @param user logged with the social account.
     */
    protected void postSuccess(final SocialNetwork socialNetwork, final SocialUserBean user) {

        // getActivity() returns null once the fragment is detached, so the broadcast is skipped
        // rather than failing.
        final Activity activity = getActivity();

        if (activity != null && !activity.isFinishing()) {
            Intent intent = new Intent("br.com.obnelia.sociallogin.internal.action.LOGIN_SUCCESSFUL");
            intent.putExtra("br.com.obnelia.sociallogin.extra.SOCIAL_NETWORK", socialNetwork);
            intent.putExtra("br.com.obnelia.sociallogin.internal.extra.LOGIN_DATA", user);
            // Restricting the intent to the app's own package keeps receivers in other apps from
            // getting the user data.
            intent.setPackage(activity.getPackageName());

            activity.sendBroadcast(intent);
        }
    }

}
