package br.com.obnelia.tools.nfvb.model.bean.photogallery;

import br.com.obnelia.tools.parser.gson.OptionalField;
import br.com.obnelia.tools.parser.gson.UOLBaseBean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Bean class for the list of Photos (referred as "Album" to be compatible with mobile PVR).
 */
public class PhotoAlbumBean extends UOLBaseBean {
    private static final long serialVersionUID = 1L;

    //region UOL Parameters
    @Expose
    @SerializedName("photos")
    private List<PhotoBean> mPhotos;

    /**
     * Only filled by parsing; the constructor never sets it, so albums built in code report null
     * here.
     */
    @Expose
    @SerializedName("featured-photo")
    private OptionalField<Integer> mFeaturedPhoto;

    @Expose
    @SerializedName("title")
    private OptionalField<String> mTitle;
    //endregion

    /**
     * Default constructor
     * @param photos
     *      List of photos
     * @param title
     *      Title of the gallery player; ignored if empty
     */
    public PhotoAlbumBean(List<PhotoBean> photos, String title) {
        // A null list leaves mPhotos unset, so getPhotos returns null rather than an empty list.
        if (photos != null) {
            mPhotos = photos;
        }
        // Both null and an empty title leave mTitle unset, so getTitle returns null for either.
        if (StringUtils.isNotEmpty(title)) {
            mTitle = new OptionalField<>(title);
        }
    }

    /**
     * Gets the photos in the gallery
     * @return Unmodifiable copy of the list of photos in the gallery or <code>null</code> if unavailable
     */
    public List<PhotoBean> getPhotos() {
        // Each call builds a fresh unmodifiable copy, so callers cannot change the bean's list; an
        // empty list comes back empty, not null.
        return (mPhotos != null) ? Collections.unmodifiableList(new ArrayList<>(mPhotos)) : null;
    }

    /**
     * Get the index of the featured photo
     * @return The optional index
     */
    public Integer getFeaturedPhoto() { return (mFeaturedPhoto != null) ? mFeaturedPhoto.getValue() : null; }

    /**
     * Gets the title to be displayed along with the photo gallery
     * @return The gallery title or <code>null</code> if unavailable
     */
    public String getTitle() { return (mTitle != null) ? mTitle.getValue() : null; }
}
