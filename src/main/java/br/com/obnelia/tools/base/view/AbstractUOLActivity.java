package br.com.obnelia.tools.base.view;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import br.com.obnelia.base.R;
import br.com.obnelia.tools.ads.model.bean.UOLAdsConfigBean;
import br.com.obnelia.tools.ads.model.business.InterstitialManager;
import br.com.obnelia.tools.ads.view.UOLAds;
import br.com.obnelia.tools.appreview.controller.AppReviewReceiver;
import br.com.obnelia.tools.appreview.utils.UtilsIntent;
import br.com.obnelia.tools.base.UOLApplication;
import br.com.obnelia.tools.base.UOLSingleton;
import br.com.obnelia.tools.base.controller.AbstractAsyncTask;
import br.com.obnelia.tools.base.controller.ApplicationConfigurator;
import br.com.obnelia.tools.base.controller.network.NetworkMonitor;
import br.com.obnelia.tools.base.model.bean.config.RemoteConfigBean;
import br.com.obnelia.tools.base.model.business.config.RemoteConfigPersister;
import br.com.obnelia.tools.base.model.business.lifecycle.BackgroundBO;
import br.com.obnelia.tools.base.util.UtilsActivitiesTrasitionAnimation;
import br.com.obnelia.tools.base.util.UtilsDisplay;
import br.com.obnelia.tools.base.util.UtilsReceiver;
import br.com.obnelia.tools.base.util.constants.BaseIntentConstants;
import br.com.obnelia.tools.base.view.connection.ConnectionLostActivity;
import br.com.obnelia.tools.base.view.dialog.UOLAlertDialogFragment;
import br.com.obnelia.tools.comscore.Comscore;
import br.com.obnelia.tools.metricstracker.UOLMetricsTrackerManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Classe base de interações das activities do app.
 * Classes herdeiras devem buscar implementar controle de tracking e metrics em cada uma das
 * activities ou herdar de alguma classe que o façam.
 */
public abstract class AbstractUOLActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, DrawerLayout.DrawerListener {

    /**
     * Tag do log.
     */
    private static final String LOG_TAG = AbstractUOLActivity.class.getSimpleName();
    /**
     * Controlador de objeto receptor de broadcast de quit do app.
     */
    private QuitAppReceiver mQuitAppReceiver;
    /**
     * Controlador de objeto receptor de broadcast de reset do tempo de uso em background.
     */
    private ReloadReceiver mReloadReceiver;
    /**
     * Controlador de objeto receptor de broadcast de controle do fluxo das telas.
     */
    private ActivityNavigationFlowReceiver mActivityNavigationFlowReceiver;
    /**
     * Controlador de objeto receptor de broadcast de fechamento de activities pushadas.
     */
    private ActivityCloseReceiver mActivityCloseReceiver;
    /**
     * Tempo passado de background resetado.
     */
    private boolean mResetTimePassed;
    /**
     * Receiver de alertas.
     */
    private AlertDialogReceiver mAlertDialogReceiver;
    /**
     * Receiver para mostrar uma nova activity a partir de uma notificação de push.
     */
    private ShowActivityFromPushReceiver mShowActivityFromPushReceiver;
    /**
     * Receiver para mostrar a tela de conexão perdida.
     */
    private ShowConnectionLostDialogReceiver mShowConnectionLostDialogReceiver;
    /**
     * Menu de navegação do drawer layout.
     */
    private NavigationView mNavigationView;
    /**
     * Controlador de contagem de activities quando não for splash screen.
     */
    private boolean mIsCountingAsActivity;
    /**
     * Saber se veio do background e dar o tracking correspondente.
     */
    private boolean mIsComingFromBackground;
    /**
     * Saber se irá exibir demo activity.
     */
    private boolean mIsComingFromBackgroundAfterSplashScreen;
    /**
     * UOLApplicationConfigurator.
     */
    private ApplicationConfigurator mConfigurator;
    /**
     * Container dos listeners.
     */
    private final List<BackKeyPressedListener> mBackListeners = new ArrayList<>();
    /**
     * Trava para acessar os listeners de forma segura.
     */
    private final Object mBackListenersLock = new Object();
    /**
     * Para saber se a activity já foi chamada a partir do menu de opções.
     */
    private boolean mIsMenuCalledActivity;
    /**
     * Saber se o leaving activity foi chamado.
     */
    private boolean mLeavingActivityCalled;
    /**
     * DrawerToggle para ser usado com o navigation drawer.
     */
    private ActionBarDrawerToggle mDrawerToggle;
    /**
     * Variável para guardar a orientação da tela.
     */
    private int mCurrentOrientation;
    /**
     * Flag para identificar se a tela já mudou a orientação.
     */
    private boolean mHasChangedScreenOrientation;
    /**
     * Flag para saber se a activity está visível.
     */
    private boolean mActivityVisible;
    /**
     * Toolbar da activity.
     */
    private Toolbar mToolbar;
    /**
     * Controlador da quantidade de activities abertas.
     */
    private static int sNumberOfActivities;
    /**
     * Saber se começou outra activity.
     */
    private boolean mHasStartedAnotherActivity;
    /**
     * Saber se já exibiu um interstitial.
     */
    private boolean mInterstitialDisplayed;
    /**
     * Para identificar que estamos apenas voltando de um vídeo que tenha sido aberto.
     */
    private boolean mHasOpenedVideo;
    /**
     * Para identificar que temos uma ação de compartilhar em andamento.
     */
    private boolean mHasOpenedShare;
    /**
     * Identificar se iniciou uma splash screen poque a activity atual não respondeu a um
     * pedido de back from background.
     * Serve para quando abrir a splash screen, esse flag ser considerado para que essa activity
     * atual não seja contabilizada como se estivesse indo para o background.
     */
    private boolean mHasStartedSplashScreen;
    /**
     * Drawer layout da activity.
     */
    private DrawerLayout mDrawerLayout;
    /**
     * View correspondente ao root do menu.
     */
    private View mAppMenuView;
    /**
     * Objeto de controle do Ads.
     */
    private UOLAds mAds;
    /**
     * Objeto de controle do app review.
     */
    private AppReviewReceiver mAppReviewReceiver;

    /**
     * Construtor padrão.
     */
    public AbstractUOLActivity() {
    }

    /**
     * Construtor para uso do Application Configurator.
     *
     * @param pConfigurator Application Configurator.
     */
    public AbstractUOLActivity(final ApplicationConfigurator pConfigurator) {
        this();
        mConfigurator = pConfigurator;
    }

    @Override
    public void onCreate(final Bundle pSavedInstanceState) {
        super.onCreate(pSavedInstanceState);
        Log.d(LOG_TAG, "onCreate: " + this.getClass());

        // Verify if the remote config info is initialized.
        checkRemoteConfig();

        // Flag para indicar que esta contando como activity. Não queremos que a splash screen seja considerada como uma activity uma vez que isso serviria erroneamente para calcular o número de activities abertas.
        mIsCountingAsActivity = true;

        // Guardar a orientação da tela
        mCurrentOrientation = getResources().getConfiguration().orientation;

		/* Para saber se essa activity deve exibir a animacao de transição:
         * Se estiver vindo do background, não deve animar;
		 * Se a activity respectiva não deve ter aninmação, não deve carregar animação. Nesse caso, a activity deve receber um extra com a flag.
		 * */
        boolean startWithoutAnimation = false;
        if (getIntent() != null) {
            startWithoutAnimation = getIntent().getBooleanExtra("br.com.obnelia.tools.base.extra.EXTRA_START_ACTIVITY_WITHOUT_ANIMATION", false);
        }

        // Para que a abertura das activities seja realizada com fade, caso não esteja vindo do background e a animação não esteja desabilitada...
        if (!isComingFromBackground() && isEnabledTransitionAnimation() && !startWithoutAnimation) {
            UtilsActivitiesTrasitionAnimation.fadeEnter(this);
        }

        // Controlar o número de activities.
        boolean isInstanceOfSplashScreenActivity = (this instanceof SplashScreenActivityInterface);
        if (!isInstanceOfSplashScreenActivity) {
            sNumberOfActivities++;

            // Reseta a variavel pois ja existe outra activity aberta, ou seja, o aplicativo nao esta sendo iniciado do zero.
            UOLSingleton.getInstance().setIsComingFromPush(false);
        }

        // Registrar esse broadcast global em todas as activities.
        mQuitAppReceiver = new QuitAppReceiver();
        registerReceiver(mQuitAppReceiver, new IntentFilter(BaseIntentConstants.INTENT_APP_QUIT));

        // Receiver de erro de conexão.
        mShowConnectionLostDialogReceiver = new ShowConnectionLostDialogReceiver();

        //Receiver de push
        mShowActivityFromPushReceiver = new ShowActivityFromPushReceiver();

        // Registrar esse broadcast global em todas as activities.
        mActivityNavigationFlowReceiver = new ActivityNavigationFlowReceiver();
        registerReceiver(mActivityNavigationFlowReceiver, new IntentFilter(BaseIntentConstants.INTENT_ACTIVITY_NAVIGATION_FLOW));

        // Registrar esse broadcast global em todas as activities.
        mActivityCloseReceiver = new ActivityCloseReceiver();
        registerReceiver(mActivityCloseReceiver, new IntentFilter(BaseIntentConstants.INTENT_ACTIVITY_CLOSE_PARENT));

        // Registra esse broadcast global em todas as activities.
        mReloadReceiver = new ReloadReceiver();
        registerReceiver(mReloadReceiver, new IntentFilter(BaseIntentConstants.INTENT_NOTIFY_RESET_TIME));

        if (pSavedInstanceState != null) {
            mIsComingFromBackground = pSavedInstanceState.getBoolean(StateSaveKey.IS_COMING_FROM_BACKGROUND.name(), false);
            mHasStartedAnotherActivity = pSavedInstanceState.getBoolean(StateSaveKey.HAS_STARTED_ANOTHER_ACTIVITY.name(), false);
            mInterstitialDisplayed = pSavedInstanceState.getBoolean(StateSaveKey.INTERSTITIAL_DISPLAYED.name(), false);
            mHasOpenedVideo = pSavedInstanceState.getBoolean(StateSaveKey.HAS_OPENED_VIDEO.name(), false);
            mHasOpenedShare = pSavedInstanceState.getBoolean(StateSaveKey.HAS_OPENED_SHARE.name(), false);
            int orientation = pSavedInstanceState.getInt(StateSaveKey.SCREEN_ORIENTATION.name(), 0);
            mHasChangedScreenOrientation = (mCurrentOrientation != orientation);
        } else {
            mIsComingFromBackground = false;
            mHasChangedScreenOrientation = false;
            mHasStartedAnotherActivity = false;
            mInterstitialDisplayed = false;
            mHasOpenedVideo = false;
            mHasOpenedShare = false;
        }

        // Verificar se está voltando do background para controle do tracking e não está iniciando
        // uma outra activity ou por causa da orientação da tela.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0
                && !mHasChangedScreenOrientation
                && !mHasStartedAnotherActivity) {
            mIsComingFromBackground = true;
        }

        // Verificar se a remote config está inicializada e se for preciso...
        if (!isInstanceOfSplashScreenActivity
                && !UOLSingleton.getInstance().isRemoteConfigInitialized()
                && ! (this instanceof DemoActivityInterface)
                && !(this instanceof ConnectionLostActivity)
                && !mHasOpenedShare) {
            Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            intent.putExtra("br.com.obnelia.tools.base.extra.EXTRA_BACKING_FROM_BACKGROUND", true);
            startActivity(intent);
            finish();
        }

        // Criar broadcast para receber eventos de alertas.
        mAlertDialogReceiver = new AlertDialogReceiver();
        UOLAlertDialogFragment.registerReceiver(mAlertDialogReceiver, UOLApplication.getInstance());

        // Verificar a possibilidade de abrir o review.
        mAppReviewReceiver = new AppReviewReceiver(getSupportFragmentManager());
    }

    @Override
    public void onStart() {
        Log.d(LOG_TAG, "onStart: " + this.getClass());

        // Verifica se é preciso ajustar a posição do layout.
        adjustLayoutPosition();

        // Verify if the remote config info is initialized.
        checkRemoteConfig();

        super.onStart();
        mActivityVisible = true;

        // Controle do layout do drawer e configurações do menu de navegação.
        if (mDrawerLayout == null) {
            ViewGroup contentViewGroup = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
            View rootView = contentViewGroup.getChildAt(0);
            if (rootView instanceof DrawerLayout) {
                mDrawerLayout = (DrawerLayout) rootView;

                if (mConfigurator != null
                        && (mConfigurator.getMenuLayout() != 0)) {
                    // Inflar o menu e manusear o objeto de root retornado.
                    mAppMenuView = LayoutInflater.from(this).inflate(mConfigurator.getMenuLayout(), mDrawerLayout).findViewById(R.id.menu_view_root);
                    mNavigationView = ((NavigationView) findViewById(mConfigurator.getNavigationViewId()));
                    if (mNavigationView != null) {
                        mNavigationView.setNavigationItemSelectedListener(this);
                        mConfigurator.configNavigationView(mNavigationView, this);
                    }
                }
            }
        }

        // Obter referência ao objeto de toolbar.
        mToolbar = ((Toolbar) findViewById(R.id.toolbar));
        if (mToolbar != null) {
            // Colocar a toolbar como action bar.
            setSupportActionBar(mToolbar);
            // Ajustar a toolbar de acordo com as flags da janela.
            updateToolbarLayout();
        }

        // Se houver drawer layout, configurá-lo, as demais configurações deverão ser feitas em
        // outra classe que estenda eta ou o método onStart.
        if (mDrawerLayout != null) {
            configureDrawerLayout();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(LOG_TAG, "onResume: " + this.getClass());

        // Se não dermos esse reset em mHasStartedAnotherActivity, ao voltar para a activity anterior, ela acredita que estava voltando do background, o que não é verdade.
        mHasStartedAnotherActivity = false;

        BackgroundBO.cancelBackgroundTimer();

        // Iniciar a chamada do Comscore de entrada no foreground.
        Comscore.getInstance().onEnterForeground();

        // Selecionar o elemento do menu respectivo.
        setSelectedMenuItem();

        Log.d(LOG_TAG, "isComingFromBackground: " + isComingFromBackground());
        if (!isComingFromBackground() && mHasStartedSplashScreen) {
            mHasStartedSplashScreen = false;
            mIsComingFromBackgroundAfterSplashScreen = true;
        }

        // Verificar se é preciso abrir a splash screen ao voltar do background.
        boolean isInstanceOfSplashScreenActivity = (this instanceof SplashScreenActivityInterface);
        if (!isInstanceOfSplashScreenActivity
                && isComingFromBackground()
                && UOLSingleton.getInstance().isApplicationOnBackground()
                && !UOLSingleton.getInstance().isComingFromPush()
                && !(this instanceof DemoActivityInterface)
                && !mInterstitialDisplayed
                && !mHasOpenedVideo
                && !mHasOpenedShare) {
            // Não animar a abertura da splash.
            overridePendingTransition(0, 0);

            // Para a atividade nao iniciar a activity do uol demo.
            mHasStartedSplashScreen = true;

            Intent intent;
            if (mConfigurator == null || mConfigurator.getSplashActivityClass() == null) {
                intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            } else {
                intent = new Intent(this, mConfigurator.getSplashActivityClass());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            intent.putExtra("br.com.obnelia.tools.base.extra.EXTRA_BACKING_FROM_BACKGROUND", true);
            startActivity(intent);

            // Finish activity when back from background to connection lost activity
            if (this instanceof ConnectionLostActivity) {
                finish();
            }
        } else {
            Log.d(LOG_TAG, "!(this instanceof SplashScreenActivityInterface):  " + !isInstanceOfSplashScreenActivity);
            Log.d(LOG_TAG, "isComingFromBackground(): " + isComingFromBackground());
            Log.d(LOG_TAG, "UOLSingleton.getInstance().isApplicationOnBackground(): " + UOLSingleton.getInstance().isApplicationOnBackground());
            Log.d(LOG_TAG, "!UOLSingleton.getInstance().isComingFromPush(): " + !UOLSingleton.getInstance().isComingFromPush());
            Log.d(LOG_TAG, "!(this instanceof DemoActivityInterface): " + !(this instanceof DemoActivityInterface));
            Log.d(LOG_TAG, "!mInterstitialDisplayed: " + !mInterstitialDisplayed);
        }

        // Se não tiver conexão, voltar à tela da mensagem de conexão.
        if (NetworkMonitor.isInitialized() && !NetworkMonitor.isOnline()
                && !(this instanceof ConnectionLostActivity)
                && !mHasStartedSplashScreen) {
            startConnectionLostActivity();
        }

        // Não registrar se o vídeo foi aberto.
        if (!mHasOpenedVideo && !mInterstitialDisplayed) {
            UtilsReceiver.registerPrivateReceiver(this, mShowActivityFromPushReceiver, new IntentFilter(BaseIntentConstants.INTENT_OPEN_ACTIVITY_FROM_PUSH));
        }

        // Não incrementar se está vindo do background, vindo da troca de orientação
        // ou se for a splash screen.
        if (!isComingFromBackground()
                && !hasChangedScreenOrientation()
                && !isInstanceOfSplashScreenActivity
                && !(this instanceof DemoActivityInterface)
                && !(this instanceof ConnectionLostActivity)
                && !mInterstitialDisplayed) {
            incrementInterstitialCount();
        } else if (!hasChangedScreenOrientation() && !InterstitialManager.getInstance().isShowing()) {
            // Resetar o flag do interstitial apenas se a orientação não mudou e o
            // interstitial não estiver sendo exibido.
            mInterstitialDisplayed = false;
            // Resetar a orientação da tela se for tablet
            if (UtilsDisplay.isTablet()) {
                // Resetar a orientação da tela
                UtilsDisplay.setOrientationUnspecified(this);
            }
        }

        // Fechar o menu caso esteja aberto.
        if (isAppMenuOpened() && mDrawerLayout != null && mAppMenuView != null) {
            mDrawerLayout.closeDrawer(mAppMenuView);
        }

        // Registrar para poder receber o evento de conexão perdida e mostrar a tela de conexão perdida.
        registerReceiver(mShowConnectionLostDialogReceiver, new IntentFilter(BaseIntentConstants.INTENT_NOTIFY_CONNECTION_OFF));

        // Passar os eventos de resume para o configurator.
        if (mConfigurator != null
                && !mInterstitialDisplayed
                && !mHasStartedSplashScreen) {
            mConfigurator.onResume(this);
        }

        // Resetar a variavel de finish para satisfazer os inputs de onLeavingActivity.
        mLeavingActivityCalled = false;

        if (isInstanceOfSplashScreenActivity) {
            // Controlar o background do app
            UOLSingleton.getInstance().setApplicationOnBackground(false);
            // Reset da aplicação
            UOLSingleton.getInstance().reset();
        }

        if (mToolbar != null) {
            mToolbar.setNavigationIcon(R.drawable.ic_menu_drawer);
        }

        if (!mIsComingFromBackground && !mInterstitialDisplayed) {
            // Enviar tracking.
            onResumeUOL(mResetTimePassed);
            // Resetar o tempo passado em background.
            mResetTimePassed = false;
        }

        if (mAds != null) {
            mAds.setUOLAdsConfigBean(getUOLAdsConfigBean());
            String adsTag = getAdsTag();
            if (adsTag != null) {
                mAds.updateAdsTag(adsTag);
            }
            mAds.updateOnResume(isComingFromBackground(), isComingFromBackgroundAfterSplash(), isInterstitialDisplayed());
        }

        // Registrar para ação do app review.
        registerReceiver(mAppReviewReceiver, new IntentFilter(UtilsIntent.getIntentReview(getPackageName())));
    }

    @Override
    public void onPause() {
        Log.d(LOG_TAG, "onPause: " + this.getClass());

        Comscore.getInstance().onExitForeground();

        // Indicar que a activity não está mais resumed.
        InterstitialManager.getInstance().setIsActivityResumed(false);

        try {
            // Não vamos mais chamar o popup de erro de conexão ao ter acesso.
            unregisterReceiver(mShowConnectionLostDialogReceiver);
        } catch (Exception e) {
            // Não precisamos fazer nada nessa exception.
        }

        // Não remover o broadcast do push quando o vídeo estiver aparecendo também.
        if (!mHasOpenedVideo && !mInterstitialDisplayed) {
            try {
                // Não vamos mais registrar eventos de push.
                unregisterReceiver(mShowActivityFromPushReceiver);
            } catch (IllegalArgumentException e) {
                // nenhum erro a ser tratado.
            }
        }

        // Chama o evetno de pause na configuração do app.
        if (mConfigurator != null) {
            mConfigurator.onPause();
        }

        // Controlar o número de activities.
        if (isFinishing()
                && !(this instanceof SplashScreenActivityInterface) // Não considerar a splash screen.
                && mIsCountingAsActivity) {
            sNumberOfActivities--;
            mIsCountingAsActivity = false;
        }

        updateComingFromBackgroundFlag();

        if (mAds != null) {
            mAds.pause();
        }

        try {
            // Não vamos mais registrar eventos do app review.
            unregisterReceiver(mAppReviewReceiver);
        } catch (Exception e) {
            // Não precisamos fazer nada nessa exception.
        }

        super.onPause();
    }

    @Override
    public void onStop() {
        Log.d(LOG_TAG, "onStop: " + this.getClass());
        if (mIsComingFromBackground && !isFinishing()) {
            // Salvar o tempo e guardar o último activity visível.
            onGoingToBackground();
        }
        mActivityVisible = false;
        mIsComingFromBackgroundAfterSplashScreen = false;
        super.onStop();
    }

    @Override
    public void onDestroy() {
        Log.d(LOG_TAG, "onDestroy: " + this.getClass());

        synchronized (mBackListenersLock) {
            // Clear listeners.
            mBackListeners.clear();
        }

        // Controlar o número de activities.
        if (numberOfActivities() > 0
                && !(this instanceof SplashScreenActivityInterface) // Não considerar a splash screen.
                && mIsCountingAsActivity) {
            sNumberOfActivities--;
        }

        // Remover o registro do BroadCast Receiver.
        try {
            unregisterReceiver(mQuitAppReceiver);
        } catch (Exception e) {
            // Não precisamos processar essa exception.
        }

        // Remover o registro do BroadCast Receiver.
        try {
            unregisterReceiver(mActivityNavigationFlowReceiver);
        } catch (Exception e) {
            // Não precisamos processar essa exception.
        }

        // Remover o registro do BroadCast Receiver.
        try {
            unregisterReceiver(mReloadReceiver);
        } catch (Exception e) {
            // Não precisamos processar essa exception.
        }

        // Remover o registro do BroadCast Receiver.
        try {
            unregisterReceiver(mActivityCloseReceiver);
        } catch (Exception e) {
            // Não precisamos processar essa exception.
        }

        // Destroy da aplicação.
        if (mConfigurator != null) {
            mConfigurator.onDestroy();
        }

        // Remover broadcast para eventos de alertas.
        try {
            UOLApplication.getInstance().unregisterReceiver(mAlertDialogReceiver);
        } catch (Exception e) {
            // Não precisamos processar essa exception.
        }

        if (mAds != null) {
            mAds.destroy();
        }

        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(final Bundle pOutState) {
        super.onSaveInstanceState(pOutState);
        pOutState.putBoolean(StateSaveKey.IS_COMING_FROM_BACKGROUND.name(), mIsComingFromBackground);
        pOutState.putBoolean(StateSaveKey.HAS_STARTED_ANOTHER_ACTIVITY.name(), mHasStartedAnotherActivity);
        pOutState.putBoolean(StateSaveKey.INTERSTITIAL_DISPLAYED.name(), mInterstitialDisplayed);
        pOutState.putBoolean(StateSaveKey.HAS_OPENED_VIDEO.name(), mHasOpenedVideo);
        pOutState.putBoolean(StateSaveKey.HAS_OPENED_SHARE.name(), mHasOpenedShare);
        pOutState.putInt(StateSaveKey.SCREEN_ORIENTATION.name(), mCurrentOrientation);
    }

    @Override
    public void onConfigurationChanged(final Configuration pConfiguration) {
        super.onConfigurationChanged(pConfiguration);

        if (mDrawerToggle != null) {
            mDrawerToggle.syncState();
        }
    }

    @Override
    public void onBackPressed() {
        synchronized (mBackListenersLock) {
            for (final BackKeyPressedListener listener : mBackListeners) {
                listener.onBackKeyPressed();
            }
        }

        try {
            // Tratamento diferente para a splash screen.
            if (!(this instanceof SplashScreenActivityInterface)) {

                if (isAppMenuOpened() && mDrawerLayout != null && mAppMenuView != null) {
                    mDrawerLayout.closeDrawer(mAppMenuView);
                } else {
                    // Se a quantidade de activities for igual à 1, estamos saindo do aplicativo.
                    if (sNumberOfActivities == 1) {
                        onExitingApplication();
                        sNumberOfActivities = 0;
                        mIsCountingAsActivity = false;
                        super.onBackPressed();
                    } else {
                        // Voltar para a tela anterior.
                        super.onBackPressed();

                        // Executar animação.
                        if (isEnabledTransitionAnimation()) {
                            UtilsActivitiesTrasitionAnimation.fadeExit(this);
                        }

                        // Garantir que o leaving acontece quando volta à tela anterior.
                        callOnLeavingActivityIfNeed();
                    }
                }
            } else {
                if (sNumberOfActivities == 0) {
                    // Estamos saindo do aplicativo.
                    onExitingApplication();
                }
            }
        } catch (IllegalStateException e) {
            Log.e(LOG_TAG, "Erro ao tentar voltar para a tela anterior.");
        }
    }

    @Override
    public void onDrawerClosed(final View pView) {
        if (isMenuCalledActivity()) {
            setIsMenuCalledActivity(false);
        }

        if (mDrawerToggle != null) {
            mDrawerToggle.onDrawerClosed(pView);
        }
    }

    @Override
    public void onDrawerOpened(final View pView) {
        if (mConfigurator != null) {
            // Realizar o tracking do drawer menu.
            UOLMetricsTrackerManager.getInstance().sendTrack(mConfigurator.getMenuMetricsTrack());
        }

        if (mDrawerToggle != null) {
            mDrawerToggle.onDrawerOpened(pView);
        }
    }

    @Override
    public void onDrawerSlide(final View pView, final float pOffset) {
        if (mDrawerToggle != null) {
            mDrawerToggle.onDrawerSlide(pView, pOffset);
        }
    }

    @Override
    public void onDrawerStateChanged(final int newState) {
        if (mDrawerToggle != null) {
            mDrawerToggle.onDrawerStateChanged(newState);
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem pMenuItem) {
        boolean onOptionsItemSelected = false;
        int id = pMenuItem.getItemId();

        if (id == android.R.id.home) {
            if ((mDrawerToggle == null) || (!mDrawerToggle.isDrawerIndicatorEnabled())) {
                // Obtendo a classe da activity pai.
                Class<?> parentActivityClass = getParentActivityClass();

                if (isEnabledTransitionAnimation()) {
                    // Animação de saída.
                    UtilsActivitiesTrasitionAnimation.fadeExit(this);

                    if (parentActivityClass != null) {
                        // Caso a activity possua uma activity pai...
                        NavUtils.navigateUpTo(this, new Intent(this, parentActivityClass));
                        if (isEnabledTransitionAnimation()) {
                            UtilsActivitiesTrasitionAnimation.fadeEnter(this);
                        }
                    } else {
                        // Caso contrário, tratar como se o botão voltar tivesse sido clicado.
                        onBackPressed();
                    }

                    onOptionsItemSelected = true;
                } else {
                    if (mDrawerToggle != null) {
                        onOptionsItemSelected = mDrawerToggle.onOptionsItemSelected(pMenuItem);
                    }

                    if (isEnabledTransitionAnimation()) {
                        // Caso a animação esteja habilitada, executar.
                        UtilsActivitiesTrasitionAnimation.fadeEnter(this);
                    }
                }
            }
        }

        return onOptionsItemSelected;
    }

    @Override
    public void startActivityForResult(final Intent intent, final int requestCode) {
        prepareToStartActivity(intent);
        super.startActivityForResult(intent, requestCode);
        callOnLeavingActivityIfNeed();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void startActivityForResult(final Intent intent, final int requestsCode, final Bundle options) {
        prepareToStartActivity(intent);
        super.startActivityForResult(intent, requestsCode, options);
        callOnLeavingActivityIfNeed();
    }

    @Override
    public void startActivity(final Intent intent) {
        prepareToStartActivity(intent);
        super.startActivity(intent);
        callOnLeavingActivityIfNeed();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void startActivity(final Intent intent, final Bundle options) {
        prepareToStartActivity(intent);
        super.startActivity(intent, options);
        callOnLeavingActivityIfNeed();
    }

    @Override
    public void setSupportActionBar(@Nullable final Toolbar toolbar) {
        super.setSupportActionBar(toolbar);

        if (toolbar != null) {
            // Setando o listener correto para o clique do botão de voltar.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View pView) {
                    onDrawerBackClicked();
                }
            });
        }
    }

    public void prepareToStartActivity(final Intent pIntent) {
        // Preparando para iniciar uma outra activity.
        if (!isStartingBackgroundActivity(pIntent)) {
            mHasStartedAnotherActivity = true;
        }
    }

    public void setSelectedMenuItem() {
        // Selecionar o elemento do menu correto.
        if (mConfigurator != null) {
            mConfigurator.selectDrawerMenuItem(getParentActivityClass(), mNavigationView);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (mConfigurator != null) {
            mConfigurator.configToolbar(menu, this);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void finish() {
        // Para saber para onde a activity deve voltar.
        callOnLeavingActivityIfNeed();

        super.finish();
    }

    /**
     * Para informar que a activity foi chamada a partir do menu de opções.
     * @param pIsMenuCalledActivity {@link Boolean}.
     */
    public void setIsMenuCalledActivity(final boolean pIsMenuCalledActivity) {
        mIsMenuCalledActivity = pIsMenuCalledActivity;
    }

    /**
     * Fechar o menu do aplicativo.
     */
    public void closeAppMenu() {
        if (mDrawerLayout != null && mAppMenuView != null) {
            mDrawerLayout.closeDrawer(mAppMenuView);
        }
    }

    /**
     * Para informar se houve uma mudança na orientação da tela.
     */
    public boolean hasChangedScreenOrientation() {
        return mHasChangedScreenOrientation;
    }

    /**
     * Para informar que um vídeo foi aberto.
     * @param pHasOpenedVideo {@link Boolean}.
     */
    public void setHasOpenedVideo(final boolean pHasOpenedVideo) {
        mHasOpenedVideo = pHasOpenedVideo;
    }

    /**
     * Para informar que um video foi aberto.
     */
    public boolean hasOpenedVideo() {
        return mHasOpenedVideo;
    }

    /**
     * Informar se a ação de compartilhar está em andamento.
     * @param pHasOpenedShare {@link Boolean}.
     */
    public void setHasOpenedShare(final boolean pHasOpenedShare) {
        mHasOpenedShare = pHasOpenedShare;
    }

    /**
     * Informar se a SplashScreen foi iniciada.
     * @return {@link Boolean}.
     */
    public boolean hasStartedSplashScreen() {
        return mHasStartedSplashScreen;
    }

    /**
     * Add a listener.
     *
     * @param pListener listener object.
     */
    public void addListener(final BackKeyPressedListener pListener) {
        if (pListener != null) {
            synchronized (mBackListenersLock) {
                mBackListeners.add(pListener);
            }
        }
    }

    /**
     * Remove a listener.
     *
     * @param pListener listener object.
     */
    public void removeListener(final BackKeyPressedListener pListener) {
        if (pListener != null) {
            synchronized (mBackListenersLock) {
                mBackListeners.remove(pListener);
            }
        }
    }

    /**
     * Informar se a activity está visível.
     * @return true se a activity está visível. Do contrário, false.
     */
    public boolean isActivityVisible() {
        return mActivityVisible;
    }

    /**
     * Return the toolbar object.
     * @return Toolbar object.
     */
    public Toolbar getToolbar() {
        return mToolbar;
    }

    /**
     * Avisar ao Comscore que a experiência do usuário dentro do aplicativo começou.
     * Geralmente deve ser realizada após o aplicativo se iniciar e mostrar o conteúdo que
     * será efetivamente exibido ao usuário final.
     * Exemplo de uso: após demorar em tela de splash e executar tarefas de inicialização,
     * após uma aba ou o conteúdo funcional do aplicativo, da navegação de menu de navegação
     * ser exibida ao usuário, deve-se ativar o Comscore.
     */
    public static void openUx() {
        Comscore.getInstance().onUxActive();
    }

    protected ApplicationConfigurator getApplicationConfigurator() {
        return mConfigurator;
    }

    public boolean isComingFromBackground() {
        return mIsComingFromBackground;
    }

    public boolean isComingFromBackgroundAfterSplash() {
        return mIsComingFromBackgroundAfterSplashScreen;
    }

    public boolean isInterstitialDisplayed() {
        return mInterstitialDisplayed;
    }

    @Override
    public boolean onKeyDown(final int pKeyCode, final KeyEvent pEvent) {
        if (pKeyCode == KeyEvent.KEYCODE_MENU) {
            // Ignorar o evento.
            return true;
        }
        return super.onKeyDown(pKeyCode, pEvent);
    }

    public Class<?> getParentActivityClass() {
        Bundle bundle = getIntent().getExtras();
        Class<?> activityParentClass = null;
        if (bundle != null) {
            activityParentClass = (Class<?>) bundle.getSerializable("br.com.obnelia.tools.base.extra.EXTRA_ACTIVITY_PARENT_CLASS");
        }
        return activityParentClass;
    }

    public Class<?> getOpenActivityClass() {
        Bundle bundle = getIntent().getExtras();
        Class<?> activityClass = null;
        if (bundle != null) {
            activityClass = (Class<?>) bundle.getSerializable("br.com.obnelia.tools.base.extra.EXTRA_ACTIVITY_OPEN_CLASS");
        }
        return activityClass;
    }

    /**
     * Travar o drawer layout.
     */
    public void lockDrawerLayout() {
        if (mDrawerLayout != null) {
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    /**
     * Destravar o drawer layout.
     */
    public void unlockDrawerLayout() {
        if (mDrawerLayout != null) {
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem pItem) {
        boolean handled = false;

        if (getApplicationConfigurator() != null) {
            handled = getApplicationConfigurator().onDrawerMenuItemClick(pItem, this);
            mDrawerLayout.closeDrawers();
        }

        return handled;
    }

    protected NavigationView getNavigationView() {
        return mNavigationView;
    }

    protected ActionBarDrawerToggle getDrawerToggle() {
        return mDrawerToggle;
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        if (mDrawerToggle != null) {
            mDrawerToggle.syncState();
        }
    }

    protected boolean isAppMenuOpened() {
        return (mDrawerLayout != null && mAppMenuView != null && mDrawerLayout.isDrawerOpen(mAppMenuView));
    }

    protected boolean isEnabledTransitionAnimation() {
        return true;
    }

    protected void onLeavingActivity() {
    }

    protected void onResumeUOL(boolean pResetTimePassed) {
        // Método para herdeiros quando precisarem resetar o tracker porque o usuário demorou muito tempo para retornar do background.
    }

    protected void incrementInterstitialCount() {
        if (NetworkMonitor.isOnline()) {
            mInterstitialDisplayed = InterstitialManager.getInstance().increment();
        }
    }

    protected int numberOfActivities() {
        return sNumberOfActivities;
    }

    protected void onGoingToBackground() {
        BackgroundBO.saveTimeWhenWentToBackground();
        BackgroundBO.startBackgroundTimer();

        // Configura que a aplicação está em Background.
        UOLSingleton.getInstance().setApplicationOnBackground(true);
        UOLSingleton.getInstance().setIsComingFromPush(false);

        // Guarda a activity que o usuário estava ao ir para o Background.
        UOLSingleton.getInstance().setLastActivity(this);

        // Se a última activity for splash screen, significa que o usuário saiu do aplicativo.
        if (this instanceof SplashScreenActivityInterface && numberOfActivities() == 0) {
            // Trata como estivesse saindo da aplicação.
            onExitingApplication();
        } else {
            // Executar em background.
            saveRemoteConfigData();
        }
    }

    protected void onExitingApplication() {
        // Executar em background.
        removeRemoteConfigData();
        // Finalizar a aplicação no UOLSingleton.
        UOLSingleton.getInstance().finalizeApplication();
    }

    private boolean isStartingBackgroundActivity(final Intent pIntent) {
        boolean isConsideredBackgroundActivity = false;

        // Verifica se a activity faz parte de uma lista de activities que devem ser consideradas
        // ao voltar do background
        if (pIntent != null
                && pIntent.getComponent() != null
                && mConfigurator != null) {
            String className = pIntent.getComponent().getClassName();

            if (className != null) {
                // Itera sobre as activities que devem ser consideradas como sendo iniciadas a partir do background
                for (String activity : mConfigurator.getActivitiesToConsiderBackground()) {
                    // Se a activity for uma das que devem ser consideradas na verificação
                    if (className.equalsIgnoreCase(activity)) {
                        isConsideredBackgroundActivity = true;
                        break;
                    }
                }
            }
        }

        return isConsideredBackgroundActivity;
    }

    @Override
    public void onActivityResult(final int pRequestCode, final int pResultCode, final Intent pData) {
        if (pResultCode == RESULT_OK && pRequestCode == 321) {
            // Informar o comscore que uma outra activity foi chamada para capturar o retorno.
            Comscore.getInstance().onUxInactive();
        }

        if (pRequestCode == 541) {
            mHasOpenedShare = false;
        }

        super.onActivityResult(pRequestCode, pResultCode, pData);
    }

    protected class QuitAppReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context pContext, final Intent pIntent) {
            boolean finish = true;

            try {
                // Verificar se na lista de exceção constam essa class, para não dar finish.
                if (pIntent.hasExtra("br.com.obnelia.tools.base.extra.EXTRA_ACTIVITY_CLASSES_NAMES")) {
                    String[] activitiesClassesNames = pIntent.getStringArrayExtra("br.com.obnelia.tools.base.extra.EXTRA_ACTIVITY_CLASSES_NAMES");
                    for (String activityClassName : activitiesClassesNames) {
                        if (AbstractUOLActivity.this.getClass().getName().equalsIgnoreCase(activityClassName)) {
                            finish = false;
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                Log.e(LOG_TAG, "Erro ao recuperar o nome das classes que não devem ser finalizadas.");
            }

            if (finish) {
                // Finalizar a activity.
                finish();
            }
        }
    }

    protected class ReloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context pContext, final Intent pIntent) {
            if (pIntent != null) {
                if (pIntent.getAction() != null
                        && pIntent.getAction().equals(BaseIntentConstants.INTENT_NOTIFY_RESET_TIME))
                {
                    // Resetar o tempo em background.
                    mResetTimePassed = true;
                }
            }
        }
    }

    protected class ActivityCloseReceiver extends  BroadcastReceiver {
        @Override
        public void onReceive(final Context pContext, final Intent pIntent) {
            if (pIntent != null && pIntent.getExtras() != null) {
                // Classe da Activity a ser verificada para descobrir se fecha esta activity.
                Class<?> activityClass = (Class<?>)pIntent.getExtras().getSerializable("br.com.obnelia.tools.base.extra.EXTRA_ACTIVITY_CLASS");

                // Executar finish se a classe da activity que quer verificar se deve ser finalizada for a mesma da activity aberta.
                if (activityClass != null && getOpenActivityClass() != null && activityClass.equals(getOpenActivityClass())) {
                    finish();
                }
            }
        }
    }

    protected class ActivityNavigationFlowReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context pContext, final Intent pIntent) {
            if (pIntent != null && pIntent.getExtras() != null) {

                // Classe da Activity a ser verificada para descobrir se fecha a pilha de navegação até a mesma.
                Class<?> activityClass = (Class<?>) pIntent.getExtras().getSerializable("br.com.obnelia.tools.base.extra.EXTRA_ACTIVITY_CLASS");

                // Classe da Activity a ser verificada para descobrir se fecha a pilha de navegação até a mesma.
                if (activityClass != null) {
                    onResetNavigationFlow(activityClass);
                }
            }
        }
    }

    private void onResetNavigationFlow(final Class<?> pActivityClass) {
        // Caso a Activity atual seja pai da Activity que esta controlando o fluxo de navegação, finish().
        if (getParentActivityClass() != null && getParentActivityClass().equals(pActivityClass)) {
            finish();
        }
    }

    private void updateComingFromBackgroundFlag() {
        // controle de é vindo do background e mudança de orientação.
        mIsComingFromBackground = false;
        mHasChangedScreenOrientation = false;

        if (this instanceof ConnectionLostActivity
                || NetworkMonitor.isOnline()) {
            // Verifica se está mudando a orientação da tela
            if ((getChangingConfigurations() & ActivityInfo.CONFIG_ORIENTATION) != 0) {
                mHasChangedScreenOrientation = true;
            } else if (!mHasStartedAnotherActivity && !mInterstitialDisplayed && !mHasOpenedVideo && !mHasOpenedShare) {
                // Verifica se está indo para o backgroud.
                mIsComingFromBackground = true;
            }
        }
    }

    protected void onDialogPositiveButtonClick(final String pTag, final Serializable pData) {
        // Método que deve ser tratado nas activities herdeiras que contém UOLAlertDialogs.
    }

    protected void onDialogNegativeButtonClick(final String pTag, final Serializable pData) {
        // Método que deve ser tratado nas activities herdeiras que contém UOLAlertDialogs.
    }

    protected void onDialogBackButtonClick(final String pTag) {
        // Método que deve ser tratado nas activities herdeiras que contém UOLAlertDialogs.
    }

    private class AlertDialogReceiver extends UOLAlertDialogFragment.UOLAlertDialogReceiver {
        @Override
        public void onPositiveButtonClick(final String pTag, final Serializable pData) {
            AbstractUOLActivity.this.onDialogPositiveButtonClick(pTag, pData);
        }

        @Override
        public void onNegativeButtonClick(final String pTag, final Serializable pData) {
            AbstractUOLActivity.this.onDialogNegativeButtonClick(pTag, pData);
        }

        @Override
        public void onBackButtonClick(final String pTag) {
            AbstractUOLActivity.this.onDialogBackButtonClick(pTag);
        }
    }

    public void finishWithAnimation() {
        finish();
        // Animacao de saida.
        UtilsActivitiesTrasitionAnimation.fadeExit(this);
    }

    private boolean isMenuCalledActivity() {
        return mIsMenuCalledActivity;
    }

    private void onDrawerBackClicked() {
        // Obtendo a classe da activity pai.
        Class<?> parentActivityClass = getParentActivityClass();

        // Caso a activity possua uma activity pai.
        if (parentActivityClass != null) {
            // Caso a animação de transição esteja habilitada...
            if (isEnabledTransitionAnimation()) {
                // Executar animação de saída.
                UtilsActivitiesTrasitionAnimation.fadeExit(this);
            }

            // Intent para a activity pai.
            Intent upIntent = new Intent(this, parentActivityClass);

            if (NavUtils.shouldUpRecreateTask(this, upIntent) || (isTaskRoot())) {
                // Create a new task with the parent stack.
                TaskStackBuilder.create(this)
                        // Add the next Intent  to the task stack for the provided Activity.
                        // (In our case, it will include all of the parent activities.)
                        .addNextIntentWithParentStack(upIntent)
                                // Start task stack using startActivities().
                        .startActivities();
            } else {
                NavUtils.navigateUpTo(this, upIntent);
            }

            // Verificar se a animação de transição de telas está habilitada.
            if (isEnabledTransitionAnimation()) {
                // Execute animacao de entrada.
                UtilsActivitiesTrasitionAnimation.fadeEnter(this);
            }
        } else {
            // Caso contrário, tratar como se o botão voltar tivesse sido clicado.
            onBackPressed();
        }
    }

    private void configureDrawerLayout() {
        // Definindo o comportamento do drawer toggle.
        mDrawerToggle = new ActionBarDrawerToggle(
                this,                                   // Host Activity.
                mDrawerLayout,                          // DrawerLayout.
                mToolbar,                               // Toolbar.
                R.string.image_default_content_description,           // Drawer open string.
                R.string.app_name                       // Drawer close string.
        );

        // Receber listener de eventos do drawer layout.
        mDrawerLayout.setDrawerListener(this);

        // Setar a sombar do drawer layout.
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START|Gravity.LEFT);

        if (hasMenu()) {
            // Destravar o drawer layout.
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        } else {
            // Travar o drawer layout fechado.
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }

        mDrawerLayout.setFocusableInTouchMode(false);

        mDrawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View pView) {
                onDrawerBackClicked();
            }
        });

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        // Sincronizar o estado do drawer layout ao da toolbar.
        if (mDrawerToggle != null) {
            mDrawerToggle.syncState();
        }
    }

    /**
     * Informar se o drear menu está habilitado.
     *
     * @return true se possui menu de navegação, false em caso contrário.
     */
    protected boolean hasMenu() {
        return true;
    }

    private void callOnLeavingActivityIfNeed() {
        if (!mLeavingActivityCalled && !mHasStartedSplashScreen) {
            // Para quando precisamos saber para onde a activity vai ao ser finalizada.
            onLeavingActivity();
            mLeavingActivityCalled = true;
        }
    }

    private void startConnectionLostActivity() {
        Intent intentOffline = new Intent(this, ConnectionLostActivity.class);
        startActivity(intentOffline);
    }

    /**
     * Check if remote config bean is initialized.
     */
    private void checkRemoteConfig() {
        if ((!(this instanceof SplashScreenActivityInterface))
                && !UOLSingleton.getInstance().isRemoteConfigInitialized()) {
            RemoteConfigBean configBean = RemoteConfigPersister.restoreRemoteConfig();
            if (configBean != null) {
                UOLSingleton.getInstance().initRemoteConfig(configBean);
            }
        }
    }

    /**
     * Before to start remote config remove async task.
     */
    private void removeRemoteConfigData() {
        new RemoveRemoteConfigTask().executeAsyncTask();
    }

    /**
     * Before to stop remote config save async task.
     */
    private void saveRemoteConfigData() {
        new SaveRemoteConfigTask().executeAsyncTask();
    }

    /**
     * Remove JSON from device.
     */
    private class RemoveRemoteConfigTask extends AbstractAsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(final Void... params) {
            RemoteConfigPersister.removeCurrentRemoteConfig();
            return null;
        }
    }

    /**
     * Save JSON from device.
     */
    private class SaveRemoteConfigTask extends AbstractAsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(final Void... params) {
            if (UOLSingleton.getInstance().isRemoteConfigInitialized()) {
                RemoteConfigPersister.saveRemoteConfig(UOLSingleton.getInstance().getRemoteConfigBean());
            }
            return null;
        }
    }

    /**
     * Ajustar a posição do layout considerando a barra de status.
     */
    private void adjustLayoutPosition() {
        int flags = getWindow().getAttributes().flags;
        boolean fullscreen = (flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
        boolean fullScreen = (this.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0;

        if (!fullscreen && !fullScreen) {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.flags |= (WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                getWindow().setAttributes(params);
                View winContent = findViewById(android.R.id.content);
                winContent.setPadding(0, getStatusBarHeight(), 0, 0);
            }
        }
    }

    /**
     * Caso a barra de status seja translúcida, atualizar a altura da toolbar.
     */
    private void updateToolbarLayout() {
        int flags = getWindow().getAttributes().flags;

        if ((flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0) {
            ViewGroup.LayoutParams layoutParams = mToolbar.getLayoutParams();
            if (layoutParams instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams toolbarParams = (LinearLayout.LayoutParams) layoutParams;
                TypedValue tv = new TypedValue();
                int actionBarHeight = 0;
                if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
                    actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
                }

                int currentHeight = toolbarParams.height;
                int statusHeight = getStatusBarHeight(); // altura da barra de notificacoes

                if (currentHeight == actionBarHeight) {
                    // Aumentar a altura da toolbar.
                    toolbarParams.height = currentHeight + statusHeight;
                    // Aplicar novos parâmetros de layout.
                    mToolbar.setLayoutParams(toolbarParams);

					/* Aplicar um padding de altura igual à altura da barra de notificaçoes para que o conteúdo da toolbar não fique sob a barra de notificações. */
                    mToolbar.setPadding(0, statusHeight, 0, 0);
                    // Invalidar o layout da toolbar.
                    mToolbar.requestLayout();
                }
            }
        }
    }

    /**
     * Retorna a altura da barra de notificaçoes.
     * @return int Height.
     */
    private int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Return the ads tag.
     * @return Ads tag.
     */
    protected String getAdsTag() {
        return null;
    }

    /**
     * Return the ads configuration bean.
     * @return Ads configuration bean.
     */
    protected UOLAdsConfigBean getUOLAdsConfigBean() {
        return null;
    }

    /**
     * Set the ads controller.
     * @param pAds {@link UOLAds}.
     */
    protected void setAds(final UOLAds pAds) {
        mAds = pAds;
    }

    /**
     * Return the ads controller.
     * @return ads controller.
     */
    protected UOLAds getAds() {
        return mAds;
    }

    /**
     * Receiver para eventos de connectionLoss.
     */
    protected class ShowConnectionLostDialogReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context pContext, Intent pIntent) {
            startConnectionLostActivity();
        }
    }

    /**
     * Receiver para eventos de popUp de push.
     */
     private class ShowActivityFromPushReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context pContext, Intent pIntent) {
            if (pIntent != null) {
                Intent activityIntent = pIntent
                        .getParcelableExtra("br.com.obnelia.tools.base.extra.EXTRA_PUSH_ACTIVITY_INTENT");
                Intent activityCloseIntent = pIntent
                        .getParcelableExtra("br.com.obnelia.tools.base.extra.EXTRA_PUSH_ACTIVITY_CLOSE_INTENT");

                // Controlador da ação.
                boolean finish = false;

                // Verificar se temos que fechar uma activity e se pertence ao aplicativo.
                if (activityCloseIntent != null && belongsToApplication(activityIntent)) {
                    // Controlador da classe a ser finalizada.
                    Class<?> classToFinish;
                    try {
                        // Obtendo a classe a ser finalizada.
                        classToFinish = Class.forName(activityIntent.getComponent().getClassName());

                        // Verificar se a classe a ser finalizada é a mesma da activity atual.
                        finish = classToFinish.equals(AbstractUOLActivity.this.getClass());
                        if (!finish) {
                            // Informar ao pushbox que esse container deve ser destruído.
                            UOLSingleton.getInstance().getApplicationContext().sendBroadcast(activityCloseIntent);
                        }
                    } catch (ClassNotFoundException e) {
                        Log.e(LOG_TAG, "Não foi possível recuperar a classe a ser finalizada.", e);
                    }
                }

                if (activityIntent != null) {
                    // Se a classe a ser finalizada for a da activity atual, somente realizar o finish.
                    if (finish) {
                        // Finalizar a activity atual.
                        AbstractUOLActivity.this.finish();
                    } else {
                        // Criar intent para avisar a pushbox que uma notificação foi clicada.
                        Intent clickIntent = new Intent("br.com.obnelia.tools.base.intent.INTENT_PUSH_NOTIFICATION_CLICKED");

                        if (activityIntent.getComponent() != null &&
                                activityIntent.resolveActivity(getPackageManager()).getPackageName().equals(getApplicationContext().getPackageName())) {

                            try {
                                clickIntent.putExtra("br.com.obnelia.tools.base.intent.EXTRA_PUSH_NOTIFICATION_CLICKED_CLASS", Class.forName(activityIntent.getComponent().getClassName()));
                            } catch (ClassNotFoundException e) {
                                Log.e(LOG_TAG, "Não foi possível recuperar a classe a ser finalizada.", e);
                            }
                        }

                        // Informar a pushbox que uma notificação foi clicada.
                        UOLSingleton.getInstance().getApplicationContext().sendBroadcast(clickIntent);
                    }
                    // Não contabilizar a próxima chamada no contador de interstitial.
                    InterstitialManager.getInstance().setCountNextCall(false);

                    // Abrir a nova activity através da intent contida no intent recebido do receiver de push,
                    // desde que pertença ao aplicativo.
                    if (belongsToApplication(activityIntent)) {
                        startActivity(activityIntent);
                    }
                }
            }
        }

        /**
         * Verificar se a activity resolvida pela intent pertence ao aplicativo.
         * @param pIntent intent a ser verificada.
         * @return true se a activity pertence ao aplicativo.
         */
        private boolean belongsToApplication(final Intent pIntent) {
            ComponentName component = pIntent.resolveActivity(getPackageManager());
            return component != null
                    && component.getPackageName().equals(getApplicationContext().getPackageName());
        }
    }

    private enum StateSaveKey {
        IS_COMING_FROM_BACKGROUND,
        SCREEN_ORIENTATION,
        HAS_STARTED_ANOTHER_ACTIVITY,
        INTERSTITIAL_DISPLAYED,
        HAS_OPENED_VIDEO,
        HAS_OPENED_SHARE
    }
}
