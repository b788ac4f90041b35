/*
 * Shows a photo album full screen in a looping view pager, with the album, start page and metrics
 * data read from the launching intent; with no album bean it cancels and finishes at once. The
 * adapter calls back through onPhotoItemChange and onPhotoItemClick. Page changes update
 * mCurrentPosition, count interstitials and send metrics, while a tap or back press returns that
 * position as the result. A static flag is raised in onCreate and lowered in onDestroy or through
 * its setter, so other classes can ask whether the full-screen gallery is up.
 */
package br.com.obnelia.tools.nfvb.view.photogallery;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.WindowManager;

import br.com.obnelia.tools.ads.model.business.InterstitialManager;
import br.com.obnelia.tools.base.util.UtilsDisplay;
import br.com.obnelia.tools.base.view.AbstractUOLActivity;
import br.com.obnelia.tools.metricstracker.UOLMetricsTrackerManager;
import br.com.obnelia.tools.nfvb.R;
import br.com.obnelia.tools.nfvb.controller.photogallery.PhotoGalleryViewPagerAdapter;
import br.com.obnelia.tools.nfvb.model.bean.photogallery.PhotoGalleryBean;
import br.com.obnelia.tools.nfvb.model.business.metrics.tracks.PhotosVideosDetailsBaseMetricsTrack;

import org.apache.commons.lang3.StringUtils;

/**
 * <p>
 * The photo gallery activity. Shows a ViewPager with a set of photo items to be visualised.
 * </p>
 */
public class PhotoGalleryFullScreenActivity extends AbstractUOLActivity implements PhotoGalleryViewPagerAdapter.PhotoAlbumListener {

	private static final String LOG_TAG = PhotoGalleryFullScreenActivity.class.getSimpleName();

	public static final String EXTRA_CURRENT_POSITION = "current_position";
	public static final String EXTRA_PHOTO_BEAN = "photo_bean";
	public static final String EXTRA_ORIENTATION_CHANGED = "orientation_changed";
	private static final int PAGE_MARGIN = 10;

	public static final int RESULT_FINISH_GALLERY_ACTIVITY = 100;
	public static final int CHANGING_ORIENTATION_DELAY = 1;

	private PhotoGalleryBean mPhotoGalleryBean = null;

	private boolean mFirstLoad;

	private CustomLoopViewPager mPhotoViewPager = null;

	/**
	 * Stays -1 until onCreate reads the intent extra (default 0) or the saved state; it is the
	 * position handed back in the result.
	 */
	private int mCurrentPosition = -1;

	/**
	 * Taken from the intent; when true, turning to portrait closes the gallery and the delayed
	 * pager rebuild is skipped.
	 */
	private boolean mOrientationChanged = false;

	private PhotoGalleryViewPagerAdapter mPhotoAdapter = null;

	private FragmentManager mFragmentManager = null;

	private static boolean sIsFullscreen = false;

	/**
	 * Set after a rebuild onto a page above 0, so onPhotoItemChange swallows the page events that
	 * the rebuild fires, with no metrics or interstitial counting.
	 */
	private boolean mHasChangedOrientation;

	/**
	 * Marks a close deferred while the activity was in the background; onResume closes it once it
	 * comes back after the splash.
	 */
	private boolean mFinishActivityAfterSplash;

	private PhotosVideosDetailsBaseMetricsTrack mMetricsTrack;
	private String mMetricsTitle;

	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_gallery_full_screen_activity);
		if (Build.VERSION.SDK_INT < 16) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
		}
		UtilsDisplay.setOrientationChangeEnabled(this);
		if (mFragmentManager == null) {
			mFragmentManager = getSupportFragmentManager();
		}

		sIsFullscreen = true;

		mPhotoViewPager = (CustomLoopViewPager) findViewById(R.id.pager);

		Intent intent = getIntent();
		if (intent != null) {
			mCurrentPosition = intent.getIntExtra(EXTRA_CURRENT_POSITION, 0);
			mPhotoGalleryBean = (PhotoGalleryBean) intent.getSerializableExtra(EXTRA_PHOTO_BEAN);
			mOrientationChanged = intent.getBooleanExtra(EXTRA_ORIENTATION_CHANGED, false);
			mMetricsTrack = (PhotosVideosDetailsBaseMetricsTrack) intent.getSerializableExtra("br.com.obnelia.tools.nfvb.extra.EXTRA_CONTENT_DETAILS_METRICS_TRACK");
			mMetricsTitle = intent.getStringExtra("br.com.obnelia.tools.nfvb.extra.EXTRA_PHOTO_ALBUM_METRICS_TITLE");
		}

		if (savedInstanceState != null) {
			// The saved position is restored as stored, so a stored 3 restores page 3. A restored
			// instance also drops the first-load behaviour.
			mCurrentPosition = savedInstanceState.getInt(EXTRA_CURRENT_POSITION);
			mFirstLoad = false;
		} else {
			mFirstLoad = true;
		}

		if (mPhotoGalleryBean != null) {
			new StringBuilder("PAGE: ").append(mCurrentPosition);
		} else {
			// No album to show, so the caller gets RESULT_CANCELED; initialize still runs below
			// with a null bean.
			setResult(RESULT_CANCELED);
			finish();
		}

		initialize();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (isComingFromBackgroundAfterSplash() && mFinishActivityAfterSplash) {
			finishActivity();
		}
	}

	@Override
	public void onDestroy() {
		sIsFullscreen = false;
		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Saves the adapter's position rather than mCurrentPosition, so the page shown at save
		// time is what onCreate restores.
		outState.putInt(EXTRA_CURRENT_POSITION, mPhotoAdapter.getCurrentPosition());
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT && mOrientationChanged) {
			if (isComingFromBackground()) {
				mFinishActivityAfterSplash = true;
			} else {
				finishActivity();
			}
		}

		// Fixed size when conf change
		mPhotoViewPager.postDelayed(new Runnable() {
			@Override
			public void run() {
				// After the short delay the adapter is reattached and the same page is reselected;
				// a position of -1 falls back to page 0.
				if (!mOrientationChanged) {
					int currentPhoto = mPhotoAdapter.getCurrentPosition();
					if (currentPhoto == -1) {
						currentPhoto = 0;
					}

					// For example, page 4 sets the flag, so the callbacks fired by
					// setCurrentItem(4) are ignored; page 0 needs no guard.
					mHasChangedOrientation = (currentPhoto > 0);

					mPhotoViewPager.setAdapter(mPhotoAdapter);
					mPhotoViewPager.setCurrentItem(currentPhoto);
				}
			}
		}, CHANGING_ORIENTATION_DELAY);

	}

	@Override
	public void onBackPressed() {
		finishActivity();
	}

	public static void setIsFullscreen(boolean isFulscreen) {
		sIsFullscreen = isFulscreen;
	}

	public static boolean isFullscreen() {
		return sIsFullscreen;
	}

	@Override
	public void onPhotoItemChange(int currentItem) {
		if (mHasChangedOrientation) {
			// While the flag is set, a callback for item 0 keeps it set and any other item clears
			// it; neither case is counted, tracked or stored.
			mHasChangedOrientation = currentItem == 0;
		} else {
			incrementInterstitialCount();
			if (!UtilsDisplay.isTablet()) {
				PhotoGalleryFragment.setCurrentSelected(currentItem);
			}
			sendMetrics(currentItem);
			mCurrentPosition = currentItem;
		}
	}

	@Override
	public void onPhotoItemClick(int currentItem) {
		finishActivity();
	}

	public void appLinksFinishActivity() {
		setResult(RESULT_FINISH_GALLERY_ACTIVITY);
		finish();
	}

	private void initialize() {
		mPhotoAdapter = new PhotoGalleryViewPagerAdapter(this, mPhotoGalleryBean, this, true);
		mPhotoAdapter.setFirstLoad(mFirstLoad);

		if (mPhotoGalleryBean != null && mPhotoGalleryBean.getAlbum() != null && mPhotoGalleryBean.getAlbum().getPhotos() != null
				&& mPhotoGalleryBean.getAlbum().getPhotos().size() == 1) {
			// A single-photo album cannot be swiped.
			mPhotoViewPager.setPagingEnabled(false);
		}

		mPhotoViewPager.setAdapter(mPhotoAdapter);
		mPhotoViewPager.setPageMargin(PAGE_MARGIN);
		mPhotoViewPager.setCurrentItem(mCurrentPosition);
		// The listener is attached after setCurrentItem, so the initial jump to mCurrentPosition
		// is not delivered to the adapter as a page change.
		mPhotoViewPager.setOnPageChangeListener(mPhotoAdapter);
	}

	private void finishActivity() {
		Intent intent = new Intent();
		// Hands back the last page reached through onPhotoItemChange, or the start page if none
		// was reported.
		intent.putExtra("br.com.obnelia.tools.nfvb.extra.EXTRA_CONTENT_LIST_POSITION", mCurrentPosition);
		setResult(RESULT_OK, intent);
		finish();

		// The interstitial call is made after finish(), and the zero transition removes the
		// closing animation.
		InterstitialManager.getInstance().setCountNextCall(false);
		overridePendingTransition(0, 0);
	}

	private void sendMetrics(int currentPosition) {
		if (mMetricsTrack != null && mPhotoGalleryBean != null && mPhotoGalleryBean.getAlbum() != null) {
			// A non-blank title from the intent wins over the album's own title.
			if (StringUtils.isNotBlank(mMetricsTitle)) {
				mMetricsTrack.setTitle(mMetricsTitle);
			} else {
				mMetricsTrack.setTitle(mPhotoGalleryBean.getAlbum().getTitle());
			}
			// Pages are reported 1-based, so position 0 is sent as 1.
			mMetricsTrack.setParamN(currentPosition + 1);

			UOLMetricsTrackerManager.getInstance().sendTrack(mMetricsTrack);
		}
	}
}
