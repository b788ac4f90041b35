/*
 * Runs the app's startup as a queue of BootstrapActions executed one at a time on the main thread.
 * startLaunch picks one of three queues: a full launch, a relaunch after a short stay in
 * background, or a reset after a long one. startActions registers a local receiver and posts the
 * first runNextStep. Each synchronous step calls runNextStep again directly. Steps that wait on
 * the network, a timer, a dialog, an ad, a push check or a sync stop the chain, and a listener,
 * Handler or local broadcast resumes it. mPauseLaunch halts advancing, and the static
 * sBootstrapFinished, set when a queue empties, gates the relaunch and reset paths.
 */
package br.com.obnelia.cotacoes.model.business;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import br.com.obnelia.cotacoes.AppSingleton;
import br.com.obnelia.cotacoes.R;
import br.com.obnelia.cotacoes.controller.splash.Configurator;
import br.com.obnelia.cotacoes.model.bean.config.CotacoesRemoteConfigBean;
import br.com.obnelia.cotacoes.model.business.mywallet.MyWalletManager;
import br.com.obnelia.cotacoes.model.business.push.PushHandler;
import br.com.obnelia.cotacoes.model.business.push.PushUtils;
import br.com.obnelia.cotacoes.model.business.sync.SyncManager;
import br.com.obnelia.cotacoes.model.tracks.EmailMetricsTrack;
import br.com.obnelia.cotacoes.model.tracks.FacebookMetricsTrack;
import br.com.obnelia.cotacoes.model.tracks.TwitterMetricsTrack;
import br.com.obnelia.cotacoes.model.tracks.WhatsappMetricsTrack;
import br.com.obnelia.cotacoes.util.constants.Constants;
import br.com.obnelia.cotacoes.util.constants.ServiceTagConstants;
import br.com.obnelia.cotacoes.view.splash.SplashScreenActivity;
import br.com.obnelia.tools.ads.AdsSingleton;
import br.com.obnelia.tools.ads.model.bean.AdsBean;
import br.com.obnelia.tools.ads.model.business.InterstitialManager;
import br.com.obnelia.tools.appreview.AppReviewManager;
import br.com.obnelia.tools.appreview.model.bean.AppReviewConfigBean;
import br.com.obnelia.tools.appreview.model.bean.AppReviewTriggerBean;
import br.com.obnelia.tools.base.UOLApplication;
import br.com.obnelia.tools.base.UOLSingleton;
import br.com.obnelia.tools.base.controller.config.RemoteControl;
import br.com.obnelia.tools.base.controller.network.NetworkMonitor;
import br.com.obnelia.tools.base.model.bean.config.PushBean;
import br.com.obnelia.tools.base.model.bean.config.RemoteConfigBean;
import br.com.obnelia.tools.base.model.bean.config.ServicesBean;
import br.com.obnelia.tools.base.model.bean.config.TuneBean;
import br.com.obnelia.tools.base.model.bean.config.VersionsBean;
import br.com.obnelia.tools.base.model.business.ResponseRequestListener;
import br.com.obnelia.tools.base.model.business.config.RemoteConfigBO;
import br.com.obnelia.tools.base.model.business.exception.BusinessException;
import br.com.obnelia.tools.base.model.business.lifecycle.BackgroundBO;
import br.com.obnelia.tools.base.model.persistence.SharedPreferencesManager;
import br.com.obnelia.tools.base.util.UtilsDevice;
import br.com.obnelia.tools.base.util.UtilsDisplay;
import br.com.obnelia.tools.base.util.constants.BaseIntentConstants;
import br.com.obnelia.tools.base.view.config.RemoteDialogFragment;
import br.com.obnelia.tools.communication.UOLComm;
import br.com.obnelia.tools.comscore.Comscore;
import br.com.obnelia.tools.featuredapps.FeaturedAppsManager;
import br.com.obnelia.tools.metricstracker.UOLMetricsTrackerManager;
import br.com.obnelia.tools.metricstracker.model.bean.config.MetricsConfigBean;
import br.com.obnelia.tools.nfvb.NFVBSingleton;
import br.com.obnelia.tools.push.model.bean.PushConfigBean;
import br.com.obnelia.tools.push.model.bean.PushDataBean;
import br.com.obnelia.tools.push.model.business.manager.PushManager;
import br.com.obnelia.tools.share.model.business.ShareManager;
import br.com.obnelia.tools.sociallogin.model.bean.SocialLoginConfigBean;
import br.com.obnelia.tools.sociallogin.model.business.manager.SocialLoginManager;
import br.com.obnelia.tools.views.typefacespan.FontManager;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.AdListener;
import com.tune.Tune;

import io.fabric.sdk.android.Fabric;

import java.lang.ref.WeakReference;
import java.util.LinkedList;

public class BootstrapBO {

    private static final String LOG_TAG = BootstrapBO.class.getSimpleName();
    /**
     * Minimum time the splash stays up, in milliseconds. waitSplashTimeComplete delays the next
     * step by whatever part of these 2000 ms has not yet passed since StartSplashTimeCount.
     */
    private static final int SPLASH_TIME = 2 * 1000;
    /**
     * Static, so it outlives each BootstrapBO instance. It is set only when a queue runs empty in
     * runNextStep; until then startLaunch always takes the full launch path, even when returning
     * from background.
     */
    private static boolean sBootstrapFinished = false;
    /**
     * Held weakly so a pending step does not keep the splash Activity alive; only initializeTune
     * reads it.
     */
    private WeakReference<Activity> mActivity;
    /**
     * Steps still to run. runNextStep removes from the head, and each start method replaces the
     * whole list, discarding anything left from an earlier run.
     */
    private LinkedList<BootstrapActions> mActionList;
    /**
     * Wall-clock start of the splash, set by StartSplashTimeCount and measured against SPLASH_TIME
     * in waitSplashTimeComplete.
     */
    private long mStartSplashTime;
    /**
     * Kept so pauseBootstrap can cancel a config download still in flight; a new one is created on
     * each DownloadRemoteConfig step.
     */
    private RemoteConfigBO mRemoteConfigBO;
    /**
     * Static and created lazily, so the same RemoteControl is reused across instances and
     * dismissed before each new version check.
     */
    private static RemoteControl sRemoteBlock;
    /**
     * Receiver for the run-next-step local broadcast. startActions registers it, and
     * endSplashActivity or unregisterRunNextStepReceiver removes it.
     */
    private RunNextStepReceiver mRunNextStepReceiver;
    /**
     * Last action taken from the queue, kept so a retry can run the same action again.
     */
    private BootstrapActions mCurrentAction;
    /**
     * True from the moment the home interstitial loads until it closes or fails to show.
     */
    private boolean mIsShowingHomeAd;
    /**
     * While true, runNextStep returns at once, so callbacks that arrive do not advance the queue.
     * startLaunch and the home ad's close callback set it back to false.
     */
    private boolean mPauseLaunch;
    /**
     * Set only on the relaunch path and cleared only when the home interstitial closes. At that
     * point it makes InterstitialManager not count its next call.
     */
    private boolean mIsAppRelaunched;

    /**
     * Every step a queue can contain. runNextStep maps each one to its method and decides whether
     * to continue at once or wait for a callback.
     */
    enum BootstrapActions {

        StartSplashTimeCount,
        StartNetworkMonitoring,
        CheckNetworkStatus,
        InitializePVRInfo,
        InitializeFontManager,
        InitializeComscore,
        InitializeTune,
        InitializeMetrics,
        InitializeCrashlytics,
        InitializeSocialManager,
        InitializeShare,
        InitializeCommunication,
        DownloadRemoteConfig,
        ApplyRemoteConfiguration,
        WaitSplashTimeComplete,
        StartMainActivity,
        EndSplashActivity,
        ResetUserConfig,
        InitializeNFVB,
        InitializeAds,
        InitializeAppReview,
        LoadAds,
        ResetInterstitialManager,
        NotifyResetTime,
        InitializeUOLBase,
        InitializePush,
        RefreshPushTags,
        RefreshPushTagsIfNeeded,
        CheckPushPendencies,
        InitializeSettings,
        CreateDefaultStockGroup,
        CreateSuggestedStockGroups,
        SyncMyWallet,
        InitializeFeaturedApps

    }

    public enum BootstrapType {
        SPLASH
    }

    /*****************************************************************************
     * INÍCIO DA PARTE PUBLICA DA CLASSE
     * ***************************************************************************
     */

    public BootstrapBO(Activity activity) {
        mActivity = new WeakReference<>(activity);
    }

    /**
     * Clears any pause and chooses a queue. A reset needs a finished earlier bootstrap, a return
     * from background, and more background time than the remote reset time. For example, an app
     * reset time of 300 gives 300000 ms, so 400000 ms in background resets while 200000 ms
     * relaunches. Any other case runs the full launch.
     */
    public void startLaunch(boolean isReturningFromBackground, BootstrapType bootstrapType) {
        StringBuilder builder = new StringBuilder("startLaunch: sBootstrapFinished=");
        builder.append(sBootstrapFinished).append(" / isReturningFromBackground=").append(isReturningFromBackground).append(" / bootstrapType= ").append(bootstrapType);
        mPauseLaunch = false;
        if (sBootstrapFinished) {
            if (isReturningFromBackground) {
                // The remote reset time is multiplied by 1000 to compare it with BackgroundBO's
                // elapsed milliseconds.
                long resetTimeInMillis = AppSingleton.getInstance().getRemoteConfigBean().getAppResetTime() * 1000;
                if (BackgroundBO.getEllapsedTimeInBackgroundInMillis() > resetTimeInMillis) {
                    startAppReset();
                } else {
                    startAppRelaunch();
                }
            } else {
                startAppLaunch();
            }
        } else {
            startAppLaunch();
        }
    }

    /**
     * Returns a fresh listener bound to this instance for the remote version dialog. Its positive
     * button resumes a queue held at ApplyRemoteConfiguration.
     */
    public RemoteDialogFragment.DialogControllerListener getDialogListener() {
        return new DialogListener();
    }

    public boolean isShowingHomeAd() {
        return mIsShowingHomeAd;
    }

    /**
     * Stops advancing and cancels a remote config download in progress. Nothing here resumes the
     * queue. A later startLaunch builds a new queue from the start, and closing the home ad also
     * clears the flag and continues.
     */
    public void pauseLaunch() {
        mPauseLaunch = true;
        pauseBootstrap();
    }

    /**
     * Removes the step receiver if present and nulls the field. If unregistering throws, the
     * method returns quietly and the field keeps its value.
     */
    public void unregisterRunNextStepReceiver() {


        if (mRunNextStepReceiver != null) {

            try {
                LocalBroadcastManager.getInstance(UOLSingleton.getInstance().getApplicationContext()).unregisterReceiver(mRunNextStepReceiver);
                mRunNextStepReceiver = null;
            } catch (Exception e) {
                return;
            }
        }
    }

    /**
     * Only the config download is cancelled. Other pending callbacks may still fire, and
     * runNextStep ignores them while mPauseLaunch is set.
     */
    private void pauseBootstrap() {

        if (mRemoteConfigBO != null) {
            mRemoteConfigBO.cancelLoadConfig();
        }
    }

    /**
     * Full queue for a first start. Device info and communication are set up and AppSingleton is
     * reset before the remote config is loaded, because the later initializers read values from
     * that config. After the splash wait, push pendencies and the home ad, stock groups are
     * created and the wallet is synced. Then InitializationBO starts the main screen, and the
     * splash ends last.
     */
    private void startAppLaunch() {

        mActionList = new LinkedList<BootstrapActions>();

        // Inicializa informações
        mActionList.add(BootstrapActions.StartSplashTimeCount);
        mActionList.add(BootstrapActions.StartNetworkMonitoring);
        mActionList.add(BootstrapActions.CheckNetworkStatus);
        mActionList.add(BootstrapActions.InitializePVRInfo);
        mActionList.add(BootstrapActions.InitializeCommunication);
        mActionList.add(BootstrapActions.ResetUserConfig);

        // Aplica a Configuração Remota
        mActionList.add(BootstrapActions.InitializeUOLBase);
        mActionList.add(BootstrapActions.DownloadRemoteConfig);
        mActionList.add(BootstrapActions.ApplyRemoteConfiguration);
        mActionList.add(BootstrapActions.InitializeFontManager);

        // Inicializa os módulos em background
        mActionList.add(BootstrapActions.InitializeCrashlytics);
        mActionList.add(BootstrapActions.InitializeSocialManager);
        mActionList.add(BootstrapActions.InitializeShare);
        mActionList.add(BootstrapActions.InitializeComscore);
        mActionList.add(BootstrapActions.InitializeTune);
        mActionList.add(BootstrapActions.InitializeMetrics);
        mActionList.add(BootstrapActions.InitializeNFVB);
        mActionList.add(BootstrapActions.InitializeSettings);
        mActionList.add(BootstrapActions.InitializePush);
        mActionList.add(BootstrapActions.RefreshPushTags);

        // Inicializa os módulos que tem interação na UI
        mActionList.add(BootstrapActions.InitializeAds);
        mActionList.add(BootstrapActions.InitializeAppReview);
        mActionList.add(BootstrapActions.ResetInterstitialManager);

        // Aguarda o tempo do Splash
        mActionList.add(BootstrapActions.WaitSplashTimeComplete);
        mActionList.add(BootstrapActions.CheckPushPendencies);

        // Tenta carregar o Interstitial da Home. O callback do Ad segue
        // para a próxima Action.
        mActionList.add(BootstrapActions.LoadAds);

        //create default and suggested stock groups
        mActionList.add(BootstrapActions.CreateSuggestedStockGroups);
        mActionList.add(BootstrapActions.CreateDefaultStockGroup);

        //sync data to server
        mActionList.add(BootstrapActions.SyncMyWallet);

        //inicializa a app
        mActionList.add(BootstrapActions.StartMainActivity);
        mActionList.add(BootstrapActions.InitializeFeaturedApps);

        // Finaliza a Splash
        mActionList.add(BootstrapActions.EndSplashActivity);

        startActions();
    }

    /**
     * Queue for a short return from background. It omits the start of network monitoring, device
     * info, the AppSingleton reset, fonts, Crashlytics, metrics, settings, stock groups, featured
     * apps and the main-screen start. It uses the retrying push tag refresh and syncs the wallet
     * before the splash wait. The relaunch flag it sets is read when the home ad closes.
     */
    private void startAppRelaunch() {

        mIsAppRelaunched = true;

        mActionList = new LinkedList<BootstrapActions>();

        mActionList.add(BootstrapActions.StartSplashTimeCount);
        mActionList.add(BootstrapActions.CheckNetworkStatus);
        mActionList.add(BootstrapActions.InitializeCommunication);

        // Aplica a Configuração Remota
        mActionList.add(BootstrapActions.InitializeUOLBase);
        mActionList.add(BootstrapActions.DownloadRemoteConfig);
        mActionList.add(BootstrapActions.ApplyRemoteConfiguration);

        // Inicializa os módulos em background
        mActionList.add(BootstrapActions.InitializeSocialManager);
        mActionList.add(BootstrapActions.InitializeShare);
        mActionList.add(BootstrapActions.InitializeComscore);
        mActionList.add(BootstrapActions.InitializeTune);
        mActionList.add(BootstrapActions.InitializeNFVB);
        mActionList.add(BootstrapActions.InitializePush);
        mActionList.add(BootstrapActions.RefreshPushTagsIfNeeded);

        // Inicializa os módulos que tem interação na UI
        mActionList.add(BootstrapActions.InitializeAds);
        mActionList.add(BootstrapActions.InitializeAppReview);
        mActionList.add(BootstrapActions.ResetInterstitialManager);

        //sync MyWallet
        mActionList.add(BootstrapActions.SyncMyWallet);

        mActionList.add(BootstrapActions.WaitSplashTimeComplete);
        mActionList.add(BootstrapActions.CheckPushPendencies);

        // Tenta carregar o Interstitial da Home. O callback do Ad segue
        // para a próxima Action.
        mActionList.add(BootstrapActions.LoadAds);

        mActionList.add(BootstrapActions.EndSplashActivity);

        startActions();

    }

    /**
     * Queue after a long background stay. It is like a relaunch, but it also resets AppSingleton
     * and initializes metrics and featured apps. It syncs after the ad and broadcasts the reset
     * notice only after the splash has ended.
     */
    private void startAppReset() {

        mActionList = new LinkedList<BootstrapActions>();

        mActionList.add(BootstrapActions.StartSplashTimeCount);
        mActionList.add(BootstrapActions.CheckNetworkStatus);
        mActionList.add(BootstrapActions.InitializeCommunication);
        mActionList.add(BootstrapActions.ResetUserConfig);

        // Aplica a Configuração Remota
        mActionList.add(BootstrapActions.InitializeUOLBase);
        mActionList.add(BootstrapActions.DownloadRemoteConfig);
        mActionList.add(BootstrapActions.ApplyRemoteConfiguration);

        // Inicializa os módulos em background
        mActionList.add(BootstrapActions.InitializeSocialManager);
        mActionList.add(BootstrapActions.InitializeShare);
        mActionList.add(BootstrapActions.InitializeComscore);
        mActionList.add(BootstrapActions.InitializeTune);
        mActionList.add(BootstrapActions.InitializeMetrics);
        mActionList.add(BootstrapActions.InitializeNFVB);
        mActionList.add(BootstrapActions.InitializePush);
        mActionList.add(BootstrapActions.RefreshPushTagsIfNeeded);

        // Inicializa os módulos que tem interação na UI
        mActionList.add(BootstrapActions.InitializeAds);
        mActionList.add(BootstrapActions.InitializeAppReview);
        mActionList.add(BootstrapActions.ResetInterstitialManager);

        mActionList.add(BootstrapActions.WaitSplashTimeComplete);
        mActionList.add(BootstrapActions.CheckPushPendencies);
        mActionList.add(BootstrapActions.LoadAds);

        //sync data to server
        mActionList.add(BootstrapActions.SyncMyWallet);
        mActionList.add(BootstrapActions.InitializeFeaturedApps);

        mActionList.add(BootstrapActions.EndSplashActivity);

        mActionList.add(BootstrapActions.NotifyResetTime);

        startActions();

    }

    /**
     * Registers the receiver before the first step so a listener's broadcast can find it. The
     * first step is posted to a Handler on the calling thread's looper instead of running inline,
     * so startLaunch returns before any step executes.
     */
    private void startActions() {

        // Registra o Receiver para recepção do passo seguinte da inicialização
        mRunNextStepReceiver = new RunNextStepReceiver();
        LocalBroadcastManager.getInstance(UOLSingleton.getInstance().getApplicationContext()).registerReceiver(mRunNextStepReceiver, new IntentFilter(
                "br.com.obnelia.cotacoes.intent.INTENT_BOOTSTRAP_RUN_NEXT_STEP"));

        // Iniciar o processo de inicialização
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                runNextStep();
            }
        });
    }

    /**
     * Normal advance: takes the next queued action instead of repeating the current one.
     */
    private void runNextStep() {
        runNextStep(false);
    }

    /**
     * Advances by local broadcast instead of a direct call. LocalBroadcastManager delivers it to
     * RunNextStepReceiver on the main thread, so the remote config listener's callbacks continue
     * the queue there. If the receiver is no longer registered, the broadcast reaches nothing and
     * the queue stays where it is.
     */
    private void runNextStepByIntent() {

        Intent intent = new Intent();
        intent.setAction("br.com.obnelia.cotacoes.intent.INTENT_BOOTSTRAP_RUN_NEXT_STEP");

        LocalBroadcastManager.getInstance(UOLSingleton.getInstance().getApplicationContext()).sendBroadcast(intent);
    }

    /**
     * Core of the queue. It does nothing while paused or before any queue exists, and marks the
     * bootstrap finished once the queue is empty. Synchronous cases call this method again right
     * away, so one call runs steps through nested calls until it reaches a case that waits. Those
     * cases return and leave the advance to a callback.
     */
    private void runNextStep(boolean retryCurrentAction) {

        if (mPauseLaunch) {
            return;
        }

        if (mActionList == null) {
            return;
        }

        if (mActionList.isEmpty()) {
            sBootstrapFinished = true;
            return;
        }

        // With a retry requested and an action already current, the same action runs again;
        // otherwise the head of the queue is taken. The emptiness check above means poll cannot
        // return null here.
        if ((retryCurrentAction == false) || (mCurrentAction == null)) {
            mCurrentAction = mActionList.poll();
        }

        new StringBuilder("Ação corrente: ").append(mCurrentAction);

        switch (mCurrentAction) {
            case StartSplashTimeCount:
                startSplashTimeCount();
                runNextStep();
                break;
            case StartNetworkMonitoring:
                startNetworkMonitoring();
                runNextStep();
                break;
            // No advance here: checkNetworkStatus continues by itself only when online.
            case CheckNetworkStatus:
                checkNetworkStatus();
                break;
            case InitializePVRInfo:
                initializePVRInfo();
                runNextStep();
                break;
            case InitializeCommunication:
                initializeCommunication();
                runNextStep();
                break;
            // Waits for DownloadRemoteConfigListener, which advances through the broadcast.
            case DownloadRemoteConfig:
                downloadRemoteConfig();
                break;
            case InitializeUOLBase:
                // Comes before DownloadRemoteConfig in every queue. It passes the service tags,
                // app name and config class to UOLSingleton before the downloaded config is handed
                // to initRemoteConfig.
                UOLSingleton.getInstance().initUOLSingleton(new ServiceTagConstants(),
                        "uol-cotacoes",
                        CotacoesRemoteConfigBean.class,
                        new FinalizeAppListener());

                runNextStep();
                break;
            case ApplyRemoteConfiguration:

                // A dialog to show holds the queue here. DialogListener's positive button resumes
                // it, while close or back ends the app and the splash.
                if (!applyRemoteConfiguration()) {
                    runNextStep();
                }

                break;
            case InitializeSocialManager:
                initializeSocialManager();
                runNextStep();
                break;
            case InitializeShare:
                initializeShare();
                runNextStep();
                break;
            case InitializeComscore:
                initializeComscore();
                runNextStep();
                break;
            case InitializeTune:
                initializeTune();
                runNextStep();
                break;
            case InitializeMetrics:
                initializeMetrics();
                runNextStep();
                break;
            case InitializeCrashlytics:
                initializeCrashlytics();
                runNextStep();
                break;
            // Advances later through a Handler, or at once if the splash time has already passed.
            case WaitSplashTimeComplete:
                waitSplashTimeComplete();
                break;
            case StartMainActivity:
                startMainActivity();
                runNextStep();
                break;
            case EndSplashActivity:
                endSplashActivity();
                runNextStep();
                break;
            case ResetUserConfig:
                resetUserConfig();
                runNextStep();
                break;
            case InitializeNFVB:
                initializeNFVB();
                runNextStep();
                break;
            case InitializeAds:
                initializeAds();
                runNextStep();
                break;
            case InitializeAppReview:
                initializeAppReview();
                runNextStep();
                break;
            // HandlePushListener decides whether to continue the queue or end the splash.
            case CheckPushPendencies:
                checkPushPendencies();
                break;
            // Advances from HomeInterstitialListener, or at once when ads are disabled.
            case LoadAds:
                loadAds();
                break;
            case InitializePush:
                initializePush();
                runNextStep();
                break;
            case RefreshPushTags:
                refreshPushTags();
                runNextStep();
                break;
            case RefreshPushTagsIfNeeded:
                refreshPushTagsIfNeeded();
                runNextStep();
                break;
            case ResetInterstitialManager:
                resetInterstitialManager();
                runNextStep();
                break;
            case NotifyResetTime:
                notifyResetTime();
                runNextStep();
                break;
            case InitializeSettings:
                initializeSettings();
                runNextStep();
                break;
            case CreateDefaultStockGroup:
                createDefaultStockGroup();
                runNextStep();
                break;
            case CreateSuggestedStockGroups:
                createSuggestedStockGroups();
                runNextStep();
                break;
            // One of the two sync listeners advances when the server exchange ends.
            case SyncMyWallet:
                syncMyWallet();
                break;
            case InitializeFontManager:
                initializeFontManager();
                runNextStep();
                break;
            case InitializeFeaturedApps:
                initializeFeaturedApps();
                runNextStep();
                break;
            default:
                break;

        }
    }

    private void startSplashTimeCount() {
        mStartSplashTime = System.currentTimeMillis();
    }

    private void startNetworkMonitoring() {
        NetworkMonitor.initialize();
    }

    /**
     * When offline, the queue stops at this step. The connection-off broadcast goes out only while
     * the app is in foreground, and nothing in this class retries the step, so moving on takes
     * another startLaunch.
     */
    private void checkNetworkStatus() {

        if (!NetworkMonitor.isOnline()) {

            if (!UOLSingleton.getInstance().isApplicationOnBackground()) {
                Intent intent = new Intent();
                intent.setAction(BaseIntentConstants.INTENT_NOTIFY_CONNECTION_OFF);
                UOLSingleton.getInstance().getApplicationContext().sendBroadcast(intent);
            }

        } else {
            runNextStep();
        }
    }

    /**
     * Gathers the version name, device type and OS release for UtilsDevice. If the package lookup
     * fails, the version is left empty and startup goes on. Tablets report android-tab instead of
     * android.
     */
    private void initializePVRInfo() {

        String appVersion = "";

        try {
            PackageManager pm = UOLSingleton.getInstance().getApplicationContext().getPackageManager();
            PackageInfo pi = null;
            pi = pm.getPackageInfo(UOLSingleton.getInstance().getApplicationContext().getPackageName(), 0);
            appVersion = pi.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            Log.e(LOG_TAG, "Erro ao recuperar o nome da aplicação: ", e);
        }

        String deviceType = "android";

        if (UtilsDisplay.isTablet()) {
            deviceType = "android-tab";
        }

        UtilsDevice.getInstance().initializeDeviceInfo(UtilsDisplay.getDisplayDensity(), appVersion, deviceType, Build.VERSION.RELEASE);
    }

    /**
     * Builds the push configuration from the remote push settings, with SplashScreenActivity as
     * the class opened from a notification. It then initializes PushManager with the notification
     * channel and sets PushHandler as its foreground handler. Every queue applies the remote
     * config before this step.
     */
    private void initializePush() {
        PushBean pushBean = AppSingleton.getInstance().getRemoteConfigBean().getPush();
        Context context = UOLSingleton.getInstance().getApplicationContext();

        PushConfigBean pushConfig = new PushConfigBean("58",
                "2",
                pushBean.getRegisterUrl(), pushBean.getDataUrl(),
                context.getResources().getString(R.string.app_name),
                pushBean.getShowPushWithAppOpen(),
                SplashScreenActivity.class,
                pushBean.getTestTags());

        PushManager.getInstance().initialize(pushConfig,
                "channel-uol-cotacoes",
                UOLSingleton.getInstance().getApplicationContext().getString(R.string.notification_channel_name));

        PushManager.getInstance().setForegroundHandler(PushHandler.getInstance());
    }

    /**
     * Initializes UOLComm only once per process, but clears its cache on every launch, relaunch or
     * reset.
     */
    private void initializeCommunication() {

        if (!UOLComm.getInstance().isInitialized()) {
            UOLComm.getInstance().initialize(UOLApplication.getInstance());
        }

        UOLComm.getInstance().clearCache();
    }

    private void downloadRemoteConfig() {
        mRemoteConfigBO = new RemoteConfigBO();
        mRemoteConfigBO.loadConfig(new DownloadRemoteConfigListener());

    }

    /**
     * Returns whether a version dialog must be shown. Without version settings it returns false
     * and sends nothing. Otherwise any previous dialog is dismissed and RemoteControl's result
     * becomes the dialog id. Then either an update broadcast carrying that id and the settings
     * goes out, or a cancel broadcast does.
     */
    private boolean applyRemoteConfiguration() {

        VersionsBean versionConfig = AppSingleton.getInstance().getRemoteConfigBean().getVersion();
        boolean hasDialog = false;

        if (versionConfig != null) {

            if (sRemoteBlock == null) {
                sRemoteBlock = new RemoteControl();
            }

            sRemoteBlock.dismiss();

            int stateType = sRemoteBlock.handleRemoteConfig(UOLSingleton.getInstance().getApplicationContext(), versionConfig);
            // -1 indica que nenhum diálogo deve ser exibido
            hasDialog = (stateType != -1) ? true : false;

            if (hasDialog) {
                Intent intent = new Intent();
                intent.setAction("br.com.obnelia.cotacoes.intent.INTENT_UPDATE_CONFIG");
                intent.putExtra("dialogId", stateType);
                intent.putExtra("versionConfig", versionConfig);
                UOLSingleton.getInstance().getApplicationContext().sendBroadcast(intent);
            } else {
                Intent intent = new Intent();
                intent.setAction("br.com.obnelia.cotacoes.intent.INTENT_CANCEL_UPDATE_CONFIG");
                UOLSingleton.getInstance().getApplicationContext().sendBroadcast(intent);
            }
        }

        return hasDialog;
    }

    /**
     * Runs only when featured apps are enabled in the remote config; the base URL is looked up in
     * the services map.
     */
    private void initializeFeaturedApps() {
        if (UOLSingleton.getInstance().getRemoteConfigBean().getFeaturedApps().isEnabled()) {
            String baseUrl = AppSingleton.getInstance().getRemoteConfigBean().getServices().getServiceUrl("featured-apps");
            FeaturedAppsManager.getInstance().initialize(UOLSingleton.getInstance().getApplicationContext(), baseUrl, UtilsDisplay.isTablet());
        }
    }

    /**
     * Share gets the remote share settings and the small-file timeout, then one metrics track for
     * each of the four share channels.
     */
    private void initializeShare() {

        ShareManager.getInstance().initialize(AppSingleton.getInstance().getRemoteConfigBean().getShareConfig(),
                AppSingleton.getInstance().getRemoteConfigBean().getTimeout().getSmallFiles(),
                UOLSingleton.getInstance().getApplicationContext());

        ShareManager.getInstance().getMetricsTracks().setFacebookShareTrack(new FacebookMetricsTrack());
        ShareManager.getInstance().getMetricsTracks().setTwitterShareTrack(new TwitterMetricsTrack());
        ShareManager.getInstance().getMetricsTracks().setEmailTrack(new EmailMetricsTrack());
        ShareManager.getInstance().getMetricsTracks().setWhatsappTrack(new WhatsappMetricsTrack());
    }

    /**
     * Fills the social login settings entirely from the remote config: service URLs looked up by
     * key, the small-file timeout, the theme id, the ping flag and the enabled networks. Every
     * queue places this step after ApplyRemoteConfiguration.
     */
    private void initializeSocialManager() {

        SocialLoginConfigBean config = new SocialLoginConfigBean();

        config.setRetrieveTimestampUrl(AppSingleton.getInstance().getRemoteConfigBean().getServices().getServiceUrl("social-retrieve-ts"));
        config.setStartSessionUrl(AppSingleton.getInstance().getRemoteConfigBean().getServices().getServiceUrl("social-start-session"));
        config.setOAuthUrl(AppSingleton.getInstance().getRemoteConfigBean().getServices().getServiceUrl("social-login"));
        config.setSocialWhoAmIUrl(AppSingleton.getInstance().getRemoteConfigBean().getServices().getServiceUrl("social-who-am-i"));
        config.setUOLLoginUrl(AppSingleton.getInstance().getRemoteConfigBean().getServices().getServiceUrl("uol-login"));
        config.setUOLRetrieveSessionCookieUrl(AppSingleton.getInstance().getRemoteConfigBean().getServices().getServiceUrl("uol-retrieve-session-cookie"));

        config.setUOLPingUrl(AppSingleton.getInstance().getRemoteConfigBean().getServices().getServiceUrl("uol-ping"));
        config.setUOLWhoAmIUrl(AppSingleton.getInstance().getRemoteConfigBean().getServices().getServiceUrl("uol-who-am-i"));
        config.setUOLTermsUrl(AppSingleton.getInstance().getRemoteConfigBean().getServices().getServiceUrl("terms-of-service"));

        config.setRequestTimeout(AppSingleton.getInstance().getRemoteConfigBean().getTimeout().getSmallFiles());

        config.setBabelLoginUrl(AppSingleton.getInstance().getRemoteConfigBean().getServices().getServiceUrl("login-babel"));
        config.setBabelThemeId(AppSingleton.getInstance().getRemoteConfigBean().getBabelThemeId());

        config.setUOLPingEnabled(AppSingleton.getInstance().getRemoteConfigBean().getSocialLogin().getUOLPingEnabled());
        config.setEnabledLogin(AppSingleton.getInstance().getRemoteConfigBean().getSocialLogin().getEnabledNetworks());

        SocialLoginManager.getInstance().initialize(config);
    }

    /**
     * Copies the remote app review settings, waiting times and trigger regexes into beans for
     * AppReviewManager.
     */
    private void initializeAppReview() {

        AppReviewConfigBean configBean = new AppReviewConfigBean();
        configBean.setEnabled(UOLSingleton.getInstance().getRemoteConfigBean().getAppReview().getEnabled());
        configBean.setSendTo(UOLSingleton.getInstance().getRemoteConfigBean().getAppReview().getEmail());
        configBean.setSkipForInterstitialSteps(UOLSingleton.getInstance().getRemoteConfigBean().getAppReview().getSkipForInterstitialSteps());
        configBean.setSubject(UOLSingleton.getInstance().getRemoteConfigBean().getAppReview().getSubject());

        configBean.setComingForegroundWaitingTime(UOLSingleton.getInstance().getRemoteConfigBean().getAppReview().getComingForegroundWaitingTime());
        configBean.setAfterInterstitialWaitingTime(UOLSingleton.getInstance().getRemoteConfigBean().getAppReview().getAfterInterstitialWaitingTime());

        AppReviewTriggerBean triggerBean = new AppReviewTriggerBean();
        triggerBean.setCurrentTrackNameRegex(UOLSingleton.getInstance().getRemoteConfigBean().getAppReview().getTrigger().getCurrentTrackNameRegex());
        triggerBean.setCurrentTrackParamsRegex(UOLSingleton.getInstance().getRemoteConfigBean().getAppReview().getTrigger().getCurrentTrackParamsRegex());
        triggerBean.setPreviousTrackNameRegex(UOLSingleton.getInstance().getRemoteConfigBean().getAppReview().getTrigger().getPreviousTrackNameRegex());
        triggerBean.setPreviousTrackParamsRegex(UOLSingleton.getInstance().getRemoteConfigBean().getAppReview().getTrigger().getPreviousTrackParamsRegex());

        configBean.setTrigger(triggerBean);

        AppReviewManager.getInstance().initialize(UOLApplication.getInstance(), configBean);
    }

    private void initializeComscore() {
        Comscore.getInstance().init(Constants.getComscoreKeyInput(), UOLSingleton.getInstance().getRemoteConfigBean().getTracking().getComscore(), UOLSingleton.getInstance().getApplicationContext());
    }

    /**
     * Does nothing unless Tune is enabled remotely. It passes the splash Activity for referral
     * sources and reports an existing user when the firstExecution preference is false.
     */
    private void initializeTune() {

        TuneBean tuneBean = AppSingleton.getInstance().getRemoteConfigBean().getAppBean().getTune();

        if (tuneBean.getEnabled()) {
            Tune.getInstance().setDebugMode(tuneBean.getDebug());
            Tune.getInstance().setReferralSources(mActivity.get());
            Tune.getInstance().setExistingUser(!isFirstExecution());
            Tune.getInstance().measureSession();
        }
    }

    /**
     * Reads the firstExecution preference and treats a missing value as true, so a fresh install
     * counts as a first run. Nothing in this class writes it.
     */
    private boolean isFirstExecution() {
        return SharedPreferencesManager.readPreferenceBoolean(UOLSingleton.getInstance().getApplicationContext(), "firstExecution", true);
    }

    /**
     * Skips metrics when the remote config has no metrics block or disables it.
     */
    private void initializeMetrics() {
        MetricsConfigBean metricsConfigBean = AppSingleton.getInstance().getRemoteConfigBean().getTracking().getMetrics();

        if ((metricsConfigBean != null) && (metricsConfigBean.isEnabled())) {
            UOLMetricsTrackerManager.getInstance().init(UOLApplication.getInstance(), metricsConfigBean);
        }
    }

    /**
     * Crashlytics starts unless the remote third-party settings block it.
     */
    private void initializeCrashlytics() {
        if (!UOLSingleton.getInstance().getRemoteConfigBean().getThirdParty().getCrashlytics().isBlock()) {
            Fabric.with(UOLSingleton.getInstance().getApplicationContext(), new Crashlytics());
        }
    }

    /**
     * Example: with the splash started at 1000 ms and now at 2200 ms, 1200 ms have elapsed, so the
     * next step is posted 800 ms later. At 2000 ms or more elapsed, it advances at once.
     */
    private void waitSplashTimeComplete() {

        long currentTime = System.currentTimeMillis();

        long timeFromStart = currentTime - mStartSplashTime;

        if (timeFromStart < SPLASH_TIME) {
            Handler handler = new Handler();
            StringBuilder infoSb = new StringBuilder("Splash delay: ");
            infoSb.append(SPLASH_TIME - timeFromStart);

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    runNextStep();
                }
            }, SPLASH_TIME - timeFromStart);
        } else {
            runNextStep();
        }

    }

    /**
     * Stores the first-run flag in AppSingleton before InitializationBO takes over. Only the full
     * launch queue contains this step.
     */
    private void startMainActivity() {
        AppSingleton.getInstance().setFirstExecution(isFirstExecution());
        new InitializationBO().handleInitialization();
    }

    /**
     * Unregisters the step receiver before telling the splash to close, so later broadcast
     * advances reach nothing. Steps after this one, such as NotifyResetTime, still run because
     * direct calls reach them.
     */
    private void endSplashActivity() {
        LocalBroadcastManager.getInstance(UOLSingleton.getInstance().getApplicationContext()).unregisterReceiver(mRunNextStepReceiver);

        Intent intent = new Intent();
        intent.setAction("br.com.obnelia.cotacoes.intent.INTENT_END_SPLASH_ACTIVITY");
        UOLSingleton.getInstance().getApplicationContext().sendBroadcast(intent);
    }

    /**
     * Broadcasts the quit intent; DialogListener uses it when the version dialog is closed or
     * dismissed with back.
     */
    private void endApplication() {
        Intent intent = new Intent();
        intent.setAction(BaseIntentConstants.INTENT_APP_QUIT);
        UOLSingleton.getInstance().getApplicationContext().sendBroadcast(intent);
    }

    /**
     * Resets AppSingleton. Full launches and resets run it before the remote config is loaded;
     * relaunches never do.
     */
    private void resetUserConfig() {

        AppSingleton.getInstance().reset();
    }

    /**
     * Passes the news, photos, videos, blogs and mix service URLs, the ad settings and the
     * Configurator class to NFVBSingleton.
     */
    private void initializeNFVB() {

        ServicesBean servicesBean = AppSingleton.getInstance().getRemoteConfigBean().getServices();

        NFVBSingleton.getInstance().initNFVBConfig(servicesBean.getServiceUrl("news"), servicesBean.getServiceUrl("photos"),
                servicesBean.getServiceUrl("videos"), servicesBean.getServiceUrl("blogs"), servicesBean.getServiceUrl("mix"),
                "uol-cotacoes");

        NFVBSingleton.getInstance().setAdsData(AppSingleton.getInstance().getRemoteConfigBean().getAds());

        NFVBSingleton.getInstance().setConfigurator(Configurator.class);
    }

    /**
     * Ads are configured only when the remote config has an ads block. loadAds later reads
     * AdsSingleton's bean, and every queue places this step before it.
     */
    private void initializeAds() {

        AdsBean adsBean = AppSingleton.getInstance().getRemoteConfigBean().getAds();

        if (adsBean != null) {
            AdsSingleton.getInstance().initAdsConfig(UOLApplication.getInstance(), adsBean, UtilsDisplay.isTablet(),
                    AppSingleton.getInstance().getRemoteConfigBean().getJsonParser().getShouldUnescapeHtml());
        }
    }

    /**
     * Initializes FontManager and asks for two badge typefaces up front; the returned typefaces
     * are not kept here.
     */
    private void initializeFontManager(){
        FontManager.initialize(UOLSingleton.getInstance().getApplicationContext());
        FontManager.getInstance().getTypeface(FontManager.Font.BADGE_FONT, FontManager.FontStyle.REGULAR);
        FontManager.getInstance().getTypeface(FontManager.Font.BADGE_FONT, FontManager.FontStyle.V21);
    }

    private void checkPushPendencies() {
        PushManager.getInstance().handlePendencies(new HandlePushListener());
    }

    private void refreshPushTags() {
        PushUtils.registerTags();
    }

    /**
     * The full launch registers tags outright, while relaunch and reset call this retry variant
     * instead.
     */
    private void refreshPushTagsIfNeeded() {
        PushUtils.retryRegisterTags();
    }

    /**
     * With ads disabled, the step advances at once. Otherwise the home interstitial load starts,
     * and HomeInterstitialListener advances.
     */
    private void loadAds() {
        if (AdsSingleton.getInstance().getAdsBean().isEnabled()) {
            InterstitialManager.getInstance().loadHomeInterstitial(new HomeInterstitialListener());
        } else {
            runNextStep();
        }
    }

    /**
     * Local changes are sent first; with none, server data is fetched. Either listener advances
     * the queue.
     */
    private void syncMyWallet() {
        if (SyncManager.getInstance().isDataChanged()) {
            SyncManager.getInstance().sendMyWalletToServer(new MyWalletSyncSendListener());
        } else {
            SyncManager.getInstance().getMyWalletFromServer(new MyWalletSyncReceiverListener(), false);
        }
    }

    private void resetInterstitialManager() {
        InterstitialManager.getInstance().reset();
    }

    /**
     * Only the reset queue sends this, and only after the splash has ended.
     */
    private void notifyResetTime() {
        Intent intent = new Intent();
        intent.setAction(BaseIntentConstants.INTENT_NOTIFY_RESET_TIME);
        UOLSingleton.getInstance().getApplicationContext().sendBroadcast(intent);
    }

    /**
     * A BusinessException from the alert settings setup is ignored, so this step always advances.
     */
    private void initializeSettings() {
        try {
            MyWalletManager.getInstance().initializeAlertsSettings();
        } catch (BusinessException e) {
            ; //do nothing
        }
    }

    private void createDefaultStockGroup() {
        MyWalletManager.getInstance().createDefaultGroup();
    }

    private void createSuggestedStockGroups() {
        MyWalletManager.getInstance().createSuggestedGroups();
    }

    /*****************************************************************************
     * INÍCIO DAS CLASSES "HELPER" E LISTENERS
     * ***************************************************************************
     */

    class DownloadRemoteConfigListener implements ResponseRequestListener<RemoteConfigBean> {
        /**
         * A valid config is handed to UOLSingleton, and the queue moves on by broadcast. A config
         * flagged with an error sends the fatal config broadcast, and the queue stops here.
         */
        public void onSuccess(RemoteConfigBean item) {

            if (!item.hasError()) {
                // sucesso de configuração remota
                UOLSingleton.getInstance().initRemoteConfig(item);
                runNextStepByIntent();
            } else {
                Log.e(LOG_TAG, "Objeto de configuração remota inválido: não é para chegar aqui. Se chegou tem algum problema no config local.");

                // enviar msg avisando que tem erro e não pode continuar
                Intent intent = new Intent();
                intent.setAction(BaseIntentConstants.INTENT_FATAL_CONFIG);
                UOLSingleton.getInstance().getApplicationContext().sendBroadcast(intent);
            }
        }

        /**
         * Errors and timeouts continue the queue without calling initRemoteConfig.
         */
        public void onError() {
            // fazer mesma coisa que no sucesso
            runNextStepByIntent();
        }


        public void onTimeout() {
            runNextStepByIntent();
        }

    }

    /**
     * Turns each run-next-step broadcast into one advance. It receives them only while registered,
     * from startActions until endSplashActivity.
     */
    class RunNextStepReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            runNextStep();
        }
    }

    /**
     * Maps the version dialog buttons. Positive continues the queue; close or back broadcasts quit
     * and ends the splash, and the rest of the queue never runs.
     */
    class DialogListener implements RemoteDialogFragment.DialogControllerListener {

        @Override
        public void dialogPositiveButtonClicked() {
            runNextStep();

        }

        @Override
        public void dialogCloseActivity() {
            endApplication();
            endSplashActivity();
        }

        @Override
        public void dialogBackPressed() {
            endApplication();
            endSplashActivity();

        }
    }

    /**
     * Advances the queue only when the ad closes, fails to load or cannot be shown. A shown ad
     * holds the queue until it is closed.
     */
    class HomeInterstitialListener extends AdListener {

        @Override
        public void onAdClosed() {
            mIsShowingHomeAd = false;
            // Closing clears the pause too, so the queue moves on even if pauseLaunch was called
            // while the ad was up.
            mPauseLaunch = false;
            InterstitialManager.getInstance().resetHomeInterstitialAd();

            // On the first ad close after a relaunch, InterstitialManager is told not to count its
            // next call, and the flag is cleared so this happens once.
            if (mIsAppRelaunched) {
                mIsAppRelaunched = false;
                InterstitialManager.getInstance().setCountNextCall(false);
            }
            runNextStep();
        }

        @Override
        public void onAdFailedToLoad(int i) {
            mIsShowingHomeAd = false;
            InterstitialManager.getInstance().resetHomeInterstitialAd();
            runNextStep();
        }

        @Override
        public void onAdLoaded() {
            mIsShowingHomeAd = true;

            // A RuntimeException while showing is handled like a load failure: the ad state is
            // reset and the queue continues.
            try {
                InterstitialManager.getInstance().showHomeInterstitial();
            } catch (RuntimeException e) {
                Log.e(LOG_TAG, "Erro ao mostrar o Interstitial: ", e);
                mIsShowingHomeAd = false;
                InterstitialManager.getInstance().resetHomeInterstitialAd();
                runNextStep();
            }
        }
    }

    class HandlePushListener implements PushManager.HandlePendenciesListener {

        @Override
        public void onFinishHandlingPendencies(PushDataBean pushDataBean, boolean isAccessError, String pushMessage) {
            // In background or after the app is finalized, the queue is left waiting at this step.
            if (UOLSingleton.getInstance().isApplicationOnBackground() || UOLSingleton.getInstance().isAppFinalized()) {
                return;
            } else {
                // A valid pending push downloaded without an access error is opened and the splash
                // ends, so the later steps in the list do not run. Without a valid push the
                // sequence continues normally.
                if (!isAccessError) {
                    if ((pushDataBean != null) && (pushDataBean.isValid())) {
                        PushHandler.getInstance().processClickOnBackground(pushDataBean, pushMessage);
                        endSplashActivity();
                    } else {
                        runNextStep();
                    }
                } else {
                    // An access error also ends the splash here, without running the later steps.
                    PushHandler.getInstance().processClickOnBackground(null, null);
                    endSplashActivity();
                }
            }

        }
    }

    /**
     * Used when local wallet data changed. Success, skip and error all advance directly.
     */
    class MyWalletSyncSendListener implements SyncManager.SyncListener {

        @Override
        public void onFinishSync(boolean isSuccess) {
            if (isSuccess) {
                runNextStep();
            } else {
                // A send that fails falls back to fetching from the server, and that fetch does
                // the advance.
                SyncManager.getInstance().getMyWalletFromServer(new MyWalletSyncReceiverListener(), false);
            }
        }

        @Override
        public void onSkipSync() {
            runNextStep();
        }

        @Override
        public void onError() {
            runNextStep();
        }
    }

    /**
     * Ends the sync step in every outcome, whether the fetch was started directly or after a
     * failed send.
     */
    class MyWalletSyncReceiverListener implements SyncManager.SyncListener {

        @Override
        public void onFinishSync(boolean isSuccess) {
            if (isSuccess) {
                // The local changed flag is cleared only after a successful fetch.
                SyncManager.getInstance().setDataChanged(false);
            }
            runNextStep();
        }

        @Override
        public void onSkipSync() {
            runNextStep();
        }

        @Override
        public void onError() {
            runNextStep();
        }
    }
}
