/*
 * Shows the stock market index list with sticky section headers, loaded through StockMarketBO; on
 * tablets it also opens the details of the selected item. onCreateView builds a CustomTabletUI,
 * which wires the adapter, the click listener and the header decoration, and then starts the first
 * load. RequestListener fills the adapter, then restores a saved selection or selects the first
 * item, and finally moves the UI to its normal or empty state. Selection, first-load and
 * current-tab state come from base class methods, so the order of steps in onFinish matters.
 */
package br.com.obnelia.cotacoes.view.main.tabs.tablet;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.obnelia.cotacoes.R;
import br.com.obnelia.cotacoes.controller.adapter.AbstractIndexAdapter;
import br.com.obnelia.cotacoes.controller.adapter.BaseIndexViewHolder;
import br.com.obnelia.cotacoes.controller.adapter.StockMarketAdapter;
import br.com.obnelia.cotacoes.model.bean.StockDetailValuesBean;
import br.com.obnelia.cotacoes.model.bean.StockMarketItemBean;
import br.com.obnelia.cotacoes.model.bean.StockMarketListBean;
import br.com.obnelia.cotacoes.model.business.StockMarketBO;
import br.com.obnelia.cotacoes.view.main.tabs.HomeBaseFragment;
import br.com.obnelia.cotacoes.view.main.tabs.StockBaseFragment;
import br.com.obnelia.tools.base.model.business.UIRequestListener;
import br.com.obnelia.tools.base.util.UtilsDisplay;
import br.com.obnelia.tools.communication.UOLComm;
import br.com.obnelia.tools.communication.request.exception.UOLRequestException;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import java.util.List;
import java.util.Map;

import org.apache.http.cookie.Cookie;

public class StockMarketFragment extends StockBaseFragment {

    /* Variables ------------------------------------------------------------------------------------- */
    private final StockMarketBO mStockMarketBO = new StockMarketBO();
    private final StockMarketAdapter mAdapter = new StockMarketAdapter();

    private CustomTabletUI mUI;

    public StockMarketFragment() {
        // Single-click mode is decided once per fragment object, from the device type.
        mAdapter.setSingleClickMode(UtilsDisplay.isTablet());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.main_tab_fragment, container, false);
        // The UI must exist before loadFragment, whose toLoadingState call is skipped while
        // getUI() is null.
        createUI(v);
        loadFragment();
        return v;
    }

    @Override
    public void onDestroy() {
        // The pending request is cancelled before the fragment is destroyed.
        mStockMarketBO.cancelRequestData();
        super.onDestroy();
    }

    @Override
    public void loadFragment() {
        if (getUI() != null)
            getUI().toLoadingState();

        // The order is: show loading, cancel any earlier request, clear the UOLComm cache, then
        // send a new request with a fresh listener.
        mStockMarketBO.cancelRequestData();
        UOLComm.getInstance().clearCache();
        mStockMarketBO.getData(new RequestListener());
    }

    @Override
    public void moveToStart() {
        if (mAdapter != null) {
            // Selects position 0 and opens its details. When getItem(0) returns null, only the
            // selection is made.
            mAdapter.selectSingleItem(0);

            StockMarketItemBean firstItem = mAdapter.getItem(0);

            if (firstItem != null)
                openTabletDetails(firstItem);
        }
    }

    @Override
    public boolean verifyScreenCreated() {
        return getUI() != null;
    }

    protected void requestFinish(boolean hasData) {
        // requestFinish(false) does nothing: only a load that brought data marks the fragment as
        // loaded.
        if (hasData) {
            setIsLoaded();
            setUiToNormalOrEmptyState();
        }
    }

    @Override
    public StockMarketAdapter getAdapter() {
        return mAdapter;
    }

    protected CustomTabletUI getUI() {
        return mUI;
    }

    protected void createUI(View rootView) {
        mUI = new CustomTabletUI(rootView);
    }

    @Override
    public void updateItem(StockDetailValuesBean item, String key) {
        StockMarketItemBean selectedItem = mAdapter.getSelectedItem();

        if (selectedItem != null) {
            // Values are copied only when the selected item's code equals the key, but the adapter
            // is redrawn either way.
            if (selectedItem.getCode().equals(key))
                selectedItem.updateValues(item);

            mAdapter.notifyDataSetChanged();
        }
    }

    private void setUiToNormalOrEmptyState() {
        if (getUI() != null && isActivityValid()) {
            if (mAdapter.isEmpty()) {
                getUI().toEmptyState();

                // On a tablet, an empty list in the visible tab also fills the details panel with
                // its no-information view.
                if (UtilsDisplay.isTablet() && isCurrentFragment())
                    showTabletNoInfoDetails();
            } else {
                getUI().toNormalState();

                // A count of 1 with a header view means the header is the only row. In that case
                // the empty label is shown even though the state is normal.
                if (mAdapter.hasHeaderView() && mAdapter.getItemCount() == 1)
                    getUI().showEmptyLabel();
            }
        }
    }

    class StockMarketItemClickListener implements BaseIndexViewHolder.IndexAdapterClickListener {

        @Override
        public void onIndexItemClick(int position) {
            StockMarketItemBean item = mAdapter.getItem(position);

            // The same click opens the tablet details or the phone details, depending on the
            // device type.
            if (UtilsDisplay.isTablet())
                openTabletDetails(item);
            else
                openPhoneDetails(item);
        }
    }

    /* Request Listener ------------------------------------------------------------------------------- */
    class RequestListener implements UIRequestListener<StockMarketListBean> {

        @Override
        public void onFinish(boolean success, StockMarketListBean data, List<Cookie> cookies, Map<String, String> headers) {
            if (success && data != null) {
                mAdapter.setItems(data.getList());

                if (getUI() != null && isActivityValid())
                    getUI().setUpdated(data.getUpdated());

                boolean restoredSavedItem = false;

                // A selection saved in the base class is looked up by getFirstItemPosition. If it
                // is found (position 0 or more), it is selected and its details open when this tab
                // is current. It is cleared either way, so it is restored at most once.
                if (getSelectedItem() instanceof StockMarketItemBean) {
                    StockMarketItemBean savedItem = (StockMarketItemBean) getSelectedItem();

                    // shows data based on the savedItem
                    int itemPos = mAdapter.getFirstItemPosition(savedItem);

                    if (itemPos >= 0) {
                        mAdapter.selectSingleItem(itemPos);
                        restoredSavedItem = true;

                        if (isCurrentFragment())
                            openTabletDetails(savedItem);
                    }

                    clearSelectedItem();
                }

                // The first item is selected automatically only on the first load, in the visible
                // tab, on a tablet, and when no saved item was restored. isFirstLoad is read here,
                // before requestFinish calls setIsLoaded.
                if (isFirstLoad() && isCurrentFragment() && !restoredSavedItem && UtilsDisplay.isTablet())
                    moveToStart();

                // update view
                mAdapter.notifyDataSetChanged();
                requestFinish(true);
            } else
                setUiToNormalOrEmptyState();
        }

        @Override
        public void onError(int statusCode, UOLRequestException exception) {
            setUiToNormalOrEmptyState();
        }

        @Override
        public void onTimeout() {
            setUiToNormalOrEmptyState();
        }

    }

    public class CustomTabletUI extends HomeBaseFragment.UI {

        /**
         * The adapter and its click listener are set on this UI when it is built, so each
         * onCreateView wires the same adapter to the new view.
         */
        protected CustomTabletUI(View rootView) {
            super(rootView, true);

            mAdapter.setIndexItemClickListener(new StockMarketItemClickListener());
            setAdapter(mAdapter);
            setupUI();
        }

        private void setupUI() {
            // Always vertical, unlike the tabs built on LiveLatestNFVBaseFragment, which follow
            // the orientation.
            getRecyclerView().setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(mAdapter);
            AbstractIndexAdapter.IndexHeaderTouchListener touchListener = mAdapter.new IndexHeaderTouchListener(getRecyclerView(), headersDecor);
            getRecyclerView().addItemDecoration(headersDecor);
            getRecyclerView().addOnItemTouchListener(touchListener);
            // The observer is registered on the adapter with the decoration, so adapter data
            // changes reach the sticky header decoration.
            mAdapter.registerAdapterDataObserver(new AbstractIndexAdapter.HeaderInvalidatorDataObserver(headersDecor));
        }

    }

}
