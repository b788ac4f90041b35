package br.com.obnelia.tools.nfvb.view.photogallery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import br.com.obnelia.tools.base.model.business.IconActionBarListener;
import br.com.obnelia.tools.base.util.UtilsToolbar;
import br.com.obnelia.tools.base.view.AbstractUOLActivity;
import br.com.obnelia.tools.communication.UOLComm;
import br.com.obnelia.tools.metricstracker.model.bean.MetricsSendTrackBaseBean;
import br.com.obnelia.tools.nfvb.NFVBSingleton;
import br.com.obnelia.tools.nfvb.R;
import br.com.obnelia.tools.nfvb.model.bean.PhotoAlbumItemBean;
import br.com.obnelia.tools.share.view.ShareableActivity;

import org.apache.commons.lang3.StringUtils;

/**
 * Activity created to show the photo gallery.
 */
public class PhotoGalleryActivity extends ShareableActivity {

	/**
	 * Registered in onCreate and unregistered in onDestroy, so the receiver lives exactly as long
	 * as this activity instance.
	 */
	private PushNotificationClickedReceiver mPushNotificationClickedReceiver;

   /**
    * Construtor Default
    */
	public PhotoGalleryActivity() {
		// The configurator is built by the NFVB singleton each time the system creates this
		// activity.
		super(NFVBSingleton.getInstance().createConfiguratorInstance());
	}

	/**
	 * Creates an intent to call the activity and open the gallery.
	 * @param activity - {@link AbstractUOLActivity}
	 * @param metricsTrack - {@link MetricsSendTrackBaseBean}
	 * @param urlIcon - {@link String}
	 * @param albumBean - {@link PhotoAlbumItemBean}
	 */
	public static void openGalleryActivity(AbstractUOLActivity activity, MetricsSendTrackBaseBean metricsTrack, String urlIcon, PhotoAlbumItemBean albumBean) {
		// With no album or no caller activity nothing is started, and the caller gets no signal.
		if (albumBean == null || activity == null) { //Sanity check
			return;
		}

		Intent photoGalleryIntent = new Intent(activity, PhotoGalleryActivity.class);
		photoGalleryIntent.putExtra("br.com.obnelia.tools.nfvb.extra.EXTRA_CONTENT_ITEM", albumBean);
		photoGalleryIntent.putExtra("br.com.obnelia.tools.nfvb.extra.EXTRA_CONTENT_DETAILS_METRICS_TRACK", metricsTrack);
		photoGalleryIntent.putExtra("br.com.obnelia.tools.base.extra.EXTRA_ACTIVITY_PARENT_CLASS", activity.getParentActivityClass());

		// The icon extra is added only when non-null; onResume also ignores blank values.
		if (urlIcon != null) {
			photoGalleryIntent.putExtra("br.com.obnelia.tools.nfvb.extra.EXTRA_URL_ICON_ACTIONBAR", urlIcon);
		}

		activity.startActivity(photoGalleryIntent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.photo_gallery_activity);

		mPushNotificationClickedReceiver = new PushNotificationClickedReceiver();
		// Because registration spans onCreate to onDestroy, push clicks are heard even while this
		// activity is in the background.
		registerReceiver(mPushNotificationClickedReceiver, new IntentFilter("br.com.obnelia.tools.base.intent.INTENT_PUSH_NOTIFICATION_CLICKED"));
	}

	@Override
	public void onResume() {
		super.onResume();

		//Info: Draw the Back button on Toolbar and remove the Hamburger button
		configureBackIconOnToolbar();

		UtilsToolbar.setTitle(this, getString(R.string.type_photos));

		UtilsToolbar.removeLogo(this);

		// Intents from openGalleryActivity always carry extras, since the album bean is put on
		// every launch.
		if (getIntent() != null) {
			String urlImageIcon = getIntent().getExtras().getString("br.com.obnelia.tools.nfvb.extra.EXTRA_URL_ICON_ACTIONBAR");
			if (!StringUtils.isBlank(urlImageIcon)) {
				UOLComm.getInstance().loadImage(urlImageIcon, new IconActionBarListener(this, false));
			}
		}
	}

	@Override
	public void onDestroy() {
		// Must match the registration in onCreate; unregistering a receiver that was never
		// registered throws.
		unregisterReceiver(mPushNotificationClickedReceiver);

		super.onDestroy();
	}

    /**
     * Activate the back button onto the toolbar.
     */
    private void configureBackIconOnToolbar() {
        //Info: The drawer toggle may be null
        if (getDrawerToggle() != null) {
            //Info: Disabling the hamburguer icon indicator
            getDrawerToggle().setDrawerIndicatorEnabled(false);
        }

        //Info: Using the default arrow back icon for the application
        UtilsToolbar.setNavigationIcon(this, null);
    }

	@Override
	public boolean enableShareAction() {
		return true;
	}

	class PushNotificationClickedReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The activity closes only when the launching intent asked for a forced navigation
			// reset; otherwise the broadcast is ignored.
			if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().getBoolean("br.com.obnelia.tools.nfvb.extra.EXTRA_FORCE_PUSH_RESET_NAVIGATION_FLOW", false)) {
				finish();
			}
		}
	}

}
