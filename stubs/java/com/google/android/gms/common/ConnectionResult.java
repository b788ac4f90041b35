// Stand-in for Play services' com.google.android.gms.common.ConnectionResult (not served by any
// registry here): the result codes of a Play services check.
package com.google.android.gms.common;

public final class ConnectionResult {

    public static final int SUCCESS = 0;

    private ConnectionResult() {
    }
}
