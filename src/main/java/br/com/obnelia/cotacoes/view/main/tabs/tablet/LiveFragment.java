/*
 * Shows the live stock list from StockLiveDownloader and tells the parent tab container whether to
 * show all tabs or only the news tab. Unlike the highlights tab, creating the view does not load:
 * loadFragment does nothing until the fragment is resumed, so loads come from onResumeUOL or from
 * reload broadcasts while resumed. The downloader is started on each load and stopped in onPause.
 * Its LiveListener fills the adapter, refreshes the UI state and sets the parent's tab visibility
 * from whether the list ended up empty.
 */
package br.com.obnelia.cotacoes.view.main.tabs.tablet;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.obnelia.cotacoes.R;
import br.com.obnelia.cotacoes.controller.adapter.tablet.LiveAdapter;
import br.com.obnelia.cotacoes.model.bean.StockLiveListItemBean;
import br.com.obnelia.cotacoes.model.business.stocklive.StockLiveDownloader;
import br.com.obnelia.cotacoes.view.main.tablet.MainTabletLiveNewsFragment;
import br.com.obnelia.tools.base.UOLApplication;

import java.util.List;

public class LiveFragment extends LiveLatestNFVBaseFragment {

    /**
     * The adapter takes the application's orientation when this fragment object is built, not when
     * its view is created.
     */
    private final LiveAdapter mAdapter = new LiveAdapter(UOLApplication.getInstance().getResources().getConfiguration().orientation);
    private final StockLiveDownloader mStockLiveDownloader = new StockLiveDownloader();
    private final LiveListener mLiveListener = new LiveListener();
    /**
     * Consumed by the first refreshScreen that finds a UI, and set again only by a resume after
     * the reset time.
     */
    private boolean mScrollToStart = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        setAdapter(mAdapter);
        return v;
    }

    @Override
    public void loadFragment() {
        // onPause stops the downloader, so starting it only while resumed keeps updates between a
        // resume and the next pause. A reload broadcast received while paused is dropped here.
        if (!isResumed())
            return;
        mStockLiveDownloader.startUpdate(mLiveListener);
        if (getUI() != null)
            getUI().toLoadingState();
    }

    @Override
    public void onResumeUOL(boolean resetTimePassed) {
        super.onResumeUOL(resetTimePassed);
        // Unlike the highlights tab, every resume reloads. Only the clearing and the scroll reset
        // wait for the reset time.
        if (resetTimePassed) {
            mAdapter.setItems(null);
            mScrollToStart = true;
        }
        loadFragment();
    }

    @Override
    public void onPause() {
        super.onPause();
        mStockLiveDownloader.stopUpdate();
    }

    /**
     * Has no effect unless the parent is a MainTabletLiveNewsFragment. In any other parent the tab
     * visibility stays as it is.
     */
    private void setStockLiveEnabled(boolean enabled) {
        Fragment parentFragment = getParentFragment();

        if (parentFragment instanceof MainTabletLiveNewsFragment) {
            MainTabletLiveNewsFragment fragment = ((MainTabletLiveNewsFragment)parentFragment);

            if (enabled)
                fragment.showAllTabs();
            else
                fragment.showOnlyNews();
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.live_fragment;
    }

    @Override
    public int getRecycleViewId() {
        return R.id.live_fragment_recycler_view;
    }

    class LiveListener implements StockLiveDownloader.StockLiveListener {

        @Override
        public void onFinish(List<StockLiveListItemBean> items, boolean open) {
            // When live is not open, the list is emptied, so the parent shows only the news tab.
            mAdapter.setItems(open ? items : null);
            mAdapter.notifyDataSetChanged();
            refreshScreen();
        }

        @Override
        public void onError() {
            refreshScreen();
        }

        /**
         * Example: onFinish with open false stores null, so the adapter is empty, the empty state
         * shows and the parent shows only news. With open true and items, the normal state shows
         * and all tabs come back. onError keeps the old items, so tab visibility follows the last
         * list received.
         */
        private void refreshScreen () {
            if (getUI() != null) {

                if (mScrollToStart) {
                    mScrollToStart = false;
                    getUI().moveToBegin();
                }

                if (mAdapter.isEmpty()) {
                    getUI().toEmptyState();
                    setStockLiveEnabled(false);
                } else {
                    getUI().toNormalState();
                    setStockLiveEnabled(true);
                }
            }
        }

    }

}
