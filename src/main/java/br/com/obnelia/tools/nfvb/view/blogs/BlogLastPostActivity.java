/*
 * Hosts the screen that shows a blog's latest post, with sharing enabled and the drawer indicator
 * switched off. The static openActivity packs the blog title, feed URL, thumbnail, last post bean,
 * two metrics tracks, the parent activity class and an ad segmentation map into intent extras
 * under fixed string keys. BlogLastPostFragment later reads those same keys from this activity's
 * intent, so a key renamed on one side only silently yields null there.
 */
package br.com.obnelia.tools.nfvb.view.blogs;

import android.content.Intent;
import android.os.Bundle;

import br.com.obnelia.tools.base.util.UtilsToolbar;
import br.com.obnelia.tools.base.view.AbstractUOLActivity;
import br.com.obnelia.tools.metricstracker.model.bean.MetricsSendTrackBaseBean;
import br.com.obnelia.tools.nfvb.NFVBSingleton;
import br.com.obnelia.tools.nfvb.R;
import br.com.obnelia.tools.nfvb.controller.browser.BackHandlerInterface;
import br.com.obnelia.tools.nfvb.model.bean.BlogDetailsItemBean;
import br.com.obnelia.tools.nfvb.view.browser.BrowserBaseFragment;
import br.com.obnelia.tools.share.view.ShareableActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * <p/>
 * This is an activity to show blog last post.
 */
public class BlogLastPostActivity extends ShareableActivity implements BackHandlerInterface{
    
    public BlogLastPostActivity() {
        // Each instance hands the superclass a configurator newly created by NFVBSingleton.
        super(NFVBSingleton.getInstance().createConfiguratorInstance());
    }
    
    @Override
    public void addBackHandledFragment(BrowserBaseFragment browserBaseFragment) {

    }

    @Override
    public void removeBackHandledFragment(BrowserBaseFragment browserBaseFragment) {

    }
    
    @Override
    public boolean enableShareAction() {
        return true;
    }

    /**
     * Open activity.
     * @param activity Activity.
     * @param title Title.
     * @param thumb Thumbnail.
     * @param url Feed URL.
     * @param lastPost Last post.
     * @param bloggerPostsMetricsTrack Blogger posts metrics track.
     * @param contentDetailsMetricsTrack Content details metrics track.
     * @param adsMap Ads segmentation map.
     */
    public static void openActivity(AbstractUOLActivity activity, String title, String thumb, String url, BlogDetailsItemBean lastPost, MetricsSendTrackBaseBean bloggerPostsMetricsTrack, MetricsSendTrackBaseBean contentDetailsMetricsTrack, HashMap<String, ArrayList<String>> adsMap) {
        Intent intent = new Intent(activity, BlogLastPostActivity.class);
        // The same new-task flag is added when the fragment later opens BloggerPostsActivity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The title extra is what BlogLastPostFragment reads back as the blogger name, for the
        // more-posts label and the metrics tracks.
        intent.putExtra("br.com.obnelia.tools.nfvb.extra.EXTRA_CONTENT_TITLE", title);
        intent.putExtra("br.com.obnelia.tools.nfvb.extra.EXTRA_CONTENT_URL", url);
        // The fragment casts this extra straight to BlogDetailsItemBean and reads its title and
        // URLs, so a post must be supplied.
        intent.putExtra("br.com.obnelia.tools.nfvb.extra.EXTRA_CONTENT_LAST_POST", lastPost);
        intent.putExtra("br.com.obnelia.tools.nfvb.extra.EXTRA_BLOGGER_POSTS_METRICS_TRACK", bloggerPostsMetricsTrack);
        intent.putExtra("br.com.obnelia.tools.nfvb.extra.EXTRA_CONTENT_DETAILS_METRICS_TRACK", contentDetailsMetricsTrack);
        intent.putExtra("br.com.obnelia.tools.nfvb.extra.EXTRA_CONTENT_THUMB", thumb);
        // Forwards the launcher's own parent class rather than the launcher itself; the fragment
        // passes it on unchanged to BloggerPostsActivity.
        intent.putExtra("br.com.obnelia.tools.base.extra.EXTRA_ACTIVITY_PARENT_CLASS", activity.getParentActivityClass());
        intent.putExtra("br.com.obnelia.tools.nfvb.extra.ADS_SEG_MAP", adsMap);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blog_last_post_activity);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The toggle can be absent, hence the null check; the indicator is disabled again in
        // onResume.
        if (getDrawerToggle() != null) {
            getDrawerToggle().setDrawerIndicatorEnabled(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getDrawerToggle() != null) {
            getDrawerToggle().setDrawerIndicatorEnabled(false);
        }
        // The toolbar always shows the fixed blog-type string, not the post or blogger title.
        UtilsToolbar.setTitle(this, getResources().getString(R.string.type_blog));
        UtilsToolbar.setNavigationIcon(this, null);
    }

 }
