// Stand-in for Play services' com.google.android.gms.common.api.Api (not served by any registry
// here): names one API a GoogleApiClient is built with.
package com.google.android.gms.common.api;

public final class Api {

    private final String mName;

    public Api(final String name) {
        mName = name;
    }

    @Override
    public String toString() {
        return mName;
    }
}
