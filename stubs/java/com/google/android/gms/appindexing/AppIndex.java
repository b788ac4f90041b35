// Stand-in for Play services' com.google.android.gms.appindexing.AppIndex (not served by any
// registry here). AppIndexApi reports the start and end of an action to the log, when the client
// is connected with AppIndex.API (there is no index service here to send them to).
package com.google.android.gms.appindexing;

import android.util.Log;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

public final class AppIndex {

    public static final Api API = new Api("AppIndex.API");

    private static final String LOG_TAG = "AppIndex";

    private AppIndex() {
    }

    public static final class AppIndexApi {

        private AppIndexApi() {
        }

        public static void start(final GoogleApiClient client, final Action action) {
            report("start", client, action);
        }

        public static void end(final GoogleApiClient client, final Action action) {
            report("end", client, action);
        }

        private static void report(final String event, final GoogleApiClient client, final Action action) {
            if (client.hasConnectedApi(API)) {
                Log.i(LOG_TAG, event + ": " + action);
            } else {
                Log.w(LOG_TAG, event + " ignored, client not connected: " + action);
            }
        }
    }
}
