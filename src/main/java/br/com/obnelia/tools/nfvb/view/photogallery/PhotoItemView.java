package br.com.obnelia.tools.nfvb.view.photogallery;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import br.com.obnelia.tools.base.util.UtilsDisplay;
import br.com.obnelia.tools.communication.UOLComm;
import br.com.obnelia.tools.nfvb.R;
import br.com.obnelia.tools.nfvb.model.bean.photogallery.PhotoBean;
import br.com.obnelia.tools.views.util.UtilsView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import java.lang.ref.WeakReference;

/**
 * <p>
 * Layout for a photo item of the photo gallery.
 * </p>
 */
@SuppressLint("ViewConstructor")
public class PhotoItemView extends RelativeLayout implements ReportAfterDrawTextView.ReportAfterDrawTextViewListener {

	public static final int ANIMATION_DURATION_TABLET = 250;
	public static final int ANIMATION_DELAY_TABLET = 60;

	private static final long ANIMATION_DURATION_PHONE = 500;
	private static final int ANIMATION_DELAY_PHONE = 10;

	private ImageView mImageView;
	private LinearLayout mPhotoLoading;
	private LinearLayout mPhotoEmpty;
	private ScrollView mScrollView;
	private ReportAfterDrawTextView mSubtitleTextView;
	private TextView mCredit;
	private TextView mPages;
	private RelativeLayout mLegend;

	private boolean mIsFullScreen = false;

	/**
	 * Held weakly so the view does not keep the activity alive. The phone animations dereference
	 * it.
	 */
	private WeakReference<Activity> mActivity = null;

	/**
	 * <p>
	 * Constructor of the photo item view.
	 * </p>
	 *
	 * @param activity The photo gallery activity didn't be null.
	 * @param isFullScreen True to fullscreen view, false to normal view.
	 */
	public PhotoItemView(Activity activity, boolean isFullScreen) {
		super(activity);

		mActivity = new WeakReference<>(activity);

		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Creates layout
		View view = inflater.inflate(R.layout.photo_gallery_item_container, this);
		mImageView = (ImageView) view.findViewById(R.id.photo_view);
		mPhotoLoading = (LinearLayout) view.findViewById(R.id.photo_gallery_loading);
		mPhotoEmpty = (LinearLayout) view.findViewById(R.id.photo_gallery_item_empty);
		mScrollView = (ScrollView) view.findViewById(R.id.slideshow_subtitle_scroll);
		mSubtitleTextView = (ReportAfterDrawTextView) view.findViewById(R.id.text);
		mCredit = (TextView) view.findViewById(R.id.author_credit);
		mPages = (TextView) view.findViewById(R.id.pages);
		mLegend = (RelativeLayout) view.findViewById(R.id.legend);

		mIsFullScreen = isFullScreen;
		// Full screen makes the image fill the parent and hides the caption. Tablets hide the
		// whole legend; phones hide only the page count and credit.
		if (mIsFullScreen) {
			// Setting image size to full parent size
			RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			imageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			mImageView.setLayoutParams(imageParams);
			mImageView.setPadding(0, 0, 0, 0);
			// Hide the legend views
			mScrollView.setVisibility(View.GONE);
			if (UtilsDisplay.isTablet()) {
				mLegend.setVisibility(View.GONE);
			} else {
				mPages.setVisibility(View.GONE);
				mCredit.setVisibility(View.GONE);
			}
		}
	}

	@Override
	@SuppressLint("NewApi")
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Remove image from imageview
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			// setBackground exists from API 16; older versions use setBackgroundDrawable.
			mImageView.setBackground(null);
		} else {
			mImageView.setBackgroundDrawable(null);
		}
		// Clearing the image on detach drops this view's reference to the bitmap once the page
		// leaves the window.
		mImageView.setImageBitmap(null);
		mImageView.setImageDrawable(null);
	}

	/**
	 * Sets the new bean and load a new image.
	 *
	 * @param photoBean A photo bean.
	 * @param position The position inside the PhotoGalleryActivity.
	 * @param albumSize The size of the album.
	 * @param firstLoad true in case of first load, false otherwise.
	 */
	public void setPhotoItemView(final PhotoBean photoBean, final int position, final int albumSize, final boolean firstLoad) {
		// A bean without a URL shows the empty layout and sends no request.
		if (photoBean != null && photoBean.getPhotoUrl() != null) {
			UOLComm.getInstance().loadImage(photoBean.getPhotoUrl(), new ImageLoader.ImageListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					showEmptyLayout();
				}

				@Override
				public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
					Bitmap bmp = response.getBitmap();
					// Volley's ImageLoader can first call back with a null bitmap when the image
					// is not cached. The loading indicator then stays until the real response
					// arrives.
					if (bmp != null) {
						setLoadingStatus(false);
						mImageView.setImageBitmap(bmp);
						// The fade-in runs only on tablets, in full screen, on first load.
						if (UtilsDisplay.isTablet() && mIsFullScreen && firstLoad) {
							fadeInImageView(PhotoItemView.ANIMATION_DURATION_TABLET);
						}
						// Blank details leave the subtitle text unchanged.
						if (photoBean.getDetails() != null && photoBean.getDetails().trim().length() > 0) {
							mSubtitleTextView.setText(Html.fromHtml(photoBean.getDetails()));
						}
						if (!mIsFullScreen) {
							if (photoBean.getCredit() != null) {
								mCredit.setText(Html.fromHtml(photoBean.getCredit()));
							}
							// Position is 0-based, so position 0 of 12 shows "1 de 12".
							mPages.setText(position + 1 + " de " + albumSize);
						}
					}
				}
			});
		} else {
			showEmptyLayout();
		}

	}

	/**
	 * <p>
	 * Creates fade out animation for photo gallery item.
	 * </p>
	 *
	 * @param duration Desirable animation duration.
	 * @return Returns the animation created.
	 */
	public AnimationSet fadeOutImageView(int duration) {
		Animation photoAnim = new AlphaAnimation(1, 0);
		photoAnim.setStartOffset(0);
		photoAnim.setDuration(duration);
		AnimationSet as = new AnimationSet(false);
		as.addAnimation(photoAnim);
		// Fill-after keeps the image transparent once the fade-out ends.
		as.setFillAfter(true);
		mImageView.startAnimation(as);
		return as;
	}

	/**
	 * <p>
	 * Creates fade in animation for photo gallery item.
	 * </p>
	 *
	 * @param duration Desirable animation duration.
	 * @return Returns the animation created.
	 */
	public AnimationSet fadeInImageView(int duration) {
		Animation photoAnim = new AlphaAnimation(0, 1);
		photoAnim.setStartOffset(0);
		photoAnim.setDuration(duration);
		photoAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				// Empty implementation
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				// Empty implementation
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Clearing on end, together with fill-after off, leaves the image fully opaque
				// with no animation attached.
				mImageView.clearAnimation();
			}
		});
		AnimationSet as = new AnimationSet(false);
		as.addAnimation(photoAnim);
		as.setFillAfter(false);
		mImageView.startAnimation(as);
		return as;
	}

	/**
	 * <p>
	 * Animates the image and the legend to bottom of the screen during the
	 * transaction form photo gallery activity to the full screen activity.
	 * </p>
	 *
	 * @return The animation to translate, used to create the animation
	 * listener.
	 */
	public TranslateAnimation animateToFullScreen() {
		// Fade out the subtitle
		Animation photoAnim = new AlphaAnimation(1, 0);
		photoAnim.setStartOffset(0);

		// Move the legend to bottom
		TranslateAnimation translate = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
		// Moves the view down by its own height (0 to 1 relative to self).
		translate.setFillAfter(true);

		AnimationSet as = new AnimationSet(false);
		as.addAnimation(photoAnim);
		as.setFillAfter(true);

		if (UtilsDisplay.isTablet()) {
			photoAnim.setDuration(ANIMATION_DURATION_TABLET);
			translate.setDuration(ANIMATION_DURATION_TABLET);
			// setAnimation attaches the legend slide to start with the next draw, while the
			// caption fade starts now.
			mLegend.setAnimation(translate);
			mScrollView.startAnimation(as);

			fadeOutImageView(ANIMATION_DURATION_TABLET);
		} else {
			photoAnim.setDuration(ANIMATION_DURATION_PHONE);
			translate.setDuration(ANIMATION_DURATION_PHONE);
			mCredit.setAnimation(translate);
			mPages.setAnimation(translate);
			mScrollView.startAnimation(as);
			mSubtitleTextView.startAnimation(as);

			//Animate image for phone
			DisplayMetrics dm = getContext().getResources().getDisplayMetrics();

			Rect rectangle = new Rect();
			Window window = mActivity.get().getWindow();
			window.getDecorView().getWindowVisibleDisplayFrame(rectangle);

			// This is the top of the imageview in the screen (with status bar)
			int[] location = new int[2];
			mImageView.getLocationOnScreen(location);

			// Calculating the position to bottom end
			int posXEnd = (dm.heightPixels - mImageView.getMeasuredHeight()) / 2;

			int moveX = 0;
			// Both branches give minus the distance between the current top and that centred top.
			// With a centred top of 420, a top of 300 or 540 gives -120, so the delta is never
			// positive.
			if (posXEnd >= location[1]) {
				moveX = location[1] - posXEnd;
			} else {
				moveX = posXEnd - location[1];
			}

			// Move the image to bottom
			translate = new TranslateAnimation(0, 0, 0, moveX);
			translate.setDuration(ANIMATION_DURATION_PHONE);
			translate.setFillAfter(true);
			mImageView.startAnimation(translate);
		}

		// On tablets this is the legend slide; on phones it is the image translation built above.
		// Either lasts the device's duration.
		return translate;
	}

	/**
	 * <p>
	 * Animates the image and the legend from the bottom of screen during the
	 * transaction form full screen fragment to the photo gallery activity.
	 * </p>
	 */
	public void animateBackFromFullScreen() {
		// Launch the animation after a short delay
		int THRESHOLD_VALUE;
		// Views are hidden before the delay so they do not show in their final place before the
		// animation starts.
		mImageView.setVisibility(View.INVISIBLE);
		if (UtilsDisplay.isTablet()) {
			mLegend.setVisibility(View.INVISIBLE);
			mScrollView.setVisibility(View.INVISIBLE);
			THRESHOLD_VALUE = ANIMATION_DELAY_TABLET;
		} else {
			mCredit.setVisibility(View.INVISIBLE);
			mPages.setVisibility(View.INVISIBLE);
			mSubtitleTextView.setVisibility(View.INVISIBLE);
			THRESHOLD_VALUE = ANIMATION_DELAY_PHONE;
		}
		mImageView.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Logic is exactly the opposite of the animateToFullScreen
				mImageView.setVisibility(View.VISIBLE);
				Animation photoAnim = new AlphaAnimation(0, 1);
				photoAnim.setStartOffset(0);

				// Reverse of the slide to full screen: starts one own height below and ends in
				// place.
				Animation translate = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
				translate.setFillAfter(false);

				AnimationSet as = new AnimationSet(false);
				as.addAnimation(photoAnim);
				as.setFillAfter(false);

				if (UtilsDisplay.isTablet()) {
					mLegend.setVisibility(View.VISIBLE);
					mScrollView.setVisibility(View.VISIBLE);
					photoAnim.setDuration(ANIMATION_DURATION_TABLET);
					translate.setDuration(ANIMATION_DURATION_TABLET);
					mLegend.setAnimation(translate);
					mScrollView.startAnimation(as);
					fadeInImageView(ANIMATION_DURATION_TABLET);
				} else {
					mCredit.setVisibility(View.VISIBLE);
					mPages.setVisibility(View.VISIBLE);
					mScrollView.setVisibility(View.VISIBLE);
					mSubtitleTextView.setVisibility(View.VISIBLE);
					photoAnim.setDuration(ANIMATION_DURATION_PHONE);
					translate.setDuration(ANIMATION_DURATION_PHONE);
					mCredit.setAnimation(translate);
					mPages.setAnimation(translate);
					mScrollView.startAnimation(as);
					mSubtitleTextView.startAnimation(as);

					//Animate image for phone
					DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
					Rect rectangle = new Rect();
					Window window = mActivity.get().getWindow();
					window.getDecorView().getWindowVisibleDisplayFrame(rectangle);

					// This is the top of the imageview in the screen (with status bar)
					int[] location = new int[2];
					mImageView.getLocationOnScreen(location);

					// Calculating the position to bottom end
					int posYEnd = (dm.heightPixels - mImageView.getMeasuredHeight()) / 2;

					int moveY = 0;
					if (posYEnd >= location[1]) {
						moveY = location[1] - posYEnd;
					} else {
						moveY = posYEnd - location[1];
					}

					// Move the image from bottom
					TranslateAnimation translateImage = new TranslateAnimation(0, 0, moveY, 0);
					translateImage.setDuration(ANIMATION_DURATION_PHONE);
					translateImage.setFillAfter(true);
					mImageView.startAnimation(translateImage);
				}
			}
		}, THRESHOLD_VALUE);
	}

	/**
	 * <p>
	 * Sets the loading status. If in loading, shows the progress bar; hides it
	 * otherwise.
	 * </p>
	 *
	 * @param loading True if in loading status, otherwise false.
	 */
	public void setLoadingStatus(boolean loading) {
		if (loading) {
			mPhotoLoading.setVisibility(View.VISIBLE);
		} else {
			mPhotoLoading.setVisibility(View.GONE);
		}
	}

	/**
	 * <p>
	 * Gets the image view.
	 * </p>
	 *
	 * @return image view.
	 */
	public ImageView getPhotoView() {
		return mImageView;
	}

	/**
	 * <p>
	 * Checks if the user click is valid (photo is not loading and empty state).
	 * </p>
	 *
	 * @return True if the click is valid or the view is full screen,
	 * otherwise false.
	 */
	public boolean isValidClick() {
		// In full screen every click counts, even while loading or on the empty layout.
		return (mPhotoLoading.getVisibility() == View.GONE && mPhotoEmpty.getVisibility() == View.GONE) || mIsFullScreen;
	}

	/**
	 * <p>
	 * Shows the empty layout whenever something goes wrong in the load
	 * process.
	 * </p>
	 */
	private void showEmptyLayout() {
		// Shows the empty state and hides the loading indicator.
		UtilsView.updateVisibility(new View[] {mPhotoEmpty}, null, new View[] {mPhotoLoading});
	}

	@Override
	public void afterDraw() {
	}
}
