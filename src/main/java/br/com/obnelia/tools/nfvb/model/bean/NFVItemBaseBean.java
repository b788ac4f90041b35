/*
 * Main-screen content item parsed by Gson, holding a title, a type string, an optional thumb URL
 * or thumb crops, an update date and an extra-info string that a shared validator checks. isValid
 * ties these together. After the inherited checks it validates the thumb or the crops depending on
 * the kind of device. It then resolves the type string to a ContentItemType, requires it to match
 * the type given at construction, and asks the validator about the extra info. Items sort by
 * update date, newest first. Item size is not parsed; it is set from outside through setItemSize.
 */
package br.com.obnelia.tools.nfvb.model.bean;

import br.com.obnelia.tools.base.util.UtilsDisplay;
import br.com.obnelia.tools.nfvb.NFVBSingleton;
import br.com.obnelia.tools.nfvb.enums.ContentItemType;
import br.com.obnelia.tools.nfvb.model.bean.shuffle.ThumbCropsBean;
import br.com.obnelia.tools.nfvb.model.business.NFVExtraInfoValidator;
import br.com.obnelia.tools.parser.gson.OptionalField;
import br.com.obnelia.tools.parser.gson.RequiredField;
import br.com.obnelia.tools.parser.util.UtilsString;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * Bean para receber os itens padrão usados na tela principal
 */
public class NFVItemBaseBean extends ContentItemBaseBean implements INFVItemBaseBean {

    private static final long serialVersionUID = 1L;

    private static final String LOG_TAG = "NFVItemBaseBean";

    @Expose
    @SerializedName("title")
    private RequiredField<String> mTitle;

    @Expose
    @SerializedName("type")
    private RequiredField<String> mType;

    /**
     * Not parsed; isValid fills it from mType, or setContentItemType sets it, and it stays null
     * until one of them runs.
     */
    private ContentItemType mContentItemType;

    @Expose
    @SerializedName("thumb")
    @UOLValidation(canBeEmpty = true, isUrl = true)
    private OptionalField<String> mThumb;

    @UOLOptionalObject(canBeInvalid = true)
    @Expose
    @SerializedName("thumb-crops")
    private ThumbCropsBean mThumbCropsBean;

    @Expose
    @SerializedName("updated")
    private RequiredField<Date> mUpdatedDate;

    /**
     * In some cases, the app should display fields below the article title (for more information, see {@link
     * #getExtraInfo}). If there is no available information to display, the article may be considered invalid.
     */
    private String mExtraInfo;

    /**
     * Not related with the API. Internally used to determine if additional info should be displayed.
     */
    private boolean mExtraInfoRequired;

    /**
     * Not mapped from the JSON; it stays null until setItemSize is called.
     */
    private ItemSize mItemSize;

    protected NFVItemBaseBean(ContentItemType contentItemType) {
        super(contentItemType);
    }

    public void setExtraInfoRequired(boolean extraInfoRequired) {
        mExtraInfoRequired = extraInfoRequired;
    }

    public ContentItemType getContentItemType() {
        return mContentItemType;
    }

    public void setContentItemType(ContentItemType aContentItemType) {
        mContentItemType = aContentItemType;
    }

    public String getType() {
        return mType.getValue();
    }

    public String getTitle() {
        return mTitle.getValue();
    }

    public String getThumb() {
        return mThumb.getValue();
    }

    public ThumbCropsBean getThumbCropsBean() {
        return mThumbCropsBean;
    }

    public void setThumbCropsBean(ThumbCropsBean thumbCropsBean) {
        mThumbCropsBean = thumbCropsBean;
    }

    public Date getUpdatedDate() {
        return mUpdatedDate.getValue();
    }

    public void setUpdateDate(Date aDate) {
        // Each call replaces the holder with a new one instead of updating the existing holder.
        mUpdatedDate = new RequiredField<>(aDate);
    }

    public String getExtraInfo() {
        return mExtraInfo;
    }

    public void setExtraInfo(String newExtraInfo) {
        this.mExtraInfo = newExtraInfo;
    }

    @Override
    public void setTitle(String title) {
        mTitle = new RequiredField<>(title);
    }

    public void setItemSize(ItemSize itemSize) {
        mItemSize = itemSize;
    }

    @Override
    public ItemSize getItemSize() {
        return mItemSize;
    }

    @Override
    public boolean isValid() {

        boolean valid = super.isValid();

        if (valid) {

            boolean isTabletWithValidThumbCrops = true;

            // Tablets check only the thumb crops, and only when they are present, so null crops
            // pass. Phones check only that a present thumb is a well-formed URL, so a null thumb
            // passes.
            if (UtilsDisplay.isTablet()) {
                if (mThumbCropsBean != null) {
                    isTabletWithValidThumbCrops = mThumbCropsBean.isValid();
                }
            } else {
                if (getThumb() != null) {
                    if (!UtilsString.isUrlValid(getThumb())) {
                        new StringBuilder("mThumb é inválido: ").append(getThumb());
                        valid = false;
                    }
                }
            }

            // A failed crops check on a tablet clears the result here, after the device branch.
            valid = valid && isTabletWithValidThumbCrops;

            if (!ContentItemType.isValidContentItemType(mType.getValue())) {

                new StringBuilder("mType é inválido: ").append(mType.getValue());
                valid = false;

            } else {
                // The resolved type is stored here, so getContentItemType returns it after this
                // runs, even if the item then fails.
                mContentItemType = ContentItemType.getValue(mType.getValue());

                // For example, an ads bean whose parsed type is "news" resolves to NEWS, which
                // differs from ADS, so the bean is rejected.
                if (mContentItemType != getCurrentContentItemType()) {
                    new StringBuilder("mType é inválido: ").append(mContentItemType).append(" / esperado: ")
                            .append(getCurrentContentItemType());
                    valid = false;
                }
            }

            final NFVExtraInfoValidator extraInfoValidator = NFVBSingleton.getInstance().getExtraInfoValidator();
            // The validator runs only if every earlier check passed and one is configured; with
            // none configured, the extra info is not checked.
            if (valid && extraInfoValidator != null) {
                valid = extraInfoValidator.isValid(mExtraInfo, mExtraInfoRequired);
            }

        }

        return valid;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

    @Override
    public int compareTo(INFVItemBaseBean o) {

        int result = 0;

        if (o != null) {
            // The arguments are other-then-this, which reverses the order so a newer update date
            // sorts first. A null date sorts after any date, and a null argument compares as
            // equal.
            result = ObjectUtils.compare(o.getUpdatedDate(), getUpdatedDate());
        }

        return result;
    }
}
