// Stand-in for Play services' com.google.android.gms.analytics.HitBuilders (not served by any
// registry here): builds the parameter map of a screen view or event hit, with the Measurement
// Protocol names (&t hit type, &ec/&ea/&el/&ev event fields, &cdN custom dimensions).
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class HitBuilders {

    protected static class HitBuilder<T extends HitBuilder> {

        private final Map<String, String> mParams = new LinkedHashMap<>();

        protected final void set(final String name, final String value) {
            mParams.put(name, value);
        }

        @SuppressWarnings("unchecked")
        public T setCustomDimension(final int index, final String dimension) {
            set("&cd" + index, dimension);
            return (T) this;
        }

        public Map<String, String> build() {
            return new HashMap<>(mParams);
        }
    }

    public static class ScreenViewBuilder extends HitBuilder<ScreenViewBuilder> {

        public ScreenViewBuilder() {
            set("&t", "screenview");
        }
    }

    public static class EventBuilder extends HitBuilder<EventBuilder> {

        public EventBuilder() {
            set("&t", "event");
        }

        public EventBuilder setCategory(final String category) {
            set("&ec", category);
            return this;
        }

        public EventBuilder setAction(final String action) {
            set("&ea", action);
            return this;
        }

        public EventBuilder setLabel(final String label) {
            set("&el", label);
            return this;
        }

        public EventBuilder setValue(final long value) {
            set("&ev", Long.toString(value));
            return this;
        }
    }
}
