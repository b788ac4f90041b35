/*
 * Keeps process-wide base state in one lazily created instance: the application context, name,
 * service tags, remote config class and current remote config, plus flags for background, push
 * origin and finalization. initUOLSingleton stores the setup values, and the context arrives
 * separately through setApplicationContext. initRemoteConfig later stores the config that
 * isRemoteConfigInitialized checks. finalizeApplication sets the finalized flag and calls the
 * background listener, while reset clears that flag and the saved activity. Only getInstance and
 * initUOLSingleton are synchronized; the other accessors read and write the fields directly.
 */
package br.com.obnelia.tools.base;

import android.app.Activity;
import android.content.Context;

import br.com.obnelia.tools.base.model.bean.config.RemoteConfigBean;
import br.com.obnelia.tools.base.model.bean.config.ServiceTags;
import br.com.obnelia.tools.base.model.business.lifecycle.BackgroundListener;

/**
 * Classe usada para armazenar as configurações da base: contexto e nome da aplicação, tags dos
 * serviços, configuração remota e o estado da aplicação (background, push e finalização).
 */
public final class UOLSingleton {

    /**
     * Created lazily by getInstance() and never reset, so one instance serves the whole process.
     */
    private static UOLSingleton sInstance;

    /**
     * Null until setApplicationContext runs. UtilsDisplay and UtilsAppIndexing dereference it
     * through getApplicationContext, so they need it set first.
     */
    private Context mApplicationContext;

    private String mApplicationName;

    private ServiceTags mServiceTags;

    /**
     * Stored as given and handed back by getRemoteConfigClass through an unchecked cast.
     */
    private Class<? extends RemoteConfigBean> mRemoteConfigClass;

    /**
     * Told when the application is finalized.
     */
    private BackgroundListener mBackgroundListener;

    /**
     * Null until the first initRemoteConfig call.
     */
    private RemoteConfigBean mRemoteConfigBean;

    private boolean mApplicationOnBackground;

    private boolean mComingFromPush;

    private boolean mAppFinalized;

    /**
     * Set by setLastActivity and cleared by reset, so it holds at most the activity from the
     * latest trip to background.
     */
    private Activity mLastActivity;

    /**
     * Server clock minus local clock, in milliseconds.
     */
    private long mServerAndLocalGap;

    /**
     * Construtor privado.
     */
    private UOLSingleton() {}

    /**
     * Recupera a instância singleton da classe.
     * @return Retorna a instância singleton da classe.
     */
    public static synchronized UOLSingleton getInstance() {
        // The first caller creates the instance, and synchronized keeps two threads from each
        // creating one.
        if (sInstance == null) {
            sInstance = new UOLSingleton();
        }
        return sInstance;
    }

    /**
     * Método usado para inicializar as configurações da base.
     * @param serviceTags Tags dos serviços que o arquivo de configuração deve conter.
     * @param applicationName Nome da aplicação, enviado na chamada da configuração remota.
     * @param remoteConfigClass Classe na qual a configuração remota é lida.
     * @param backgroundListener Listener avisado quando a aplicação é finalizada.
     */
    public synchronized void initUOLSingleton(ServiceTags serviceTags, String applicationName,
                                              Class<? extends RemoteConfigBean> remoteConfigClass,
                                              BackgroundListener backgroundListener) {
        // The remote config already held is kept; the download that follows replaces it.
        mServiceTags = serviceTags;
        mApplicationName = applicationName;
        mRemoteConfigClass = remoteConfigClass;
        mBackgroundListener = backgroundListener;
    }

    /**
     * Define o contexto da aplicação. Chamado pela {@link UOLApplication}.
     */
    void setApplicationContext(Context applicationContext) {
        mApplicationContext = applicationContext;
    }

    public Context getApplicationContext() {
        return mApplicationContext;
    }

    public String getApplicationName() {
        return mApplicationName;
    }

    public ServiceTags getServiceTags() {
        return mServiceTags;
    }

    /**
     * Generic so that the class can be passed where a Class of the listener's bean type is
     * expected; the object read is always an instance of the class given to initUOLSingleton.
     */
    @SuppressWarnings("unchecked")
    public <T extends RemoteConfigBean> Class<T> getRemoteConfigClass() {
        // The cast is not checked at run time: T is whatever the caller asks for, and the object
        // returned is the stored class regardless of T.
        return (Class<T>) mRemoteConfigClass;
    }

    /**
     * Guarda a configuração remota em uso.
     * @param remoteConfigBean Configuração remota.
     */
    public void initRemoteConfig(RemoteConfigBean remoteConfigBean) {
        // Replaces any earlier config. Passing null makes isRemoteConfigInitialized false again.
        mRemoteConfigBean = remoteConfigBean;
    }

    public RemoteConfigBean getRemoteConfigBean() {
        return mRemoteConfigBean;
    }

    public boolean isRemoteConfigInitialized() {
        // BackgroundBO.startBackgroundTimer checks this before it reads getAppResetTime from the
        // bean.
        return mRemoteConfigBean != null;
    }

    public boolean isApplicationOnBackground() {
        return mApplicationOnBackground;
    }

    public void setApplicationOnBackground(boolean applicationOnBackground) {
        mApplicationOnBackground = applicationOnBackground;
    }

    public boolean isComingFromPush() {
        return mComingFromPush;
    }

    public void setIsComingFromPush(boolean comingFromPush) {
        mComingFromPush = comingFromPush;
    }

    public boolean isAppFinalized() {
        return mAppFinalized;
    }

    /**
     * Marca a aplicação como finalizada e avisa o listener informado em initUOLSingleton.
     */
    public void finalizeApplication() {
        // The flag is set before the listener runs, so the listener already sees isAppFinalized as
        // true.
        mAppFinalized = true;

        // There is no listener if initUOLSingleton was never called or received null. The flag is
        // still set in that case.
        if (mBackgroundListener != null) {
            mBackgroundListener.appOnBackground();
        }
    }

    /**
     * Called each time the splash screen resumes: the application is starting again, so it is no
     * longer finalized and the activity kept from the last trip to background is dropped.
     */
    public void reset() {
        mAppFinalized = false;
        mLastActivity = null;
    }

    /**
     * Guarda a activity que estava visível quando a aplicação foi para o background.
     */
    public void setLastActivity(Activity lastActivity) {
        mLastActivity = lastActivity;
    }

    public void setServerAndLocalGap(long serverAndLocalGap) {
        // A positive value means the server is ahead. For example, server 10 000 ms and local 9
        // 500 ms give 500.
        mServerAndLocalGap = serverAndLocalGap;
    }
}
