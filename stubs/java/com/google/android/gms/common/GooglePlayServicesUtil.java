// Stand-in for Play services' com.google.android.gms.common.GooglePlayServicesUtil (not served by
// any registry here). The services here are these stand-ins, which are always present, so the
// check reports SUCCESS; the error dialog just names the code it is given.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public final class GooglePlayServicesUtil {

    private GooglePlayServicesUtil() {
    }

    public static int isGooglePlayServicesAvailable(final Context context) {
        // Always SUCCESS, whatever the device, whereas the library checks whether Play services is
        // installed and up to date.
        return ConnectionResult.SUCCESS;
    }

    public static Dialog getErrorDialog(final int errorCode, final Activity activity, final int requestCode) {
        return new AlertDialog.Builder(activity)
                .setMessage("Google Play services error " + errorCode)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
