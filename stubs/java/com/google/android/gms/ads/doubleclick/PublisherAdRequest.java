// Stand-in for Google Mobile Ads' com.google.android.gms.ads.doubleclick.PublisherAdRequest (Play
// services, not served by any registry here): the targeting sent with one ad load.
package com.google.android.gms.ads.doubleclick;

import android.location.Location;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public final class PublisherAdRequest {

    public static final int ERROR_CODE_INTERNAL_ERROR = 0;
    public static final int ERROR_CODE_INVALID_REQUEST = 1;
    public static final int ERROR_CODE_NETWORK_ERROR = 2;
    public static final int ERROR_CODE_NO_FILL = 3;

    private final Bundle mCustomTargeting;
    private final String mContentUrl;
    private final Location mLocation;

    private PublisherAdRequest(final Builder builder) {
        mCustomTargeting = new Bundle(builder.mCustomTargeting);
        mContentUrl = builder.mContentUrl;
        mLocation = builder.mLocation;
    }

    public Bundle getCustomTargeting() {
        return mCustomTargeting;
    }

    public String getContentUrl() {
        return mContentUrl;
    }

    public Location getLocation() {
        return mLocation;
    }

    public static final class Builder {

        private final Bundle mCustomTargeting = new Bundle();
        private String mContentUrl;
        private Location mLocation;

        public Builder addCustomTargeting(final String key, final String value) {
            mCustomTargeting.putString(key, value);
            return this;
        }

        public Builder addCustomTargeting(final String key, final List<String> values) {
            mCustomTargeting.putStringArrayList(key, values == null ? null : new ArrayList<>(values));
            return this;
        }

        public Builder setContentUrl(final String contentUrl) {
            mContentUrl = contentUrl;
            return this;
        }

        public Builder setLocation(final Location location) {
            mLocation = location;
            return this;
        }

        public PublisherAdRequest build() {
            return new PublisherAdRequest(this);
        }
    }
}
