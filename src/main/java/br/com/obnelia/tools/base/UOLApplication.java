/*
 * Application subclass that publishes itself through a static getter, hands its context to
 * UOLSingleton and registers a NetworkMonitor for connectivity changes when the process starts.
 */
package br.com.obnelia.tools.base;

import android.app.Application;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import br.com.obnelia.tools.base.controller.network.NetworkMonitor;

/**
 * Application base dos aplicativos. Guarda a instância corrente e entrega o contexto da aplicação
 * ao {@link UOLSingleton} antes que qualquer activity seja criada.
 */
public class UOLApplication extends Application {

    /**
     * Set in onCreate, so it is null only before the process has created the application.
     */
    private static UOLApplication sInstance;

    /**
     * Recupera a instância da aplicação.
     * @return Retorna a instância da aplicação.
     */
    public static UOLApplication getInstance() {
        return sInstance;
    }

    /**
     * Runs once per process, before any activity, service or receiver is created, which is why the
     * context and the receiver are set up here.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the other steps of onCreate, so code run by those steps can already call
        // getInstance.
        sInstance = this;

        // The bootstrap and several static initializers read the context from UOLSingleton
        // before the bootstrap step that initializes it runs.
        UOLSingleton.getInstance().setApplicationContext(getApplicationContext());

        // From API 24 on, a manifest receiver gets no connectivity broadcasts: register it at run time.
        registerReceiver(new NetworkMonitor(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
