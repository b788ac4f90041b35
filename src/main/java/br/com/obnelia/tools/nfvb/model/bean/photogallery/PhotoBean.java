package br.com.obnelia.tools.nfvb.model.bean.photogallery;

import br.com.obnelia.tools.parser.gson.OptionalField;
import br.com.obnelia.tools.parser.gson.RequiredField;
import br.com.obnelia.tools.parser.gson.UOLBaseBean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Bean class for a single photo.
 */
public class PhotoBean extends UOLBaseBean {
    private static final long serialVersionUID = 1L;

    //region UOL Parameters
    @UOLValidation(isUrl = true)
    @Expose
    @SerializedName("photo")
    private RequiredField<String> mPhotoUrl;

    /**
     * The thumb is optional, but when present it is marked for the same URL validation as the
     * photo.
     */
    @UOLValidation(isUrl = true)
    @Expose
    @SerializedName("thumb")
    private OptionalField<String> mThumbUrl;

    /**
     * Photo's Optional title
     */
    @Expose
    @SerializedName("title")
    private OptionalField<String> mTitle;

    /**
     * Photo's Optional description
     */
    @Expose
    @SerializedName("details")
    private OptionalField<String> mDetails;

    /**
     * Photo's Optional credit
     */
    @Expose
    @SerializedName("credit")
    private OptionalField<String> mCredit;
    //endregion

    /**
     * Default Constructor. Only the photo URL is required
     * @param photoUrl
     *      Full URL of the photo to be displayed in the gallery; must be a valid URL format
     * @param thumbUrl
     *      Small URL of the photo to be displayed in the footer of the gallery; must be a valid URL format
     * @param title
     *      Photo's optional title
     * @param details
     *      Photo's optional description
     * @param credit
     *      Photo's optional credit
     */
    public PhotoBean(String photoUrl, String thumbUrl, String title, String details, String credit) {
        // Every field is wrapped, even for null arguments, so the getters can unwrap without a
        // null check on beans built here. Only the photo URL is a RequiredField; the other four
        // are optional when parsed.
        mPhotoUrl = new RequiredField<>(photoUrl);
        mThumbUrl = new OptionalField<>(thumbUrl);
        mTitle = new OptionalField<>(title);
        mDetails = new OptionalField<>(details);
        mCredit = new OptionalField<>(credit);
    }

    /**
     * Gets the full URL of the photo to be displayed in the gallery
     * @return The full URL of the photo to be displayed in the gallery
     */
    public String getPhotoUrl() {
        // Returns the wrapped value as is, with no trimming and no URL check at read time.
        return mPhotoUrl.getValue();
    }

    /**
     * Gets the thumb (small URL) for the current photo (to be displayed in the footer of the gallery)
     * @return The thumb (small URL) for the current photo or <code>null</code> if unavailable
     */
    public String getThumbUrl() {
        return mThumbUrl.getValue();
    }

    /**
     * Gets the optional title of the photo
     * @return The optional title of the photo or <code>null</code> if unavailable
     */
    public String getTitle() {
        return mTitle.getValue();
    }

    /**
     * Gets the optional description of the photo
     * @return The optional description of the photo or <code>null</code> if unavailable
     */
    public String getDetails() {
        return mDetails.getValue();
    }

    /**
     * Gets the optional credit for the photo
     * @return The optional credit of the photo or <code>null</code> if unavailable
     */
    public String getCredit() {
        return mCredit.getValue();
    }
}
