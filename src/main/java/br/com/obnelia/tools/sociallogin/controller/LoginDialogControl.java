/*
 * Shows and dismisses the login dialog through a FragmentManager, finding it by one fixed tag.
 * showDialog checks isDialogShowing first and skips creating a new fragment while one with that
 * tag is found; dismissDialog looks it up by the same tag.
 */
package br.com.obnelia.tools.sociallogin.controller;

import android.support.v4.app.FragmentManager;

import br.com.obnelia.tools.sociallogin.model.bean.SocialNetwork;
import br.com.obnelia.tools.sociallogin.view.tablet.LoginDialogFragment;

public class LoginDialogControl {

    private static final String DIALOG_TAG = "dialog_login";

    public boolean isDialogShowing(FragmentManager manager) {
        return manager.findFragmentByTag(DIALOG_TAG) != null;
    }

    public void showDialog(FragmentManager manager, String source) {
        this.showDialog(manager, null, source);
    }

    public void showDialog(FragmentManager manager, SocialNetwork socialNetwork, String source) {
        if (!this.isDialogShowing(manager)) {
            LoginDialogFragment loginDialogFragment = LoginDialogFragment.newInstance(socialNetwork, source);
            loginDialogFragment.show(manager, DIALOG_TAG);
        }
    }

    public void dismissDialog(FragmentManager manager) {
        // The cast assumes any fragment under this tag is a LoginDialogFragment; another fragment
        // type under the same tag would throw ClassCastException.
        LoginDialogFragment loginDialogFragment = (LoginDialogFragment) manager.findFragmentByTag(DIALOG_TAG);

        if (loginDialogFragment != null) {
            // dismissAllowingStateLoss does not throw when called after the host has saved its
            // state, unlike dismiss, but the dismissal can then be lost on restore.
            loginDialogFragment.dismissAllowingStateLoss();
        }
    }

}
