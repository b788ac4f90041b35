/*
 * Loads the highlights list through HighlightsBO into a tablet adapter and moves the shared UI
 * between loading, empty and normal states. loadFragment cancels any pending request before
 * starting a new one, and the inner RequestListener writes the results into the adapter and then
 * refreshes the screen. The flags mLoading and mInterrupted are shared by the lifecycle methods
 * and the listener. Together they let a resume restart a request that a pause cancelled while it
 * was still pending.
 */
package br.com.obnelia.cotacoes.view.main.tabs.tablet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.obnelia.cotacoes.R;
import br.com.obnelia.cotacoes.controller.adapter.tablet.LatestNFVAdapter;
import br.com.obnelia.tools.base.model.business.UIRequestListener;
import br.com.obnelia.tools.communication.request.exception.UOLRequestException;
import br.com.obnelia.tools.nfvb.model.bean.highlight.HighlightsListBean;
import br.com.obnelia.tools.nfvb.model.business.highlight.HighlightsBO;

import java.util.List;
import java.util.Map;

import org.apache.http.cookie.Cookie;

/**
 * Tablet list of the latest highlights. The list reloads on view creation, on broadcast reloads
 * and on resumes after the reset time.
 */
public class LatestNFVFragment extends LiveLatestNFVBaseFragment {

    private final LatestNFVAdapter mAdapter = new LatestNFVAdapter();
    private final HighlightsBO mHighlightsBO = new HighlightsBO();
    /**
     * Starts true and is set again after a reset. The first refreshScreen that finds a UI consumes
     * it, so the list jumps to its start once per fresh load and not on every reload.
     */
    private boolean mScrollToStart = true;
    /**
     * True from loadFragment until any listener callback reaches refreshScreen, which is what the
     * pause snapshot below relies on.
     */
    private boolean mLoading;
    private boolean mInterrupted;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        setAdapter(mAdapter);
        // Loading starts here because the base onCreateView has already built the UI, so
        // toLoadingState is reached on the first load.
        loadFragment();
        return v;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The flag is taken before cancelling, so it is true only when a request was still
        // pending. onResumeUOL then uses it to restart that load without clearing the list.
        mInterrupted = mLoading;
        mHighlightsBO.cancelHighlightsData();
    }

    @Override
    public void onResumeUOL(boolean resetTimePassed) {
        super.onResumeUOL(resetTimePassed);
        if (resetTimePassed) {
            // Only a resume after the reset time clears the list and reloads it. Another resume
            // keeps the current items and only fetches again when a load was interrupted.
            mAdapter.setItems(null);
            mScrollToStart = true;
            loadFragment();
        } else if (mInterrupted) {
            loadFragment();
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void loadFragment() {
        // A reload started by a broadcast or a resume cancels the earlier pending request first.
        // The flags are then reset for the new request.
        mHighlightsBO.cancelHighlightsData();
        mLoading = true;
        mInterrupted = false;
        mHighlightsBO.getHighlightsData(new RequestListener(), true);
        if (getUI() != null)
            getUI().toLoadingState();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.latest_nfv_fragment;
    }

    @Override
    public int getRecycleViewId() {
        return R.id.latest_nfv_fragment_recycler_view;
    }

    class RequestListener implements UIRequestListener<HighlightsListBean> {

        @Override
        public void onFinish(boolean success, HighlightsListBean data, List<Cookie> cookies, Map<String, String> headers) {
            // On failure or null data the adapter keeps its previous items, so a failed reload
            // still shows the old list. After a reset, the list was set to null first, so the same
            // failure ends in the empty state.
            if (success && data != null) {
                mAdapter.setItems(data.getList());
                mAdapter.notifyDataSetChanged();
            }
            refreshScreen();
        }

        @Override
        public void onError(int statusCode, UOLRequestException exception) {
            refreshScreen();
        }

        @Override
        public void onTimeout() {
            refreshScreen();
        }

        /**
         * All three callbacks end here. Clearing mLoading first means a later pause won't mark an
         * interrupt. The empty or normal state is then chosen only from what the adapter holds.
         */
        private void refreshScreen() {
            mLoading = false;
            if (getUI() != null) {

                if (mScrollToStart) {
                    mScrollToStart = false;
                    getUI().moveToBegin();
                }

                if (mAdapter.isEmpty()) {
                    getUI().toEmptyState();
                } else {
                    getUI().toNormalState();
                }
            }
        }

    }

}
