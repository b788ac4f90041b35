/*
 * Hosts the social login selector fragment and closes itself when the login flow ends. It reads
 * the requested social network and request tag from the launching intent and passes them to the
 * fragment as arguments. Two paths end the activity: the fragment back stack emptying, or a
 * login-result broadcast, which also sets the result to OK when it carries a social network and to
 * CANCELED otherwise. The social login manager is started in onResume and shut down in onPause.
 * The result receiver lives from onCreate to onDestroy.
 */
package br.com.obnelia.tools.sociallogin.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;

import br.com.obnelia.tools.ads.model.business.InterstitialManager;
import br.com.obnelia.tools.base.UOLSingleton;
import br.com.obnelia.tools.base.util.UtilsReceiver;
import br.com.obnelia.tools.base.util.UtilsToolbar;
import br.com.obnelia.tools.base.view.AbstractUOLActivity;
import br.com.obnelia.tools.sociallogin.R;
import br.com.obnelia.tools.sociallogin.model.bean.SocialNetwork;
import br.com.obnelia.tools.sociallogin.model.business.manager.SocialLoginManager;
import br.com.obnelia.tools.sociallogin.util.SocialLoginIntentConstants;
import br.com.obnelia.tools.sociallogin.view.selector.SocialLoginSelectorFragment;

/**
 * {@link AbstractUOLActivity} responsible for showing the login and registration flow.
 */
public class LoginActivity extends AbstractUOLActivity {
    /**
     * Intent extra keys read in onCreate, so a caller must use these names when starting the
     * activity.
     */
    public static final String EXTRA_REQUEST_TAG = "RequestTag";
    public static final String EXTRA_SOCIAL_NETWORK = "SocialNetwork";

    /**
     * Animation time for finish.
     */
    private static final int ANIMATION_TIME = 200;
    private static final String LOG_TAG = LoginActivity.class.getSimpleName();

    /**
     * {@link SocialNetwork} to look for.
     */
    private SocialNetwork mSocialNetwork;

    /**
     * Used for callback identification.
     */
    private String mTag;
    private LoginReceiver mLoginReceiver;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);

        // Add the social login selector fragment.
        if (savedInstanceState == null) {
            // Only a first creation adds the fragment. After a recreation the restored fragment is
            // reused, and mSocialNetwork and mTag are left null.
            final SocialLoginSelectorFragment lSocialLoginSelectorFragment = new SocialLoginSelectorFragment();

            // Retrieving the SocialNetwork and the Tag passed through the Intent.
            if (getIntent() != null) {
                mSocialNetwork = (SocialNetwork) getIntent().getSerializableExtra(EXTRA_SOCIAL_NETWORK);
                mTag = getIntent().getStringExtra(EXTRA_REQUEST_TAG);
            }

            // Adding the arguments to the fragment.
            lSocialLoginSelectorFragment.setArguments(
                    SocialLoginSelectorFragment.getArguments(mSocialNetwork, mTag, true));
            final FragmentTransaction lFragmentTransaction = getSupportFragmentManager().beginTransaction();
            lFragmentTransaction.add(R.id.login_activity_container, lSocialLoginSelectorFragment);
            // Putting the selector on the back stack means a back press pops it. The count then
            // reaches zero and OnLoginBackStackChangedListener finishes the activity, so no blank
            // container is left on screen.
            lFragmentTransaction.addToBackStack("loginSelectorFragmentTag");
            lFragmentTransaction.commit();
        }

        // Registered on every creation, including recreations, because the listener object does
        // not survive the activity instance.
        getSupportFragmentManager().addOnBackStackChangedListener(new OnLoginBackStackChangedListener());
        mLoginReceiver = new LoginReceiver();
        // Register a broadcast receiver to finish after signing in.
        final IntentFilter lIntentFilter = new IntentFilter(SocialLoginIntentConstants.LOGIN_RESULT);
        // Registered on the application context, so onDestroy must unregister through that same
        // context.
        UtilsReceiver.registerPrivateReceiver(UOLSingleton.getInstance().getApplicationContext(), mLoginReceiver, lIntentFilter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with shutdownSocialLogin in onPause, so the manager is active only while the
        // activity is in the foreground.
        SocialLoginManager.getInstance().initializeSocialLogin();
        configureBackIconOnToolbar();
        UtilsToolbar.setTitle(this, getString(R.string.login_activity_title));
    }

    @Override
    public void onPause() {
        super.onPause();
        SocialLoginManager.getInstance().shutdownSocialLogin();
    }

    @Override
    public void onDestroy() {
        if (mLoginReceiver != null) {
            // A failed unregister is swallowed so that super.onDestroy still runs.
            try {
                UOLSingleton.getInstance().getApplicationContext().unregisterReceiver(mLoginReceiver);
            } catch (final Exception pException) {
                // Receiver was already unregistered.
            }
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem pItem) {
        boolean lOnOptionsItemSelected;

        switch (pItem.getItemId()) {
            // The toolbar arrow is treated as back: the activity finishes instead of navigating
            // up, and returning true stops further handling.
            case android.R.id.home:
                finishWithAnimation();
                // Avoiding going up the navigation tree.
                lOnOptionsItemSelected = true;
                break;
            default:
                // Propagating to parent.
                lOnOptionsItemSelected = super.onOptionsItemSelected(pItem);
        }

        return lOnOptionsItemSelected;
    }

    @Override
    public void onBackPressed() {
        // When the caller asked for a specific network, back finishes the activity directly.
        // Otherwise the default handling pops the selector fragment, and the back stack listener
        // then finishes.
        if (mSocialNetwork != null) {
            finishWithAnimation();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Configures the arrow (if one is present) to behave as a "back" arrow (not "home" one).
     */
    private void configureBackIconOnToolbar() {
        // Turning off the drawer indicator lets the custom arrow set below show in place of the
        // drawer icon.
        if (getDrawerToggle() != null) {
            getDrawerToggle().setDrawerIndicatorEnabled(false);
        }

        final Drawable lArrowDrawable = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);

        if (lArrowDrawable != null) {
            // mutate gives this drawable its own state, so the color filter does not tint other
            // users of the same resource.
            final Drawable lMutableArrowDrawable = lArrowDrawable.mutate();
            lMutableArrowDrawable.setColorFilter(getResources().getColor(R.color.login_activity_arrow_background),
                    PorterDuff.Mode.SRC_ATOP);
            UtilsToolbar.setNavigationDrawable(this, lMutableArrowDrawable);
        }
    }

    /**
     * Actions to do when the fragment that adds the login or registration receives the back press.
     */
    class OnLoginBackStackChangedListener implements FragmentManager.OnBackStackChangedListener {
        private OnLoginBackStackChangedListener() {
        }

        @Override
        public void onBackStackChanged() {
            // Zero entries means the selector fragment added in onCreate has been popped, so
            // nothing is left to show.
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                finishWithAnimation();
            }
        }
    }

    /**
     * {@link BroadcastReceiver} implementation used to listen to login result events.
     */
    class LoginReceiver extends BroadcastReceiver {
        private LoginReceiver() {
        }

        @Override
        public void onReceive(final Context pContext, final Intent pIntent) {
            // A missing social network in the broadcast is read as a cancelled login.
            final SocialNetwork lSocialNetwork =
                    (SocialNetwork) pIntent.getSerializableExtra(SocialLoginIntentConstants.EXTRA_SOCIAL_NETWORK);

            // Finishing is delayed by ANIMATION_TIME, 200 ms, before the result is set and
            // finishWithAnimation runs.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (lSocialNetwork != null) {
                        LoginActivity.this.setResult(RESULT_OK);
                    } else {
                        LoginActivity.this.setResult(RESULT_CANCELED);
                    }
                    // Called on both the OK and the CANCELED path, just before finishing.
                    InterstitialManager.getInstance().setCountNextCall(false);
                    finishWithAnimation();
                }
            }, ANIMATION_TIME);
        }
    }
}
