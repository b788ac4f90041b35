package br.com.obnelia.tools.nfvb.model.bean.shuffle;

import br.com.obnelia.tools.nfvb.model.business.shuffle.Shufflable;
import br.com.obnelia.tools.parser.gson.OptionalField;
import br.com.obnelia.tools.parser.gson.UOLBaseBean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Thumb Crops Bean.
 *
 */
public class ThumbCropsBean extends UOLBaseBean {
    private static final long serialVersionUID = 1L;

    //region UOL Parameters
    /**
     * The URL of the image with <b>size large</b>; Optional
     */
    @UOLValidation(isUrl = true)
    @Expose
    @SerializedName("large")
    private OptionalField<String> mLarge;

    /**
     * The URL of the image with <b>size medium</b>; Optional
     */
    @UOLValidation(isUrl = true)
    @Expose
    @SerializedName("medium")
    private OptionalField<String> mMedium;

    /**
     * The URL of the image with <b>size small</b>; Optional
     */
    @UOLValidation(isUrl = true)
    @Expose
    @SerializedName("small")
    private OptionalField<String> mSmall;

    //endregion

    private Boolean mIsValid;

    /**
     * (Item Shuffle) Large Thumb crop URL
     * @return The URL for the large crop (Item Shuffle)
     */
    public String getLarge() {
        return mLarge.getValue();
    }

    /**
     * (Item Shuffle) Medium Thumb crop URL
     * @return The URL for the medium crop (Item Shuffle)
     */
    public String getMedium() {
        return mMedium.getValue();
    }

    /**
     * (Item Shuffle) Small Thumb crop URL
     * @return The URL for the small crop (Item Shuffle)
     */
    public String getSmall() {
        return mSmall.getValue();
    }

    /**
     * Gets a sorted (smallest to largest) list of crop sizes available for the current item
     * @return The list of crop sizes available for the current item (smallest to largest) (Item Shuffle)
     */
    public List<Shufflable.ItemSize> getCropSizeAvailable() {
        // Order is always small, medium, large, whatever the JSON order. A crop counts whenever
        // its value is non-null, so an empty string still counts. With no crops the list is empty,
        // never null.
        List<Shufflable.ItemSize> croppedSizes = new ArrayList<>();
        if (mSmall != null && mSmall.getValue() != null) {
            croppedSizes.add(Shufflable.ItemSize.SMALL);
        }
        if (mMedium != null && mMedium.getValue() != null) {
            croppedSizes.add(Shufflable.ItemSize.MEDIUM);
        }
        if (mLarge != null && mLarge.getValue() != null) {
            croppedSizes.add(Shufflable.ItemSize.LARGE);
        }
        return  croppedSizes;
    }

    /**
     * Validates the Thumbs Crop Bean; the result is computed only once
     * @return <code>true</code> if the TCB is valid; <code>false</code> otherwise
     */
    @Override
    public boolean isValid() {
        // Loaded only once
        if (mIsValid == null) {
            // Check for UOLValidation
            mIsValid = super.isValid();
        }
        // Cached after the first call, so a later change to the crop fields does not change the
        // result.
        return mIsValid;
    }
}
