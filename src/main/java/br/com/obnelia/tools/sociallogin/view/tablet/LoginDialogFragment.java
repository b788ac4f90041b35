/*
 * Builds a dialog whose content is a SocialLoginSelectorFragment: newInstance saves the network
 * and login tag in the arguments Bundle, and createFragment reads them back and passes them on,
 * with a true flag, to a new selector. The shared SocialLoginManager is started in onResume and
 * shut down in onPause.
 */
package br.com.obnelia.tools.sociallogin.view.tablet;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import br.com.obnelia.tools.sociallogin.model.bean.SocialNetwork;
import br.com.obnelia.tools.sociallogin.model.business.manager.SocialLoginManager;
import br.com.obnelia.tools.sociallogin.view.selector.SocialLoginSelectorFragment;
import br.com.obnelia.tools.views.customdialog.view.CustomDialog;

/**
 * Fragment that shows the social login selector inside a custom dialog on tablets
 *
 */
public class LoginDialogFragment extends CustomDialog {

  /**
   * Bundle keys shared by newInstance and the private getters, so they must stay the same in both
   * places.
   */
  private static final String SOCIAL_NETWORK_ARG = "SocialNetwork";
  private static final String LOGIN_TAG_ARG      = "LoginTag";

  public static LoginDialogFragment newInstance(SocialNetwork socialNetwork,
                                                String loginTag) {
    LoginDialogFragment loginDialogFragment = new LoginDialogFragment();

    Bundle bundle = new Bundle();
    bundle.putSerializable(SOCIAL_NETWORK_ARG, socialNetwork);
    bundle.putString(LOGIN_TAG_ARG, loginTag);

    loginDialogFragment.setArguments(bundle);

    return loginDialogFragment;
  }

  @Override
  public Fragment createFragment() {
    SocialLoginSelectorFragment socialLoginSelectorFragment = new SocialLoginSelectorFragment();
    // If this dialog was created without newInstance, both getters return null and the selector
    // gets null values.
    socialLoginSelectorFragment.setArguments(SocialLoginSelectorFragment.getArguments(getSocialNetwork(), getLoginTag(), true));
    return socialLoginSelectorFragment;
  }

  @Override
  public String getFragmentTag() {
    return "loginSelectorFragmentTag";
  }

  @Override
  public boolean showExit() {
    return false;
  }

  private SocialNetwork getSocialNetwork() {
    // Returns null when there are no arguments or the key was never stored.
    return getArguments() != null ? (SocialNetwork) getArguments().getSerializable(SOCIAL_NETWORK_ARG) : null;
  }

  private String getLoginTag() {
    return getArguments() != null ? getArguments().getString(LOGIN_TAG_ARG) : null;
  }

  @Override
  public void onResume() {
    super.onResume();
    // Paired with the shutdown in onPause, so login is only active while the dialog is resumed.
    SocialLoginManager.getInstance().initializeSocialLogin();
  }

  @Override
  public void onPause() {
    super.onPause();
    SocialLoginManager.getInstance().shutdownSocialLogin();
  }
}
