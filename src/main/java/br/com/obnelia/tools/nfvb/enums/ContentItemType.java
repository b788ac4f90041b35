/*
 * Maps the content type strings found in parsed data to enum constants, each paired with a string
 * resource for its display name; ADS, BLOG_DETAIL and EMPTY carry negative numbers in place of a
 * resource id.
 */
package br.com.obnelia.tools.nfvb.enums;

import br.com.obnelia.tools.nfvb.R;

public enum ContentItemType {

    NEWS("news", R.string.type_news), PHOTOS("album", R.string.type_photos), VIDEOS("video", R.string.type_videos), BLOGS("blog", R.string.type_blog),APPLINKSINDEXING("applinksindexing", R.string.type_applinksindexing),
    ADS("ads", -1), BLOG_DETAIL("blog_detail", -2), EMPTY("empty", -3);

    private final String mType;
    private final int mResNameId;

    private ContentItemType(final String type, int resNameId) {
        this.mType = type;
        this.mResNameId = resNameId;
    }

    public final String getType() {
        return mType;
    }

    public final int getResNameId() {
        return mResNameId;
    }

    /**
     * Verifica se o tipo é válido
     *
     * @param type
     * @return true se for válido e false se não for
     */
    public static boolean isValidContentItemType(final String type) {
        boolean isValid = false;

        final ContentItemType[] values = ContentItemType.values();
        for (final ContentItemType contentItemType : values) {
            // Exact, case-sensitive match, and a null type matches nothing, so the result is
            // false.
            if (contentItemType.getType().equals(type)) {
                isValid = true;
            }
        }

        return isValid;
    }

    public static ContentItemType getValue(String type) {
        ContentItemType contentItemType = null;
        final ContentItemType[] values = ContentItemType.values();
        for (final ContentItemType item : values) {
            // Returns null when no constant matches; for example "album" gives PHOTOS but "Album"
            // gives null.
            if (item.getType().equals(type)) {
                contentItemType = item;
            }
        }
        return contentItemType;
    }
}
