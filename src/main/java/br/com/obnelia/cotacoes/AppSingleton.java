/*
 * Holds the process-wide runtime state of the quotes app behind a lazily created singleton. The
 * remote configuration is not stored here but read from UOLSingleton and cast to this app's bean
 * type, and the first-execution flag is kept both in memory and in shared preferences, written
 * through the application context that UOLSingleton holds.
 */
package br.com.obnelia.cotacoes;

import br.com.obnelia.cotacoes.model.bean.config.CotacoesRemoteConfigBean;
import br.com.obnelia.cotacoes.util.constants.SharedPreferencesConstants;
import br.com.obnelia.tools.base.UOLSingleton;
import br.com.obnelia.tools.base.model.persistence.SharedPreferencesManager;

/**
 * Estado do aplicativo de cotações durante a execução.
 */
public final class AppSingleton {

    private static AppSingleton sInstance;

    /**
     * Se esta é a primeira execução do aplicativo no aparelho.
     */
    private boolean mFirstExecution;

    private AppSingleton() {}

    /**
     * synchronized so two threads calling this first at the same time cannot create two instances.
     */
    public static synchronized AppSingleton getInstance() {
        if (sInstance == null) {
            sInstance = new AppSingleton();
        }
        return sInstance;
    }

    /**
     * A configuração remota do aplicativo, guardada no UOLSingleton.
     */
    public CotacoesRemoteConfigBean getRemoteConfigBean() {
        // If UOLSingleton holds a remote config bean of another class this cast throws
        // ClassCastException; a null bean passes through as null.
        return (CotacoesRemoteConfigBean) UOLSingleton.getInstance().getRemoteConfigBean();
    }

    /**
     * Define se esta é a primeira execução do aplicativo e persiste o valor, lido na próxima
     * inicialização.
     */
    public void setFirstExecution(boolean firstExecution) {
        mFirstExecution = firstExecution;
        // Written on every call, even when the value did not change; reset() touches only the
        // in-memory field.
        SharedPreferencesManager.writePreferenceBoolean(UOLSingleton.getInstance().getApplicationContext(),
                SharedPreferencesConstants.KEY_PREFERENCE_FIRST_EXECUTION, firstExecution);
    }

    /**
     * Volta o estado da execução ao inicial; o valor persistido da primeira execução é mantido.
     */
    public void reset() {
        mFirstExecution = false;
    }
}
