/*
 * Shows the exchange-rate tab as a recycler list with sticky section headers, backed by an
 * ExchangeAdapter that ExchangeBO fills through RequestListener. onCreateView builds the UI and
 * starts loadFragment, and onFinish then puts the rows in the adapter and restores any saved
 * selection. On tablets a selected row is sent to the detail pane by broadcast. On phones a tap
 * opens a detail activity instead. StockBaseFragment delivers value updates from the detail screen
 * to updateItem, which patches the selected row in place.
 */
package br.com.obnelia.cotacoes.view.main.tabs;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.obnelia.cotacoes.R;
import br.com.obnelia.cotacoes.controller.adapter.AbstractIndexAdapter;
import br.com.obnelia.cotacoes.controller.adapter.BaseIndexViewHolder;
import br.com.obnelia.cotacoes.controller.adapter.ExchangeAdapter;
import br.com.obnelia.cotacoes.model.bean.ExchangeBean;
import br.com.obnelia.cotacoes.model.bean.ExchangeListBean;
import br.com.obnelia.cotacoes.model.bean.StockDetailValuesBean;
import br.com.obnelia.cotacoes.model.business.ExchangeBO;
import br.com.obnelia.tools.base.model.business.UIRequestListener;
import br.com.obnelia.tools.base.util.UtilsDisplay;
import br.com.obnelia.tools.communication.UOLComm;
import br.com.obnelia.tools.communication.request.exception.UOLRequestException;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import java.util.List;
import java.util.Map;

import org.apache.http.cookie.Cookie;

public class ExchangeFragment extends StockBaseFragment {
    private UI mUI;
    private final ExchangeBO mExchangeBO = new ExchangeBO();
    private final ExchangeAdapter mAdapter = new ExchangeAdapter();

    public ExchangeFragment() {
        // On tablets a tap marks one row as selected, matching the single detail pane that shows
        // that row.
        mAdapter.setSingleClickMode(UtilsDisplay.isTablet());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        final View root = inflater.inflate(R.layout.main_tab_fragment, container, false);
        mUI = new UI(root);
        mUI.setAdapter(mAdapter);
        // The UI must exist before loading, because loadFragment and the listener switch its
        // states.
        loadFragment();
        return root;
    }

    @Override
    public void onDestroy() {
        mExchangeBO.cancelRequestData();
        super.onDestroy();
    }

    @Override
    public void loadFragment() {
        if (mUI != null) {
            mUI.toLoadingState();
        }
        // Any earlier request is cancelled first so that an older reply cannot overwrite this one,
        // and the cache is cleared so the data is fetched fresh.
        mExchangeBO.cancelRequestData();
        UOLComm.getInstance().clearCache();
        mExchangeBO.getData(new RequestListener());
    }


    @Override
    public void moveToStart() {
        if (mAdapter != null) {
            // Selects row 0 and shows its details; on an empty list getItem(0) gives null here, so
            // only the selection call runs.
            mAdapter.selectSingleItem(0);
            final ExchangeBean item = mAdapter.getItem(0);
            if (item != null) {
                openTabletDetails(item);
            }
        }
    }

    @Override
    protected AbstractIndexAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    protected boolean verifyScreenCreated() {
        return mUI != null;
    }

    @Override
    protected void updateItem(final StockDetailValuesBean stockDetailValuesBean, final String code) {
        final ExchangeBean item = mAdapter.getSelectedItem();
        if (item == null) {
            return;
        }
        // The row is patched only when the broadcast code matches the selected row's code, but the
        // list is redrawn either way.
        if (item.getCode().equals(code)) {
            item.updateValues(stockDetailValuesBean);
        }
        mAdapter.notifyDataSetChanged();
    }

    class RequestListener implements UIRequestListener<ExchangeListBean> {

        @Override
        public void onFinish(final boolean success, final ExchangeListBean body,
                final List<Cookie> cookies, final Map<String, String> headers) {
            if (!isActivityValid()) {
                return;
            }
            // An empty list is treated like a failure, so rows from an earlier load stay visible
            // and only a list that was already empty shows the empty state.
            if (!success || body == null || body.getItems().isEmpty()) {
                setUiToNormalOrEmptyState();
                return;
            }
            mAdapter.setItems(body.getItems());
            boolean hasMovedAdapter = false;
            // A selection restored after rotation is looked up in the new list; if found it is
            // selected again and, on the visible tab, reopened in the detail pane.
            if (getSelectedItem() instanceof ExchangeBean) {
                final ExchangeBean selectedItem = (ExchangeBean) getSelectedItem();
                final int position = mAdapter.getFirstItemPosition(selectedItem);
                if (position >= 0) {
                    mAdapter.selectSingleItem(position);
                    hasMovedAdapter = true;
                    if (isCurrentFragment()) {
                        openTabletDetails(selectedItem);
                    }
                }
                // Cleared whether or not it was found, so the restored selection is applied only
                // once.
                clearSelectedItem();
            }
            // On the first tablet load with nothing restored, row 0 is selected so the detail pane
            // is not left blank.
            if (isFirstLoad() && isCurrentFragment() && !hasMovedAdapter && UtilsDisplay.isTablet()) {
                moveToStart();
            }
            mAdapter.notifyDataSetChanged();
            // Marks the tab loaded, so HomeBaseFragment.onResume does not fetch again.
            setIsLoaded();
            mUI.setUpdated(body.getUpdated());
            mUI.toNormalState();
        }

        @Override
        public void onError(final int code, final UOLRequestException ex) {
            setUiToNormalOrEmptyState();
        }

        @Override
        public void onTimeout() {
            setUiToNormalOrEmptyState();
        }
    }

    private void setUiToNormalOrEmptyState() {
        if (mUI == null || !isActivityValid()) {
            return;
        }
        if (mAdapter.isEmpty()) {
            mUI.toEmptyState();
            // The tablet detail pane is also told there is nothing to show, but only when this tab
            // is the visible one.
            if (UtilsDisplay.isTablet() && isCurrentFragment()) {
                showTabletNoInfoDetails();
            }
        } else {
            mUI.toNormalState();
        }
    }

    class UI extends HomeBaseFragment.UI {
        UI(final View parent) {
            // Passing true makes the base UI use the recycler view and hide the list view.
            super(parent, true);
            setupUI();
        }

        private void setupUI() {
            mAdapter.setIndexItemClickListener(new StockItemClickListener());
            getRecyclerView().setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            final StickyRecyclerHeadersDecoration headersDecoration = new StickyRecyclerHeadersDecoration(mAdapter);
            // The touch listener is an inner object of the adapter, tied to this recycler view and
            // to the same decoration that draws the headers.
            final AbstractIndexAdapter.IndexHeaderTouchListener touchListener = mAdapter.new IndexHeaderTouchListener(getRecyclerView(), headersDecoration);
            getRecyclerView().addItemDecoration(headersDecoration);
            getRecyclerView().addOnItemTouchListener(touchListener);
            // The observer gets the same decoration, so that changes to the adapter's data reach
            // the headers it draws.
            mAdapter.registerAdapterDataObserver(new AbstractIndexAdapter.HeaderInvalidatorDataObserver(headersDecoration));
        }
    }

    class StockItemClickListener implements BaseIndexViewHolder.IndexAdapterClickListener {
        @Override
        public void onIndexItemClick(final int position) {
            // Tablets send the row to the detail pane by broadcast, while phones start a separate
            // details activity.
            final ExchangeBean bean = mAdapter.getItem(position);
            if (UtilsDisplay.isTablet()) {
                openTabletDetails(bean);
            } else {
                openPhoneDetails(bean);
            }
        }
    }
}
