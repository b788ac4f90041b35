package br.com.obnelia.tools.base.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

/**
 * Registro de receivers dos broadcasts do próprio aplicativo.
 */
public final class UtilsReceiver {

    private UtilsReceiver() {
    }

    /**
     * Registers a receiver of this app's own broadcasts. On API 33 and later it is not exported,
     * so broadcasts from other apps do not reach it.
     */
    public static void registerPrivateReceiver(final Context context, final BroadcastReceiver receiver, final IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }
}
