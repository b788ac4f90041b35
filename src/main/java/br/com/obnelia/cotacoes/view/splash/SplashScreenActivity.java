/*
 * Runs the splash screen: it shows a loading bar, starts a BootstrapBO launch on resume and reacts
 * to broadcasts sent while that launch runs. The receivers that end the splash and open
 * MainActivity live from onCreate to onDestroy. The receivers for a fatal configuration error and
 * for the update dialog live only from onStart to onStop. On pause the launch is paused and
 * dropped unless it is showing the home ad, so the next resume starts a fresh one. Back sends the
 * user to the launcher instead of closing the splash.
 */
package br.com.obnelia.cotacoes.view.splash;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import br.com.obnelia.cotacoes.R;
import br.com.obnelia.cotacoes.model.business.BootstrapBO;
import br.com.obnelia.cotacoes.view.base.UOLBaseActivity;
import br.com.obnelia.cotacoes.view.main.MainActivity;
import br.com.obnelia.tools.base.controller.config.RemoteControl;
import br.com.obnelia.tools.base.model.bean.config.VersionsBean;
import br.com.obnelia.tools.base.util.UtilsToolbar;
import br.com.obnelia.tools.base.util.constants.BaseIntentConstants;
import br.com.obnelia.tools.base.view.SplashScreenActivityInterface;
import br.com.obnelia.tools.base.view.dialog.UOLAlertDialogFragment;
import br.com.obnelia.tools.base.view.dialog.UOLAlertDialogHolder;

import java.io.Serializable;

public class SplashScreenActivity extends UOLBaseActivity implements SplashScreenActivityInterface {

    /**
     * Tag of the fatal configuration alert; the positive button callback compares against it to
     * know that this alert, not another dialog, was confirmed.
     */
    private static final String CONFIG_DIALOG = "configDialog";

    private ProgressBar mLoading;

    /**
     * Current launch; it is null between a pause that dropped it and the next resume, which is how
     * onResume knows to start a new one.
     */
    private BootstrapBO mBootstrap;

    private EndSplashScreenReceiver mEndSplashScreenReceiver;

    private FatalConfigReceiver mFatalConfigReceiver;

    private UpdateConfigReceiver mUpdateConfigReceiver;

    /**
     * Remote configuration dialog from the last update broadcast, kept so that a cancel broadcast
     * or a pause can dismiss it.
     */
    private RemoteControl mRemoteControlDialog;

    private InitHomeReceiver mInitHomeReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen_activity);
        setupStatusBar();
        mLoading = (ProgressBar) findViewById(R.id.splash_screen_activity_loading);
        UtilsToolbar.hide(this);
        // Registered here and unregistered only in onDestroy, so these two broadcasts are still
        // handled while the activity is stopped.
        mEndSplashScreenReceiver = new EndSplashScreenReceiver();
        mInitHomeReceiver = new InitHomeReceiver();
        registerReceiver(mEndSplashScreenReceiver,
                new IntentFilter("br.com.obnelia.cotacoes.intent.INTENT_END_SPLASH_ACTIVITY"));
        registerReceiver(mInitHomeReceiver, new IntentFilter("br.com.obnelia.cotacoes.intent.INTENT_INIT_HOME_ACTIVITY"));
    }

    @Override
    public void onStart() {
        super.onStart();
        // New instances are made on every start and are matched by the unregister calls in onStop,
        // so the error and update dialogs are only shown while the activity is started.
        mFatalConfigReceiver = new FatalConfigReceiver();
        mUpdateConfigReceiver = new UpdateConfigReceiver();
        registerReceiver(mFatalConfigReceiver, new IntentFilter(BaseIntentConstants.INTENT_FATAL_CONFIG));
        IntentFilter updateConfigFilter = new IntentFilter("br.com.obnelia.cotacoes.intent.INTENT_UPDATE_CONFIG");
        // One receiver handles both showing and cancelling the update dialog and tells them apart
        // by action.
        updateConfigFilter.addAction("br.com.obnelia.cotacoes.intent.INTENT_CANCEL_UPDATE_CONFIG");
        registerReceiver(mUpdateConfigReceiver, updateConfigFilter);
    }

    @Override
    public void onResume() {
        super.onResume();
        mLoading.setVisibility(View.VISIBLE);
        // Still set only when onPause kept it for the home interstitial: that launch goes on.
        if (mBootstrap == null) {
            mBootstrap = new BootstrapBO(this);
            // isComingFromBackground tells the launch whether the activity was opened with the
            // back-from-background extra set.
            mBootstrap.startLaunch(isComingFromBackground(), BootstrapBO.BootstrapType.SPLASH);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mLoading.setVisibility(View.INVISIBLE);
        // A launch that is showing the home ad is kept and left running. Any other launch stops
        // listening for its next step, is paused, has an open update dialog closed and is dropped,
        // so onResume starts over.
        if (mBootstrap != null && !mBootstrap.isShowingHomeAd()) {
            mBootstrap.unregisterRunNextStepReceiver();
            mBootstrap.pauseLaunch();
            if (mRemoteControlDialog != null) {
                mRemoteControlDialog.dismiss();
            }

            mBootstrap = null;
        }
    }

    @Override
    public void onStop() {
        // Mirrors onStart; unregisterReceiver throws if a receiver is not registered, so this
        // pairing with onStart must stay exact.
        unregisterReceiver(mFatalConfigReceiver);
        unregisterReceiver(mUpdateConfigReceiver);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(mEndSplashScreenReceiver);
        unregisterReceiver(mInitHomeReceiver);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Opens the home launcher rather than calling super, so back never finishes the splash.
        Intent i = new Intent();
        i.setAction(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_HOME);
        startActivity(i);
    }

    @Override
    public boolean isComingFromBackground() {
        // Defaults to false when the intent lacks the extra.
        return getIntent().getBooleanExtra("br.com.obnelia.tools.base.extra.EXTRA_BACKING_FROM_BACKGROUND", false);
    }

    @Override
    public boolean isEnabledTransitionAnimation() {
        return false;
    }

    private void setupStatusBar() {
        // Looks up the platform status bar height by resource name. A result of 0 means there is
        // no such resource, and the status bar area keeps its layout size and color.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId != 0) {
            View statusBarArea = findViewById(R.id.splash_screen_activity_status_bar_area);
            int height = getResources().getDimensionPixelSize(resourceId);
            // A height of 0 or less leaves the area's layout height as it is.
            if (height > 0) {
                ViewGroup.LayoutParams params = statusBarArea.getLayoutParams();
                params.height = height;
                statusBarArea.setLayoutParams(params);
            }

            // From Lollipop (API 21) on, the status bar area gets the dark primary color.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                statusBarArea.setBackgroundResource(R.color.appPrimaryColorDark);
            }
        }
    }

    @Override
    public void onDialogPositiveButtonClick(String tag, Serializable args) {
        // Only the fatal configuration alert closes the activity when confirmed; positive buttons
        // on other dialogs do nothing here.
        if (CONFIG_DIALOG.equals(tag)) {
            finish();
        }
    }

    /**
     * Receiver para receber a broadcast para encerrar a SplashScreenActivity.
     */
    class EndSplashScreenReceiver extends BroadcastReceiver {

        private EndSplashScreenReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Closes the splash whenever the end broadcast arrives, without checking the intent's
            // contents.
            finish();
        }
    }

    /**
     * Receiver dedicado para abrir a MainActivity ao fim do splash.
     */
    class InitHomeReceiver extends BroadcastReceiver {

        private InitHomeReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Opens MainActivity with a fade in while the splash fades out. The splash is not
            // finished here; only the end broadcast or the configuration alert finishes it.
            Intent homeIntent = new Intent(context, MainActivity.class);
            startActivity(homeIntent);

            overridePendingTransition(R.anim.mainfadein, R.anim.splashfadeout);
        }
    }

    class FatalConfigReceiver extends BroadcastReceiver {

        private FatalConfigReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Shows an alert tagged CONFIG_DIALOG; its OK button reaches
            // onDialogPositiveButtonClick, which finishes the activity.
            UOLAlertDialogHolder.Builder builder = new UOLAlertDialogHolder.Builder(
                    UOLAlertDialogFragment.DialogType.ALERT, getSupportFragmentManager(), CONFIG_DIALOG);
            builder.withTitle(R.string.splash_screen_activity_config_error_title)
                    .withMessage(R.string.splash_screen_activity_config_error_description)
                    .withPositiveButton(R.string.ok_button);
            builder.create().show();
        }
    }

    class UpdateConfigReceiver extends BroadcastReceiver {

        private UpdateConfigReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // A cancel action only dismisses the current dialog, if there is one. A new update
            // action replaces mRemoteControlDialog without dismissing the previous dialog.
            if (intent.getAction().equals("br.com.obnelia.cotacoes.intent.INTENT_CANCEL_UPDATE_CONFIG")) {
                // sumindo com o dialog
                if (mRemoteControlDialog != null) {
                    mRemoteControlDialog.dismiss();
                }
            }

            if (intent.getAction().equals("br.com.obnelia.cotacoes.intent.INTENT_UPDATE_CONFIG")) {
                mRemoteControlDialog = new RemoteControl();
                // dialogId falls back to 0 when absent. The dialog takes its button listener from
                // the current launch and the version data sent with the broadcast.
                int dialogId = intent.getIntExtra("dialogId", 0);
                VersionsBean versionConfig = (VersionsBean) intent
                        .getSerializableExtra("versionConfig");
                mRemoteControlDialog.displayDialog(dialogId, mBootstrap.getDialogListener(), getSupportFragmentManager(),
                        versionConfig);
            }
        }
    }
}
