package br.com.obnelia.tools.nfvb.view.blogs;

import android.os.Bundle;

import br.com.obnelia.tools.base.view.AbstractUOLFragment;
import br.com.obnelia.tools.metricstracker.UOLMetricsTrackerManager;
import br.com.obnelia.tools.metricstracker.model.bean.MetricsSendTrackBaseBean;
import br.com.obnelia.tools.nfvb.model.bean.BlogItemListBean;
import br.com.obnelia.tools.nfvb.model.business.metrics.tracks.BlogBaseMetricsTrack;
import br.com.obnelia.tools.nfvb.model.business.metrics.tracks.BlogsDetailsBaseMetricsTrack;

/**
 * This is a fragment to show blogger posts (base class).
 */
public class BloggerPostsBaseFragment extends AbstractUOLFragment {
    /**
     * Both fields are read once in onCreate from the activity intent and never refreshed.
     */
    private BlogItemListBean mBlogData;
    private String mBloggerName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Get the blog data.
        Bundle bundle = getActivity().getIntent().getExtras();
        if (bundle != null) {
            // The extra must be a BlogItemListBean or absent, or the cast throws.
            mBlogData = (BlogItemListBean)bundle.getSerializable("br.com.obnelia.tools.nfvb.extra.EXTRA_BLOGGER_POSTS");
            // Works because the name is put as a String, which is Serializable. A value of another
            // type under this key would throw.
            mBloggerName = (String)bundle.getSerializable("br.com.obnelia.tools.nfvb.extra.EXTRA_BLOGGER_NAME");
        }
    }

    @Override
    public void sendMetricsOnResume() {
        // Get the blogger posts metrics track.
        Bundle bundle = getActivity().getIntent().getExtras();
        BlogBaseMetricsTrack metricsTrack = null;

        // The instanceof test also covers an absent extra, so then no metric is sent.
        if (bundle != null && bundle.getSerializable("br.com.obnelia.tools.nfvb.extra.EXTRA_BLOGGER_POSTS_METRICS_TRACK") instanceof BlogBaseMetricsTrack) {
            metricsTrack = (BlogBaseMetricsTrack)bundle.getSerializable("br.com.obnelia.tools.nfvb.extra.EXTRA_BLOGGER_POSTS_METRICS_TRACK");
        }

        // Send the blogger's posts metrics.
        if (metricsTrack != null) {
            UOLMetricsTrackerManager.getInstance().sendTrack(metricsTrack);
        }
    }

    @Override
    public void onResumeAfterResetTime() {
        // A reload reuses the list passed in the intent. No network request is made.
        loadItems();
    }

    /**
     * Get blog data.
     *
     * @return Blog data.
     */
    protected BlogItemListBean getBlogData() {
        return mBlogData;
    }

    /**
     * Get blogger's name.
     *
     * @return Blogger's name.
     */
    public String getBloggerName() {
        return mBloggerName;
    }

    /**
     * Prepare and show blog data.
     */
    protected void loadItems() {
        // Set UI to loading state.
        toLoadingState();

        // Null or invalid data leads to the empty state, so setBlogData only ever runs with valid
        // data.
        if (mBlogData != null && mBlogData.isValid()) {
            setBlogData();
            // Set UI to normal state.
            toNormalState();
        }
        else {
            // Set UI to empty state.
            toEmptyState();
        }
    }

    /**
     * Get content details metrics track.
     *
     * @return Content details metrics track.
     */
    public MetricsSendTrackBaseBean getBlogDetailsMetricsTrack() {
        BlogsDetailsBaseMetricsTrack contentDetailsMetricsTrack = null;

        // Get the content details metrics track.
        Bundle bundle = getActivity().getIntent().getExtras();
        if (bundle != null) {
            // Unlike sendMetricsOnResume, there is no type check here. A value of another type
            // throws ClassCastException.
            contentDetailsMetricsTrack = (BlogsDetailsBaseMetricsTrack)bundle.getSerializable("br.com.obnelia.tools.nfvb.extra.EXTRA_CONTENT_DETAILS_METRICS_TRACK");
        }

        return contentDetailsMetricsTrack;
    }

    /**
     * Set blog data to the fragment's views.
     */
    protected void setBlogData() {
    }

    /**
     * Set UI to empty state.
     */
    protected void toEmptyState() {
    }

    /**
     * Set UI to normal state.
     */
    protected void toNormalState() {
    }

    /**
     * Set UI to loading state.
     */
    protected void toLoadingState() {
    }
}
