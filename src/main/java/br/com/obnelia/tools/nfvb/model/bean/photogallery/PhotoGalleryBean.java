/*
 * Wraps a PhotoAlbumBean under the JSON key "album", so parsing a photo-gallery payload yields the
 * album through getAlbum.
 */
package br.com.obnelia.tools.nfvb.model.bean.photogallery;

import br.com.obnelia.tools.parser.gson.UOLBaseBean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Basic class to support PVR photo-gallery json parsing (as a Bean)
 *
 */
public class PhotoGalleryBean extends UOLBaseBean {
    private static final long serialVersionUID = 1L;

    @Expose
    @SerializedName("album")
    private PhotoAlbumBean mAlbum;

    /**
     * Stores the album reference as passed; a null album leaves getAlbum returning null.
     */
    public PhotoGalleryBean(PhotoAlbumBean album) {
        mAlbum = album;
    }

    public PhotoAlbumBean getAlbum() {
        return mAlbum;
    }
}
