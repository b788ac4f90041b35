/*
 * Shows the indices tab, which lists commodities, inflation and indicator groups in a plain list
 * view fed by IndicesAdapter. onCreateView builds the UI and starts the first load. IndicesBO then
 * replies through RequestListener, which fills the adapter and switches the UI state. Nothing in
 * this tab can be selected, so it saves no selection and sends nothing to the detail pane.
 */
package br.com.obnelia.cotacoes.view.main.tabs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.obnelia.cotacoes.R;
import br.com.obnelia.cotacoes.controller.adapter.AbstractIndexAdapter;
import br.com.obnelia.cotacoes.controller.adapter.IndicesAdapter;
import br.com.obnelia.cotacoes.model.bean.IndicesListBean;
import br.com.obnelia.cotacoes.model.business.IndicesBO;
import br.com.obnelia.tools.base.model.business.UIRequestListener;
import br.com.obnelia.tools.communication.UOLComm;
import br.com.obnelia.tools.communication.request.exception.UOLRequestException;

import java.util.List;
import java.util.Map;

import org.apache.http.cookie.Cookie;

public class IndicesFragment extends StockBaseFragment {
    private HomeBaseFragment.UI mUI;
    private final IndicesBO mIndicesBO = new IndicesBO();
    private final IndicesAdapter mAdapter = new IndicesAdapter();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        final View root = inflater.inflate(R.layout.main_tab_fragment, container, false);
        // Passing false makes the base UI show the list view and hide the recycler view.
        mUI = new UI(root, false);
        mUI.setAdapter(mAdapter);
        loadFragment();
        return root;
    }

    @Override
    public void onDestroy() {
        mIndicesBO.cancelRequestData();
        super.onDestroy();
    }

    @Override
    public void loadFragment() {
        if (mUI != null) {
            mUI.toLoadingState();
        }
        // Any earlier request is cancelled and the cache is cleared, so that only this fresh
        // request fills the list.
        mIndicesBO.cancelRequestData();
        UOLComm.getInstance().clearCache();
        mIndicesBO.getData(new RequestListener());
    }

    /**
     * Left empty because this tab has no selectable rows to move to.
     */
    @Override
    public void moveToStart() {

    }

    @Override
    protected boolean verifyScreenCreated() {
        return mUI != null;
    }

    class RequestListener implements UIRequestListener<IndicesListBean> {

        @Override
        public void onFinish(final boolean success, final IndicesListBean body,
                             final List<Cookie> cookies, final Map<String, String> headers) {
            if (!isActivityValid()) {
                return;
            }
            // Unlike the exchange tab, an empty reply still counts as success and fills the
            // adapter with empty groups.
            if (!success || body == null) {
                setUiToNormalOrEmptyState();
                return;
            }
            // The adapter takes the three groups in this order, commodities, then inflation, then
            // indicators.
            mAdapter.setItems(body.getCommoditiesList(), body.getInflationList(), body.getIndicatorList());
            mUI.setUpdated(body.getUpdated());
            mUI.toNormalState();
            setIsLoaded();
            if (mUI != null) {
                mUI.toNormalState();
            }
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
        // Replies after the view is gone or the activity is invalid are dropped.
        if (mUI == null || !isActivityValid()) {
            return;
        }
        if (mAdapter.isEmpty()) {
            mUI.toEmptyState();
        } else {
            mUI.toNormalState();
        }
    }

    @Override
    protected AbstractIndexAdapter getAdapter() {
        // Returning null makes StockBaseFragment skip saving a selected item for this tab.
        return null;
    }
}
