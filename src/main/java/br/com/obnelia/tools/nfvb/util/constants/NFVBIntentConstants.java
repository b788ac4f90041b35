/*
 * Defines the Intent extra keys that senders write and readers look up, so both sides agree on
 * names. ContentDetailsActivity uses them in both directions. Every public String key except
 * INTENT_VIDEO_TYPE is built from the shared prefix plus an ".extra." segment. The class also
 * holds a MIME pattern and a request code for video intents.
 */
package br.com.obnelia.tools.nfvb.util.constants;

public final class NFVBIntentConstants {

    /**
     * Every extra key below takes this prefix. For example, EXTRA_CONTENT_TYPE resolves to
     * "br.com.obnelia.tools.nfvb.extra.EXTRA_CONTENT_TYPE". Changing the prefix changes every key at
     * once, so the sender and the reader must both use these constants.
     */
    private static final String INTENT_PREFIX = "br.com.obnelia.tools.nfvb";
    public static final String EXTRA_CONTENT_TYPE = INTENT_PREFIX + ".extra.EXTRA_CONTENT_TYPE";

    /**
     * ContentDetailsActivity writes an ArrayList of ContentDetailsItemBean under this key, even
     * for a single item.
     */
    public static final String EXTRA_CONTENT_LIST = INTENT_PREFIX + ".extra.EXTRA_CONTENT_LIST";
    public static final String EXTRA_CONTENT_LIST_POSITION = INTENT_PREFIX + ".extra.EXTRA_CONTENT_LIST_POSITION";
    /**
     * When the type is NEWS, onResume falls back to a string resource if this value is null or
     * blank. When the type is BLOGS, it uses the value with no fallback.
     */
    public static final String EXTRA_CONTENT_TITLE = INTENT_PREFIX + ".extra.EXTRA_CONTENT_TITLE";
    public static final String EXTRA_CONTENT_THUMB = INTENT_PREFIX + ".extra.EXTRA_CONTENT_THUMB";
    public static final String EXTRA_CONTENT_URL = INTENT_PREFIX + ".extra.EXTRA_CONTENT_URL";
    public static final String EXTRA_CONTENT_SHARE_URL = INTENT_PREFIX + ".extra.EXTRA_CONTENT_SHARE_URL";
    public static final String EXTRA_CONTENT_SHARE_TITLE = INTENT_PREFIX + ".extra.EXTRA_CONTENT_SHARE_TITLE";
    public static final String EXTRA_BLOGGER_POSTS_METRICS_TRACK = INTENT_PREFIX + ".extra.EXTRA_BLOGGER_POSTS_METRICS_TRACK";
    public static final String EXTRA_CONTENT_DETAILS_METRICS_TRACK = INTENT_PREFIX + ".extra.EXTRA_CONTENT_DETAILS_METRICS_TRACK";

    /**
     * ContentDetailsActivity reads this only when EXTRA_CONTENT_TYPE is APPLINKSINDEXING and the
     * title is blank. BLOGS or NEWS here then picks the default toolbar title.
     */
    public static final String EXTRA_CONTENT_APPLINKSINDEXING_TYPE = INTENT_PREFIX + ".extra.EXTRA_CONTENT_APPLINKSINDEXING_TYPE";

    public static final String EXTRA_PHOTO_ALBUM_METRICS_TITLE = INTENT_PREFIX + ".extra.EXTRA_PHOTO_ALBUM_METRICS_TITLE";

    /**
     * openDetailsActivity puts this only when non-null, and onResume loads it only when non-blank.
     */
    public static final String EXTRA_URL_ICON_ACTIONBAR = INTENT_PREFIX + ".extra.EXTRA_URL_ICON_ACTIONBAR";

    public static final String EXTRA_CONTENT_LAST_POST = INTENT_PREFIX + ".extra.EXTRA_CONTENT_LAST_POST";

    public static final String EXTRA_SHARE_CONTENT = INTENT_PREFIX + ".extra.EXTRA_SHARE_CONTENT";
    public static final String EXTRA_SHARE_CATEGORY = INTENT_PREFIX + ".extra.EXTRA_SHARE_CATEGORY";

    /**
     * ContentDetailsActivity reads this as a boolean that defaults to false. It finishes itself on
     * a push-click broadcast only when its launching Intent carries true here.
     */
    public static final String EXTRA_FORCE_PUSH_RESET_NAVIGATION_FLOW = INTENT_PREFIX + ".extra.EXTRA_FORCE_PUSH_RESET_NAVIGATION_FLOW";

    public static final String EXTRA_INFO_MAP = INTENT_PREFIX + ".extra.EXTRA_INFO_MAP";
    public static final String EXTRA_INFO_PARAM = INTENT_PREFIX + ".extra.EXTRA_INFO_PARAM";
    public static final String EXTRA_HIDE_EXTRA_INFO_PARAM = INTENT_PREFIX + ".extra.EXTRA_HIDE_EXTRA_INFO_PARAM";

    public static final String EXTRA_IS_FIRST_EXECUTION = INTENT_PREFIX + ".extra.EXTRA_IS_FIRST_EXECUTION";

    public static final String EXTRA_VIDEO_URL = INTENT_PREFIX + ".extra.EXTRA_VIDEO_URL";
    public static final String EXTRA_BLOGGER_NAME = INTENT_PREFIX + ".extra.EXTRA_BLOGGER_NAME";

    public static final String EXTRA_BROWSER_METRICS_TRACK = INTENT_PREFIX + ".extra.EXTRA_BROWSER_METRICS_TRACK";

    public static final String EXTRA_BLOGGER_POSTS = INTENT_PREFIX + ".extra.EXTRA_BLOGGER_POSTS";

    /**
     * The name has no EXTRA_ prefix, but the key still has the ".extra." segment. It carries a
     * HashMap of String to ArrayList<String>.
     */
    public static final String ADS_SEG_MAP = INTENT_PREFIX + ".extra.ADS_SEG_MAP";

    /**
     * A MIME pattern that matches any video subtype.
     */
    public static final String INTENT_VIDEO_TYPE = "video/*";
    /**
     * A request code that a result callback compares against. It must stay distinct from other
     * request codes used by the same activity.
     */
    public static final int INTENT_VIDEO_TYPE_REQUEST_CODE = 321;

    private NFVBIntentConstants() {
        // Non-instance required
    }
}
