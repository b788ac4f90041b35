/*
 * Shows a horizontal list of live items fetched by StockLiveDownloader and hides itself when there
 * is nothing to show. Downloading starts in onResume and stops in onPause and again in onDestroy.
 * A reload broadcast from MainActivity shows the progress bar and starts a download. Results
 * arrive at LiveListener, which fills the shared StockLiveAdapter and switches visibility and
 * loading through UI. Tapping an item with a non-empty URL is passed from ItemClickListener to
 * NewsClickListener, which opens it in news details.
 */
package br.com.obnelia.cotacoes.view.main.live;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import br.com.obnelia.cotacoes.R;
import br.com.obnelia.cotacoes.controller.adapter.StockLiveAdapter;
import br.com.obnelia.cotacoes.model.bean.StockLiveListItemBean;
import br.com.obnelia.cotacoes.model.business.stocklive.StockLiveDownloader;
import br.com.obnelia.cotacoes.model.tracks.NewsDetailsMetricsTrack;
import br.com.obnelia.cotacoes.view.base.UOLBaseFragment;
import br.com.obnelia.tools.base.UOLSingleton;
import br.com.obnelia.tools.nfvb.controller.ContentNewsDetailsStarter;
import br.com.obnelia.tools.nfvb.model.bean.NFVItemBaseBean;
import br.com.obnelia.tools.nfvb.model.bean.NewsItemBean;
import br.com.obnelia.tools.views.customtextview.view.CustomTextView;
import br.com.obnelia.tools.views.util.UtilsView;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * This class is the live fragment.
 */
public class LivePhoneFragment extends UOLBaseFragment {

    private LivePhoneFragment.UI mUI;
    /**
     * Registered on the application context in onCreate and unregistered in onDestroy. The two
     * calls must stay paired, because unregistering a receiver that is not registered throws.
     */
    private final LivePhoneFragment.ReloadReceiver mReloadReceiver = new LivePhoneFragment.ReloadReceiver();
    /**
     * Not set on the list directly. ItemClickListener calls it only after checking the item's URL.
     */
    private final AdapterView.OnItemClickListener mItemClickListener = new LivePhoneFragment.NewsClickListener();

    private final LiveListener mLiveListener = new LiveListener();
    private final StockLiveDownloader mStockLiveDownloader = new StockLiveDownloader();
    /**
     * One adapter instance is shared by the list view, both click listeners, UI and LiveListener
     * for the fragment's whole life.
     */
    private final StockLiveAdapter mAdapter = new StockLiveAdapter();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver stays registered from creation to destruction, so it also gets broadcasts
        // while the fragment is paused.
        UOLSingleton.getInstance().getApplicationContext().registerReceiver(mReloadReceiver, new IntentFilter("br.com.obnelia.cotacoes.view.MainActivity.INTENT_RELOAD_HOME"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.live_phone_fragment, container, false);
        // mUI stays null until this point. The receiver and LiveListener check for that before
        // touching it.
        this.mUI = new UI(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume restarts the download with the same listener instance.
        this.mStockLiveDownloader.startUpdate(this.mLiveListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        this.mStockLiveDownloader.stopUpdate();
    }

    @Override
    public void onDestroy() {
        UOLSingleton.getInstance().getApplicationContext().unregisterReceiver(this.mReloadReceiver);
        // Stops the downloader again before destruction, after the stop already made in onPause.
        this.mStockLiveDownloader.stopUpdate();
        super.onDestroy();
    }

    //### Inner classes ###.
    class ReloadReceiver extends BroadcastReceiver {

        private ReloadReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent i) {
            // A broadcast can arrive after onCreate but before onCreateView, while mUI is still
            // null. In that case only the download is started.
            if (LivePhoneFragment.this.mUI != null) {
                LivePhoneFragment.this.mUI.setLoading(true);
            }
            LivePhoneFragment.this.mStockLiveDownloader.startUpdate(mLiveListener);
        }
    }

    class NewsClickListener implements it.sephiroth.android.library.widget.AdapterView.OnItemClickListener {

        private NewsClickListener() {
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // The news list is rebuilt from the adapter on every tap. A position at or beyond its
            // size is ignored.
            List<NewsItemBean> list = mAdapter.getAllAsNewsItems();

            if (position < list.size()) {
                NewsItemBean items = list.get(position);

                //Open News Details
                List<NFVItemBaseBean> newsList = new ArrayList<>();
                // The list holds only the tapped item, so the details screen gets that single
                // item.
                newsList.add(items);

                //Metrics
                NewsDetailsMetricsTrack metricsTrack = new NewsDetailsMetricsTrack();
                metricsTrack.setTitle(items.getTitle());

                // Passes the single-item list, the tapped item, the activity, the live news title
                // and the metrics track. The remaining arguments are false or null.
                ContentNewsDetailsStarter.openNewsDetails(
                        newsList,
                        items,
                        false,
                        getActivity(),
                        null,
                        getString(R.string.main_fragment_live_news_title),
                        null,
                        metricsTrack
                );
            }
        }
    }

    class UI {
        private final View mRootView;
        private final CustomTextView mTitle;
        private final HListView mListPager;
        private final ProgressBar mProgress;

        UI(View rootView) {
            this.mRootView = rootView;
            this.mTitle = (CustomTextView) rootView.findViewById(R.id.live_phone_list_item_title);
            this.mListPager = (HListView) rootView.findViewById(R.id.live_phone_fragment_items);
            this.mProgress = (ProgressBar) rootView.findViewById(R.id.live_phone_fragment_progress);
            this.setupUI();
        }

        void setupUI() {
            this.mListPager.setAdapter(mAdapter);
            // The list gets ItemClickListener, which filters out items without a URL before
            // NewsClickListener runs.
            this.mListPager.setOnItemClickListener(new LivePhoneFragment.ItemClickListener());
            // The whole container starts hidden until a result with items makes it visible.
            this.setVisibility(false);
        }

        /**
         * Set the current visibility to current container.
         *
         * @param visibility The visibility of current container.
         */
        void setVisibility(boolean visibility) {
            if (visibility) {
                this.mRootView.setVisibility(View.VISIBLE);
            } else {
                this.mRootView.setVisibility(View.GONE);
            }
        }

        void setLoading(boolean loading) {
            if (loading) {
                // Loading swaps the progress bar in for the list and title. The else branch swaps
                // them back.
                UtilsView.updateVisibility(new View[]{this.mProgress}, null, new View[]{this.mListPager, this.mTitle});
            } else {
                UtilsView.updateVisibility(new View[]{this.mListPager, this.mTitle}, null, new View[]{this.mProgress});
            }
        }

        /**
         * If earlier items are still in the adapter, they stay on screen and loading ends.
         * Otherwise the container is hidden.
         */
        void verifyNeedToHide() {
            if (mAdapter.getCount() == 0) {
                this.setVisibility(false);
            } else {
                mUI.setLoading(false);
            }
        }

    }

    class LiveListener implements StockLiveDownloader.StockLiveListener {

        private LiveListener() {
        }

        @Override
        public void onFinish(List<StockLiveListItemBean> items, boolean open) {
            if (LivePhoneFragment.this.mUI != null) {
                if (!open) {
                    //Clear adapter.
                    mAdapter.clear();
                    mUI.setVisibility(false);
                } else if (!items.isEmpty()) {
                    mAdapter.clear();
                    mAdapter.setItems(items);
                    mAdapter.notifyDataSetChanged();
                    mUI.setVisibility(true);
                    mUI.setLoading(false);
                } else {
                    LivePhoneFragment.this.mUI.verifyNeedToHide();
                }
            }
        }

        @Override
        public void onError() {
            if (LivePhoneFragment.this.mUI != null) {
                // An error also keeps any earlier items. setLoading(false) then turns the progress
                // bar off even if the container was just hidden.
                LivePhoneFragment.this.mUI.verifyNeedToHide();
                LivePhoneFragment.this.mUI.setLoading(false);
            }
        }
    }

    class ItemClickListener implements AdapterView.OnItemClickListener {

        private ItemClickListener() {
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Taps on a null item, or on an item whose URL is null or "", do nothing.
            StockLiveListItemBean item = (StockLiveListItemBean) mAdapter.get(position);
            if (item != null && StringUtils.isNotEmpty(item.getUrl())) {
                mItemClickListener.onItemClick(adapterView, view, position, id);
            }
        }
    }
}
