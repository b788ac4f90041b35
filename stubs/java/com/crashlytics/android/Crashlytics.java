// Stand-in for Crashlytics' com.crashlytics.android.Crashlytics (not served by any registry
// here): a Fabric kit; once started, logged exceptions go to the device log as non-fatal reports
// (there is no crash-report server here).
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    private static final String LOG_TAG = "Crashlytics";

    public static void logException(final Throwable throwable) {
        if (Fabric.getKit(Crashlytics.class) == null) {
            Log.w(LOG_TAG, "Crashlytics not started; exception not logged", throwable);
        } else {
            Log.e(LOG_TAG, "Non-fatal exception", throwable);
        }
    }
}
