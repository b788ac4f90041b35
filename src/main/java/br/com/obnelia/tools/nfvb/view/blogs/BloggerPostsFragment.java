/*
 * Shows one blogger's posts in a list with pinned day headers, plus an ad banner on phones.
 * onCreate reads the ad segmentation map from the host activity's intent. onCreateView builds the
 * adapter and the UI holder, then starts loading. setBlogData gives the adapter the posts both
 * grouped by day and as a flat list. A tap turns the row into a flat index and opens all posts in
 * ContentDetailsActivity, starting at that index, with the same ad map that also configures the
 * banner.
 */
package br.com.obnelia.tools.nfvb.view.blogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;

import br.com.obnelia.tools.ads.model.bean.UOLAdsConfigBean;
import br.com.obnelia.tools.ads.view.UOLAds;
import br.com.obnelia.tools.base.util.UtilsDisplay;
import br.com.obnelia.tools.nfvb.R;
import br.com.obnelia.tools.nfvb.controller.ContentListAdapter;
import br.com.obnelia.tools.nfvb.enums.ContentItemType;
import br.com.obnelia.tools.nfvb.model.bean.BlogDetailsItemBean;
import br.com.obnelia.tools.nfvb.model.bean.ContentDetailsItemBean;
import br.com.obnelia.tools.nfvb.model.bean.SectionedContentListBean;
import br.com.obnelia.tools.nfvb.model.business.BlogsDetailsBO;
import br.com.obnelia.tools.nfvb.view.ContentDetailsActivity;
import br.com.obnelia.tools.views.customtextview.view.CustomTextView;
import br.com.obnelia.tools.views.util.UtilsView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.time.DateUtils;

import za.co.immedia.pinnedheaderlistview.PinnedHeaderListView;

public class BloggerPostsFragment extends BloggerPostsBaseFragment
{
    private static final String LOG_TAG = BloggerPostsFragment.class.getSimpleName();

    private ContentListAdapter mAdapter;
    /**
     * Ad segmentation parameters, each name with a list of values; stays null when the intent has
     * no extras or lacks the key, and is handed unchanged to the details screen.
     */
    private HashMap<String, ArrayList<String>> mAdsMap;
    private UI mUI;

    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        final Bundle bundle = getActivity().getIntent().getExtras();

        if(bundle != null)
        {
            // Unchecked cast: a serialized value of another type under this key would fail here
            // with ClassCastException, while a missing key just leaves null.
            mAdsMap = (HashMap<String, ArrayList<String>>) bundle.getSerializable("br.com.obnelia.tools.nfvb.extra.ADS_SEG_MAP");
        }
    }

    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        final View root = inflater.inflate(R.layout.blogger_posts_fragment, container, false);

        // The adapter must exist before new UI(root), because setupUI attaches mAdapter to the
        // list; swapping the two lines would give the list a null adapter.
        mAdapter = new ContentListAdapter();

        mUI = new UI(root);

        // Runs only after mUI is built; the state methods below call mUI without a null check, so
        // none of them may run before this point.
        loadItems();

        return root;
    }

    public void onStop()
    {
        super.onStop();

        // When the fragment stops, a new BlogsDetailsBO is created just to cancel blog details
        // requests.
        new BlogsDetailsBO().cancelBlogsDetailsData();
    }

    /**
     * Copies each ad map entry into a fresh config bean as one parameter; a null or empty map
     * gives a bean with no parameters.
     */
    public UOLAdsConfigBean getUOLAdsConfigBean()
    {
        final UOLAdsConfigBean uolAdsConfigBean = new UOLAdsConfigBean();

        if(mAdsMap != null && !mAdsMap.isEmpty())
        {
            for(final Map.Entry<String, ArrayList<String>> entry : mAdsMap.entrySet())
            {
                uolAdsConfigBean.addParam(entry.getKey(), entry.getValue());
            }
        }

        return uolAdsConfigBean;
    }

    protected void setBlogData()
    {
        if(getBlogData() != null)
        {
            final List<BlogDetailsItemBean> list = getBlogData().getList();

            // Both adapter calls take the same list, so the day sections and the flat list hold
            // the posts in the same order.
            mAdapter.addSectionedItems(createList(list));
            mAdapter.addItems(list);
        }
    }

    protected void toLoadingState()
    {
        mUI.toLoadingState();
    }

    protected void toEmptyState()
    {
        mUI.toEmptyState();
    }

    protected void toNormalState()
    {
        mUI.toNormalState();
    }

    /**
     * Groups posts into day sections by comparing each post only with the one just before it, so
     * the input must already be sorted by date to get one section per day. Example: posts on Mon
     * 10:00, Mon 08:00 and Tue 09:00 give two sections, Mon with two posts and Tue with one, while
     * Mon, Tue, Mon gives three sections. An empty list gives an empty result.
     */
    private List<SectionedContentListBean> createList(final List<BlogDetailsItemBean> blogDetailsList)
    {
        final List<SectionedContentListBean> sectionedContentList = new ArrayList<>();
        SectionedContentListBean sectionedContentListBean = new SectionedContentListBean();
        BlogDetailsItemBean previousBlogDetailsItemBean = null;

        for(final BlogDetailsItemBean blogDetailsItemBean : blogDetailsList)
        {
            // The first post always takes the else branch, because previous is still null, so it
            // opens the first section.
            if(previousBlogDetailsItemBean != null && DateUtils.isSameDay(previousBlogDetailsItemBean.getDate(), blogDetailsItemBean.getDate()))
            {
                sectionedContentListBean.addItem(blogDetailsItemBean);
            }
            else
            {
                sectionedContentListBean = new SectionedContentListBean();
                sectionedContentListBean.setDate(blogDetailsItemBean.getDate());
                sectionedContentListBean.addItem(blogDetailsItemBean);
                sectionedContentList.add(sectionedContentListBean);
            }

            previousBlogDetailsItemBean = blogDetailsItemBean;
        }

        return sectionedContentList;
    }

    class UI
    {
        private final ProgressBar mProgress;
        private final CustomTextView mEmptyLabel;
        private final PinnedHeaderListView mPostsList;

        UI(final View root)
        {
            mProgress = (ProgressBar) root.findViewById(R.id.blogger_posts_fragment_progress_bar);
            mEmptyLabel = (CustomTextView) root.findViewById(R.id.blogger_posts_fragment_empty_label);
            mPostsList = (PinnedHeaderListView) root.findViewById(R.id.blogger_posts_fragment_posts_list);

            final UOLAds ads = (UOLAds) root.findViewById(R.id.blogger_posts_fragment_ads_banner);

            // Tablets hide the banner; phones configure it through setAds.
            if(UtilsDisplay.isTablet())
            {
                ads.setVisibility(View.GONE);
            }
            else
            {
                setAds(ads);
            }

            setupUI();
        }

        private void setupUI()
        {
            mPostsList.setAdapter(mAdapter);
            mPostsList.setOverScrollMode(View.OVER_SCROLL_NEVER);
            mPostsList.setOnItemClickListener(new BloggerPostsFragment.ItemClickListener());
        }

        public void toNormalState()
        {
            // Each state shows exactly one of the list, the progress bar and the empty label, and
            // hides the other two.
            UtilsView.updateVisibility(new View[] {mPostsList}, null, new View[] {mProgress, mEmptyLabel});
        }

        public void toLoadingState()
        {
            UtilsView.updateVisibility(new View[] {mProgress}, null, new View[] {mPostsList, mEmptyLabel});
        }

        public void toEmptyState()
        {
            UtilsView.updateVisibility(new View[] {mEmptyLabel}, null, new View[] {mPostsList, mProgress});
        }
    }

    class ItemClickListener extends PinnedHeaderListView.OnItemClickListener
    {
        public void onItemClick(final AdapterView<?> adapterView, final View view, final int sectionPosition, final int itemPosition, final long l)
        {
            if(mAdapter != null)
            {
                // Turns the tapped section and row into the item's index in the flat list, as the
                // adapter reports it; the details screen opens at that index.
                final int itemPositionInOriginalList = mAdapter.getOriginalPosition(mAdapter.getItem(sectionPosition, itemPosition));
                final List<BlogDetailsItemBean> itemList = (List<BlogDetailsItemBean>) mAdapter.getItemList();

                // A null or empty list opens nothing.
                if(itemList != null && !itemList.isEmpty())
                {
                    // Every post is copied with its title, mobile URL, share URL and the blog
                    // details metrics track, so the details screen gets the whole list and not
                    // only the tapped post.
                    final ArrayList<ContentDetailsItemBean> auxItemList = new ArrayList<>();
                    ContentDetailsItemBean newItemBean;

                    for(BlogDetailsItemBean sectionedContentItem : itemList)
                    {
                        newItemBean = new ContentDetailsItemBean();
                        newItemBean.setTitle(sectionedContentItem.getTitle());
                        newItemBean.setMobileUrl(sectionedContentItem.getMobileUrl());
                        newItemBean.setShareUrl(sectionedContentItem.getShareUrl());
                        newItemBean.setMetricsTrack(getBlogDetailsMetricsTrack());
                        auxItemList.add(newItemBean);
                    }

                    ContentDetailsActivity.openDetailsActivity(getUOLActivity(), ContentItemType.BLOGS, itemPositionInOriginalList, auxItemList, getBloggerName(), null, mAdsMap);
                }
            }
        }

        /**
         * Taps on day headers do nothing.
         */
        public void onSectionClick(final AdapterView<?> adapterView, final View view, final int sectionPosition, final long sectionId)
        {

        }
    }
}
