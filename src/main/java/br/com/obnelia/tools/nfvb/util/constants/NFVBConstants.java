/*
 * Groups fixed integer sizes, each split into a portrait and a landscape value, and the string
 * tags that the ADS_ names label; callers read them directly, since the private constructor stops
 * any instance from being made.
 */
package br.com.obnelia.tools.nfvb.util.constants;

public final class NFVBConstants {

    public static final int BLOGS_COLUMN_SIZE_PORTRAIT = 4;
    public static final int BLOGS_COLUMN_SIZE_LANDSCAPE = 3;
    public static final int NFV_COLUMN_SIZE_PORTRAIT = 7;
    public static final int NFV_COLUMN_SIZE_LANDSCAPE = 4;

    public static final String ADS_BLOGS_TABLET_TAG = "blogs";
    public static final String ADS_BLOGS_INTERNAL_TAG = "blogs-interna";
    public static final String ADS_NEWS_INTERNAL_TAG = "noticias-interna";
    public static final String ADS_TAG_TABLET = "grid";

    public static final String ADS_BLOGGER_POSTS_TABLET_TAG = "blogs-lista";
    public static final int BLOGGER_POSTS_SIZE_PORTRAIT = 6;
    public static final int BLOGGER_POSTS_SIZE_LANDSCAPE = 3;

    private NFVBConstants() {
        // Non-instance required
    }
}
