// Stand-in for Crashlytics Answers' com.crashlytics.android.answers.CustomEvent (not served by any
// registry here): a named event with string attributes.
package com.crashlytics.android.answers;

import java.util.LinkedHashMap;
import java.util.Map;

public class CustomEvent {

    private final String mName;
    private final Map<String, String> mAttributes = new LinkedHashMap<>();

    public CustomEvent(final String name) {
        mName = name;
    }

    public CustomEvent putCustomAttribute(final String key, final String value) {
        mAttributes.put(key, value);
        return this;
    }

    @Override
    public String toString() {
        return mName + " " + mAttributes;
    }
}
