/*
 * Photo album bean exposed as a highlight of type PHOTO_ALBUM, with a duration that is always
 * null.
 */
package br.com.obnelia.tools.nfvb.model.bean.highlight;

import br.com.obnelia.tools.nfvb.model.bean.PhotoAlbumItemBean;

public class HighlightAlbumItemBean extends PhotoAlbumItemBean implements HighlightItem {

    private static final long serialVersionUID = 1L;

    @Override
    public HighlightType getHighlightType() {
        return HighlightType.PHOTO_ALBUM;
    }

    @Override
    public Integer getDuration() {
        return null;
    }
}
