// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdActivity (Play services, not
// served by any registry here): the full-screen activity an interstitial shows in. It shows a
// plain placeholder box with the word "Ad"; a tap or Back closes it, and closing reports
// onAdClosed to the listener of the interstitial that started it (as it closes, before the
// screen below resumes).
// Needs <activity android:name="com.google.android.gms.ads.AdActivity" /> in the manifest.
package com.google.android.gms.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class AdActivity extends Activity {

    private static AdListener sListener;

    /**
     * Opens the full-screen ad; the listener hears onAdClosed when it is closed.
     */
    public static void start(final Context context, final AdListener listener) {
        sListener = listener;
        final Intent intent = new Intent(context, AdActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final TextView view = new TextView(this);
        view.setText("Ad");
        view.setTextSize(48);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.DKGRAY);
        view.setBackgroundColor(Color.LTGRAY);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                finish();
            }
        });
        setContentView(view);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A rotation recreates the activity; only a real close ends the ad. The app hears it
        // before the screen below resumes, as with the real ad.
        if (isFinishing() && sListener != null) {
            final AdListener listener = sListener;
            sListener = null;
            listener.onAdClosed();
        }
    }
}
