/*
 * Abstract list screen that fetches items of type T through a subclass and shows them as a
 * sectioned ListView on phones or a RecyclerView grid mixed with ads on tablets. loadFragment
 * clears the screen and the list, reads the fragment arguments and hands off to
 * loadContentListData. RequestListener then refills mList, pushes it into whichever adapter the
 * device uses and calls updateUI, which picks the empty or normal state. The flags mIsLoaded,
 * mNeedReload and mIsCurrentFragment, changed by the lifecycle callbacks and by the host, decide
 * in onResume whether to fetch again, rebuild the grid from mList, or only refresh it. Only
 * tablets save and restore this state across recreation.
 */
package br.com.obnelia.tools.nfvb.view;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.obnelia.tools.ads.model.bean.UOLAdsConfigBean;
import br.com.obnelia.tools.base.model.business.UIRequestListener;
import br.com.obnelia.tools.base.util.UtilsDisplay;
import br.com.obnelia.tools.base.view.AbstractUOLFragment;
import br.com.obnelia.tools.communication.request.exception.UOLRequestException;
import br.com.obnelia.tools.metricstracker.model.bean.MetricsSendTrackBaseBean;
import br.com.obnelia.tools.nfvb.NFVBSingleton;
import br.com.obnelia.tools.nfvb.R;
import br.com.obnelia.tools.nfvb.controller.ContentGridTabletAdapter;
import br.com.obnelia.tools.nfvb.controller.ContentListAdapter;
import br.com.obnelia.tools.nfvb.controller.OpenGridItemClickListener;
import br.com.obnelia.tools.nfvb.model.bean.SectionedContentListBean;
import br.com.obnelia.tools.nfvb.view.blogs.ContentBlogsListFragment;
import br.com.obnelia.tools.parser.gson.UOLBaseBean;
import br.com.obnelia.tools.views.util.UtilsView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.cookie.Cookie;

import za.co.immedia.pinnedheaderlistview.PinnedHeaderListView;

public abstract class ContentListBaseFragment<T> extends AbstractUOLFragment implements OpenGridItemClickListener<T> {

    private static final String LOG_TAG = ContentListBaseFragment.class.getSimpleName();

    /**
     * Phone-only click handler; row clicks are mapped back to the flat mList, and section header
     * clicks are ignored.
     */
    class ItemClickListener extends PinnedHeaderListView.OnItemClickListener {

        @Override
        public void onItemClick(final AdapterView<?> adapterView, View view, final int section, final int position, long id) {

            // getItem picks the item by section and row, and getOriginalPosition turns it into its
            // flat index; this matches mList only because onFinish feeds the adapter with mList
            // itself.
            int originalPosition = mContentListAdapter.getOriginalPosition(mContentListAdapter.getItem(section, position));

            if (mList != null) {
                openDetails(mList.get(originalPosition));
            }
        }

        @Override
        public void onSectionClick(AdapterView<?> adapterView, View view, int section, long id) {
            //nothing
        }

    }

    /**
     * Refreshes the screen on every outcome; only a successful, non-null result replaces mList, so
     * a failed request leaves the previous items.
     */
    public class RequestListener implements UIRequestListener<List<? extends UOLBaseBean>> {

        @Override
        public void onFinish(boolean success, List<? extends UOLBaseBean> list, List<Cookie> cookies,
                             Map<String, String> headers) {
            if (success && list != null) {
                // The existing list is cleared rather than replaced, so the reference returned by
                // getList stays valid.
                if (mList == null) {
                    mList = new ArrayList<>();
                } else {
                    mList.clear();
                }
                mIsLoaded = true;
                // Raw cast: the elements are taken to be of type T without any check.
                mList.addAll((List) list);
            }
            if (UtilsDisplay.isTablet()) {
                // When not resumed, the grid is left alone; onResume later rebuilds it from mList
                // through checkTabletReload.
                if (isResumed()) {
                    getContentListTabletAdapter().setIsCurrentFragment(mIsCurrentFragment);
                    getContentListTabletAdapter().setItems(generateNFVBItemsWithAds(mList));

                    configAdsTabletAdapter();

                    getContentListTabletAdapter().notifyDataSetChanged();
                }
            } else {
                if (mContentListAdapter != null) {
                    mContentListAdapter.addItems(mList);
                    mContentListAdapter.addSectionedItems(createSectionedList(mList));
                }
            }

            // Timeouts and errors also reach updateUI, which marks the list as loaded, so onResume
            // will not fetch again until resetLoad or forceLoadFragment clears the flag.
            updateUI();
        }

        @Override
        public void onTimeout() {
            updateUI();
        }

        @Override
        public void onError(int errorCode, UOLRequestException error) {
            updateUI();
        }

    }

    /**
     * Each constant's name() is used as a Bundle key for the tablet state saved in
     * onSaveInstanceState.
     */
    enum StateKey {
     IS_CURRENT_FRAGMENT_KEY, DETAILS_METRICS_TRACK_KEY, LIST_KEY, IS_LIST_LOADED, IGNORE_RESET_TIME, UOL_ADS_CONFIG, AD_UNIT_TAG
    }

    /**
     * Holds the views of one inflated layout; the same id is cast to a RecyclerView on tablets and
     * to a ListView on phones, so the other field stays null.
     */
    class UI {

        private ProgressBar mProgress;
        private LinearLayout mEmptyArea;
        private TextView mEmptyText;
        private ListView mListView;
        private RecyclerView mTabletListView;

        UI(View root) {
            mProgress = (ProgressBar) root.findViewById(R.id.content_list_fragment_progress);
            mEmptyText = (TextView) root.findViewById(R.id.content_list_fragment_empty_label);
            mEmptyArea = (LinearLayout) root.findViewById(R.id.content_list_fragment_empty_area);

            if (UtilsDisplay.isTablet()) {
                mTabletListView = (RecyclerView) root.findViewById(R.id.content_list_fragment_list);
            } else {
                mListView = (ListView) root.findViewById(R.id.content_list_fragment_list);
            }
            // Adapters are attached before the first state change, and every new view starts in
            // the loading state.
            setupUI();
            toLoadingState();
        }

        void setupUI() {
            if (UtilsDisplay.isTablet()) {
                mTabletListView.addItemDecoration(getTabletItemSpacingDecoration());
                mTabletListView.setHasFixedSize(true);
                mTabletListView.setLayoutManager(getTabletLayoutManager());
                mTabletListView.setOverScrollMode(View.OVER_SCROLL_NEVER);

                // Only the blogs subclass gets vertical margins; the cast assumes the list sits
                // inside a RelativeLayout.
                if (ContentListBaseFragment.this instanceof ContentBlogsListFragment) {
                    int verticalMargin = getResources().getDimensionPixelSize(
                            R.dimen.content_list_fragment_item_default_vertical_margin);
                    ((RelativeLayout.LayoutParams) mTabletListView.getLayoutParams())
                            .setMargins(0, verticalMargin, 0, verticalMargin);
                }

                mTabletListView.setAdapter(getContentListTabletAdapter());
            } else if (mListView != null) {
                mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
                mListView.setAdapter(mContentListAdapter);
                mListView.setOnItemClickListener(new ItemClickListener());
            }
        }

        /**
         * The empty area is in the first group for both the empty and the loading state, so these
         * two states only swap the progress bar and the empty label.
         */
        void toEmptyState() {
            UtilsView.updateVisibility(new View[] { mEmptyArea, mEmptyText }, null, new View[] { mProgress });
        }

        void toLoadingState() {
            UtilsView.updateVisibility(new View[] { mEmptyArea, mProgress }, null, new View[] { mEmptyText });
        }

        /**
         * All three placeholder views go into the last group, the one that holds the progress bar
         * in the empty state and the label in the loading state.
         */
        void toNormalState() {
            UtilsView.updateVisibility(null, null, new View[] { mEmptyArea, mEmptyText, mProgress });
        }
    }

    /**
     * Created only on phones in setupAdapter; stays null on tablets.
     */
    private ContentListAdapter mContentListAdapter;

    /**
     * Null until onCreateView, so loadFragment and updateUI skip their view work before that.
     */
    private ContentListBaseFragment<T>.UI mUI;

    private MetricsSendTrackBaseBean mDetailsMetricsTrack;

    /**
     * Shared with subclasses through getList and saved in the tablet state; cleared in place
     * before each load.
     */
    private List<T> mList;

    private boolean mIsCurrentFragment;

    /**
     * While true, loadFragment does nothing; set by onFinish and updateUI, cleared by resetLoad,
     * forceLoadFragment, onDestroyView and a reset time.
     */
    private boolean mIsLoaded;

    /**
     * Set by onPause, onDestroyView or a deferred reset time, and cleared by updateUI; onResume
     * reads it to choose between a fetch and a refresh.
     */
    private boolean mNeedReload;

    private boolean mIgnoreResetTime;

    /**
     * True only when an ads bean exists and reports itself disabled.
     */
    private boolean mAdsBlocked;

    private UOLAdsConfigBean mUOLAdsInsideListConfigBean;

    private String mAdsInsideListTag;

    private HashMap<String, ArrayList<String>> mAdsMap;

    /**
     * The adapter must exist before onCreateView, because UI.setupUI attaches it to the list.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.content_list_fragment, container, false);

        // Restores only what onSaveInstanceState writes, and that happens on tablets only.
        if (savedInstanceState != null && UtilsDisplay.isTablet()) {
            mIsCurrentFragment =
                    savedInstanceState.getBoolean(StateKey.IS_CURRENT_FRAGMENT_KEY.name());

            mDetailsMetricsTrack =
                    (MetricsSendTrackBaseBean) savedInstanceState.getSerializable(StateKey.DETAILS_METRICS_TRACK_KEY
                            .name());

            mList = (List) savedInstanceState.getSerializable(StateKey.LIST_KEY.name());

            mIsLoaded = savedInstanceState.getBoolean(StateKey.IS_LIST_LOADED.name());

            mIgnoreResetTime = savedInstanceState.getBoolean(StateKey.IGNORE_RESET_TIME.name());

            mUOLAdsInsideListConfigBean = (UOLAdsConfigBean) savedInstanceState
                    .getSerializable(StateKey.UOL_ADS_CONFIG.name());

            mAdsInsideListTag = savedInstanceState.getString(StateKey.AD_UNIT_TAG.name());
        }

        mAdsBlocked = (NFVBSingleton.getInstance().getAdsBean() != null) && !NFVBSingleton.getInstance().getAdsBean().isEnabled();

        mUI = new UI(v);

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The block flag is compared only when the activity is not returning from background;
        // otherwise hasAdsBlockChanged stays false.
        boolean hasAdsBlockChanged = false;

        if (!isActivityComingFromBackground() && NFVBSingleton.getInstance().getAdsBean() != null) {
            boolean newAdsBlockValue = !NFVBSingleton.getInstance().getAdsBean().isEnabled();
            hasAdsBlockChanged = mAdsBlocked != newAdsBlockValue;
            mAdsBlocked = newAdsBlockValue;
        }

        if (mIsCurrentFragment) {
            // After a rotation on a tablet the kept items are rebuilt rather than fetched; a fetch
            // happens only if nothing was loaded.
            if (hasActivityChangedScreenOrientation() && UtilsDisplay.isTablet()) {
                if (mList != null && !mList.isEmpty()) {
                    reloadTabletItems();
                } else if (!mIsLoaded) {
                    loadFragment();
                } else {
                    updateUI();
                }
            } else if (mNeedReload) {

                // A loaded tablet grid is rebuilt only if the ads setting flipped; otherwise
                // rebinding is enough for the banners. Phones always fetch again.
                if (UtilsDisplay.isTablet() && mIsLoaded && !isActivityComingFromBackground()) {
                    if (hasAdsBlockChanged) {
                        checkTabletReload();
                    } else {
                        forceUpdateGridBanner();
                    }
                } else {
                    loadFragment();
                }
            } else if (UtilsDisplay.isTablet()) {
                if (mIsLoaded) {
                    checkTabletReload();
                } else {
                    loadFragment();
                }
            }
        } else if (UtilsDisplay.isTablet() && mIsLoaded) {
            checkTabletReload();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Makes the next onResume refresh or fetch.
        mNeedReload = true;
    }

    @Override
    public void onDestroyView() {
        // mList is kept, but these resets make a recreated view load again rather than trust the
        // old flags.
        mIsLoaded = false;
        mNeedReload = true;
        mIsCurrentFragment = false;

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (UtilsDisplay.isTablet()) {
            // Drops the listener that setupAdapter registered on the subclass's adapter.
            getContentListTabletAdapter().setListener(null);
        }
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (UtilsDisplay.isTablet()) {

            outState.putBoolean(StateKey.IS_CURRENT_FRAGMENT_KEY.name(), mIsCurrentFragment);
            outState.putSerializable(StateKey.DETAILS_METRICS_TRACK_KEY.name(), mDetailsMetricsTrack);
            outState.putBoolean(StateKey.IS_LIST_LOADED.name(), mIsLoaded);
            // The cast assumes the list is Serializable; the ArrayList built in onFinish is.
            outState.putSerializable(StateKey.LIST_KEY.name(), (Serializable) mList);
            outState.putBoolean(StateKey.IGNORE_RESET_TIME.name(), mIgnoreResetTime);
            outState.putSerializable(StateKey.UOL_ADS_CONFIG.name(), mUOLAdsInsideListConfigBean);
            outState.putString(StateKey.AD_UNIT_TAG.name(), mAdsInsideListTag);
        }
    }

    /**
     * Forces loadFragment execution i.e. bypasses the mIsLoaded variable to force the execution.
     */
    public void forceLoadFragment() {
        mIsLoaded = false;

        loadFragment();
    }

    public void loadFragment() {
        // Skipped while an interstitial is shown or once loaded; forceLoadFragment clears the flag
        // to get past this check.
        if (!mIsLoaded && !isInterstitialDisplayed()) {

            // Without views yet, the screen reset is skipped but the data is still requested.
            if (mUI != null) {
                mUI.toLoadingState();

                if (UtilsDisplay.isTablet()) {
                    getContentListTabletAdapter().setIsCurrentFragment(mIsCurrentFragment);
                    getContentListTabletAdapter().setItems(null);
                    getContentListTabletAdapter().notifyDataSetChanged();

                    mUI.mTabletListView.scrollToPosition(0);
                } else {
                    mUI.mListView.scrollTo(0, 0);
                }
            }

            if (mContentListAdapter != null) {
                mContentListAdapter.clearItems();
            }

            Map<String, String> extraInfoMap = null;
            String extraInfoParam = null;
            boolean extraInfoHide = false;

            if (getArguments() != null) {
                extraInfoMap =
                        (Map<String, String>) getArguments().getSerializable(
                                "br.com.obnelia.tools.nfvb.extra.EXTRA_INFO_MAP");

                extraInfoParam = getArguments().getString("br.com.obnelia.tools.nfvb.extra.EXTRA_INFO_PARAM");

                extraInfoHide = getArguments().getBoolean("br.com.obnelia.tools.nfvb.extra.EXTRA_HIDE_EXTRA_INFO_PARAM",
                        false);

                // Whenever arguments exist, this overwrites any map given through setAdsMap, with
                // null if the key is absent.
                mAdsMap = (HashMap<String, ArrayList<String>>) getArguments().getSerializable(
                        "br.com.obnelia.tools.nfvb.extra.ADS_SEG_MAP");
            }

            if (mList != null) {
                mList.clear();
            }

            // The subclass starts the request; RequestListener is the callback here that refills
            // mList and the adapters.
            loadContentListData(extraInfoParam, extraInfoMap, extraInfoHide);
        }
    }

    /**
     * Sets the details metrics track.
     */
    public void setDetailsMetricsTrack(MetricsSendTrackBaseBean value) {
        mDetailsMetricsTrack = value;
    }

    /**
     * @return the details metrics track
     *
     * @see ContentListBaseFragment#setDetailsMetricsTrack(MetricsSendTrackBaseBean)
     */
    public MetricsSendTrackBaseBean getDetailsMetricsTrack() {
        return mDetailsMetricsTrack;
    }

    /**
     * Only stores the flag; onResume and onResumeAfterResetTime read it, but nothing is loaded
     * here.
     */
    public void setIsCurrentFragment(boolean value) {
        mIsCurrentFragment = value;
    }

    public boolean isCurrentFragment() {
        return mIsCurrentFragment;
    }

    public void resetFragment() {
        mIsCurrentFragment = false;
        resetLoad();
    }

    /**
     * Lets the next loadFragment or onResume fetch again without discarding mList.
     */
    public void resetLoad() {
        mIsLoaded = false;
    }

    /**
     * Indicates whether the reset time results in the existing data discard By default this flag is false and the data
     * will be reset
     *
     * @param ignoreResetTime flag indicating whether the reset time must be ignored
     */
    public void setIgnoreResetTime(boolean ignoreResetTime) {
        mIgnoreResetTime = ignoreResetTime;
    }

    /**
     * Sets the Ad Unit tag used to retrieve banners inside grid.
     *
     * @param adsInsideListTag the ad unit tag.
     */
    public void setAdsInsideListTag(String adsInsideListTag) {
        mAdsInsideListTag = adsInsideListTag;
    }

    public void setAdsMap(HashMap<String, ArrayList<String>> adsMap) {
        this.mAdsMap = adsMap;
    }

    public void setUOLAdsInsideListConfigBean(UOLAdsConfigBean adsConfigBean) {
        this.mUOLAdsInsideListConfigBean = adsConfigBean;
    }

    /**
     * Rebinds the grid with its current items and the current-fragment flag, which refreshes the
     * banners without building new items.
     */
    public void forceUpdateGridBanner() {
        if (mIsLoaded) {
            getContentListTabletAdapter().setIsCurrentFragment(mIsCurrentFragment);
            getContentListTabletAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Sets up the tablet adapter after its items have been set and before it is notified of the change.
     */
    protected abstract void configAdsTabletAdapter();

    @Override
    public void openItem(T nfvbItem) {

        openDetails(nfvbItem);
    }

    protected HashMap<String, ArrayList<String>> getAdsMap() {
        return mAdsMap;
    }

    protected UOLAdsConfigBean getUOLAdsInsideListConfigBean() {
        return mUOLAdsInsideListConfigBean;
    }

    protected String getAdsInsideListTag() {
        // Defaults to "grid" and stores the default, so later calls and the saved tablet state see
        // the same tag.
        if (mAdsInsideListTag == null) {
            mAdsInsideListTag = "grid";
        }

        return mAdsInsideListTag;
    }

    protected List<T> getList() {
        return mList;
    }

    @Override
    public void onResumeAfterResetTime() {
        // With mIgnoreResetTime set, the loaded data are kept and nothing is fetched again.
        if (!mIgnoreResetTime) {
            mIsLoaded = false;
            // Fetches at once only when this fragment is current and the activity is visible;
            // otherwise mNeedReload makes the next onResume fetch.
            if (mIsCurrentFragment && isActivityVisible()) {
                mNeedReload = false;
                loadFragment();
            } else {
                mNeedReload = true;
            }
        }
    }

    /**
     * Does nothing without an activity or views, so the flags stay as they are in that case.
     */
    protected void updateUI() {
        if (getActivity() != null) {
            if (mUI != null) {
                // Empty state only when neither adapter has items; a null adapter counts as empty.
                if ((mContentListAdapter == null || mContentListAdapter.isEmpty()) && (getContentListTabletAdapter() == null
                        || getContentListTabletAdapter().isEmpty())) {
                    mUI.toEmptyState();
                } else {
                    mUI.toNormalState();
                }
                mIsLoaded = true;
                mNeedReload = false;
            }

        }
    }

    protected abstract List<SectionedContentListBean> createSectionedList(List<T> list);

    protected boolean isLoaded() {
        return this.mIsLoaded;
    }

    protected abstract void loadContentListData(String extraInfoParam, Map<String, String> extraInfoMap,
                                                boolean extraInfoHide);

    protected abstract void openDetails(T nfvbItem);

    protected abstract RecyclerView.LayoutManager getTabletLayoutManager();

    protected abstract ContentGridTabletAdapter<T, ? extends RecyclerView.ViewHolder> getContentListTabletAdapter();

    protected abstract Collection<T> generateNFVBItemsWithAds(Collection<T> list);

    protected abstract RecyclerView.ItemDecoration getTabletItemSpacingDecoration();

    /**
     * The items are cleared first and then rebuilt from mList with ads; configAdsTabletAdapter
     * runs between setItems and the notify, as its contract requires.
     */
    private void reloadTabletItems() {
        getContentListTabletAdapter().setIsCurrentFragment(mIsCurrentFragment);
        getContentListTabletAdapter().setItems(null);
        getContentListTabletAdapter().setItems(generateNFVBItemsWithAds(mList));

        configAdsTabletAdapter();

        getContentListTabletAdapter().notifyDataSetChanged();
        updateUI();
    }

    /**
     * With no items to rebuild, only the empty or normal state is refreshed.
     */
    private void checkTabletReload() {
        if (mList != null && !mList.isEmpty()) {
            reloadTabletItems();
        } else {
            updateUI();
        }
    }

    private void setupAdapter() {
        if (UtilsDisplay.isTablet()) {
            // On tablets the grid reports clicks to this fragment through openItem, which forwards
            // to openDetails.
            getContentListTabletAdapter().setListener(this);
        } else {
            mContentListAdapter = new ContentListAdapter();
        }
    }

}
