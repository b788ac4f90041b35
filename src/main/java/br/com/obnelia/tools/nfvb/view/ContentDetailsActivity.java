/*
 * Shows a details screen for a list of content items. openDetailsActivity and
 * getDetailsActivityIntent pack the item list, content type, title and parent class into Intent
 * extras. onResume reads these back to choose a toolbar title and, when given, load a toolbar
 * icon. onCreate registers a receiver for the push-notification-clicked broadcast, which finishes
 * the activity when its launching Intent carries the force-reset flag. onDestroy unregisters that
 * receiver.
 */
package br.com.obnelia.tools.nfvb.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import br.com.obnelia.tools.base.UOLSingleton;
import br.com.obnelia.tools.base.model.business.IconActionBarListener;
import br.com.obnelia.tools.base.util.UtilsToolbar;
import br.com.obnelia.tools.base.view.AbstractUOLActivity;
import br.com.obnelia.tools.communication.UOLComm;
import br.com.obnelia.tools.metricstracker.model.bean.MetricsSendTrackBaseBean;
import br.com.obnelia.tools.nfvb.NFVBSingleton;
import br.com.obnelia.tools.nfvb.R;
import br.com.obnelia.tools.nfvb.enums.ContentItemType;
import br.com.obnelia.tools.nfvb.model.bean.ContentDetailsItemBean;
import br.com.obnelia.tools.nfvb.util.constants.NFVBIntentConstants;
import br.com.obnelia.tools.share.view.ShareableActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;

/**
 * Main Activity of the Content Details flow.
 * This activity receives a list of {@link ContentDetailsItemBean}, the parent activity class and a content type,
 * and sets the Toolbar title based on the content type.
 */
public class ContentDetailsActivity extends ShareableActivity {

    private static final String LOG_TAG = "ContentDetailsActivity";

    /**
     * Created and registered in onCreate; the same instance is unregistered in onDestroy.
     */
    private PushNotificationClickedReceiver mPushNotificationClickedReceiver;

    /**
     * Set in every onResume from the EXTRA_CONTENT_TYPE extra. getContentType returns null before
     * the first onResume or when the extra is absent.
     */
    private ContentItemType mContentType;

    public ContentDetailsActivity() {
        // The configurator is handed to the superclass at construction, so NFVBSingleton must be
        // ready when the system instantiates the activity.
        super(NFVBSingleton.getInstance().createConfiguratorInstance());
    }

    /**
     * Static method to create and pass the arguments for the ActivityIntent to start and open current activity correctly.
     *
     * @param baseActivity             the Base Activity that will launch this Activity.
     * @param type                     the type of content that will be shown in the Details.
     * @param position                 the position selected
     * @param contentDetailsItemArray  the {@link ContentDetailsItemBean} array.
     * @param contentTitle             the title of the content to be shown on the ActionBar
     * @param urlIconActionBar         the URL to the icon to be shown on the ActionBar
     * @param segMap                   {@link HashMap} with the segments to be processed by the ads
     */
    public static void openDetailsActivity(AbstractUOLActivity baseActivity, ContentItemType type,
                                           int position, ArrayList<ContentDetailsItemBean> contentDetailsItemArray,
                                           String contentTitle, String urlIconActionBar, HashMap<String, ArrayList<String>> segMap) {

        Intent contentActivity = new Intent(baseActivity, ContentDetailsActivity.class);
        contentActivity.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        contentActivity.putExtra(NFVBIntentConstants.EXTRA_CONTENT_TYPE, type);
        contentActivity.putExtra(NFVBIntentConstants.EXTRA_CONTENT_LIST_POSITION, position);
        // ArrayList is written through the Serializable overload of putExtra. Every element must
        // therefore be Serializable for the Intent to be delivered.
        contentActivity.putExtra(NFVBIntentConstants.EXTRA_CONTENT_LIST, contentDetailsItemArray);
        contentActivity.putExtra(NFVBIntentConstants.EXTRA_CONTENT_TITLE, contentTitle);
        // This key is a literal in the base package's format rather than a constant.
        // getDetailsActivityIntent repeats the same literal, so the two must stay identical.
        contentActivity.putExtra("br.com.obnelia.tools.base.extra.EXTRA_ACTIVITY_PARENT_CLASS", baseActivity.getParentActivityClass());
        contentActivity.putExtra(NFVBIntentConstants.ADS_SEG_MAP, segMap);
        // Null is skipped here and blank is skipped in onResume, so both mean no icon.
        if (urlIconActionBar != null) {
            contentActivity.putExtra(NFVBIntentConstants.EXTRA_URL_ICON_ACTIONBAR, urlIconActionBar);
        }
        baseActivity.startActivity(contentActivity);
    }

    /**
     * Builds, but does not start, an Intent for one NEWS item. It sets neither title nor position,
     * so onResume finds getStringExtra returning null, isBlank true, and uses R.string.type_news
     * as the title.
     */
    public static Intent getDetailsActivityIntent(String title, String url, String shareUrl, MetricsSendTrackBaseBean metricsSendTrack, Class<?> parentClass) {
        ContentDetailsItemBean currentItem = new ContentDetailsItemBean();
        currentItem.setTitle(title);
        currentItem.setMobileUrl(url);
        currentItem.setShareUrl(shareUrl);
        currentItem.setMetricsTrack(metricsSendTrack);

        ArrayList<ContentDetailsItemBean> dataList = new ArrayList<>();
        dataList.add(currentItem);

        // The application context only resolves the target component, so this works without an
        // activity at hand.
        Intent intent = new Intent(UOLSingleton.getInstance().getApplicationContext(), ContentDetailsActivity.class);
        intent.putExtra(NFVBIntentConstants.EXTRA_CONTENT_TYPE, ContentItemType.NEWS);
        intent.putExtra(NFVBIntentConstants.EXTRA_CONTENT_LIST, dataList);
        intent.putExtra("br.com.obnelia.tools.base.extra.EXTRA_ACTIVITY_PARENT_CLASS", parentClass);
        return intent;
    }

    public ContentItemType getContentType() {
        return mContentType;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.content_details_activity);

        mPushNotificationClickedReceiver = new PushNotificationClickedReceiver();
        // The matching unregister is in onDestroy; the action string is the base package's
        // literal.
        registerReceiver(mPushNotificationClickedReceiver, new IntentFilter("br.com.obnelia.tools.base.intent.INTENT_PUSH_NOTIFICATION_CLICKED"));
    }

    @Override
    public boolean enableShareAction() {
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so the back icon is restored even if the toolbar changed while the
        // activity was paused.
        configureBackIconOnToolbar();

        UtilsToolbar.removeLogo(this);

        // Starts as an empty string, so when the type extra is missing the toolbar gets an empty
        // title.
        String contentTitle = "";
        if (getIntent() != null) {
            Bundle extras = getIntent().getExtras();

            if (extras != null) {
                // putExtra stored the enum as Serializable, so it is read back with get and a
                // cast.
                mContentType = (ContentItemType) extras.get(NFVBIntentConstants.EXTRA_CONTENT_TYPE);
                if (mContentType != null) {
                    switch (mContentType) {
                        case BLOGS:
                            contentTitle = getIntent().getStringExtra(NFVBIntentConstants.EXTRA_CONTENT_TITLE);
                            break;
                        case NEWS:
                            contentTitle = getIntent().getStringExtra(NFVBIntentConstants.EXTRA_CONTENT_TITLE);
                            // For example, a title of "   " counts as blank and is replaced with
                            // the R.string.type_news text.
                            if (StringUtils.isBlank(contentTitle)) {
                                contentTitle = getResources().getString(R.string.type_news);
                            }
                            break;
                        case APPLINKSINDEXING:
                            contentTitle = getIntent().getStringExtra(NFVBIntentConstants.EXTRA_CONTENT_TITLE);
                            if (contentTitle == null || StringUtils.isBlank(contentTitle)) {
                                // If this extra is missing or is another type, the title keeps its
                                // blank value.
                                ContentItemType applinkType = (ContentItemType) extras.get(NFVBIntentConstants.EXTRA_CONTENT_APPLINKSINDEXING_TYPE);
                                if (applinkType != null) {
                                    switch (applinkType) {
                                        case BLOGS:
                                            contentTitle = getResources().getString(R.string.type_blog);
                                            break;
                                        case NEWS:
                                            contentTitle = getResources().getString(R.string.type_news);
                                            break;
                                    }
                                }
                            }
                            break;
                    }
                }
                // Runs whenever extras exist, even when no content type was found.
                UtilsToolbar.setTitle(this, contentTitle);

                String urlIconActionBar = extras.getString(NFVBIntentConstants.EXTRA_URL_ICON_ACTIONBAR);
                if (!StringUtils.isBlank(urlIconActionBar)) {
                    UOLComm.getInstance().loadImage(urlIconActionBar, new IconActionBarListener(this, false));
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        try {
            // Any exception here is swallowed, for example the IllegalArgumentException Android
            // throws for a receiver that is not registered, so super.onDestroy always runs.
            unregisterReceiver(mPushNotificationClickedReceiver);
        } catch (Exception e) {
        }

        super.onDestroy();
    }

    /**
     * Configures the back icon to appear on the Toolbar, like a normal TOP Activity.
     */
    private void configureBackIconOnToolbar() {
        // The toggle may be absent. When present, its drawer indicator is turned off so it does
        // not take the navigation slot.
        if (getDrawerToggle() != null) {
            getDrawerToggle().setDrawerIndicatorEnabled(false);
        }
        UtilsToolbar.setNavigationIcon(this, null);
    }

    /**
     * An inner class, so it reads the outer activity's launching Intent.
     */
    class PushNotificationClickedReceiver extends BroadcastReceiver {

        private PushNotificationClickedReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // This checks the activity's own launching Intent, not the broadcast's. Neither
            // factory method here sets the flag, so only launches that add it are finished.
            if (getIntent() != null && getIntent().getExtras() != null
                    && getIntent().getExtras().getBoolean(NFVBIntentConstants.EXTRA_FORCE_PUSH_RESET_NAVIGATION_FLOW, false)) {
                finish();
            }
        }
    }
}
