package br.com.obnelia.tools.nfvb.controller.photogallery;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import br.com.obnelia.tools.ads.model.business.InterstitialManager;
import br.com.obnelia.tools.nfvb.model.bean.photogallery.PhotoAlbumBean;
import br.com.obnelia.tools.nfvb.model.bean.photogallery.PhotoBean;
import br.com.obnelia.tools.nfvb.model.bean.photogallery.PhotoGalleryBean;
import br.com.obnelia.tools.nfvb.view.photogallery.PhotoItemView;
import br.com.obnelia.tools.views.singleclick.SingleClickListener;

import java.lang.ref.WeakReference;

import org.apache.commons.lang3.StringUtils;

/**
 * The Adapter for the PhotoGallery {@link ViewPager}.
 */
public class PhotoGalleryViewPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

    /**
     * Assumed non-null: getCount and getAlbumPage use the album and its photo list without checks.
     */
    private final PhotoAlbumBean mPhotoAlbum;
    private PhotoItemView mCurrentPhotoItemView;
    private boolean mIsFullScreen = false;

    // Current Position of the current albumView item.
    private int mCurrentPosition;

    // Flag indicating whether the next page created is the first one loaded.
    private boolean mFirstLoad;
    /**
     * A weak reference keeps the adapter from holding the activity alive. Once the activity is
     * gone, getAlbumPage returns null.
     */
    private WeakReference<Activity> mActivity = null;

    // Listener to monitor the click of {@code PhotoItemView}.
    private PhotoAlbumListener mAlbumListener = null;

    // The object and positon of an PhotoItemView who was opened fullscreen.
    private PhotoItemView mItemHasOpenedFullScreen;
    /**
     * -1 means no item is in full screen. This is always set together with
     * mItemHasOpenedFullScreen.
     */
    private int mItemPostionHasOpenedFullScreen;

    //--------------------------------------------------
    // Constructors
    //--------------------------------------------------

    /**
     * @param activity      Parent Activity.
     * @param photoGalleryBean The {@link PhotoGalleryBean} data.
     * @param albumListener The {@link PhotoAlbumListener} listener object.
     * @param isFullScreen  Whether the items are shown in full screen.
     **/
    public PhotoGalleryViewPagerAdapter(final Activity activity,
                                        final PhotoGalleryBean photoGalleryBean,
                                        final PhotoAlbumListener albumListener,
                                        final boolean isFullScreen) {

        mPhotoAlbum = photoGalleryBean.getAlbum();
        mActivity = new WeakReference<>(activity);
        mAlbumListener = albumListener;
        mIsFullScreen = isFullScreen;

        // Start with the Currente Item index equals -1.
        mCurrentPosition = -1;
        // -1 means no page has been selected yet; onPageSelected replaces it.
        mItemPostionHasOpenedFullScreen = -1;
    }

    //--------------------------------------------------
    // PagerAdapter Methods
    //--------------------------------------------------

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PhotoItemView itemView = getAlbumPage(position);
        container.addView(itemView);

        // if had opened fullscreen in other items and is necessary closed.
        if (mItemHasOpenedFullScreen != null && mItemPostionHasOpenedFullScreen != position) {
            mItemHasOpenedFullScreen.animateBackFromFullScreen();
            resetFullScreenFlags();
        }

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The pager may call this repeatedly. The stored view is whatever it last reported, which
        // can run ahead of mCurrentPosition until onPageSelected.
        mCurrentPhotoItemView = (PhotoItemView) object;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // empty body
    }

    @Override
    public void onPageSelected(final int position) {
        mCurrentPosition = position;

        if (mAlbumListener != null) {
            mAlbumListener.onPhotoItemChange(position);
        }
    }

    @Override
    public int getCount() {
        return mPhotoAlbum.getPhotos().size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are the views themselves, so identity decides the match.
        return (object instanceof View) && (view == object);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // empty body
    }

    //--------------------------------------------------
    // Setters / Getters
    //--------------------------------------------------

    /**
     * Get the current position of the current album item.
     *
     * @return Integer with the current position.
     */
    public int getCurrentPosition() {
        return mCurrentPosition;
    }

    /**
     * Get the current album item.
     *
     * @return The current {@link PhotoItemView}.
     */
    public PhotoItemView getCurrentPhotoItem() {
        return mCurrentPhotoItemView;
    }

    public void setFirstLoad(boolean isFirstLoad) {
        mFirstLoad = isFirstLoad;
    }

    //--------------------------------------------------
    // Public Methods
    //--------------------------------------------------
    /**
     * Updates Full Screen variables (result of a click on the Full Screen main image button).
     */
    public void updateFullScreenFlags() {
        mItemHasOpenedFullScreen = mCurrentPhotoItemView;
        // Before any selection, -1 is taken as page 0. For example, opening full screen on the
        // first shown page records position 0.
        mItemPostionHasOpenedFullScreen = (mCurrentPosition == -1 ? 0 : mCurrentPosition);
    }

    /**
     * Validates Full Screen variables, closing the fullscreen item if the current page has changed.
     */
    public void validateFullScreenFlags() {
        // With no page selected yet, nothing is animated back, but the flags are still cleared.
        if(mCurrentPosition >= 0){
            if (mItemPostionHasOpenedFullScreen != mCurrentPosition && mItemHasOpenedFullScreen != null) {
                mItemHasOpenedFullScreen.animateBackFromFullScreen();
            }
        }
        resetFullScreenFlags();
    }

    /**
     * Reset all the item that has opened in fullscreen, the object and your position.
     */
    public void resetFullScreenFlags() {
        mItemHasOpenedFullScreen = null;
        mItemPostionHasOpenedFullScreen = -1;
    }

    //--------------------------------------------------
    // Private Methods
    //--------------------------------------------------

    /**
     * Instantiate the {@link PhotoItemView} for the given position.
     *
     * @param position The position where {@link PhotoItemView} is.
     * @return {@link PhotoItemView}, or null if there is no photo or activity.
     */
    private PhotoItemView getAlbumPage(final int position) {
        final PhotoItemView photoItem;

        // The photo at the given position of the album.
        final PhotoBean photoBean = (PhotoBean) mPhotoAlbum.getPhotos().get(position);

        if ((photoBean != null) && (mActivity != null) && (mActivity.get() != null)) {
            photoItem = new PhotoItemView(mActivity.get(), mIsFullScreen);
            // Loading is shown before binding. With a blank URL no photo is bound, and the view
            // stays in its loading state.
            photoItem.setLoadingStatus(true);

            if (StringUtils.isNotBlank(photoBean.getPhotoUrl())) {
                photoItem.setPhotoItemView(photoBean, position, getCount(), mFirstLoad);
            }

            // The click checks the pager's current view, not this page's own view. The reported
            // position is the one captured when the page was created.
            photoItem.getPhotoView().setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(final View view) {
                    if (mCurrentPhotoItemView.isValidClick()) {
                        mAlbumListener.onPhotoItemClick(position);
                        InterstitialManager.getInstance().setCountNextCall(false);
                    }
                }
            });

        } else {
            photoItem = null;
        }

        // This is cleared after every page creation, even when null is returned, so only the first
        // page created sees true.
        mFirstLoad = false;

        return photoItem;
    }

    //--------------------------------------------------------
    // Internal Classes
    //--------------------------------------------------------

    /**
     * Listener class to notify the click in PhotoItemView in the Alblum.
     */
    public interface PhotoAlbumListener {
        /**
         * The position is the album index of the clicked photo.
         */
        void onPhotoItemClick(final int position);

        void onPhotoItemChange(int position);
    }
}
