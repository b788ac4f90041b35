/*
 * Displays a blog's latest post inside the browser base fragment and offers a row leading to that
 * blogger's full post list. On view creation it builds a BrowserBean from the last-post extra and
 * keeps the feed URL and ad map from the activity intent. When remote config is ready, loadItems
 * switches to the loading state and, if the feed URL is valid, fetches the post list first.
 * Success, error and timeout all end by loading the post page. The fetched list, kept in
 * mPostsList, decides in the state methods whether the more-posts row is clickable. A click hands
 * that list, the blogger name, the thumbnail and both metrics tracks to BloggerPostsActivity.
 */
package br.com.obnelia.tools.nfvb.view.blogs;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import br.com.obnelia.tools.ads.model.bean.UOLAdsConfigBean;
import br.com.obnelia.tools.base.UOLSingleton;
import br.com.obnelia.tools.base.model.business.UIRequestListener;
import br.com.obnelia.tools.communication.UOLComm;
import br.com.obnelia.tools.communication.request.exception.UOLRequestException;
import br.com.obnelia.tools.metricstracker.UOLMetricsTrackerManager;
import br.com.obnelia.tools.metricstracker.model.bean.MetricsSendTrackBaseBean;
import br.com.obnelia.tools.nfvb.R;
import br.com.obnelia.tools.nfvb.model.bean.BlogDetailsItemBean;
import br.com.obnelia.tools.nfvb.model.bean.BlogItemListBean;
import br.com.obnelia.tools.nfvb.model.bean.browser.BrowserBean;
import br.com.obnelia.tools.nfvb.model.business.BlogsDetailsBO;
import br.com.obnelia.tools.nfvb.model.business.metrics.tracks.BlogBaseMetricsTrack;
import br.com.obnelia.tools.nfvb.model.business.metrics.tracks.BlogsDetailsBaseMetricsTrack;
import br.com.obnelia.tools.nfvb.view.browser.BrowserBaseFragment;
import br.com.obnelia.tools.parser.util.UtilsString;
import br.com.obnelia.tools.views.customtextview.view.CustomTextView;
import br.com.obnelia.tools.views.maskimageview.view.MaskImageView;
import br.com.obnelia.tools.views.singleclick.SingleClickListener;
import br.com.obnelia.tools.views.util.UtilsView;

import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.cookie.Cookie;

/**
 * This is a fragment to show blog last post.
 */
public class BlogLastPostFragment extends BrowserBaseFragment {
    private static final String LOG_TAG = BlogLastPostFragment.class.getSimpleName();
    /**
     * One request helper per fragment; its pending request is cancelled in onDestroyView.
     */
    private BlogsDetailsBO mBlogsDetailsBO = new BlogsDetailsBO();
    /**
     * Read from the launching intent; loadItems fetches the post list only when
     * UtilsString.isUrlValid accepts this value.
     */
    private String mFeedUrl;
    /**
     * Ad segmentation map from the intent, turned into ad params and forwarded unchanged to the
     * blogger posts screen.
     */
    private HashMap<String, ArrayList<String>> mAdsMap;

    /**
     * Result of the last post-list request; it is read by toNormalState and toEmptyState and sent
     * along on a more-posts click.
     */
    private BlogItemListBean mPostsList;

    public BlogLastPostFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // attachToRoot is false because the view is returned to the framework rather than added
        // here.
        View layout = inflater.inflate(R.layout.blog_last_post_fragment, container, false);

        setIsCurrentFragment(true);

        // Built before the extras are read, yet the UI constructor already reads the blogger name
        // and thumbnail straight from the activity intent, so it does not depend on the fields set
        // below.
        mUI = new UI(layout);

        Intent intent = getActivity().getIntent();

        // Without extras, the item data, feed URL and ad map all stay unset.
        if(intent != null && intent.getExtras() != null){

            BlogDetailsItemBean lastPost = (BlogDetailsItemBean)intent.getSerializableExtra("br.com.obnelia.tools.nfvb.extra.EXTRA_CONTENT_LAST_POST");

            // The BrowserBean carries the title, mobile URL and share URL; its title later feeds
            // both metrics paths through getItem and configureMetricsTrack.
            BrowserBean browserBean = new BrowserBean();
            browserBean.setTitle(lastPost.getTitle());
            browserBean.setMobileUrl(lastPost.getMobileUrl());
            browserBean.setShareUrl(lastPost.getShareUrl());
            setItemData(browserBean);

            mFeedUrl = intent.getStringExtra("br.com.obnelia.tools.nfvb.extra.EXTRA_CONTENT_URL");
            // Unchecked cast of the serialized map; a missing extra leaves mAdsMap null, which
            // getUOLAdsConfigBean tolerates.
            mAdsMap = (HashMap<String, ArrayList<String>>) intent.getExtras().getSerializable("br.com.obnelia.tools.nfvb.extra.ADS_SEG_MAP");
        }

        // Before remote config is initialized nothing is loaded here; onResumeAfterResetTime is
        // the other caller of loadItems.
        if (UOLSingleton.getInstance().isRemoteConfigInitialized()) {
            loadItems();
        }

        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

    }

    @Override
    public void onDestroyView() {
        // Cancels the pending post-list request before the view goes away, because the listener
        // casts mUI and changes its views.
        mBlogsDetailsBO.cancelBlogsDetailsData();
        super.onDestroyView();
    }

    @Override
    public void onResumeAfterResetTime() {
        loadItems();
    }

    @Override
    public void sendMetricsOnResume() {

        //Send the metrics.
        BlogsDetailsBaseMetricsTrack metricsTrack = getBlogDetailsMetricsTrack();

        // The metrics track is sent only when both the track extra and the item built in
        // onCreateView exist.
        if (metricsTrack != null && getItem() != null) {
            metricsTrack.setTitle(getItem().getTitle());
            UOLMetricsTrackerManager.getInstance().sendTrack(metricsTrack);
        }
    }

    @Override
    public UOLAdsConfigBean getUOLAdsConfigBean() {
        UOLAdsConfigBean uolAdsConfigBean = new UOLAdsConfigBean();
        // A null or empty map yields a config with no params; otherwise each key is copied with
        // its whole value list.
        if(mAdsMap != null && !mAdsMap.isEmpty()) {
            for (Map.Entry<String, ArrayList<String>> paramsMap : mAdsMap.entrySet()) {
                uolAdsConfigBean.addParam(paramsMap.getKey(), paramsMap.getValue());
            }
        }
        return uolAdsConfigBean;
    }

    @Override
    public void setProgress(int progress) {

    }

    @Override
    public void toEmptyState(String msg) {
        UI ui = (UI) mUI;
 
        setUiToEmptyState();

        // A list of two or more posts shows the row, its text and its arrow and makes the row
        // clickable. With zero or one post, or no list at all, only the container is shown and
        // clicks are turned off.
        if(mPostsList != null && mPostsList.getList() != null && mPostsList.getList().size() > 1) {
            UtilsView.updateVisibility(new View[]{ui.mMorePostsView, ui.mMorePostsText, ui.mMorePostsArrow}, null, null);
            ui.mMorePostsView.setClickable(true);
        } else {
            UtilsView.updateVisibility(new View[]{ui.mMorePostsView}, null, new View[]{ui.mMorePostsText, ui.mMorePostsArrow});
            ui.mMorePostsView.setClickable(false);

        }


    }

    @Override
    public void toLoadingState() {
        UI ui = (UI) mUI;

        setUiToLoadingState();

        // Only the text and arrow change here; the container keeps its visibility, but clicks are
        // off until a state method runs again.
        UtilsView.updateVisibility(null, null, new View[]{ui.mMorePostsText, ui.mMorePostsArrow});
        ui.mMorePostsView.setClickable(false);
    }

    @Override
    public void toNormalState() {
        UI ui = (UI) mUI;

        setUiToNormalState();

        // Same rule as in toEmptyState: more than one post is needed for the row to be clickable.
        if(mPostsList != null && mPostsList.getList() != null && mPostsList.getList().size() > 1) {
            UtilsView.updateVisibility(new View[]{ui.mMorePostsView, ui.mMorePostsText, ui.mMorePostsArrow}, null, null);
            ui.mMorePostsView.setClickable(true);
        }else{
            UtilsView.updateVisibility(new View[]{ui.mMorePostsView}, null, new View[]{ui.mMorePostsText, ui.mMorePostsArrow});
            ui.mMorePostsView.setClickable(false);
        }
    }

    @Override
    public MetricsSendTrackBaseBean configureMetricsTrack(BrowserBean itemData) {
        // Returns null when the extra is absent or of another type; the title is applied only when
        // itemData is given.
        BlogsDetailsBaseMetricsTrack metricsTrack = getBlogDetailsMetricsTrack();
                
        if (metricsTrack != null && itemData != null) {
            metricsTrack.setTitle(itemData.getTitle());
        }
        
        return metricsTrack;
    }
    
    @Override
    public void openInternalOrExternalBrowser(WebView view, String url) {
        // Every link followed from the page opens in the external browser.
        openExternalBrowser(url);
    }
    
    /**
     * Load blog last post items.
     */
    private void loadItems() {
        // The loading state, the hidden share action and the reset page and error flags are all
        // set before any request starts, so a reload begins from a clean state.
        toLoadingState();
        changeShareActionVisibility(false);
        setIsPageLoaded(false);
        setErrorOccured(false);

        // With a valid URL the page loads only after the listener returns. Otherwise the page
        // loads at once and mPostsList keeps its earlier value, which is null on a first load.
        if(UtilsString.isUrlValid(mFeedUrl)){
            mBlogsDetailsBO.getBlogsDetailsData(mFeedUrl, new BlogsDetailsListener());

        } else {
            validateAndLoadWebView();
        }
    }

    /**
     * Get blogger name.
     *
     * @return Blogger name.
     */
    private String getBloggerName() {
        // Returns null when the intent has no extras or no title extra.
        Bundle bundle = getActivity().getIntent().getExtras();
        String bloggerName = null;
        if (bundle != null) {
            bloggerName = bundle.getString("br.com.obnelia.tools.nfvb.extra.EXTRA_CONTENT_TITLE");
        }
        return bloggerName;
    }

    /**
     * Get blogger thumbnail.
     *
     * @return Blogger thumbnail.
     */
    private String getBloggerThumb() {
        Bundle bundle = getActivity().getIntent().getExtras();
        String bloggerThumb = null;
        if (bundle != null) {
            bloggerThumb = bundle.getString("br.com.obnelia.tools.nfvb.extra.EXTRA_CONTENT_THUMB");
        }
        return bloggerThumb;
    }

    /**
     * Get blogger posts metrics track.
     *
     * @return Blogger posts metrics track.
     */
    private BlogBaseMetricsTrack getBloggerPostsMetricsTrack() {
        Bundle bundle = getActivity().getIntent().getExtras();
        BlogBaseMetricsTrack bloggerPostsMetricsTrack = null;
        // instanceof is false for a missing extra, so absent or wrongly typed tracks give null
        // instead of a ClassCastException.
        if (bundle != null && bundle.getSerializable("br.com.obnelia.tools.nfvb.extra.EXTRA_BLOGGER_POSTS_METRICS_TRACK") instanceof BlogBaseMetricsTrack) {
            bloggerPostsMetricsTrack = (BlogBaseMetricsTrack)bundle.getSerializable("br.com.obnelia.tools.nfvb.extra.EXTRA_BLOGGER_POSTS_METRICS_TRACK");
        }

        //Set the blog name to the metrics track.
        if (bloggerPostsMetricsTrack != null) {
            // The blog name is set on the object read from the bundle each time this method is
            // called.
            bloggerPostsMetricsTrack.setBlog(getBloggerName());
        }

        return bloggerPostsMetricsTrack;
    }

    /**
     * Get content details metrics track.
     *
     * @return Content details metrics track.
     */
    private BlogsDetailsBaseMetricsTrack getBlogDetailsMetricsTrack() {
        Bundle bundle = getActivity().getIntent().getExtras();
        BlogsDetailsBaseMetricsTrack contentDetailsMetricsTrack = null;

        // Same guard as getBloggerPostsMetricsTrack, for the content details track.
        if (bundle != null && bundle.getSerializable("br.com.obnelia.tools.nfvb.extra.EXTRA_CONTENT_DETAILS_METRICS_TRACK") instanceof BlogsDetailsBaseMetricsTrack) {
            contentDetailsMetricsTrack = (BlogsDetailsBaseMetricsTrack)bundle.getSerializable("br.com.obnelia.tools.nfvb.extra.EXTRA_CONTENT_DETAILS_METRICS_TRACK");
        }

        //Set the blog name to the metrics track.
        if (contentDetailsMetricsTrack != null) {
            contentDetailsMetricsTrack.setBlog(getBloggerName());
        }
        return contentDetailsMetricsTrack;
    }

    /**
     * Validate and load WebView.
     */
    private void validateAndLoadWebView() {
        // Delegates to the base class's loadData, which every load path reaches in the end.
        loadData();
    }

    @Override
    public boolean isAdsEnabled() {
        return true;
    }

    @Override
    public boolean needToSendAppInfoToWebview() {
        return true;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Fragment's UI holder.
     */
    class UI extends BrowserBaseFragment.BaseUI {
        /**
         * Container of the more-posts row; its clickability is toggled by the state methods.
         */
        private final RelativeLayout mMorePostsView;
        private final CustomTextView mMorePostsTitle;
        private final NetworkImageView mMorePostsThumbnail;
        private final CustomTextView mMorePostsText;
        private final MaskImageView mMorePostsArrow;

        /**
         * Base constructor for {@link BrowserBaseFragment.BaseUI}.
         *
         * @param layout Fragment's layout.
         */
        UI(View layout) {
            // Views are looked up after the base UI is built and before setupUI, because the setup
            // steps below use them.
            super(layout);
            mMorePostsView = (RelativeLayout) layout.findViewById(R.id.blog_last_post_fragment_more_posts_container);
            mMorePostsTitle = (CustomTextView) layout.findViewById(R.id.blog_last_post_fragment_more_posts_title);
            mMorePostsThumbnail = (NetworkImageView) layout.findViewById(R.id.blog_last_post_fragment_more_posts_thumbnail);
            mMorePostsText = (CustomTextView) layout.findViewById(R.id.blog_last_post_fragment_more_posts_text);
            mMorePostsArrow = (MaskImageView) layout.findViewById(R.id.blog_last_post_fragment_more_posts_arrow);
            setupUI();
        }

        @Override
        public void setupUI() {
            // After base setup, the label, thumbnail and click listener are wired once, at
            // construction.
            super.setupUI();
            setMorePostsTitle();
            setMorePostsThumbnail();
            setupMorePostsClick();
        }

        /**
         * Set more posts title.
         */
        private void setMorePostsTitle() {
            String name = getBloggerName();

            // If either the view or the name is missing, the label is left as the layout defines
            // it.
            if (name != null && mMorePostsTitle != null) {
                mMorePostsTitle.setText(name);
            }
        }

        /**
         * Set up more posts click.
         */
        private void setupMorePostsClick() {
            if (mMorePostsView != null) {
                mMorePostsView.setOnClickListener(new MorePostsClickListener());
            }
        }

        /**
         * Set more posts thumbnail.
         */
        private void setMorePostsThumbnail() {
            Bundle bundle = getActivity().getIntent().getExtras();

            if (mMorePostsThumbnail != null) {
                // The default avatar shows while the image loads and again if loading fails.
                mMorePostsThumbnail.setDefaultImageResId(R.drawable.ic_avatar_default);
                mMorePostsThumbnail.setErrorImageResId(R.drawable.ic_avatar_default);

                if (bundle != null) {
                    String thumbnailUrl = bundle.getString("br.com.obnelia.tools.nfvb.extra.EXTRA_CONTENT_THUMB");

                    // Without a thumbnail URL the row keeps only the default avatar.
                    if (thumbnailUrl != null) {
                        UOLComm.getInstance().loadImage(thumbnailUrl, mMorePostsThumbnail);
                    }
                }
            }
        }
    }

    /**
     * Listener for more posts click.
     */
    class MorePostsClickListener extends SingleClickListener {
        /**
         * Created only by setupMorePostsClick.
         */
        private MorePostsClickListener() {
        }

        /**
         * Fires through SingleClickListener's onSingleClick rather than plain onClick.
         */
        @Override
        public void onSingleClick(View view) {
            // Open the blogger posts activity.
            Intent intent = new Intent(getActivity(), BloggerPostsActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("br.com.obnelia.tools.nfvb.extra.EXTRA_CONTENT_THUMB", getBloggerThumb());
            intent.putExtra("br.com.obnelia.tools.nfvb.extra.EXTRA_BLOGGER_NAME", getBloggerName());
            // On success this is the fetched list; the row becomes clickable only when that list
            // has more than one post.
            intent.putExtra("br.com.obnelia.tools.nfvb.extra.EXTRA_BLOGGER_POSTS", mPostsList);
            // Both tracks are rebuilt from the intent and have the blog name set before being
            // forwarded.
            intent.putExtra("br.com.obnelia.tools.nfvb.extra.EXTRA_BLOGGER_POSTS_METRICS_TRACK", getBloggerPostsMetricsTrack());
            intent.putExtra("br.com.obnelia.tools.nfvb.extra.EXTRA_CONTENT_DETAILS_METRICS_TRACK", getBlogDetailsMetricsTrack());
            // Forwards the parent class that BlogLastPostActivity received from its own launcher.
            intent.putExtra("br.com.obnelia.tools.base.extra.EXTRA_ACTIVITY_PARENT_CLASS", getUOLActivity().getParentActivityClass());
            intent.putExtra("br.com.obnelia.tools.nfvb.extra.ADS_SEG_MAP", mAdsMap);
            getUOLActivity().startActivity(intent);
        }
    }

    /**
     * Listener for blogs details.
     */
    class BlogsDetailsListener implements UIRequestListener<BlogItemListBean> {
        private BlogsDetailsListener() {
        }

        @Override
        public void onFinish(boolean responseSuccess, BlogItemListBean resultObject, List<Cookie> cookies, Map<String, String> headers) {
            // Cleared first, so a call that reports failure leaves no list behind from an earlier
            // load.
            mPostsList = null;

            if (responseSuccess) {
                mPostsList = resultObject;
                UI ui = (UI) mUI;
                // On success the text and arrow are shown at once; clickability is set later by
                // whichever state method runs next.
                UtilsView.updateVisibility(new View[] {ui.mMorePostsText, ui.mMorePostsArrow}, null, null);
            }

            // The post page loads on every finish, whether or not the list was fetched.
            validateAndLoadWebView();
        }

        @Override
        public void onError(int statusCode, UOLRequestException exception) {
            // An error still loads the post page. Unlike onFinish, mPostsList is not cleared here,
            // so a list from an earlier load remains.
            validateAndLoadWebView();
        }

        @Override
        public void onTimeout() {
            // A timeout is handled like an error: the page loads and mPostsList is left as it was.
            validateAndLoadWebView();
        }
    }
}
