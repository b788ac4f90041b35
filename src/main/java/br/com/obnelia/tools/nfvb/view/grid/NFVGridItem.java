/*
 * Renders one grid entry as a FrameLayout: it inflates a layout picked by photo position, fills
 * title, overlay icon, duration, thumbnail and date/extra-info text from an item bean, and
 * forwards clicks to a listener. Each constructor runs initAttributes before initLayout, because
 * the inflated layout depends on the photo position resolved there. setItem drives a chain of
 * private setters, each storing a field and then refreshing its views through a matching update
 * method. The stored fields are written to and read back from a Bundle keyed by SaveStateKey names
 * when the view saves and restores its state.
 */
package br.com.obnelia.tools.nfvb.view.grid;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import br.com.obnelia.tools.base.util.UtilsDate;
import br.com.obnelia.tools.communication.UOLComm;
import br.com.obnelia.tools.nfvb.R;
import br.com.obnelia.tools.nfvb.controller.OpenGridItemClickListener;
import br.com.obnelia.tools.nfvb.enums.ContentItemType;
import br.com.obnelia.tools.nfvb.model.bean.NFVItemBaseBean;
import br.com.obnelia.tools.nfvb.model.business.shuffle.Shufflable.ItemSize;
import br.com.obnelia.tools.nfvb.util.NFVBUtilsDate;
import br.com.obnelia.tools.views.customtextview.view.CustomTextView;
import br.com.obnelia.tools.views.singleclick.SingleClickListener;
import br.com.obnelia.tools.views.util.UtilsView;

import com.android.volley.toolbox.NetworkImageView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;

/**
 * Custom view to be used as a grid item.
 */
@SuppressLint("RtlHardcoded")
public class NFVGridItem extends FrameLayout {

    // Constants

    private static final String TIME_FORMAT = "HH'h'mm";
    /**
     * The quoted 'h' is a literal, so 14:05 formats as "14h05"; DATE_FORMAT turns 5 March into
     * "05/03".
     */
    private static final String DATE_FORMAT = "dd/MM";

    /**
     * Default item size.
     */
    private static final ItemSize DEFAULT_ITEM_SIZE = ItemSize.MEDIUM;

    /**
     * Default item photo position.
     */
    private static final ItemPhotoPosition DEFAULT_PHOTO_POSTION = ItemPhotoPosition.TOP;

    /**
     * Default date time format.
     */
    private static final DateTimeFormat DEFAULT_DATE_TIME_FORMAT = DateTimeFormat.TIME_EXTRA_INFO;

    // Formatters

    private static final SimpleDateFormat TIME_FORMATTER = new SimpleDateFormat(TIME_FORMAT, UtilsDate.LOCALE_PT_BR);
    /**
     * Both formatters are static, so every grid item shares them; they are used only from
     * updateDateTime.
     */
    private static final SimpleDateFormat DATE_FORMATTER = new SimpleDateFormat(DATE_FORMAT, UtilsDate.LOCALE_PT_BR);

    /**
     * Enum with saved instance states used for save and restore state.
     */
    enum SaveStateKey {
        /**
         * Each constant's name() is the Bundle key, so renaming a constant makes state saved under
         * the old name unreadable.
         */
        ITEM_SIZE, ITEM_PHOTO_POSITION, DATE_TIME_FORMAT, DATE_TIME, DATE_TIME_EXTRA_INFO,
        PHOTO_URL, SHOW_PHOTO_PLAY_IMAGE, TITLE, PARENT_STATE, DURATION
    }

    /**
     * Enum with possible photo positions.
     */
    public enum ItemPhotoPosition {

        /**
         * initAttributes maps the XML photoPosition integer to a constant by index into values(),
         * so LEFT must stay at index 0 and TOP at index 1 to match the attribute values.
         */
        LEFT(R.layout.nfv_grid_item_photo_left_view),
        TOP(R.layout.nfv_grid_item_photo_top_view);

        /**
         * Layout inflated by initLayout for this position; the layout must contain every view id
         * that initLayout looks up.
         */
        private final int mLayoutRes;

        ItemPhotoPosition(final int layoutRes) {
            mLayoutRes = layoutRes;
        }

        /**
         * Returns the layout for specific photo position.
         * @return layout resource.
         */
        public final int getLayoutResource() {
            return mLayoutRes;
        }

    }

    /**
     * Enum with possible date time formats.
     */
    public enum DateTimeFormat {
        /**
         * The _EXTRA_INFO variants format the date the same way as their plain counterparts and
         * also let updateDateTime show the extra info text; the plain ones never show it.
         */
        TIME, DATE, DATE_TIME, TIME_EXTRA_INFO, DATE_EXTRA_INFO, DATE_TIME_EXTRA_INFO
    }

    // Containers

    private RelativeLayout mDetailsContainer;
    /**
     * Hidden together with mPhoto whenever updateImage finds no thumbnail to show.
     */
    private RelativeLayout mPhotoContainer;

    // Views

    private ImageView mPhotoPlayImage;
    /**
     * Receives the thumbnail through UOLComm; its placeholder and error drawables depend on
     * mItemSize and on whether the item is a video.
     */
    private NetworkImageView mPhoto;
    private CustomTextView mDateTimeText;
    /**
     * Holds the extra info only when a photo URL exists; otherwise the extra info is appended to
     * mDateTimeText instead.
     */
    private CustomTextView mExtraInfo;
    private CustomTextView mTitleText;
    /**
     * Only video items fill this label; for every other type setItem passes null, which hides it.
     */
    private CustomTextView mDurationText;

    // Event

    private FrameLayout mFrameLayout;

    // Data

    private OpenGridItemClickListener<NFVItemBaseBean> mListener;
    /**
     * Bean passed to the click listener; updatePhotoPlayImage also reads its content type, so it
     * must be set before the overlay icon is shown.
     */
    private NFVItemBaseBean mItem;
    /**
     * Chooses the inflated layout, so it is fixed once initLayout runs; later changes only affect
     * how updateDateTime wraps extra info.
     */
    private ItemPhotoPosition mItemPhotoPosition;

    // Properties

    private ItemSize mItemSize;
    /**
     * These properties hold the values currently displayed and are the fields saved in
     * onSaveInstanceState.
     */
    private DateTimeFormat mDateTimeFormat;
    private Date mDateTime;
    private String mDateTimeExtraInfo;
    private String mPhotoUrl;
    private String mTitle;
    private String mDuration;
    private boolean mShowPhotoPlayImage;

    /**
     * Constructor.
     * @param context application context.
     * @param attrs attribute set.
     * @param defStyle style resources.
     */
    public NFVGridItem(final Context context, final AttributeSet attrs, final int defStyle) {
        // Attributes must be read first, since initLayout calls getLayoutResource, which needs
        // mItemPhotoPosition to be non-null.
        super(context, attrs, defStyle);
        initAttributes(attrs);
        initLayout();
    }

    /**
     * Constructor.
     * @param context application context.
     * @param itemPhotoPosition photo position.
     * @param itemSize item size.
     */
    public NFVGridItem(final Context context, final ItemPhotoPosition itemPhotoPosition, final ItemSize itemSize) {
        super(context);
        // Assigned before initAttributes(null), which only replaces them with defaults when they
        // are null.
        mItemPhotoPosition = itemPhotoPosition;
        mItemSize = itemSize;
        initAttributes(null);
        initLayout();
    }

    /**
     * Constructor.
     * @param context application context.
     * @param attrs attribute set.
     */
    public NFVGridItem(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
        initLayout();
    }

    /**
     * Constructor.
     * @param context application context.
     */
    public NFVGridItem(final Context context) {
        super(context);
        initAttributes(null);
        initLayout();
    }

    /**
     * Set the grid item.
     * @param item grid item.
     * @param duration video duration.
     */
    public void setItem(final NFVItemBaseBean item, String duration) {

        // Assigned first because setShowPhotoPlayImage below reads mItem's content type.
        mItem = item;

        // Title

        setTitle(item.getTitle());

        // Show play video icon

        if (item.getContentItemType() == ContentItemType.VIDEOS || item.getContentItemType() == ContentItemType.PHOTOS) {
            // Both videos and photo galleries get an overlay icon; updatePhotoPlayImage picks
            // which drawable to use.
            setShowPhotoPlayImage(true);
        } else {
            setShowPhotoPlayImage(false);
        }

        // Only videos show the duration
        if (item.getContentItemType() == ContentItemType.VIDEOS) {
            setDuration(duration);
        } else {
            setDuration(null);
        }

        // Thumbs

        final ItemSize itemSize = item.getItemSize();
        // The crop is chosen by the bean's own item size, not by this view's mItemSize; a missing
        // size or crop bean gives a null URL, which hides the photo area unless the item is a
        // video.
        if (itemSize != null && item.getThumbCropsBean() != null) {
            switch (itemSize) {
                case SMALL:
                    setPhotoUrl(item, item.getThumbCropsBean().getSmall());
                    break;
                case MEDIUM:
                    setPhotoUrl(item, item.getThumbCropsBean().getMedium());
                    break;
                case LARGE:
                    setPhotoUrl(item, item.getThumbCropsBean().getLarge());
                    break;
                default:
                    break;
            }
        } else {
            setPhotoUrl(item, null);
        }
        // Extra info
        setDateTimeExtraInfo(DateTimeFormat.DATE_TIME_EXTRA_INFO, item.getUpdatedDate(), item.getExtraInfo());

    }

    /**
     * Sets the listener used to handle click on the item.
     * @param listener listener.
     */
    public void setListener(final OpenGridItemClickListener<NFVItemBaseBean> listener) {
        mListener = listener;
    }

    @Override
    protected Parcelable onSaveInstanceState() {

        // A plain Bundle is returned as the whole state; null fields are left out, so
        // onRestoreInstanceState can use containsKey to tell that they were absent.
        final Bundle bundle = new Bundle();

        // Save the state

        bundle.putSerializable(SaveStateKey.ITEM_SIZE.name(), mItemSize);
        bundle.putSerializable(SaveStateKey.ITEM_PHOTO_POSITION.name(), mItemPhotoPosition);
        bundle.putSerializable(SaveStateKey.DATE_TIME_FORMAT.name(), mDateTimeFormat);

        if (mDateTime != null) {
            bundle.putSerializable(SaveStateKey.DATE_TIME.name(), mDateTime);
        }

        if (mDateTimeExtraInfo != null) {
            bundle.putString(SaveStateKey.DATE_TIME_EXTRA_INFO.name(), mDateTimeExtraInfo);
        }

        if (mPhotoUrl != null) {
            bundle.putString(SaveStateKey.PHOTO_URL.name(), mPhotoUrl);
        }

        bundle.putBoolean(SaveStateKey.SHOW_PHOTO_PLAY_IMAGE.name(), mShowPhotoPlayImage);

        if (mTitle != null) {
            bundle.putString(SaveStateKey.TITLE.name(), mTitle);
        }

        if (mDuration != null) {
            bundle.putString(SaveStateKey.DURATION.name(), mDuration);
        }

        // The FrameLayout's own state is nested under PARENT_STATE so it can be unwrapped and
        // handed back to super on restore.
        final Parcelable parentState = super.onSaveInstanceState();
        if (parentState != null) {
            bundle.putParcelable(SaveStateKey.PARENT_STATE.name(), parentState);
        }

        return bundle;

    }

    @Override
    protected void onRestoreInstanceState(final Parcelable state) {
        // State that is not a Bundle did not come from onSaveInstanceState here, so it goes to the
        // parent unchanged.
        if (state instanceof Bundle) {

            final Bundle bundle = (Bundle) state;

            // Read without containsKey checks; these three keys are always written, even when the
            // value is null.
            mItemSize = (ItemSize) bundle.getSerializable(SaveStateKey.ITEM_SIZE.name());
            mItemPhotoPosition = (ItemPhotoPosition) bundle.getSerializable(SaveStateKey.ITEM_PHOTO_POSITION.name());
            mDateTimeFormat = (DateTimeFormat) bundle.getSerializable(SaveStateKey.DATE_TIME_FORMAT.name());

            if (bundle.containsKey(SaveStateKey.DATE_TIME.name())) {
                mDateTime = (Date) bundle.getSerializable(SaveStateKey.DATE_TIME.name());
            }

            if (bundle.containsKey(SaveStateKey.DATE_TIME_EXTRA_INFO.name())) {
                mDateTimeExtraInfo = bundle.getString(SaveStateKey.DATE_TIME_EXTRA_INFO.name());
            }

            if (bundle.containsKey(SaveStateKey.PHOTO_URL.name())) {
                mPhotoUrl = bundle.getString(SaveStateKey.PHOTO_URL.name());
            }

            // getBoolean returns false when the key is absent.
            mShowPhotoPlayImage = bundle.getBoolean(SaveStateKey.SHOW_PHOTO_PLAY_IMAGE.name());

            if (bundle.containsKey(SaveStateKey.TITLE.name())) {
                mTitle = bundle.getString(SaveStateKey.TITLE.name());
            }

            if (bundle.containsKey(SaveStateKey.DURATION.name())) {
                mDuration = bundle.getString(SaveStateKey.DURATION.name());
            }

            if (bundle.containsKey(SaveStateKey.PARENT_STATE.name())) {
                // The parent receives only its own nested state, not the whole Bundle.
                super.onRestoreInstanceState(bundle.getParcelable(SaveStateKey.PARENT_STATE.name()));
            }

        } else {
            super.onRestoreInstanceState(state);
        }
    }

    /**
     * Returns the layout resource.
     * @return layout resource.
     */
    protected int getLayoutResource() {
        // Never null after construction, because initAttributes falls back to
        // DEFAULT_PHOTO_POSTION.
        return mItemPhotoPosition.getLayoutResource();
    }

    /**
     * Sets the date time with extra info.
     * @param dateTimeFormat date time format.
     * @param dateTime date time.
     * @param extraInfo extra info.
     */
    private void setDateTimeExtraInfo(final DateTimeFormat dateTimeFormat, final Date dateTime, final String extraInfo) {
        // A null format falls back to DEFAULT_DATE_TIME_FORMAT (TIME_EXTRA_INFO); setItem always
        // passes DATE_TIME_EXTRA_INFO.
        if (dateTimeFormat != null) {
            mDateTimeFormat = dateTimeFormat;
        } else {
            mDateTimeFormat = DEFAULT_DATE_TIME_FORMAT;
        }
        mDateTime = dateTime;
        mDateTimeExtraInfo = extraInfo;
        updateDateTime();
    }

    /**
     * Sets the photo url.
     * @param nfvItemBaseBean nfv item base bean.
     * @param photoUrl photo url.
     */
    private void setPhotoUrl(final NFVItemBaseBean nfvItemBaseBean, final String photoUrl) {
        mPhotoUrl = photoUrl;
        updateImage(nfvItemBaseBean);
    }

    /**
     * Sets show play image.
     * @param showPlayImage show play image.
     */
    private void setShowPhotoPlayImage(final boolean showPlayImage) {
        mShowPhotoPlayImage = showPlayImage;
        updatePhotoPlayImage();
    }

    /**
     * Sets the title.
     * @param title title.
     */
    private void setTitle(final String title) {
        mTitle = title;
        updateTitle();
    }

    /**
     * Sets the duration for videos content
     * @param duration duration.
     */
    private void setDuration(String duration) {
        mDuration = duration;
        updateDuration();
    }

    /**
     * Updates the layout with date time.
     */
    private void updateDateTime() {

        final StringBuilder dateTime = new StringBuilder();

        if (mDateTime != null) {
            // Relies on mDateTimeFormat being non-null, which initAttributes guarantees; for
            // example, DATE with 5 March gives "05/03", and TIME at 09:30 gives "09h30".
            switch (mDateTimeFormat) {
                case DATE:
                case DATE_EXTRA_INFO:
                    dateTime.append(DATE_FORMATTER.format(mDateTime));
                    break;
                case TIME:
                case TIME_EXTRA_INFO:
                    dateTime.append(TIME_FORMATTER.format(mDateTime));
                    break;
                case DATE_TIME:
                case DATE_TIME_EXTRA_INFO:
                    // Combined date and time text comes from NFVBUtilsDate, which is given the
                    // view's resources.
                    dateTime.append(NFVBUtilsDate.getDateWithTime(mDateTime, getResources()));
                    break;
                default:
                    break;
            }
        }

        // Cleared up front so the previous item's extra info does not remain when the new one is
        // blank or its format has no extra info.
        mExtraInfo.setText("");

        // Blank or whitespace-only extra info is skipped entirely, leaving only the date text.
        if (StringUtils.isNotBlank(mDateTimeExtraInfo)) {
            switch (mDateTimeFormat) {
                case DATE_EXTRA_INFO:
                case TIME_EXTRA_INFO:
                case DATE_TIME_EXTRA_INFO:

                    String extraInfo = mDateTimeExtraInfo;

                    // With the photo on top the extra info is always wrapped in the template; with
                    // the photo on the left it is wrapped only when there is no photo URL, i.e.
                    // only when it joins the date text.
                    switch (mItemPhotoPosition) {
                        case TOP:

                            extraInfo = getContext().getString(R.string.nfvb_extra_info_template, mDateTimeExtraInfo);

                            break;
                        default:

                            if (mPhotoUrl == null) {
                                extraInfo = getContext().getString(R.string.nfvb_extra_info_template, mDateTimeExtraInfo);
                            }

                            break;
                    }

                    // With a photo the extra info gets its own view; without one it is appended
                    // straight after the date text, so any separator has to come from the
                    // template.
                    if (mPhotoUrl != null) {

                        mExtraInfo.setText(extraInfo);

                    } else {

                        dateTime.append(extraInfo);

                    }

                    // The first array lists views to make visible, as in updateDuration, where the
                    // third array lists views to hide.
                    UtilsView.updateVisibility(new View[] { mExtraInfo }, null, null);

                    break;
                default:
                    break;
            }
        }

        mDateTimeText.setText(dateTime.toString());

    }

    /**
     * Updates the layout with title.
     */
    private void updateTitle() {

        // Stays null if no size case matches, and then the title keeps its current line limit.
        Integer maxLines = null;

        switch (mItemSize) {
            case SMALL:
                maxLines = getResources().getInteger(R.integer.nfv_grid_item_photo_view_small_item_title_max_lines);
                break;
            case MEDIUM:
                maxLines = getResources().getInteger(R.integer.nfv_grid_item_photo_view_medium_item_title_max_lines);
                break;
            case LARGE:
                maxLines = getResources().getInteger(R.integer.nfv_grid_item_photo_view_large_item_title_max_lines);
                break;
            default:
                break;
        }

        if (maxLines != null) {
            mTitleText.setMaxLines(maxLines);
        }

        // Whitespace-only titles count as blank and clear the text.
        if (StringUtils.isNotBlank(mTitle)) {
            mTitleText.setText(mTitle);
        } else {
            mTitleText.setText("");
        }

    }

    /**
     * Updates the layout with duration
     */
    private void updateDuration() {
        // The double negation is a blank check: a null, empty or whitespace duration hides the
        // label and leaves its old text in place.
        if (!StringUtils.isNotBlank(mDuration)){
            UtilsView.updateVisibility(null,null, new View[] { mDurationText });
        } else {
            mDurationText.setText(mDuration);
            UtilsView.updateVisibility(new View[] { mDurationText }, null, null);
        }
    }

    /**
     * Updates the layout with play photo image.
     */
    private void updatePhotoPlayImage() {
        // When the flag is true, mItem must be set, since its content type picks the icon.
        if (mShowPhotoPlayImage) {
            mPhotoPlayImage.setVisibility(VISIBLE);
            switch (mItem.getContentItemType()) {
                case VIDEOS:
                    mPhotoPlayImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_video_play));
                    break;
                case PHOTOS:
                    mPhotoPlayImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_photo_gallery));
                    break;
                // Content types other than videos and photos hide the icon even when the flag is
                // true.
                default:
                    mPhotoPlayImage.setVisibility(GONE);
            }
        } else {
            mPhotoPlayImage.setVisibility(GONE);
        }
    }

    /**
     * Update image, show or hide the correct views when the image is present or not.
     * @param nfvItemBaseBean nfv item base bean.
     */
    private void updateImage(final NFVItemBaseBean nfvItemBaseBean) {

        // The photo area is shown either for a non-blank URL or for any video, so a video with no
        // crop still shows its size-based placeholder.
        if (StringUtils.isNotBlank(mPhotoUrl) || nfvItemBaseBean.getContentItemType() == ContentItemType.VIDEOS) {

            if (StringUtils.isBlank(mPhotoUrl)) {
                setDefaultVideoThumbnail();
            } else {
                setDefaultThumbnail();
            }

            // Called for videos with a blank URL as well; the default image set just above is what
            // the image view has to fall back on.
            UOLComm.getInstance().loadImage(mPhotoUrl, mPhoto);

            UtilsView.updateVisibility(new View[] { mPhoto, mPhotoContainer }, null, null);

            // A visible photo keeps the details at the top with the details weight; with no photo
            // the details are centred vertically and take the container's whole weight sum.
            setDetailsContainerGravity(true);

            setDetailsContainerWeight(R.dimen.nfv_grid_item_details_container_weight);
        } else {

            UtilsView.updateVisibility(null, null, new View[] { mPhoto, mPhotoContainer });

            setDetailsContainerGravity(false);

            setDetailsContainerWeight(R.dimen.nfv_grid_item_container_weightSum);

        }

    }

    /**
     * The cast assumes the details container sits inside a LinearLayout; a layout without a
     * details container is tolerated.
     */
    private void setDetailsContainerGravity(final boolean alignTop) {
        if (mDetailsContainer != null) {

            final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mDetailsContainer.getLayoutParams();

            if (layoutParams != null) {
                if (alignTop) {
                    layoutParams.gravity = Gravity.TOP;
                } else {
                    layoutParams.gravity = Gravity.CENTER_VERTICAL;
                }
            }

        }
    }

    /**
     * Weights are float resources, so the value is read through a TypedValue with references
     * resolved and taken with getFloat.
     */
    private void setDetailsContainerWeight(final int resource) {
        if (mDetailsContainer != null) {

            final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mDetailsContainer.getLayoutParams();

            if (layoutParams != null) {

                final TypedValue outValue = new TypedValue();

                getResources().getValue(resource, outValue, true);

                layoutParams.weight = outValue.getFloat();

            }

        }
    }

    /**
     * Defines the thumbnail's placeholder and error images.
     */
    private void setDefaultThumbnail() {

        // Photos share one generic placeholder while loading but get a size-specific error image;
        // for example, a SMALL item falls back to ic_photo_small_default.
        if (mPhoto != null) {

            mPhoto.setDefaultImageResId(R.drawable.ic_photo_default);

            switch (mItemSize) {
                case SMALL:
                    mPhoto.setErrorImageResId(R.drawable.ic_photo_small_default);
                    break;
                case MEDIUM:
                    mPhoto.setErrorImageResId(R.drawable.ic_photo_medium_default);
                    break;
                case LARGE:
                    mPhoto.setErrorImageResId(R.drawable.ic_photo_large_default);
                    break;
                default:
                    break;
            }

        }

    }

    /**
     * Defines the video thumbnail's placeholder.
     */
    private void setDefaultVideoThumbnail() {

        // Video thumbnails instead use the size-specific drawable as the placeholder, so a video
        // with no URL still shows a framed image.
        if (mPhoto != null) {

            switch (mItemSize) {
                case SMALL:
                    mPhoto.setDefaultImageResId(R.drawable.ic_photo_small_default);
                    break;
                case MEDIUM:
                    mPhoto.setDefaultImageResId(R.drawable.ic_photo_medium_default);
                    break;
                case LARGE:
                    mPhoto.setDefaultImageResId(R.drawable.ic_photo_large_default);
                    break;
                default:
                    break;
            }

        }

    }

    /**
     * Initialize custom attributes from the layout.
     * @param attrs attribute set.
     */
    private void initAttributes(final AttributeSet attrs) {
        if (attrs != null) {

            // Both attributes are enum indexes; -1 is the "not set" marker, so only values of 0
            // and above are mapped through values().
            final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.NFVGridItem, 0, 0);

            // Attributes

            if (a != null) {

                final int sizeValue = a.getInt(R.styleable.NFVGridItem_size, -1);

                if (sizeValue >= 0) {

                    mItemSize = ItemSize.values()[sizeValue];
                }

                final int photoPositionValue = a.getInt(R.styleable.NFVGridItem_photoPosition, -1);

                if (photoPositionValue >= 0) {
                    mItemPhotoPosition = ItemPhotoPosition.values()[photoPositionValue];
                }

                a.recycle();
            }
        }

        // Defaults only fill gaps, so values set by the three-argument constructor or read from
        // XML are kept.
        if (mItemSize == null) {
            mItemSize = DEFAULT_ITEM_SIZE;
        }

        if (mItemPhotoPosition == null) {
            mItemPhotoPosition = DEFAULT_PHOTO_POSTION;
        }

        // Always reset here, regardless of the XML attributes, so every item starts in
        // DATE_TIME_EXTRA_INFO until setItem supplies a format.
        mDateTimeFormat = DateTimeFormat.DATE_TIME_EXTRA_INFO;

    }

    /**
     * Initialize the layout for the control.
     */
    private void initLayout() {

        final LayoutInflater inflater = LayoutInflater.from(getContext());

        // With attachToRoot set, the layout becomes this view's children, and the returned view is
        // this item itself, which the lookups below search.
        final View view = inflater.inflate(getLayoutResource(), this, true);

        mPhoto = (NetworkImageView) view.findViewById(R.id.nfv_grid_item_view_photo);
        mPhotoContainer = (RelativeLayout) view.findViewById(R.id.nfv_grid_item_view_photo_container);
        mPhotoPlayImage = (ImageView) view.findViewById(R.id.nfv_grid_item_view_photo_play);
        mDateTimeText = (CustomTextView) view.findViewById(R.id.nfv_grid_item_view_date_time);
        mExtraInfo = (CustomTextView) view.findViewById(R.id.nfv_grid_item_view_extra_info);
        mTitleText = (CustomTextView) view.findViewById(R.id.nfv_grid_item_view_title);
        mDurationText = (CustomTextView) view.findViewById(R.id.nfv_grid_item_duration);
        mDetailsContainer = (RelativeLayout) view.findViewById(R.id.nfv_grid_item_view_details_container);
        mFrameLayout = (FrameLayout) view.findViewById(R.id.nfv_grid_item_view_frame);

        // Clicks are caught on the inner frame child rather than on this view, so both
        // photo-position layouts must contain that frame.
        mFrameLayout.setOnClickListener(new GridItemClickListener());

    }

    /**
     * Grid Item listener.
     */
    final class GridItemClickListener extends SingleClickListener {

        /**
         * Private constructor: only initLayout creates an instance, one per grid item.
         */
        private GridItemClickListener() {
        }

        @Override
        public final void onSingleClick(final View v) {
            // A missing listener makes the click a no-op; if setItem was never called, the
            // listener is given a null item.
            if (mListener != null) {
                mListener.openItem(mItem);
            }
        }

    }

}
