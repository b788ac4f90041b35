// Stand-in for Play services' com.google.android.gms.analytics.GoogleAnalytics (not served by any
// registry here): hands out trackers and keeps them, so the hits they were sent can be read back.
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class GoogleAnalytics {

    private static GoogleAnalytics sInstance;

    private final List<Tracker> mTrackers = new ArrayList<>();

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(final Context context) {
        if (sInstance == null) {
            sInstance = new GoogleAnalytics();
        }
        return sInstance;
    }

    public synchronized Tracker newTracker(final String trackingId) {
        final Tracker tracker = new Tracker(trackingId);
        mTrackers.add(tracker);
        return tracker;
    }

    /**
     * The trackers made so far, oldest first.
     */
    public synchronized List<Tracker> getTrackers() {
        // The library's GoogleAnalytics has no such method; only this stub keeps its trackers.
        return new ArrayList<>(mTrackers);
    }
}
