// Stand-in for Play services' com.google.android.gms.common.api.GoogleApiClient (not served by
// any registry here): a client for the APIs added to its Builder; connect() connects at once.
package com.google.android.gms.common.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {

    private final List<Api> mApis;
    private boolean mConnected;

    private GoogleApiClient(final List<Api> apis) {
        mApis = new ArrayList<>(apis);
    }

    public void connect() {
        // Connects at once, with no callbacks, whereas the library connects in the background and
        // reports through connection callbacks.
        mConnected = true;
    }

    public void disconnect() {
        mConnected = false;
    }

    /**
     * True while connected, for an API the client was built with.
     */
    public boolean hasConnectedApi(final Api api) {
        return mConnected && mApis.contains(api);
    }

    public static final class Builder {

        private final List<Api> mApis = new ArrayList<>();

        public Builder(final Context context) {
        }

        public Builder addApi(final Api api) {
            mApis.add(api);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(mApis);
        }
    }
}
