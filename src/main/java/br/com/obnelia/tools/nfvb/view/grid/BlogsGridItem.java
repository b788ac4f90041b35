/*
 * Renders one blog in a grid cell and opens that blog on tap. The cell shows the blogger's name,
 * the latest post's title and date, and a round photo loaded over the network. setItem copies the
 * values it needs into members, and each private setter pushes its value to the matching text or
 * image view at once. The same members are written to a Bundle on save and read back on restore.
 * Taps go through a single-click listener to the OpenGridItemClickListener set with setListener.
 */
package br.com.obnelia.tools.nfvb.view.grid;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import br.com.obnelia.tools.base.util.UtilsDate;
import br.com.obnelia.tools.communication.UOLComm;
import br.com.obnelia.tools.communication.networkcircleimageview.view.NetworkCircleImageView;
import br.com.obnelia.tools.nfvb.R;
import br.com.obnelia.tools.nfvb.controller.OpenGridItemClickListener;
import br.com.obnelia.tools.nfvb.model.bean.BlogItemBean;
import br.com.obnelia.tools.nfvb.util.NFVBUtilsDate;
import br.com.obnelia.tools.views.customtextview.view.CustomTextView;
import br.com.obnelia.tools.views.singleclick.SingleClickListener;
import br.com.obnelia.tools.views.util.UtilsView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;

public class BlogsGridItem extends FrameLayout {

    /**
     * Selects how updateDateTime renders the stored date; setItem always passes DATE_TIME.
     */
    public enum DateTimeFormat {
        TIME, DATE, DATE_TIME}

    /**
     * The enum names serve as Bundle keys, so renaming a constant changes the saved-state key.
     */
    enum SaveStateKey {DATE_TIME_FORMAT, DATE_TIME, NAME, PHOTO_URL, TITLE, PARENT_STATE}

    private static final DateTimeFormat DEFAULT_DATE_TIME_FORMAT = DateTimeFormat.DATE_TIME;

    /**
     * Puts a literal h between hours and minutes, so 14:05 renders as 14h05.
     */
    private static final String TIME_FORMAT = "HH'h'mm";

    private static final SimpleDateFormat TIME_FORMATTER = new SimpleDateFormat(TIME_FORMAT, UtilsDate.LOCALE_PT_BR);

    /**
     * Day, then month, so 5 March renders as 05/03.
     */
    private static final String DATE_FORMAT = "dd/MM";

    private static final SimpleDateFormat DATE_FORMATTER = new SimpleDateFormat(DATE_FORMAT, UtilsDate.LOCALE_PT_BR);

    private DateTimeFormat mDateTimeFormat;

    private Date mDateTime;

    private String mPhotoUrl;

    private String mName;

    private String mTitle;

    private OpenGridItemClickListener<BlogItemBean> mListener;

    private BlogItemBean mItem;

    private CustomTextView mDateTimeText;

    private CustomTextView mNameText;

    private CustomTextView mTitleText;

    private NetworkCircleImageView mPhoto;

    /**
     * Only a Context constructor exists, so this view is built in code, not inflated from XML with
     * attributes.
     */
    public BlogsGridItem(final Context context) {
        super(context);
        initLayout();
    }

    /**
     * item and its last post must be non-null. The call to setDateTimeFormat refreshes the date
     * view with the previous mDateTime, and setDateTime then refreshes it again with the new one.
     * mItem is assigned last, and it is the object handed to the listener on a tap.
     */
    public void setItem(final BlogItemBean item) {
        setTitle(item.getLastPost().getTitle());
        setName(item.getName());
        setDateTimeFormat(DateTimeFormat.DATE_TIME);
        setDateTime(item.getLastPost().getDate());
        setPhotoUrl(item.getThumb());
        mItem = item;
    }

    public void setListener(final OpenGridItemClickListener<BlogItemBean> listener) {
        mListener = listener;
    }

    /**
     * Makes the photo view visible and sets the default avatar for both the default and error
     * images. A network load starts only for a non-blank URL, so a blank or null URL leaves just
     * the default image set.
     */
    public void updateImage() {
        UtilsView.updateVisibility(new View[]{mPhoto}, null, null);
        setDefaultThumbnail();
        if(StringUtils.isNotBlank(mPhotoUrl)) {
            UOLComm.getInstance().loadImage(mPhotoUrl, mPhoto);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // Null fields are left out of the Bundle so restore can detect them with containsKey. The
        // superclass state is nested under PARENT_STATE.
        final Bundle bundle = new Bundle();

        bundle.putSerializable(SaveStateKey.DATE_TIME_FORMAT.name(), mDateTimeFormat);
        if (mDateTime != null) {
            bundle.putSerializable(SaveStateKey.DATE_TIME.name(), mDateTime);
        }
        if (mName != null) {
            bundle.putString(SaveStateKey.NAME.name(), mName);
        }
        if (mPhotoUrl != null) {
            bundle.putString(SaveStateKey.PHOTO_URL.name(), mPhotoUrl);
        }
        if (mTitle != null) {
            bundle.putString(SaveStateKey.TITLE.name(), mTitle);
        }
        final Parcelable parcel = super.onSaveInstanceState();
        if (parcel != null) {
            bundle.putParcelable(SaveStateKey.PARENT_STATE.name(), parcel);
        }

        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(final Parcelable state) {
        // Only a Bundle is unpacked; any other Parcelable goes straight to the superclass. Fields
        // whose keys are missing keep their current values, and nothing here rewrites the text
        // views.
        if (state instanceof Bundle) {
            final Bundle bundle = (Bundle) state;
            // Read without containsKey because save always writes this key, even when its value is
            // null.
            mDateTimeFormat = (DateTimeFormat) bundle.getSerializable(SaveStateKey.DATE_TIME_FORMAT.name());
            if (bundle.containsKey(SaveStateKey.DATE_TIME.name())) {
                mDateTime = (Date) bundle.getSerializable(SaveStateKey.DATE_TIME.name());
            }
            if (bundle.containsKey(SaveStateKey.NAME.name())) {
                mName = bundle.getString(SaveStateKey.NAME.name());
            }
            if (bundle.containsKey(SaveStateKey.PHOTO_URL.name())) {
                mPhotoUrl = bundle.getString(SaveStateKey.PHOTO_URL.name());
            }
            if (bundle.containsKey(SaveStateKey.TITLE.name())) {
                mTitle = bundle.getString(SaveStateKey.TITLE.name());
            }

            if (bundle.containsKey(SaveStateKey.PARENT_STATE.name()))
                super.onRestoreInstanceState(bundle.getParcelable(SaveStateKey.PARENT_STATE.name()));
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    /**
     * A null mode falls back to DEFAULT_DATE_TIME_FORMAT, which is DATE_TIME.
     */
    private void setDateTimeFormat(final DateTimeFormat mode) {
        if (mode != null)
            mDateTimeFormat = mode;
        else
            mDateTimeFormat = DEFAULT_DATE_TIME_FORMAT;

        updateDateTime();
    }

    private void setDateTime(final Date dateTime) {
        mDateTime = dateTime;
        updateDateTime();
    }

    private void setPhotoUrl(final String photoUrl) {
        mPhotoUrl = photoUrl;
        updateImage();
    }

    private void setName(final String name) {
        mName = name;
        updateName();
    }

    private void setTitle(final String title) {
        mTitle = title;
        updateTitle();
    }

    /**
     * A null date leaves the builder empty, so the date view shows an empty string. Otherwise the
     * format picks the output: for 5 March at 14:05, TIME gives 14h05 and DATE gives 05/03.
     */
    private void updateDateTime() {
        final StringBuilder dateTime = new StringBuilder();

        if (mDateTime != null)
            switch (mDateTimeFormat) {
                case TIME:
                    dateTime.append(TIME_FORMATTER.format(mDateTime));

                    break;
                case DATE:
                    dateTime.append(DATE_FORMATTER.format(mDateTime));

                    break;
                case DATE_TIME:
                    dateTime.append(NFVBUtilsDate.getDateWithTime(mDateTime, getResources()));
                    break;
            }

        mDateTimeText.setText(dateTime.toString());
    }

    /**
     * Blank titles, including whitespace-only ones, are shown as an empty string rather than as
     * given.
     */
    private void updateTitle() {
        if (StringUtils.isNotBlank(mTitle)) {
            mTitleText.setText(mTitle);
        } else {
            mTitleText.setText("");
        }
    }

    private void updateName() {
        if (StringUtils.isNotBlank(mName)) {
            mNameText.setText(mName);
        } else {
            mNameText.setText("");
        }
    }

    private void setDefaultThumbnail() {
        if (mPhoto != null) {
            mPhoto.setDefaultImageResId(R.drawable.ic_avatar_default);
            mPhoto.setErrorImageResId(R.drawable.ic_avatar_default);
        }
    }

    private void initLayout() {
        // attachToRoot is true, so the layout joins this frame directly, the returned view is this
        // frame, and the lookups search its children.
        final View layout = LayoutInflater.from(getContext()).inflate(R.layout.blog_grid_item_view, this, true);

        mPhoto = (NetworkCircleImageView) layout.findViewById(R.id.content_blog_list_item_post_thumbnail);
        mNameText = (CustomTextView ) layout.findViewById(R.id.content_blog_list_item_blogger_name);
        mDateTimeText = (CustomTextView) layout.findViewById(R.id.content_blog_list_item_post_date);
        mTitleText = (CustomTextView) layout.findViewById(R.id.content_blog_list_item_post_title);

        // Taps are taken on this inner parent view, not on the frame itself.
        LinearLayout viewParent = (LinearLayout) layout.findViewById(R.id.blog_grid_item_view_parent_view);

        viewParent.setOnClickListener(new GridItemClickListener());
    }

    /**
     * mItem is null until setItem runs, and with no listener set, a tap does nothing.
     */
    final class GridItemClickListener extends SingleClickListener {

        @Override
        public final void onSingleClick(final View v) {
            if (mListener != null) {

                mListener.openItem(mItem);
            }
        }
    }

}
