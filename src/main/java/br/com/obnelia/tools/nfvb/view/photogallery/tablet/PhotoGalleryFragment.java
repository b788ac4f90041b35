/*
 * Tablet photo-album screen that pages through photos in a view pager above a horizontal strip of
 * thumbnails, keeping both in step through one selected index. The album arrives either already
 * built in the launching intent or is downloaded from an album URL. In both cases the loading
 * state is decided from the gallery's photo count before showData builds the adapters. Tapping a
 * photo slides the strip away and opens a full-screen activity for result, whose returned position
 * realigns pager and strip. Two flags decide whether a page change sends a tracking event and
 * counts toward an interstitial.
 */
package br.com.obnelia.tools.nfvb.view.photogallery.tablet;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import br.com.obnelia.tools.ads.controller.InterstitialListener;
import br.com.obnelia.tools.ads.model.business.InterstitialManager;
import br.com.obnelia.tools.base.model.bean.dictionaty.UOLDictionary;
import br.com.obnelia.tools.base.util.UtilsAppIndexing;
import br.com.obnelia.tools.metricstracker.UOLMetricsTrackerManager;
import br.com.obnelia.tools.nfvb.NFVBSingleton;
import br.com.obnelia.tools.nfvb.R;
import br.com.obnelia.tools.nfvb.controller.photogallery.PhotoGalleryDownloader;
import br.com.obnelia.tools.nfvb.controller.photogallery.PhotoGalleryViewPagerAdapter;
import br.com.obnelia.tools.nfvb.controller.photogallery.tablet.PhotoGalleryThumbsAdapter;
import br.com.obnelia.tools.nfvb.model.bean.PhotoAlbumItemBean;
import br.com.obnelia.tools.nfvb.model.bean.photogallery.PhotoGalleryBean;
import br.com.obnelia.tools.nfvb.model.business.metrics.tracks.PhotosVideosDetailsBaseMetricsTrack;
import br.com.obnelia.tools.nfvb.view.photogallery.CustomLoopViewPager;
import br.com.obnelia.tools.nfvb.view.photogallery.PhotoGalleryBaseFragment;
import br.com.obnelia.tools.nfvb.view.photogallery.PhotoGalleryFullScreenActivity;
import br.com.obnelia.tools.nfvb.view.photogallery.PhotoItemView;
import br.com.obnelia.tools.parser.util.UtilsString;

import com.google.android.gms.appindexing.Action;

import org.apache.commons.lang3.StringUtils;

/**
 * Receives callbacks from four sources: the downloader when an album finishes, the pager adapter
 * for page changes and photo taps, the thumbnail adapter for taps, and the interstitial manager.
 */
public class PhotoGalleryFragment extends PhotoGalleryBaseFragment implements InterstitialListener, PhotoGalleryDownloader.PhotoGalleryDownloaderListener,
        PhotoGalleryViewPagerAdapter.PhotoAlbumListener, PhotoGalleryThumbsAdapter.ThumbClickListener {

    /**
     * Request code passed to startActivityForResult and matched again in onActivityResult.
     */
    public static final int FULLSCREEN_ACTIVITY_REQUEST = 1;

    /**
     * Span count for the horizontal GridLayoutManager, so a value of 1 gives a single row of
     * thumbnails.
     */
    private static final int THUMBS_PER_COLUMN = 1;

    private static final int DEFAULT_PAGE_MARGIN = 10;

    private static final String SHARE_CATEGORY = "gallery";

    /**
     * One downloader per fragment, created with this fragment as its listener; loadAlbum stops it
     * before each new start.
     */
    private final PhotoGalleryDownloader mPhotoGalleryDownloader = new PhotoGalleryDownloader(this);

    private final PhotoGalleryThumbsAdapter mPhotoThumbAdapter = new PhotoGalleryThumbsAdapter();

    /**
     * Null until showData reaches the successfully loaded branch; it is rebuilt on every
     * successful showData.
     */
    private PhotoGalleryViewPagerAdapter mPhotoAdapter;

    /**
     * Filled from the intent, from saved state or by the download; loadAlbum sets it to null while
     * a download runs.
     */
    private PhotoGalleryBean mPhotoGallery;

    /**
     * Set only when the intent carries a content item; a valid value makes loadData download
     * instead of using a prebuilt gallery.
     */
    private String mAlbumUrl;

    /**
     * Zero-based photo index shared by pager and thumbnails; metrics report it plus one.
     */
    private int mCurrentSelected;

    /**
     * Set just before an interstitial shows; while true sendMetricsOnResume sends nothing, and
     * onResume clears it.
     */
    private boolean mInterstitialDisplayed;

    private boolean mHasToSendMetrics;

    private boolean mHasToIncrementInterstitial;

    private UI mUI;

    private UOLDictionary mShareData;

    private String mShareCategory;

    /**
     * True from launching the full-screen activity until the next onResume, and saved in the
     * bundle so the return animation still runs after recreation.
     */
    private boolean mOpenedFullScreen;

    private String mShareUrl;

    private String mShareTitle;

    /**
     * When not blank, used as the metrics title in place of the album title.
     */
    private String mMetricsTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Two launch modes: a content item means the album URL is kept and the gallery is
        // downloaded later by loadData, otherwise the gallery comes prebuilt in the intent and its
        // loading state is settled here.
        PhotoAlbumItemBean settedContentItem = (PhotoAlbumItemBean) getActivity().getIntent().getSerializableExtra("br.com.obnelia.tools.nfvb.extra.EXTRA_CONTENT_ITEM");
        mShareData = (UOLDictionary) getActivity().getIntent().getSerializableExtra("br.com.obnelia.tools.nfvb.extra.EXTRA_SHARE_CONTENT");
        mShareCategory = getActivity().getIntent().getStringExtra("br.com.obnelia.tools.nfvb.extra.EXTRA_SHARE_CATEGORY");
        if (settedContentItem != null) {
            mShareUrl = settedContentItem.getShareUrl();
            mShareTitle = settedContentItem.getTitle();
            mAlbumUrl = settedContentItem.getUrl();
        } else {
            mPhotoGallery = (PhotoGalleryBean) getActivity().getIntent().getSerializableExtra("br.com.obnelia.tools.nfvb.extra.EXTRA_CONTENT_LIST");
            // Share URL and title are read only when no ready-made share dictionary was supplied;
            // with one, verifyToShowShareButton uses that dictionary instead.
            if (mShareData == null) {
                mShareUrl = getActivity().getIntent().getStringExtra("br.com.obnelia.tools.nfvb.extra.EXTRA_CONTENT_URL");
                if (mPhotoGallery != null && mPhotoGallery.getAlbum() != null) {
                    mShareTitle = mPhotoGallery.getAlbum().getTitle();
                }
            }

            // Marks SUCCESSFULLY_LOADED only when the prebuilt gallery has at least one photo,
            // otherwise ERROR_LOADED.
            updateLoadingStatus();
        }

        mMetricsTitle = getActivity().getIntent().getStringExtra("br.com.obnelia.tools.nfvb.extra.EXTRA_PHOTO_ALBUM_METRICS_TITLE");

        // Fresh start: both flags are armed only when the album must be downloaded or display
        // starts at the first photo. Opening a prebuilt gallery at position 3 leaves both false,
        // so the first onPhotoItemChange call neither sends metrics nor increments the
        // interstitial, and then re-arms them.
        if (savedInstanceState == null) {
            mCurrentSelected = getActivity().getIntent().getIntExtra("br.com.obnelia.tools.nfvb.extra.EXTRA_CONTENT_LIST_POSITION", 0);
            if (mPhotoGallery == null || mCurrentSelected == 0) {
                mHasToSendMetrics = true;
                mHasToIncrementInterstitial = true;
            } else {
                mHasToSendMetrics = false;
                mHasToIncrementInterstitial = false;
            }
        } else {
            // Restored instance: metrics are sent again if the base state is still loading or the
            // first photo is shown, while the interstitial is counted only at position 0.
            mPhotoGallery = (PhotoGalleryBean) savedInstanceState.getSerializable(StateKey.PHOTO_GALLERY_KEY.name());
            mCurrentSelected = savedInstanceState.getInt(StateKey.CURRENT_SELECTED_KEY.name(), 0);
            mHasToSendMetrics = getLoadingState() == LoadingState.LOADING || mCurrentSelected == 0;
            mHasToIncrementInterstitial = mCurrentSelected == 0;
            mOpenedFullScreen = savedInstanceState.getBoolean(StateKey.OPENED_FULL_SCREEN.name(), false);
        }

        // Registration with the shared InterstitialManager, undone in onDestroy.
        InterstitialManager.getInstance().addListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.photo_gallery_fragment, container, false);
        // The UI constructor also puts the base layout into its loading state.
        mUI = new UI(view);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Share visibility is re-evaluated only once content has loaded successfully.
        if (getLoadingState() == LoadingState.SUCCESSFULLY_LOADED) {
            verifyToShowShareButton();
        }

        // Returning from full screen: the current photo animates back and the thumbnail strip
        // slides up, then the adapter's full-screen flags are reset.
        if (mOpenedFullScreen) {
            PhotoItemView photoItemView = mPhotoAdapter.getCurrentPhotoItem();
            if (photoItemView != null) {
                photoItemView.animateBackFromFullScreen();
                animationShowPhotoThumbGrid();
            }
            mPhotoAdapter.validateFullScreenFlags();
        }
        // If an interstitial was shown and the fragment is not visible, the next page-change or
        // download callback will not send metrics.
        if (mInterstitialDisplayed && !isVisible()) {
            mHasToSendMetrics = false;
        }
        // Both one-shot flags are cleared so a later resume does not replay the return animation
        // or the interstitial handling.
        mOpenedFullScreen = false;
        mInterstitialDisplayed = false;
    }

    @Override
    public void onDestroy() {
        // The thumbnail adapter is a final field holding this fragment as listener, so the
        // reference is dropped here together with the interstitial registration.
        mPhotoThumbAdapter.setListener(null);
        InterstitialManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keys are the StateKey names and are read back in onCreate's restore branch.
        outState.putSerializable(StateKey.PHOTO_GALLERY_KEY.name(), mPhotoGallery);
        outState.putInt(StateKey.CURRENT_SELECTED_KEY.name(), mCurrentSelected);
        outState.putBoolean(StateKey.OPENED_FULL_SCREEN.name(), mOpenedFullScreen);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        // The menu may be created after loading finished, so the share action's visibility is
        // applied again here.
        if (getLoadingState() == LoadingState.SUCCESSFULLY_LOADED) {
            verifyToShowShareButton();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A new position is accepted only with RESULT_OK and when the extra is present.
        if (requestCode == FULLSCREEN_ACTIVITY_REQUEST && resultCode == Activity.RESULT_OK) {
            if (intent != null && intent.hasExtra("br.com.obnelia.tools.nfvb.extra.EXTRA_CONTENT_LIST_POSITION")) {
                mCurrentSelected = intent.getIntExtra("br.com.obnelia.tools.nfvb.extra.EXTRA_CONTENT_LIST_POSITION", 0);
            }
            // The pager listener is detached during the jump so the move does not reach
            // onPhotoItemChange, then reattached, and the thumbnails are synced by hand. Example:
            // full screen returns 5 while the pager shows 2, so the pager jumps to 5 without
            // animation and thumbnail 5 is selected and scrolled into view.
            if (mPhotoAdapter != null && mUI.mViewPager.getCurrentItem() != mCurrentSelected) {
                mUI.mViewPager.setOnPageChangeListener(null);
                mUI.mViewPager.setCurrentItem(mCurrentSelected, false);
                mUI.mViewPager.setOnPageChangeListener(mPhotoAdapter);
                setCurrentItem();
            }
        } else if (resultCode == PhotoGalleryFullScreenActivity.RESULT_FINISH_GALLERY_ACTIVITY) {
            getActivity().finish();
        }
    }

    @Override
    public void onFinishPhotoGalleryDownload(PhotoGalleryBean photoGallery) {
        // A null or empty result becomes ERROR_LOADED in updateLoadingStatus, and showData then
        // shows the empty state.
        mPhotoGallery = photoGallery;
        updateLoadingStatus();
        showData();
        startAppIndex();
        if (mHasToSendMetrics) {
            sendMetricsOnResume();
        }
        // Re-armed after the first delivery so every later page change is reported.
        mHasToSendMetrics = true;
    }

    @Override
    public void onPhotoItemChange(int newPosition) {
        // Thumbnails are re-synced only when the index actually moved; metrics and interstitial
        // handling still run on every call.
        if (mCurrentSelected != newPosition) {
            mCurrentSelected = newPosition;
            setCurrentItem();
        }
        //To prevent to count metrics two times
        if (mHasToSendMetrics) {
            sendMetricsOnResume();
        }

        if (mHasToIncrementInterstitial) {
            incrementInterstitialCount();
        }
        mHasToSendMetrics = true;
        mHasToIncrementInterstitial = true;
    }

    @Override
    public void onThumbClick(int position) {
        // mCurrentSelected is updated before the pager moves, so if the pager's change callback
        // reaches onPhotoItemChange its equality check skips a second thumbnail sync.
        if (mCurrentSelected != position) {
            mCurrentSelected = position;
            setCurrentItem();
            mUI.mViewPager.setCurrentItem(mCurrentSelected, false);
        }
    }

    @Override
    public void onPhotoItemClick(int position) {
        // Nothing happens when the adapter has no current photo view; the full-screen activity
        // itself is started only when the hide animation ends.
        PhotoItemView photoItemView = mPhotoAdapter.getCurrentPhotoItem();
        if (photoItemView != null) {
            photoItemView.animateToFullScreen();
            animationHidePhotoThumbGrid();
            mPhotoAdapter.updateFullScreenFlags();
        }
    }

    @Override
    public void afterInterstitialClosing() {
    }

    @Override
    public void beforeInterstitialDisplaying() {
        // Blocks metrics while the interstitial covers the screen; onResume clears it.
        mInterstitialDisplayed = true;
    }

    @Override
    public void updatedInterstitial(int countNextCall, boolean isDisplayReady) {
    }

    @Override
    public void onResumeUOL(boolean resetTimePassed) {
        super.onResumeUOL(resetTimePassed);

        // After the reset the gallery restarts at the first photo. The interstitial is counted
        // only if it was already at the first photo: at photo 4 the flag becomes false, at photo 0
        // it becomes true.
        if (resetTimePassed) {
            mHasToIncrementInterstitial = mCurrentSelected == 0;
            mCurrentSelected = 0;
            mHasToSendMetrics = true;
        }
    }

    @Override
    public void loadData() {
        // Share is hidden and the loading UI shown before choosing between downloading and
        // evaluating the prebuilt gallery.
        changeShareActionVisibility(false);
        setUiToLoadingState();

        if (UtilsString.isUrlValid(mAlbumUrl)) {
            loadAlbum();
        } else {
            updateLoadingStatus();
            showData();
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void showData() {
        LoadingState state = getLoadingState();
        // If the pager already sits beyond page 0, the metrics flag is cleared so the next
        // page-change callback does not send them.
        if (state == LoadingState.SUCCESSFULLY_LOADED) {
            mPhotoAdapter = new PhotoGalleryViewPagerAdapter(getActivity(), mPhotoGallery, this, false);
            if (mUI.mViewPager.getCurrentItem() > 0) {
                mHasToSendMetrics = false;
            }
            // One photo disables paging, while two or more keep it enabled.
            final boolean disableSwapFeature = mPhotoGallery.getAlbum().getPhotos().size() == 1;
            mUI.mViewPager.setPagingEnabled(!disableSwapFeature);
            mUI.mViewPager.setAdapter(mPhotoAdapter);
            mUI.mViewPager.setOnPageChangeListener(mPhotoAdapter);
            mUI.mViewPager.setPageMargin(DEFAULT_PAGE_MARGIN);
            // The saved index is applied only after the new adapter and listener are attached, so
            // it lands on the fresh adapter.
            mUI.mViewPager.setCurrentItem(mCurrentSelected);
            mPhotoThumbAdapter.setListener(this);
            mPhotoThumbAdapter.setItems(mPhotoGallery.getAlbum().getPhotos());
            mPhotoThumbAdapter.notifyDataSetChanged();
            mUI.mRecyclerView.setAdapter(mPhotoThumbAdapter);
            setCurrentItem();
            verifyToShowShareButton();

            setUiToNormalState();
        } else if (state == LoadingState.ERROR_LOADED) {
            setUiToEmptyState();
        }
    }

    @Override
    public void sendMetricsOnResume() {
        // Metrics are sent only when no interstitial is showing, loading is over, the intent
        // carries a track and a title is found. The intent title wins over the album title. The
        // parameter is one-based, so index 0 is reported as 1.
        if (!mInterstitialDisplayed) {
            if (getLoadingState() != LoadingState.LOADING) {
                PhotosVideosDetailsBaseMetricsTrack metricsTrack = getMetricsTrack();
                if (metricsTrack != null) {
                    String title = null;
                    if (StringUtils.isNotBlank(mMetricsTitle)) {
                        title = mMetricsTitle;
                    } else if (mPhotoGallery != null && mPhotoGallery.getAlbum() != null) {
                        title = mPhotoGallery.getAlbum().getTitle();
                    }
                    if (title != null) {
                        metricsTrack.setTitle(title);
                        metricsTrack.setParamN(mCurrentSelected + 1);
                        UOLMetricsTrackerManager.getInstance().sendTrack(metricsTrack);
                    }
                }
            }
        }
    }

    @Override
    public Action getAppIndexingAction() {
        // An action is built only with a gallery, a non-blank share title and a valid share URL.
        // The app URI comes from the album URL and the photo-album scheme, and if that conversion
        // yields null no action is returned.
        if (mPhotoGallery != null && StringUtils.isNotBlank(mShareTitle) &&
                mShareUrl != null && UtilsString.isUrlValid(mShareUrl)) {
            Uri viewedContentUri = UtilsAppIndexing.getUri(mAlbumUrl, NFVBSingleton.getInstance().getNFVBAppIndexingBean().getPhotoAlbumScheme());
            Uri viewedWebContentUri = Uri.parse(mShareUrl);

            if (viewedContentUri != null) {
                return Action.newAction("http://schema.org/ViewAction", mShareTitle, viewedWebContentUri, viewedContentUri);
            }
        }
        return null;
    }

    private void startFullScreenActivity() {
        // The static full-screen flag keeps a second tap during the animation from launching
        // another activity; it is cleared again when the thumbnail strip starts sliding back.
        if (!PhotoGalleryFullScreenActivity.isFullscreen() && mPhotoGallery != null) {
            Intent intent = new Intent(getActivity(), PhotoGalleryFullScreenActivity.class);
            intent.putExtra("photo_bean", mPhotoGallery);
            intent.putExtra("current_position", mCurrentSelected);
            intent.putExtra("br.com.obnelia.tools.base.extra.EXTRA_ACTIVITY_PARENT_CLASS", getUOLActivity().getParentActivityClass());
            intent.putExtra("br.com.obnelia.tools.nfvb.extra.EXTRA_CONTENT_DETAILS_METRICS_TRACK", getMetricsTrack());
            intent.putExtra("br.com.obnelia.tools.nfvb.extra.EXTRA_PHOTO_ALBUM_METRICS_TITLE", mMetricsTitle);
            // Set before launching so onResume plays the return animation; the interstitial
            // counter is told not to count the next call.
            mOpenedFullScreen = true;
            InterstitialManager.getInstance().setCountNextCall(false);
            startActivityForResult(intent, FULLSCREEN_ACTIVITY_REQUEST);
            // Passing 0, 0 removes the default window transition between the two activities.
            getActivity().overridePendingTransition(0, 0);
        }
    }

    private void verifyToShowShareButton() {
        // Called from asynchronous callbacks, so nothing runs unless the fragment is attached. A
        // supplied dictionary with a category takes priority; otherwise share data is built from
        // URL and title under the gallery category. With neither, the action is hidden.
        if (isAdded()) {
            boolean visibility = false;
            if (mShareData != null && !StringUtils.isBlank(mShareCategory)) {
                visibility = true;
                setShareContent(mShareData);
                setShareCategory(mShareCategory);
            } else if (!StringUtils.isBlank(mShareUrl) && UtilsString.isUrlValid(mShareUrl)) {
                visibility = true;
                UOLDictionary data = new UOLDictionary();
                data.setValue("message.title", mShareTitle);
                data.setValue("message.url", mShareUrl);
                setShareContent(data);
                setShareCategory(SHARE_CATEGORY);
            }
            changeShareActionVisibility(visibility);
        }
    }

    /**
     * Read from the activity's intent on every call; null when the activity is not valid, has no
     * extras or stores no track.
     */
    private PhotosVideosDetailsBaseMetricsTrack getMetricsTrack() {
        PhotosVideosDetailsBaseMetricsTrack track = null;
        if (isActivityValid()) {
            Bundle extras = getActivity().getIntent().getExtras();
            if (extras != null) {
                track = (PhotosVideosDetailsBaseMetricsTrack) extras.getSerializable("br.com.obnelia.tools.nfvb.extra.EXTRA_CONTENT_DETAILS_METRICS_TRACK");
            }
        }
        return track;
    }

    private void loadAlbum() {
        // Clearing the gallery first leaves no stale album while the new download runs.
        mPhotoGallery = null;
        mPhotoGalleryDownloader.stop();
        mPhotoGalleryDownloader.start(mAlbumUrl);
    }

    private void setCurrentItem() {
        // The adapter field is final and never null, so in practice only a negative index skips
        // the sync. The strip is scrolled, then the selection is set and all thumbnails are
        // redrawn.
        if (mPhotoThumbAdapter != null && mCurrentSelected >= 0) {
            mUI.scrollToPosition(mCurrentSelected);
            mPhotoThumbAdapter.setSelectedItem(mCurrentSelected);
            mPhotoThumbAdapter.notifyDataSetChanged();
        }
    }

    private void updateLoadingStatus() {
        // Checks each level for null so that a missing album or photo list becomes ERROR_LOADED
        // rather than a crash.
        if (mPhotoGallery != null && mPhotoGallery.getAlbum() != null &&
                mPhotoGallery.getAlbum().getPhotos() != null && mPhotoGallery.getAlbum().getPhotos().size() > 0) {
            setLoadingState(LoadingState.SUCCESSFULLY_LOADED);
        } else {
            setLoadingState(LoadingState.ERROR_LOADED);
        }
    }

    private void animationHidePhotoThumbGrid() {
        // Slides the strip down by its own height over 250 ms; fillAfter keeps it off-screen until
        // the reverse animation runs.
        Animation translate = new TranslateAnimation(Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
        translate.setFillAfter(true);
        translate.setDuration(250);
        translate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                startFullScreenActivity();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mUI.mRecyclerView.startAnimation(translate);
    }

    private void animationShowPhotoThumbGrid() {
        // Posted with a 60 ms delay, then slides the strip from one height below back into place;
        // clearing the static full-screen flag at its start allows another launch.
        mUI.mRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                Animation translate = new TranslateAnimation(Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
                translate.setFillAfter(true);
                translate.setDuration(250);
                translate.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        PhotoGalleryFullScreenActivity.setIsFullscreen(false);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                mUI.mRecyclerView.startAnimation(translate);
            }
        }, 60);
    }

    /**
     * Enum names serve as Bundle keys in onSaveInstanceState and onCreate.
     */
    enum StateKey {
        PHOTO_GALLERY_KEY,
        CURRENT_SELECTED_KEY,
        OPENED_FULL_SCREEN
    }

    /**
     * Inner holder, so it can reach the fragment's base methods and resources.
     */
    class UI {

        private final CustomLoopViewPager mViewPager;

        private final RecyclerView mRecyclerView;

        UI(View view) {
            mViewPager = (CustomLoopViewPager) view.findViewById(R.id.photo_gallery_fragment_view_pager);
            mRecyclerView = (RecyclerView) view.findViewById(R.id.photo_gallery_fragment_recycler);
            // Hands the pager and thumbnail list to the base class before the layout manager and
            // loading state are set up.
            initBaseUI(view, mViewPager, mRecyclerView);

            setupUI(view);
        }

        @SuppressWarnings("deprecation")
        void setupUI(View view) {
            TextView emptyText = (TextView) view.findViewById(R.id.uol_base_layout_empty_label);
            emptyText.setTextColor(getResources().getColor(R.color.photo_gallery_fragment_empty_label_text));
            mViewPager.setBoundaryCaching(true);

            GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), THUMBS_PER_COLUMN, GridLayoutManager.HORIZONTAL, false);
            mRecyclerView.setLayoutManager(layoutManager);

            setUiToLoadingState();
        }

        /**
         * Nothing happens before the list has laid out children. It scrolls only when the target
         * lies outside the completely visible range: with 3 to 7 fully visible, target 9 scrolls
         * and target 5 does not. A last position of -1 checks only the lower bound.
         */
        void scrollToPosition(int position) {
            GridLayoutManager layoutManager = (GridLayoutManager) mRecyclerView.getLayoutManager();
            if (layoutManager != null && layoutManager.getChildCount() > 0) {
                int firstItem = layoutManager.findFirstCompletelyVisibleItemPosition();
                int lastItem = layoutManager.findLastCompletelyVisibleItemPosition();

                if (position < firstItem || (lastItem >= 0 && position > lastItem)) {
                    layoutManager.scrollToPosition(position);
                }
            }
        }

    }
}
