// Stand-in for Firebase Cloud Messaging's com.google.firebase.messaging.FirebaseMessagingService
// (not served by any registry here). A message reaches the service either by a direct call to
// onMessageReceived(new RemoteMessage(data)) or by starting the service with an Intent whose
// extras are the data map; the latter runs onMessageReceived off the main thread, as FCM does.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

public abstract class FirebaseMessagingService extends Service {

    /**
     * Called for each incoming message.
     */
    public void onMessageReceived(final RemoteMessage message) {
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        final Map<String, String> data = new HashMap<>();
        final Bundle extras = intent != null ? intent.getExtras() : null;
        if (extras != null) {
            for (String key : extras.keySet()) {
                final Object value = extras.get(key);
                if (value != null) {
                    data.put(key, String.valueOf(value));
                }
            }
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    onMessageReceived(new RemoteMessage(data));
                } finally {
                    stopSelf(startId);
                }
            }
        }, "FirebaseMessagingService").start();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(final Intent intent) {
        return null;
    }
}
