/*
 * Shows a tab strip over a view pager fed by NFVBPagesAdapter and follows the selected page: it
 * marks that page's list fragment as current, loads it, sends a metrics track for its type, counts
 * an interstitial and refreshes the ads. In onCreate it reads a push bean from the activity's
 * intent. A blog push opens the post and finishes the activity at once. News and internal pushes
 * are stored and opened in onResume, then cleared so each opens only once. The adapter reports
 * cached pages through PageCacheListener, and that report makes the first selection, because no
 * selection event has happened yet.
 */
package br.com.obnelia.cotacoes.view.nfvb;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.obnelia.cotacoes.R;
import br.com.obnelia.cotacoes.controller.adapter.BasePagesAdapter;
import br.com.obnelia.cotacoes.controller.adapter.NFVBPagesAdapter;
import br.com.obnelia.cotacoes.model.tracks.BlogsDetailsMetricsTrack;
import br.com.obnelia.cotacoes.model.tracks.BlogsListMetricsTrack;
import br.com.obnelia.cotacoes.model.tracks.BlogsMetricsTrack;
import br.com.obnelia.cotacoes.model.tracks.NewsDetailsMetricsTrack;
import br.com.obnelia.cotacoes.model.tracks.NewsMetricsTrack;
import br.com.obnelia.cotacoes.model.tracks.PhotosMetricsTrack;
import br.com.obnelia.cotacoes.model.tracks.VideosMetricsTrack;
import br.com.obnelia.tools.ads.model.business.InterstitialManager;
import br.com.obnelia.tools.ads.view.UOLAds;
import br.com.obnelia.tools.base.view.AbstractUOLFragment;
import br.com.obnelia.tools.metricstracker.UOLMetricsTrackerManager;
import br.com.obnelia.tools.metricstracker.model.bean.MetricsSendTrackBaseBean;
import br.com.obnelia.tools.nfvb.controller.ContentNewsDetailsStarter;
import br.com.obnelia.tools.nfvb.model.bean.BlogItemBean;
import br.com.obnelia.tools.nfvb.model.bean.NFVItemBaseBean;
import br.com.obnelia.tools.nfvb.model.bean.NewsItemBean;
import br.com.obnelia.tools.nfvb.model.bean.PhotoAlbumItemBean;
import br.com.obnelia.tools.nfvb.model.bean.VideosItemBean;
import br.com.obnelia.tools.nfvb.model.bean.push.InternalPushBean;
import br.com.obnelia.tools.nfvb.view.ContentListBaseFragment;
import br.com.obnelia.tools.nfvb.view.blogs.BlogLastPostActivity;
import br.com.obnelia.tools.nfvb.view.browser.BrowserActivity;
import br.com.obnelia.tools.push.model.bean.PushDataItem;

import com.viewpagerindicator.view.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class NFVBFragment extends AbstractUOLFragment implements ViewPager.OnPageChangeListener, BasePagesAdapter.PageCacheListener {

    // *********************************************************************************************
    // Constants
    // *********************************************************************************************
    private static final String LOG_TAG = "NFVBFragment";

    // *********************************************************************************************
    // UI
    // *********************************************************************************************
    private UI mUI;

    /**
     * The constructor reads mAdapter, so it must run after onCreate has built the adapter;
     * onCreateView creates it at that point.
     */
    class UI {

        private final ViewPager mViewPager;
        private final TabPageIndicator mTabs;

        UI(final View view) {

            mViewPager = (ViewPager) view.findViewById(R.id.nfvb_fragment_view_pager);
            mTabs = (TabPageIndicator) view.findViewById(R.id.nfvb_fragment_tabs);

            setAds((UOLAds) view.findViewById(R.id.nfvb_fragment_ads_banner));

            setupUI();
        }

        void setupUI(){

            // The adapter must be set before the indicator is bound to the pager. With 4 pages the
            // offscreen limit below is 3, so every page stays alive; ViewPager raises any limit
            // below 1 to 1.
            mViewPager.setAdapter(mAdapter);
            // Every list page is made at once, so the one an album or video push names reads it.
            mViewPager.setOffscreenPageLimit(mAdapter.getCount() - 1);
            mTabs.setViewPager(mViewPager);
            // Page changes reach this fragment through the indicator rather than by registering
            // directly on the pager.
            mTabs.setOnPageChangeListener(NFVBFragment.this);
        }
    }

    // *********************************************************************************************
    // Fields
    // *********************************************************************************************
    private NFVBPagesAdapter mAdapter;
    /**
     * -1 means no page selected yet; onPageCached and onPageSelected both test for it.
     */
    private int mViewPagerCurrentPage;
    /**
     * Pending pushes are set in onCreate, then opened and set back to null in the next onResume.
     */
    private InternalPushBean mInternalPushBean;
    private NewsItemBean mNewsPushBean;

    // *********************************************************************************************
    // Lifecycle
    // *********************************************************************************************
    @Override
    public void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        mViewPagerCurrentPage = -1;

        mAdapter = new NFVBPagesAdapter(getActivity(), getChildFragmentManager());
        // The registration is removed in onDestroy.
        mAdapter.registerListener(this);

        final Intent intent = getActivity().getIntent();
        if (intent != null) {

            // A null extra matches none of the instanceof checks below, so nothing is removed or
            // opened.
            final PushDataItem extra = (PushDataItem) intent.getSerializableExtra("br.com.obnelia.tools.base.extra.EXTRA_PUSH_DATA_BEAN");

            // Removed so the same push is not handled again when the fragment is recreated from
            // the same intent. Album and video pushes are left for their list fragments, which
            // open and remove them.
            if (!(extra instanceof PhotoAlbumItemBean) && !(extra instanceof VideosItemBean)) {
                intent.removeExtra("br.com.obnelia.tools.base.extra.EXTRA_PUSH_DATA_BEAN");
            }

            // A blog push opens immediately and the hosting activity is finished; see
            // openBlogDetailsFromPush.
            if (extra instanceof BlogItemBean) {
                // Dont count the next interstitial
                InterstitialManager.getInstance().setCountNextCall(false);
                openBlogDetailsFromPush((BlogItemBean) extra);

            } else if (extra instanceof NewsItemBean) {

                // Opened later in onResume, as the internal push, so the activity counts the
                // details as started by itself and not as going to the background.
                mNewsPushBean = (NewsItemBean) extra;

            } else if(extra instanceof InternalPushBean) {

                // Only stored here; onResume opens it in BrowserActivity.
                mInternalPushBean = (InternalPushBean) extra;
            }
        }

        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle saveInstanceState) {

        super.onCreateView(inflater, container, saveInstanceState);

        final View view = inflater.inflate(R.layout.nfvb_fragment, container, false);

        // Building UI also attaches the adapter and indicator to the inflated views.
        mUI = new UI(view);

        return view;
    }

    @Override
    public void onResume() {

        super.onResume();

        if (mNewsPushBean != null) {
            // The details screen receives a one-item list holding only the pushed news item.
            final ArrayList<NFVItemBaseBean> list = new ArrayList<>();
            list.add(mNewsPushBean);

            // Dont count the next interstitial
            InterstitialManager.getInstance().setCountNextCall(false);
            openNewsDetailsFromPush(list, mNewsPushBean);
            // Cleared so a later resume does not open the same news again.
            mNewsPushBean = null;
        }

        if (mInternalPushBean != null) {

            // The browser is started with the new-task flag and receives the title, content URL,
            // share URL and this activity's parent class from the push bean.
            Intent intent = new Intent(getActivity(), BrowserActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("br.com.obnelia.tools.nfvb.extra.EXTRA_CONTENT_SHARE_TITLE", mInternalPushBean.getTitle());
            intent.putExtra("br.com.obnelia.tools.nfvb.extra.EXTRA_CONTENT_URL", mInternalPushBean.getUrl());
            intent.putExtra("br.com.obnelia.tools.nfvb.extra.EXTRA_CONTENT_SHARE_URL", mInternalPushBean.getShareUrl());
            intent.putExtra("br.com.obnelia.tools.base.extra.EXTRA_ACTIVITY_PARENT_CLASS", getUOLActivity().getParentActivityClass());

            // Dont count the next interstitial
            InterstitialManager.getInstance().setCountNextCall(false);
            startActivity(intent);

            mInternalPushBean = null;
        }
    }

    @Override
    public void onDestroy() {

        // The adapter listener is removed so it stops reporting cached pages to a destroyed
        // fragment.
        mAdapter.unregisterListener(this);
        mUI.mViewPager.removeOnPageChangeListener(this);

        super.onDestroy();
    }

    // *********************************************************************************************
    // callback
    // *********************************************************************************************
    @Override
    public void onPageRemoved(final int position) {}

    /**
     * While the field is -1, a cached page selects page 0. That call sets the field to 0, so only
     * the first cached page triggers it.
     */
    @Override
    public void onPageCached(final int position) {

        if (mViewPagerCurrentPage < 0) {

            // No page selected yet: select the first one
            onPageSelected(0);
        }
    }

    @Override
    public void onPageScrollStateChanged(final int state) {}

    @Override
    public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {}

    /**
     * With a previous page, it is unmarked, metrics are sent for the new position and an
     * interstitial is counted; ads refresh only when the position differs. Example: current 1,
     * select 2 unmarks page 1, tracks page 2, then marks and loads page 2. The first selection
     * from -1 skips metrics, counting and ads.
     */
    @Override
    public void onPageSelected(final int position) {

        if (mAdapter != null) {

            if (mViewPagerCurrentPage >= 0) {

                final Fragment fragment = mAdapter.getCachedPage(mViewPagerCurrentPage);

                // previous page is no longer the current one
                if (fragment instanceof ContentListBaseFragment) {

                    ((ContentListBaseFragment) fragment).setIsCurrentFragment(false);
                }

                sendNFVBMetrics(position);

                incrementInterstitialCount();

                // Selecting the page that is already current still sends metrics and counts an
                // interstitial, but skips the ad refresh.
                if (mViewPagerCurrentPage != position) {

                    if (getAds() != null) {

                        getAds().updateOnResume(isActivityComingFromBackground(), isActivityComingFromBackgroundAfterSplash(), isInterstitialDisplayed());
                    }
                }
            }

            // getCachedPage may return a page that is not a ContentListBaseFragment, or nothing;
            // then only the index is stored.
            final Fragment fragment = mAdapter.getCachedPage(position);

            if (fragment instanceof ContentListBaseFragment) {

                final ContentListBaseFragment baseFragment = (ContentListBaseFragment) fragment;
                baseFragment.setIsCurrentFragment(true);
                baseFragment.loadFragment();
            }

            mViewPagerCurrentPage = position;
        }
    }

    // *********************************************************************************************
    // Internal Methods
    // *********************************************************************************************

    @Override
    public void sendMetricsOnResume() {

        // Uses the pager's current item, so a resume tracks whichever page is on screen.
        sendNFVBMetrics(mUI.mViewPager.getCurrentItem());
    }

    private void sendNFVBMetrics(final int index) {

        MetricsSendTrackBaseBean metrics = null;

        // Only the four handled types produce a track; any other type sends nothing.
        switch (mAdapter.getTypeAt(index)) {

            case NEWS:
                metrics = new NewsMetricsTrack();
                break;
            case PHOTOS:
                metrics = new PhotosMetricsTrack();
                break;
            case VIDEOS:
                metrics = new VideosMetricsTrack();
                break;
            case BLOGS:
                metrics = new BlogsMetricsTrack();
                break;
            default:break;
        }

        if (metrics != null) {

            UOLMetricsTrackerManager.getInstance().sendTrack(metrics);
        }
    }

    private void openBlogDetailsFromPush(final BlogItemBean pushData) {

        if (pushData != null) {

            BlogLastPostActivity.openActivity(getUOLActivity(), pushData.getName(),
                    pushData.getThumb(), pushData.getFeedUrl(),
                    pushData.getLastPost(), new BlogsListMetricsTrack(),
                    new BlogsDetailsMetricsTrack(),null);

        }

        // The activity is finished even when pushData is null.
        getActivity().finish();
    }

    private void openNewsDetailsFromPush(final List<NFVItemBaseBean> list, final NFVItemBaseBean pushData) {

        String urlIcon = null;

        // The action bar icon URL comes from the fragment arguments when they exist; otherwise
        // null is passed on.
        if (getArguments() != null) {
            urlIcon = getArguments().getString("br.com.obnelia.tools.nfvb.extra.EXTRA_URL_ICON_ACTIONBAR");
        }

        ContentNewsDetailsStarter.openNewsDetails(list, pushData, true, getUOLActivity(), urlIcon, null, new NewsDetailsMetricsTrack());
    }
}
