package br.com.obnelia.tools.base.controller.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import br.com.obnelia.tools.base.UOLApplication;
import br.com.obnelia.tools.base.UOLSingleton;
import br.com.obnelia.tools.base.util.constants.BaseIntentConstants;

/**
 * Controls registering/unregistering to intent to detect changes in connectivity on the app.
 * <p>
 * Use this class to verify the connectivity from the app, and to register it in the manifest:
 * <pre>
 * <br/>
 * <receiver android:name=".controller.network.NetworkMonitor">
 * <intent-filter>
 * <action android:name="android.net.conn.CONNECTIVITY_CHANGE"/>
 * </intent-filter>
 * </receiver>
 * </pre>
 */
public class NetworkMonitor extends BroadcastReceiver {
    private static final String LOG_TAG = NetworkMonitor.class.getSimpleName();

    /**
     * The flags are static because the system creates a new receiver instance for each broadcast,
     * so no state can live on the instance.
     */
    private static boolean sConnectionStateChanged;
    /**
     * This starts as true, but isOnline() still reports false until initialize() runs.
     */
    private static boolean sOnline = true;

    private static boolean sInitialized;

    /**
     * Initializes the network monitor.
     * <p>
     * After calling this method, the network monitor will keep an eye to our network connectivity, and send signals when the status
     * changes.
     */
    public static void initialize() {
        // Reads the current state without marking a change, so no broadcast is sent for the
        // initial state.
        sOnline = isConnectedOrConnecting();
        sInitialized = true;
    }

    @Override
    public void onReceive(Context pContext, Intent pArgIntent) {
        if (pArgIntent == null) {
            return;
        }

        // Only connectivity broadcasts are handled; any other action is ignored.
        if (pArgIntent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            ConnectivityManager connectivityManager = (ConnectivityManager) pContext.getSystemService(Context.CONNECTIVITY_SERVICE);

            if (connectivityManager != null) {
                NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();

                // Every connectivity broadcast marks a change even when the online state is
                // unchanged, so each event can produce a notification.
                setOnline(activeNetInfo != null && activeNetInfo.isConnectedOrConnecting());
                sendNetworkStateNotification();
            }
        }
    }

    /**
     * Check if the application is in foreground and send the corresponding broadcast if the connection changed from last check. This
     * method will only send the broadcast on changes on network connectivity
     *
     * @see BaseIntentConstants#INTENT_NOTIFY_CONNECTION_ON
     * @see BaseIntentConstants#INTENT_NOTIFY_CONNECTION_OFF
     */
    public static void sendNetworkStateNotification() {
        if (!sConnectionStateChanged) {
            return;
        }

        // While uninitialized or in background the change flag is not cleared. The latest state is
        // then broadcast by the next call made in foreground.
        if (!sInitialized || UOLSingleton.getInstance().isApplicationOnBackground()) {
            return;
        }

        if (sOnline) {
            Intent networkNotifyIntent = new Intent();
            networkNotifyIntent.setAction(BaseIntentConstants.INTENT_NOTIFY_CONNECTION_ON);
            UOLApplication.getInstance().getApplicationContext().sendBroadcast(networkNotifyIntent);
        } else {
            Intent networkNotifyIntent = new Intent();
            networkNotifyIntent.setAction(BaseIntentConstants.INTENT_NOTIFY_CONNECTION_OFF);
            UOLApplication.getInstance().getApplicationContext().sendBroadcast(networkNotifyIntent);
        }
        // Cleared only after a broadcast is sent, so a pending change is never lost.
        sConnectionStateChanged = false;
    }

    /**
     * Check if the app is currently online
     *
     * @return true when application is online
     */
    public static boolean isOnline() {
        boolean online = sOnline;
        if (!sInitialized) {
            online = false;
        }
        return online;
    }

    /**
     * Checks if the Network Monitor is initialized. This method returns false until {@link #initialize()} is called.
     *
     * @return true if the network monitor is initialized, false otherwise
     */
    public static boolean isInitialized() {
        return sInitialized;
    }

    /**
     * Update the online state of the app
     *
     * @param pOnline The new online state
     */
    private static void setOnline(boolean pOnline) {
        sOnline = pOnline;
        sConnectionStateChanged = true;
    }

    /**
     * Checks if the network is currently connected or trying to get connected
     *
     * @return true when is currently connected or connecting
     */
    private static boolean isConnectedOrConnecting() {
        boolean isConnected = false;
        Context context = UOLApplication.getInstance().getApplicationContext();
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetInfo != null && activeNetInfo.isConnectedOrConnecting()) {
                isConnected = true;
            }
        }
        return isConnected;
    }
}
