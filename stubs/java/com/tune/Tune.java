// Stand-in for the Tune attribution SDK's com.tune.Tune (not served by any registry here).
// getInstance() is never null. measureSession counts the session and writes it, with the referral
// source taken from the activity and the new/existing user flag, to the log (there is no
// attribution server here).
package com.tune;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;

public class Tune {

    private static final String LOG_TAG = "Tune";
    private static final Tune sInstance = new Tune();

    private boolean mDebugMode;
    private String mReferralSource;
    private Uri mReferralUrl;
    private boolean mExistingUser;
    private int mSessionCount;

    public static Tune getInstance() {
        return sInstance;
    }

    public synchronized void setDebugMode(final boolean debugMode) {
        mDebugMode = debugMode;
    }

    public synchronized void setReferralSources(final Activity activity) {
        mReferralSource = activity.getCallingPackage();
        mReferralUrl = activity.getIntent() != null ? activity.getIntent().getData() : null;
    }

    public synchronized void setExistingUser(final boolean existingUser) {
        mExistingUser = existingUser;
    }

    public synchronized void measureSession() {
        mSessionCount++;
        final String session = "session " + mSessionCount + (mExistingUser ? " (existing user)" : " (new user)")
                + ", referral source " + mReferralSource + ", referral url " + mReferralUrl;
        if (mDebugMode) {
            Log.d(LOG_TAG, session);
        } else {
            Log.i(LOG_TAG, session);
        }
    }
}
