// Stand-in for Play services' com.google.android.gms.analytics.Tracker (not served by any
// registry here): instead of sending hits to a collection server it records them in memory,
// each with the tracking id ("&tid") and the current screen name ("&cd").
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

    private final String mTrackingId;
    private final List<Map<String, String>> mHits = new ArrayList<>();
    private String mScreenName;

    Tracker(final String trackingId) {
        mTrackingId = trackingId;
    }

    public synchronized void setScreenName(final String screenName) {
        mScreenName = screenName;
    }

    public synchronized void send(final Map<String, String> params) {
        final Map<String, String> hit = new LinkedHashMap<>();
        hit.put("&tid", mTrackingId);
        if (mScreenName != null) {
            hit.put("&cd", mScreenName);
        }
        hit.putAll(params);
        mHits.add(Collections.unmodifiableMap(hit));
    }

    /**
     * The hits sent so far, oldest first.
     */
    public synchronized List<Map<String, String>> getHits() {
        return new ArrayList<>(mHits);
    }
}
