/*
 * Full-screen offline notice that closes itself once the network is back. Each onResume first
 * checks the current state through finishIfOnline and then registers an OnlineReceiver for the
 * connection-on broadcast. onPause unregisters that receiver, so connection broadcasts are handled
 * only while the activity is in the foreground.
 */
package br.com.obnelia.tools.base.view.connection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import br.com.obnelia.base.R;
import br.com.obnelia.tools.ads.model.business.InterstitialManager;
import br.com.obnelia.tools.base.controller.network.NetworkMonitor;
import br.com.obnelia.tools.base.util.UtilsToolbar;
import br.com.obnelia.tools.base.util.constants.BaseIntentConstants;
import br.com.obnelia.tools.base.view.AbstractUOLActivity;

public class ConnectionLostActivity extends AbstractUOLActivity {
    private OnlineReceiver mOnlineReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.connection_lost_activity);
        UtilsToolbar.hide(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The check runs before the receiver is registered, so a connection restored while the
        // screen was paused closes it at once.
        finishIfOnline();
        mOnlineReceiver = new OnlineReceiver();
        registerReceiver(mOnlineReceiver, new IntentFilter(BaseIntentConstants.INTENT_NOTIFY_CONNECTION_ON));
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterReceiver(mOnlineReceiver);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so Back does not simply pop this screen; an app-quit broadcast is
        // sent instead.
        sendBroadcast(new Intent(BaseIntentConstants.INTENT_APP_QUIT));
    }

    private void finishIfOnline() {
        // Both checks must pass: while NetworkMonitor is not initialized, the screen stays open
        // even if a connection exists.
        if (NetworkMonitor.isInitialized() && NetworkMonitor.isOnline()) {
            InterstitialManager.getInstance().setCountNextCall(false);
            finish();
        }
    }

    protected class OnlineReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast only triggers a re-check; finishing still depends on NetworkMonitor
            // reporting online.
            if (intent != null && intent.getAction() != null && intent.getAction().equals(BaseIntentConstants.INTENT_NOTIFY_CONNECTION_ON)) {
                finishIfOnline();
            }
        }
    }
}
