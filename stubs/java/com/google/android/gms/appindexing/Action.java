// Stand-in for Play services' com.google.android.gms.appindexing.Action (not served by any
// registry here): what the user is doing with a piece of content (type, title, web and app URIs).
package com.google.android.gms.appindexing;

import android.net.Uri;

public final class Action {

    public static final String TYPE_VIEW = "http://schema.org/ViewAction";

    private final String mType;
    private final String mTitle;
    private final Uri mWebUrl;
    private final Uri mAppUri;

    private Action(final String type, final String title, final Uri webUrl, final Uri appUri) {
        mType = type;
        mTitle = title;
        mWebUrl = webUrl;
        mAppUri = appUri;
    }

    public static Action newAction(final String type, final String title, final Uri webUrl, final Uri appUri) {
        return new Action(type, title, webUrl, appUri);
    }

    @Override
    public String toString() {
        return mType + " [" + mTitle + "] " + mWebUrl + " " + mAppUri;
    }
}
