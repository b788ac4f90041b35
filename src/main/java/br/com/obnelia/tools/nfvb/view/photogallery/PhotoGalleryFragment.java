/*
 * Shows a photo album in a paging view. The album either arrives ready-made in the launching
 * intent or comes as an album URL that PhotoGalleryDownloader fetches, after which
 * onFinishPhotoGalleryDownload builds the adapter. Page changes reported by the adapter send a
 * metrics track, count toward the interstitial and store the index in a static field, which
 * onResume and onActivityResult use to realign the pager. Tapping a photo or turning the device to
 * landscape opens PhotoGalleryFullScreenActivity for a result, whose return either shrinks the
 * photo back or finishes the host activity. The share action is shown only when the intent or the
 * album yields a usable share payload.
 */
package br.com.obnelia.tools.nfvb.view.photogallery;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import br.com.obnelia.tools.ads.model.business.InterstitialManager;
import br.com.obnelia.tools.base.UOLSingleton;
import br.com.obnelia.tools.base.model.bean.dictionaty.UOLDictionary;
import br.com.obnelia.tools.base.util.UtilsAppIndexing;
import br.com.obnelia.tools.metricstracker.UOLMetricsTrackerManager;
import br.com.obnelia.tools.nfvb.NFVBSingleton;
import br.com.obnelia.tools.nfvb.R;
import br.com.obnelia.tools.nfvb.controller.photogallery.PhotoGalleryDownloader;
import br.com.obnelia.tools.nfvb.controller.photogallery.PhotoGalleryViewPagerAdapter;
import br.com.obnelia.tools.nfvb.model.bean.PhotoAlbumItemBean;
import br.com.obnelia.tools.nfvb.model.bean.photogallery.PhotoGalleryBean;
import br.com.obnelia.tools.nfvb.model.business.metrics.tracks.PhotosVideosDetailsBaseMetricsTrack;
import br.com.obnelia.tools.parser.util.UtilsString;
import br.com.obnelia.tools.views.util.UtilsView;

import com.google.android.gms.appindexing.Action;

import org.apache.commons.lang3.StringUtils;

import java.io.Serializable;

/**
 * Fragment that shows the photos of a photo album.
 */
public class PhotoGalleryFragment extends PhotoGalleryBaseFragment implements PhotoGalleryDownloader.PhotoGalleryDownloaderListener, PhotoGalleryViewPagerAdapter.PhotoAlbumListener {

    /**
     * Share category.
     */
    private static final String SHARE_CATEGORY = "gallery";

    /**
     * Default page margin between the photos.
     */
    private static final int DEFAULT_PAGE_MARGIN = 10;

    /**
     * Edges for the accelerometer minimum landscape detection.
     */
    private static final int MIN_LANDSCAPE = 250;
    /**
     * Together with MIN_LANDSCAPE these are the sensor-angle bounds, in degrees, that
     * onOrientationChanged treats as landscape. Angles 250 to 300 inclusive count, so 270 is
     * landscape and 240 is not.
     */
    private static final int MAX_LANDSCAPE = 300;

    /**
     * Edges for the accelerometer minimum landscape detection (reverse).
     */
    private static final int MIN_REVERSE_LANDSCAPE = 60;
    /**
     * Second landscape band, for the device turned the other way: 60 to 110 inclusive, so 90 is
     * landscape. Anything outside both bands, such as 0 or 180, counts as portrait.
     */
    private static final int MAX_REVERSE_LANDSCAPE = 110;

    /**
     * Public code as fullscreen request.
     */
    public final static int FULLSCREEN_ACTIVITY_REQUEST = 1;

    /**
     * Holds the inflated views and is set in onCreateView, so callbacks that touch the pager rely
     * on the view having been created first.
     */
    private UI mUI;

    /**
     * Static, so the selected index belongs to the class rather than to one fragment instance and
     * survives the fragment being recreated. Any call to setCurrentSelected moves it, and onResume
     * and onActivityResult then move the pager to match.
     */
    private static int sCurrentSelected;

    /**
     * Stays null when the intent carries only an album item. onCreateView uses that null to decide
     * to download the album, and sendMetrics and getAppIndexingAction do nothing until it is set.
     */
    private PhotoGalleryBean mPhotoGallery;

    /**
     * URL of the album to download, and the base of the app indexing deep link. It is set only on
     * the album-item path of onCreate.
     */
    private String mAlbumUrl;

    private String mShareUrl;

    private String mMetricsTitle;

    /**
     * Ready-made share payload from the intent. When a category is also present, it takes priority
     * over a payload built from mShareUrl and mShareTitle.
     */
    private UOLDictionary mShareData;

    private String mShareCategory;

    private String mShareTitle;

    private OrientationEventListener mOrientationListener;

    /**
     * Last orientation derived from the sensor. It is compared with the new reading so that
     * fullscreen opens only on the move into landscape, not on every landscape reading.
     */
    private int mCurrentOrientation;

    /**
     * Null until a gallery is available; several methods test it to know whether the pager has
     * content yet.
     */
    private PhotoGalleryViewPagerAdapter mPhotoAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        // Two launch modes. Either an album item, as put by
        // PhotoGalleryActivity.openGalleryActivity, whose URL is fetched later, or a fully loaded
        // gallery list with optional share extras.
        PhotoAlbumItemBean photoAlbumItemBean = (PhotoAlbumItemBean) getActivity().getIntent().getSerializableExtra("br.com.obnelia.tools.nfvb.extra.EXTRA_CONTENT_ITEM");

        mShareData = (UOLDictionary) getActivity().getIntent().getSerializableExtra("br.com.obnelia.tools.nfvb.extra.EXTRA_SHARE_CONTENT");

        mShareCategory = getActivity().getIntent().getStringExtra("br.com.obnelia.tools.nfvb.extra.EXTRA_SHARE_CATEGORY");

        if (photoAlbumItemBean != null) {
            mAlbumUrl = photoAlbumItemBean.getUrl();

            mShareUrl = photoAlbumItemBean.getShareUrl();
            mShareTitle = photoAlbumItemBean.getTitle();
        } else {
            // No album item, so the gallery comes ready-made and onCreateView skips the download.
            mPhotoGallery = (PhotoGalleryBean) getActivity().getIntent().getSerializableExtra("br.com.obnelia.tools.nfvb.extra.EXTRA_CONTENT_LIST");

            // Share URL and title are read only when no share dictionary was passed.
            if (mShareData == null) {
                mShareUrl = getActivity().getIntent().getStringExtra("br.com.obnelia.tools.nfvb.extra.EXTRA_CONTENT_URL");

                if (mPhotoGallery != null && mPhotoGallery.getAlbum() != null) {
                    mShareTitle = mPhotoGallery.getAlbum().getTitle();
                }
            }
        }

        // Get the metrics title from intent (if it has one). If not it catches the title from mPhotoGallery.getAlbum().getTitle() in 'sendMetrics' method
        mMetricsTitle = getActivity().getIntent().getStringExtra("br.com.obnelia.tools.nfvb.extra.EXTRA_PHOTO_ALBUM_METRICS_TITLE");

        // Ensure that it is in portrait by default
        setOrientation(Configuration.ORIENTATION_PORTRAIT);

        // Set the current index, by default 0
        setCurrentSelected(getActivity().getIntent().getIntExtra("br.com.obnelia.tools.nfvb.extra.EXTRA_CONTENT_LIST_POSITION", 0));

        // Set the orientation listener
        mOrientationListener = new OrientationEventListener(getActivity(), SensorManager.SENSOR_DELAY_NORMAL) {

            @Override
            public void onOrientationChanged(int angle) {
                // The listener reports the device angle in degrees. A device lying flat reports a
                // negative unknown value, which falls into the portrait branch.
                int previousOrientation = mCurrentOrientation;

                if ((angle >= MIN_LANDSCAPE && angle <= MAX_LANDSCAPE) || (angle >= MIN_REVERSE_LANDSCAPE && angle <= MAX_REVERSE_LANDSCAPE)) {
                    mCurrentOrientation = Configuration.ORIENTATION_LANDSCAPE;
                } else {
                    mCurrentOrientation = Configuration.ORIENTATION_PORTRAIT;
                }

                // Check if the orientation has been changed
                if ((previousOrientation != mCurrentOrientation) && mCurrentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                    // Example: held upright (angle near 0, portrait) and then turned to 270, the
                    // state flips to landscape and fullscreen opens once. Further readings at 280
                    // stay landscape and trigger nothing, and a reading below 250 resets to
                    // portrait so that the next turn fires again.
                    startFullScreenActivity(true);
                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.photo_gallery_fragment, container, false);

        mUI = new UI(view);

        // Without a preloaded gallery the album is fetched, and the view stays in the loading
        // state set by UI until onFinishPhotoGalleryDownload runs.
        if (mPhotoGallery == null) {
            loadAlbum();
        } else {
            mPhotoAdapter = new PhotoGalleryViewPagerAdapter(getActivity(), mPhotoGallery, this, false);

            // If the photo gallery had only one photo, disable the scroll
            if (mPhotoGallery.getAlbum() != null && mPhotoGallery.getAlbum().getPhotos() != null && mPhotoGallery.getAlbum().getPhotos().size() == 1) {
                // With a single photo the pager is not allowed to page.
                mUI.mViewPager.setPagingEnabled(false);
            }

            mUI.mViewPager.setAdapter(mPhotoAdapter);
            // The adapter is set before the current item so that the stored index refers to real
            // pages. The page listener is attached only afterwards, so this initial jump is not
            // reported to the adapter as a page change.
            mUI.mViewPager.setCurrentItem(sCurrentSelected);
            mUI.mViewPager.setOnPageChangeListener(mPhotoAdapter);
            mUI.mViewPager.setPageMargin(DEFAULT_PAGE_MARGIN);

            // The first photo shown is tracked here directly; sendMetrics reports it as index plus
            // one.
            sendMetrics(sCurrentSelected);
            mUI.toNormalState();
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mOrientationListener != null) {
            // Enabled while resumed and disabled in onPause, so sensor readings stop opening
            // fullscreen once the fragment leaves the foreground.
            mOrientationListener.enable();
        }

        // Compare the current position of view pager and the actual index of photo
        if (this.mPhotoAdapter != null && mUI.mViewPager.getCurrentItem() != sCurrentSelected) {
            // The listener is detached for the jump so that the adapter does not see this
            // realignment as a swipe; it is then reattached.
            mUI.mViewPager.setOnPageChangeListener(null);
            mUI.mViewPager.setCurrentItem(sCurrentSelected, false);
            mUI.mViewPager.setOnPageChangeListener(mPhotoAdapter);
        }

        // Re-sends the track for the current photo when the host reports a return from background
        // after the splash screen.
        if (isActivityComingFromBackgroundAfterSplash()) {
            sendMetrics(sCurrentSelected);
        }

        // Share visibility is recomputed only in the normal state, when the pager is the visible
        // view.
        if (mUI.mViewPager.getVisibility() == View.VISIBLE) {
            verifyToShowShareButton();
        }
    }

    @Override
    public void onPause() {
        if (mOrientationListener != null) {
            mOrientationListener.disable();
        }

        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result of the fullscreen activity that startFullScreenActivity started with this request
        // code.
        if (requestCode == FULLSCREEN_ACTIVITY_REQUEST) {

            if (resultCode == Activity.RESULT_OK) {
                if (this.mPhotoAdapter != null) {
                    // Compare the current position of view pager and the actual index of photo
                    if (mUI.mViewPager.getCurrentItem() != sCurrentSelected) {
                        // Same silent realignment as in onResume, since the stored index can
                        // differ from the pager after fullscreen.
                        mUI.mViewPager.setOnPageChangeListener(null);
                        mUI.mViewPager.setCurrentItem(sCurrentSelected, false);
                        mUI.mViewPager.setOnPageChangeListener(mPhotoAdapter);
                    }

                    // The photo that was zoomed to fullscreen is animated back, and the static
                    // fullscreen flag is cleared so that a later tap or rotation can open
                    // fullscreen again.
                    PhotoItemView photoItemView = this.mPhotoAdapter.getCurrentPhotoItem();

                    if (photoItemView != null) {
                        // Set it back to half sized photo
                        photoItemView.animateBackFromFullScreen();

                        // Set it to not fullscreen anymore
                        PhotoGalleryFullScreenActivity.setIsFullscreen(false);
                    }

                    // Validate the flags for the photos
                    this.mPhotoAdapter.validateFullScreenFlags();
                }

            } else if (resultCode == PhotoGalleryFullScreenActivity.RESULT_FINISH_GALLERY_ACTIVITY) {
                // The fullscreen activity asked for the whole gallery to close, so the host
                // activity is finished too.
                getActivity().finish();
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // The menu now exists, so the share action's visibility can be applied to it.
        verifyToShowShareButton();
    }

    @Override
    public void onFinishPhotoGalleryDownload(PhotoGalleryBean photoGallery) {
        // A null gallery means the download produced nothing, so the empty layout is shown
        // instead.
        if (photoGallery != null) {
            this.mPhotoGallery = photoGallery;
            mPhotoAdapter = new PhotoGalleryViewPagerAdapter(getActivity(), mPhotoGallery, this, false);

            // If the photo gallery had only one photo, disable the scroll
            if (mPhotoGallery.getAlbum() != null && mPhotoGallery.getAlbum().getPhotos() != null && mPhotoGallery.getAlbum().getPhotos().size() == 1) {
                mUI.mViewPager.setPagingEnabled(false);
            }

            mUI.mViewPager.setAdapter(mPhotoAdapter);
            mUI.mViewPager.setOnPageChangeListener(mPhotoAdapter);
            mUI.mViewPager.setPageMargin(DEFAULT_PAGE_MARGIN);
            // Started again here because the onStart call ran while mPhotoGallery was still null.
            // At that point getAppIndexingAction returned null and no action was started.
            startAppIndex();
            mUI.mViewPager.setCurrentItem(sCurrentSelected);
            verifyToShowShareButton();

            sendMetrics(sCurrentSelected);
            mUI.toNormalState();
        } else {
            mUI.showEmptyLayout();
        }
    }

    @Override
    public void onPhotoItemChange(int position) {
        // Each page change sends a track, counts toward the interstitial and stores the index, so
        // a recreated view and the fullscreen activity open at this photo.
        sendMetrics(position);

        incrementInterstitialCount();
        setCurrentSelected(position);
    }

    @Override
    public void onPhotoItemClick(int position) {
        // Zooms the current photo first. The fullscreen activity opens only when the animation
        // ends, and then the adapter marks its items as fullscreen.
        PhotoItemView photoItemView = this.mPhotoAdapter.getCurrentPhotoItem();

        photoItemView.animateToFullScreen().setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                startFullScreenActivity(false);

                // Update the fullscreen flag for the photo items
                PhotoGalleryFragment.this.mPhotoAdapter.updateFullScreenFlags();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Static setter for the shared index read by onCreateView, onResume, onActivityResult and
     * startFullScreenActivity.
     */
    public static void setCurrentSelected(int currentSelected) {
        PhotoGalleryFragment.sCurrentSelected = currentSelected;
    }

    public void setOrientation(int orientation) {
        mCurrentOrientation = orientation;
    }

    @Override
    protected Action getAppIndexingAction() {
        // Requires a loaded gallery, a non-blank title and a valid share URL. The deep link is
        // built from the album URL and the configured scheme, the web endpoint from the share URL,
        // and a null deep link yields no action.
        if (mPhotoGallery != null && StringUtils.isNotBlank(mShareTitle)
                && mShareUrl != null && UtilsString.isUrlValid(mShareUrl)) {
            Uri deepLinkUri = UtilsAppIndexing.getUri(mAlbumUrl, NFVBSingleton.getInstance().getNFVBAppIndexingBean().getPhotoAlbumScheme());
            Uri endpointUri = Uri.parse(mShareUrl);

            if (deepLinkUri != null) {
                return Action.newAction("http://schema.org/ViewAction", mShareTitle, endpointUri, deepLinkUri);
            }
        }
        return null;
    }

    private void startFullScreenActivity(boolean orientationHasChanged) {
        // The static fullscreen flag stops a second launch, for example a rotation arriving while
        // fullscreen is already open. A null adapter means nothing is loaded to show.
        if (!PhotoGalleryFullScreenActivity.isFullscreen() && this.mPhotoAdapter != null) {
            Intent intent = new Intent(getActivity(), PhotoGalleryFullScreenActivity.class);

            intent.putExtra("photo_bean", this.mPhotoGallery);
            intent.putExtra("current_position", sCurrentSelected);
            // Tells the fullscreen activity whether the sensor (true) or a tap (false) opened it.
            intent.putExtra("orientation_changed", orientationHasChanged);
            intent.putExtra("br.com.obnelia.tools.base.extra.EXTRA_ACTIVITY_PARENT_CLASS", getUOLActivity().getParentActivityClass());
            intent.putExtra("br.com.obnelia.tools.nfvb.extra.EXTRA_CONTENT_DETAILS_METRICS_TRACK", getMetricsTrack());

            // Set the extra with metrics title
            intent.putExtra("br.com.obnelia.tools.nfvb.extra.EXTRA_PHOTO_ALBUM_METRICS_TITLE", mMetricsTitle);

            InterstitialManager.getInstance().setCountNextCall(false);
            startActivityForResult(intent, FULLSCREEN_ACTIVITY_REQUEST);

            Activity activity = getActivity();
            // Turns off the window transition; in the tap path the photo's own zoom animation has
            // already played.
            activity.overridePendingTransition(0, 0);
        }
    }

    /**
     * Verify if is possible to show the share button or not.
     */
    private void verifyToShowShareButton() {
        // Called from menu creation, onResume and the download callback. isAdded keeps it from
        // acting while the fragment is not attached.
        if (isAdded()) {
            boolean showShareButton = false;

            // Intent payload first, used when a share dictionary and a non-blank category were
            // both passed.
            if (mShareData != null && !StringUtils.isBlank(mShareCategory)) {
                // Prepare the metadata
                setShareContent(mShareData);

                // Set the share category
                setShareCategory(mShareCategory);

                showShareButton = true;
            } else {
                // Otherwise a payload is built from the album title and a valid share URL under
                // the default gallery category. If neither path applies, the action is hidden.
                if (!StringUtils.isBlank(mShareUrl) && UtilsString.isUrlValid(mShareUrl)) {
                    // Prepare the metadata
                    UOLDictionary shareContent = new UOLDictionary();

                    shareContent.setValue("message.title", mShareTitle);
                    shareContent.setValue("message.url", mShareUrl);

                    setShareContent(shareContent);

                    // Set the share category
                    setShareCategory(SHARE_CATEGORY);

                    showShareButton = true;
                }
            }

            changeShareActionVisibility(showShareButton);
        }
    }

    /**
     * Send the metrics at the index position.
     *
     * @param index
     * The receives the index position.
     */
    private void sendMetrics(int index) {
        PhotosVideosDetailsBaseMetricsTrack metricsTrack = getMetricsTrack();
        // Nothing is sent until the gallery and its album exist, so a page change before the
        // download finishes sends no track.
        if (metricsTrack != null && mPhotoGallery != null && mPhotoGallery.getAlbum() != null) {
            // If the metrics title was defined use it for analytics
            // else use the one from the photo gallery album
            if (StringUtils.isNotBlank(mMetricsTitle)) {
                metricsTrack.setTitle(mMetricsTitle);
            } else {
                metricsTrack.setTitle(mPhotoGallery.getAlbum().getTitle());
            }

            // Zero-based pager index becomes a one-based photo number, so index 0 is sent as 1.
            metricsTrack.setParamN(index + 1);
            UOLMetricsTrackerManager.getInstance().sendTrack(metricsTrack);
        }
    }

    /**
     * Get the metrics track from the activity.
     *
     * @return The {@link PhotosVideosDetailsBaseMetricsTrack}.
     */
    private PhotosVideosDetailsBaseMetricsTrack getMetricsTrack() {
        // Returns the track passed by the launching intent, or null when the activity is not
        // valid, there are no extras, or the extra has another type.
        if (isActivityValid()) {
            Bundle extras = getActivity().getIntent().getExtras();

            if (extras == null) {
                return null;
            }

            Serializable serializableExtra = extras.getSerializable("br.com.obnelia.tools.nfvb.extra.EXTRA_CONTENT_DETAILS_METRICS_TRACK");

            if (serializableExtra instanceof PhotosVideosDetailsBaseMetricsTrack) {
                return (PhotosVideosDetailsBaseMetricsTrack) extras
                        .getSerializable("br.com.obnelia.tools.nfvb.extra.EXTRA_CONTENT_DETAILS_METRICS_TRACK");
            }
        }

        return null;
    }

    /**
     * Download the photo album content.
     */
    private void loadAlbum() {
        // Until the remote configuration is ready nothing is requested, and the view remains in
        // the loading state.
        if (UOLSingleton.getInstance().isRemoteConfigInitialized()) {
            // The share action stays hidden while loading; onFinishPhotoGalleryDownload recomputes
            // it.
            changeShareActionVisibility(false);
            mUI.toLoadingState();

            PhotoGalleryDownloader photoGalleryDownloader = new PhotoGalleryDownloader(this);

            photoGalleryDownloader.start(mAlbumUrl);
        }
    }

    /**
     * The components of the UI.
     */
    class UI {

        /**
         * The view pager.
         */
        private final CustomLoopViewPager mViewPager;

        /**
         * The loading.
         */
        private final LinearLayout mLoading;

        /**
         * The empty.
         */
        private final LinearLayout mEmpty;

        /**
         * Looks up the three state views in the fragment layout, then starts in the loading state
         * through setupUI.
         */
        UI(View view) {
            this.mViewPager = (CustomLoopViewPager) view.findViewById(R.id.photo_gallery_view_pager);
            this.mLoading = (LinearLayout) view.findViewById(R.id.photo_gallery_loading);
            this.mEmpty = (LinearLayout) view.findViewById(R.id.photo_gallery_empty);

            setupUI();
        }

        void setupUI() {
            mViewPager.setBoundaryCaching(true);

            toLoadingState();
        }

        /**
         * Turn view into the normal or final state.
         */
        void toNormalState() {
            // Shows the pager and hides the loading and empty layouts.
            UtilsView.updateVisibility(new View[]{mViewPager}, null, new View[]{mLoading, mEmpty});
        }

        /**
         * Turn view into the loading state.
         */
        void toLoadingState() {
            // Shows the loading layout and hides the pager and the empty layout.
            UtilsView.updateVisibility(new View[]{mLoading}, null, new View[]{mViewPager, mEmpty});
        }

        /**
         * Turn view into the empty state.
         */
        private void showEmptyLayout() {
            UtilsView.updateVisibility(new View[]{mEmpty}, null, new View[]{mLoading});
        }
    }

}
