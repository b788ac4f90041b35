// Stand-in for Firebase Cloud Messaging's com.google.firebase.messaging.RemoteMessage
// (not served by any registry here): the data map of one incoming push message.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private final Map<String, String> mData;

    /**
     * Builds a message from its data payload, as the messaging service does when a push arrives.
     */
    public RemoteMessage(final Map<String, String> data) {
        mData = data == null ? Collections.<String, String>emptyMap() : Collections.unmodifiableMap(new HashMap<>(data));
    }

    public Map<String, String> getData() {
        return mData;
    }
}
