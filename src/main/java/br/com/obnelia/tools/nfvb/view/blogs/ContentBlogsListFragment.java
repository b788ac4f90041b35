/*
 * Lists blogs, each with its latest post, and opens a blog's latest post in BlogLastPostActivity,
 * either on tap or at once when the activity was started from a push for a blog. On tablets it
 * loads itself on creation and lays the items out in a horizontal grid, where ad items take a
 * larger cell than blog items. createSectionedList groups blogs by the day of their latest post.
 * One BlogsBO makes the list request; it is cancelled before each new load and again in onDestroy.
 */
package br.com.obnelia.tools.nfvb.view.blogs;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import br.com.obnelia.tools.ads.model.business.InterstitialManager;
import br.com.obnelia.tools.base.util.UtilsDisplay;
import br.com.obnelia.tools.metricstracker.UOLMetricsTrackerManager;
import br.com.obnelia.tools.metricstracker.model.bean.MetricsSendTrackBaseBean;
import br.com.obnelia.tools.nfvb.R;
import br.com.obnelia.tools.nfvb.controller.BlogsGridTabletAdapter;
import br.com.obnelia.tools.nfvb.controller.ContentGridTabletAdapter;
import br.com.obnelia.tools.nfvb.model.bean.BlogAdsItemBean;
import br.com.obnelia.tools.nfvb.model.bean.BlogItemBean;
import br.com.obnelia.tools.nfvb.model.bean.BlogListBean;
import br.com.obnelia.tools.nfvb.model.bean.SectionedContentListBean;
import br.com.obnelia.tools.nfvb.model.business.BlogsBO;
import br.com.obnelia.tools.nfvb.model.business.metrics.tracks.BlogBaseMetricsTrack;
import br.com.obnelia.tools.nfvb.model.business.shuffle.BlogsShuffleTabletBO;
import br.com.obnelia.tools.nfvb.model.business.shuffle.Shufflable;
import br.com.obnelia.tools.nfvb.view.ContentListBaseFragment;
import br.com.obnelia.tools.push.model.bean.PushDataItem;
import br.com.obnelia.tools.views.decorator.RecyclerViewItemSpacingDecoration;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.time.DateUtils;

public class ContentBlogsListFragment extends ContentListBaseFragment<BlogItemBean>
{
    /**
     * Tablet grid adapter, created with the fragment and destroyed in onDestroyView; the span
     * lookup reads its items by position.
     */
    private final BlogsGridTabletAdapter mTabletAdapter = new BlogsGridTabletAdapter();

    private BlogBaseMetricsTrack mBloggerPostsMetricsTrack;
    private MetricsSendTrackBaseBean mMetricsTrack;
    private BlogsBO mBo = new BlogsBO();

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        // Set before super.onCreate, so on tablets the base onCreate already sees this fragment as
        // the current one.
        if(UtilsDisplay.isTablet())
        {
            setIsCurrentFragment(true);
        }

        super.onCreate(savedInstanceState);

        final Intent intent = getActivity().getIntent();

        if(intent != null)
        {
            final PushDataItem pushDataBean = (PushDataItem) intent.getSerializableExtra("br.com.obnelia.tools.base.extra.EXTRA_PUSH_DATA_BEAN");

            if(pushDataBean instanceof BlogItemBean)
            {
                // The extra is removed first, so a later read of the same intent will not reopen
                // the post.
                intent.removeExtra("br.com.obnelia.tools.base.extra.EXTRA_PUSH_DATA_BEAN");
                InterstitialManager.getInstance().setCountNextCall(false);
                openBlogDetails((BlogItemBean) pushDataBean);
            }
        }

        // Tablets load here on first creation; nothing is loaded when data is already present or
        // when the activity was recreated after a change of screen orientation.
        if(!isLoaded() && !hasActivityChangedScreenOrientation() && UtilsDisplay.isTablet())
        {
            loadFragment();
        }
    }

    @Override
    public void onDestroyView()
    {
        mTabletAdapter.destroy();

        super.onDestroyView();
    }

    @Override
    public void onDestroy()
    {
        mBo.cancelNFVBData();

        super.onDestroy();
    }

    public void setMetricsTrack(MetricsSendTrackBaseBean metricsTrack)
    {
        mMetricsTrack = metricsTrack;
    }

    public void setBloggerPostsMetricsTrack(BlogBaseMetricsTrack blogBaseMetricsTrack)
    {
        mBloggerPostsMetricsTrack = blogBaseMetricsTrack;
    }

    public void sendMetricsOnResume()
    {
        // Sends only on tablets, and only after setMetricsTrack has supplied a track.
        if(UtilsDisplay.isTablet() && mMetricsTrack != null)
        {
            UOLMetricsTrackerManager.getInstance().sendTrack(mMetricsTrack);
        }
    }

    protected void openDetails(final BlogItemBean item)
    {
        openBlogDetails(item);
    }

    public void loadContentListData(final String authorization, final Map<String, String> parameterMap, final boolean refresh)
    {
        // Cancels whatever mBo still has in progress before starting the new request.
        mBo.cancelNFVBData();
        mBo.getNFVBData(BlogListBean.class, new ContentListBaseFragment.RequestListener(), authorization, parameterMap, refresh, false);
    }

    @Override
    public ContentGridTabletAdapter<BlogItemBean, ? extends RecyclerView.ViewHolder> getContentListTabletAdapter()
    {
        return mTabletAdapter;
    }

    @Override
    public void configAdsTabletAdapter()
    {
        mTabletAdapter.setAdsTag(getAdsInsideListTag());
        mTabletAdapter.setUOLAdsConfigBean(getUOLAdsInsideListConfigBean());
    }

    @Override
    public RecyclerView.LayoutManager getTabletLayoutManager()
    {
        // The grid scrolls horizontally, so the span count is the number of rows: 3 in landscape,
        // and 4 in portrait or any other orientation.
        int spanCount = (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 3 : 4);

        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), spanCount, GridLayoutManager.HORIZONTAL, false);
        gridLayoutManager.setSpanSizeLookup(new BlogItemSpanSizeLookup());

        return gridLayoutManager;
    }

    @Override
    public RecyclerView.ItemDecoration getTabletItemSpacingDecoration()
    {
        final int spacing = getResources().getDimensionPixelSize(R.dimen.content_list_fragment_item_margin);
        return new RecyclerViewItemSpacingDecoration(spacing, false, true);
    }

    @Override
    public Collection<BlogItemBean> generateNFVBItemsWithAds(final Collection<BlogItemBean> nfvbItemList)
    {
        BlogsShuffleTabletBO blogsShuffleTabletBO = new BlogsShuffleTabletBO();
        // The layout is shuffled per orientation under the "blogs" key.
        return blogsShuffleTabletBO.shuffleSameSizeList(nfvbItemList, getResources().getConfiguration().orientation, "blogs");
    }

    /**
     * Groups blogs by the day of their latest post, comparing only neighbours. Example: latest
     * posts on Mon, Mon and Sun give two sections, one of two blogs and one of one blog. A null or
     * empty list gives an empty list.
     */
    @Override
    public List<SectionedContentListBean> createSectionedList(final List<BlogItemBean> itemList)
    {
        List<SectionedContentListBean> sectionedContentList = new ArrayList<>();

        if(itemList != null)
        {
            BlogItemBean previousItem = null;
            SectionedContentListBean sectionedContentListBean = null;

            for(final BlogItemBean blogItem : itemList)
            {
                // sectionedContentListBean is null only before the first blog, and that blog
                // always takes the else branch because previousItem is null, so addItem is never
                // called on null.
                if(previousItem != null && DateUtils.isSameDay(previousItem.getLastPost().getDate(), blogItem.getLastPost().getDate()))
                {
                    sectionedContentListBean.addItem(blogItem);
                }
                else
                {
                    sectionedContentListBean = new SectionedContentListBean();
                    sectionedContentListBean.setDate(blogItem.getLastPost().getDate());
                    sectionedContentListBean.addItem(blogItem);
                    sectionedContentList.add(sectionedContentListBean);
                }

                previousItem = blogItem;
            }
        }

        return sectionedContentList;
    }

    private BlogBaseMetricsTrack getBloggerPostsMetricsTrack()
    {
        return mBloggerPostsMetricsTrack;
    }

    private void openBlogDetails(final BlogItemBean item)
    {
        // A null item opens nothing.
        if(item != null)
        {
            // Passes the blog's name, avatar, feed URL and latest post, both metrics tracks and
            // the ad map; the blogger posts track stays null unless setBloggerPostsMetricsTrack
            // ran first.
            BlogLastPostActivity.openActivity(getUOLActivity(), item.getName(), item.getThumb(), item.getFeedUrl(), item.getLastPost(), getBloggerPostsMetricsTrack(), getDetailsMetricsTrack(), getAdsMap());
        }
    }

    class BlogItemSpanSizeLookup extends GridLayoutManager.SpanSizeLookup
    {
        public int getSpanSize(final int position)
        {
            // Ad items take the MEDIUM layout size in spans and every other item the SMALL size;
            // in this horizontal grid that is the number of rows a cell covers.
            final BlogItemBean blogItemBean = mTabletAdapter.getItem(position);
            final Shufflable.ItemSize smallLayoutSize = Shufflable.ItemSize.SMALL;
            int blogSpanSize = smallLayoutSize.getLayoutSize();

            if(blogItemBean instanceof BlogAdsItemBean)
            {
                blogSpanSize = Shufflable.ItemSize.MEDIUM.getLayoutSize();
            }

            return blogSpanSize;
        }
    }
}
