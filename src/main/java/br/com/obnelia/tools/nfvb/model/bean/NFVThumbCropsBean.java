/*
 * Holds the optional large, medium and small crop URLs of a thumb parsed by Gson, reports which
 * sizes are present and caches its validity result.
 */
package br.com.obnelia.tools.nfvb.model.bean;

import br.com.obnelia.tools.nfvb.model.business.shuffle.Shufflable;
import br.com.obnelia.tools.parser.gson.OptionalField;
import br.com.obnelia.tools.parser.gson.UOLBaseBean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class NFVThumbCropsBean extends UOLBaseBean {

    private static final long serialVersionUID = 1L;

    @UOLValidation(isUrl = true)
    @SerializedName("large")
    @Expose
    private OptionalField<String> mLarge;

    @UOLValidation(isUrl = true)
    @SerializedName("medium")
    @Expose
    private OptionalField<String> mMedium;

    @UOLValidation(isUrl = true)
    @SerializedName("small")
    @Expose
    private OptionalField<String> mSmall;

    /**
     * Null means the validity has not been computed yet.
     */
    private Boolean mIsValid;

    public String getLarge() {
        return mLarge.getValue();
    }

    public String getMedium() {
        return mMedium.getValue();
    }

    public String getSmall() {
        return mSmall.getValue();
    }

    /**
     * Adds a size only when its URL is present, in small, medium, large order. With only small and
     * large set the list is [SMALL, LARGE], and with none set it is empty.
     */
    public List<Shufflable.ItemSize> getCropSizeAvailable() {
        List<Shufflable.ItemSize> cropSizeList = new ArrayList<>();

        if (mSmall != null && mSmall.getValue() != null) {
            cropSizeList.add(Shufflable.ItemSize.SMALL);
        }

        if (mMedium != null && mMedium.getValue() != null) {
            cropSizeList.add(Shufflable.ItemSize.MEDIUM);
        }

        if (mLarge != null && mLarge.getValue() != null) {
            cropSizeList.add(Shufflable.ItemSize.LARGE);
        }

        return cropSizeList;
    }

    @Override
    public boolean isValid() {

        // The inherited check runs once; later calls return the stored answer even if the fields
        // have changed since.
        if (mIsValid == null) {
            mIsValid = super.isValid();
        }

        return mIsValid;
    }
}
