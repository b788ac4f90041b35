// Stand-in for Crashlytics Answers' com.crashlytics.android.answers.Answers (not served by any
// registry here): custom events go to the device log (there is no analytics server here).
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {

    private static final String LOG_TAG = "Answers";
    private static final Answers sInstance = new Answers();

    /**
     * Never null in this stub; the real getInstance() returns the kit Fabric holds, which is null
     * before Fabric starts Answers.
     */
    public static Answers getInstance() {
        return sInstance;
    }

    public void logCustom(final CustomEvent event) {
        Log.i(LOG_TAG, "Custom event: " + event);
    }
}
