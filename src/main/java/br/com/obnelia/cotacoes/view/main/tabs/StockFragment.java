/*
 * Shows the stock list from StockBO in a recycler view with sticky index headers and a search box
 * as its header, and sends item taps and search taps to either tablet or phone screens. The
 * constructor builds the business object, the adapter and a broadcast receiver. onCreate registers
 * that receiver for wallet updates, and onDestroy cancels the request and unregisters it.
 * onCreateView builds the UI wrapper and calls loadFragment, which starts a fresh request.
 * RequestListener then fills the adapter, restores any saved selection and picks the normal or
 * empty state. A non-null mUI marks the screen as created.
 */
package br.com.obnelia.cotacoes.view.main.tabs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.obnelia.cotacoes.R;
import br.com.obnelia.cotacoes.controller.adapter.AbstractIndexAdapter;
import br.com.obnelia.cotacoes.controller.adapter.BaseIndexViewHolder;
import br.com.obnelia.cotacoes.controller.adapter.StockAdapter;
import br.com.obnelia.cotacoes.controller.dialog.SearchDialogControl;
import br.com.obnelia.cotacoes.enums.StockSearchType;
import br.com.obnelia.cotacoes.model.bean.StockDetailValuesBean;
import br.com.obnelia.cotacoes.model.bean.StockItemBean;
import br.com.obnelia.cotacoes.model.bean.StockListBean;
import br.com.obnelia.cotacoes.model.business.StockBO;
import br.com.obnelia.cotacoes.view.search.StockSearchActivity;
import br.com.obnelia.tools.base.UOLApplication;
import br.com.obnelia.tools.base.model.business.UIRequestListener;
import br.com.obnelia.tools.base.util.UtilsDisplay;
import br.com.obnelia.tools.communication.UOLComm;
import br.com.obnelia.tools.communication.request.exception.UOLRequestException;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.cookie.Cookie;

/**
 * This fragment display the stock market information
 *
 */
public class StockFragment extends StockBaseFragment {


  private StockBO mStockBO;
  private UI mUI;
  private StockAdapter mAdapter;

  private final WalletUpdateBroadcastReceiver mWalletUpdateBroadcastReceiver;

  public StockFragment() {
    super();

    this.mStockBO = new StockBO();
    this.mAdapter = new StockAdapter();
    // Single-click mode follows the device type: it is on for tablets and off for phones.
    this.mAdapter.setSingleClickMode(UtilsDisplay.isTablet());
    this.mWalletUpdateBroadcastReceiver = new WalletUpdateBroadcastReceiver();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The receiver is registered on the application, not the activity, so it stays registered
    // until onDestroy removes it. Registering in onCreate and unregistering in onDestroy keeps the
    // pair balanced.
    UOLApplication.getInstance().registerReceiver(mWalletUpdateBroadcastReceiver,
        new IntentFilter("br.com.obnelia.cotacoes.view.details.StockDetailsFragment.INTENT_MY_WALLET_UPDATED"));
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);

    View rootView = inflater.inflate(R.layout.main_tab_fragment, container, false);
    this.mUI = new UI(rootView);

    // Runs after mUI is assigned so loadFragment can switch the screen to its loading state; if
    // mUI were still null, that step would be skipped.
    loadFragment();

    return rootView;
  }

  @Override
  public void onStart() {
    super.onStart();

    // Redraws the rows on every start, so bean changes made while the fragment was stopped become
    // visible.
    this.mAdapter.notifyDataSetChanged();
  }

  @Override
  public void onDestroy() {

    // Stops any list request still in flight before the receiver is removed.
    this.mStockBO.cancelRequestData();

    UOLApplication.getInstance().unregisterReceiver(mWalletUpdateBroadcastReceiver);
    super.onDestroy();
  }

  @Override
  public void loadFragment() {
    if (this.mUI != null) {
      this.mUI.toLoadingState();
    }

    // A pending request is cancelled first, so only the listener of the newest request fills the
    // adapter.
    this.mStockBO.cancelRequestData();

    // removing all cache for this request
    UOLComm.getInstance().clearCache();

    this.mStockBO.getData(new RequestListener());
  }

  @Override
  public void moveToStart() {
    if (this.mAdapter != null) {

      // Position 1 is the first stock row when the search header takes position 0. getItem may
      // return null, for example when there are no stock rows, so details open only for a real
      // item.
      this.mAdapter.selectSingleItem(1);
      final StockItemBean item = this.mAdapter.getItem(1);
      if (item != null) {
        this.openTabletDetails(item);
      }
    }
  }

  @Override
  protected AbstractIndexAdapter getAdapter() {
    return this.mAdapter;
  }

  @Override
  protected boolean verifyScreenCreated() {
    return this.mUI != null;
  }

  @Override
  protected void updateItem(final StockDetailValuesBean stockDetailValuesBean, final String code) {
    final StockItemBean selectedItem = this.mAdapter.getSelectedItem();
    if (selectedItem != null) {

      // Only the item whose code matches gets the new values. The list is redrawn whenever
      // something is selected, and nothing happens when no item is selected.
      if (selectedItem.getCode().equals(code)) {
        selectedItem.updateValues(stockDetailValuesBean);
      }

      this.mAdapter.notifyDataSetChanged();
    }
  }

  private void openSearchPhone() {
    Intent intent = new Intent(getActivity(), StockSearchActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    // The search type extra makes StockSearchActivity search for stocks.
    intent.putExtra("stockSearchType", StockSearchType.STOCK);

    getUOLActivity().startActivity(intent);
  }

  private void openSearchTablet() {
    SearchDialogControl.showDialog(getActivity().getSupportFragmentManager(), StockSearchType.STOCK);
  }

  /**
   * Shared by errors, timeouts and empty responses. It shows the empty state when the adapter has
   * no items and the normal state otherwise. On a tablet, when this tab is the current one, the
   * details pane is also set to show no info.
   */
  private void setUiToNormalOrEmptyState() {

    // if it is an error, it maybe has happened when loading the screen or when the screen is closed
    if (this.mUI == null || !isActivityValid()) {
      return;
    }

    if (this.mAdapter.isEmpty()) {
      this.mUI.toEmptyState();
      if (UtilsDisplay.isTablet() && isCurrentFragment()) {
        this.showTabletNoInfoDetails();
      }
    } else {
      this.mUI.toNormalState();
    }
  }

  /**
   * Built in onCreateView. It attaches the click listener, the search header, a vertical layout
   * manager, sticky headers and the header touch handling to the shared adapter.
   */
  class UI extends HomeBaseFragment.UI {

    private StockSearchView mSearchButton;

    UI(View rootView) {
      super(rootView, true);

      setupUI(rootView);
    }

    private void setupUI(View rootView) {

      StockFragment.this.mAdapter.setIndexItemClickListener(new StockItemClickListener());
      setAdapter(StockFragment.this.mAdapter);

      mSearchButton = new StockSearchView(rootView.getContext());
      mSearchButton.setTextHint(R.string.stock_search_view_text_hint);

      StockFragment.this.mAdapter.setHeaderView(mSearchButton);

      getRecyclerView().setLayoutManager(new LinearLayoutManager(StockFragment.this.getActivity(), LinearLayoutManager.VERTICAL, false));
      StickyRecyclerHeadersDecoration headersDecoration = new StickyRecyclerHeadersDecoration(StockFragment.this.mAdapter);
      AbstractIndexAdapter.IndexHeaderTouchListener headersTouchListener =
          StockFragment.this.mAdapter.new IndexHeaderTouchListener(getRecyclerView(), headersDecoration);

      getRecyclerView().addItemDecoration(headersDecoration);
      getRecyclerView().addOnItemTouchListener(headersTouchListener);
      // One decoration instance is shared by the drawing, the touch listener and this data
      // observer, so all three work on the same headers.
      StockFragment.this.mAdapter.registerAdapterDataObserver(new AbstractIndexAdapter.HeaderInvalidatorDataObserver(headersDecoration));

      mSearchButton.setOnClickListener(new SearchClickListener());
    }
  }

  class StockItemClickListener implements
      BaseIndexViewHolder.IndexAdapterClickListener {

    @Override
    public void onIndexItemClick(int position) {
      // Tablets and phones use separate paths for showing the tapped item's details.
      final StockItemBean item = (StockItemBean) StockFragment.this.mAdapter.getItem(position);
      if (UtilsDisplay.isTablet()) {
        openTabletDetails(item);
      } else {

        openPhoneDetails(item);
      }
    }
  }

  class SearchClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
      if (UtilsDisplay.isTablet()) {
        openSearchTablet();
      } else {
        openSearchPhone();
      }
    }
  }

  class RequestListener implements UIRequestListener<StockListBean> {

    @Override
    public void onFinish(boolean success, StockListBean output, List<Cookie> cookies, Map<String, String> headers) {

      // if it is an error, it maybe has happened when loading the screen or when the screen is closed
      if (!isActivityValid()) {
        return;
      }

      // A failed request, a null body, a null list and an empty list are all handled like an error.
      if (!success || output == null || output.getList() == null || output.getList().isEmpty()) {
        setUiToNormalOrEmptyState();
        return;
      }

      // Items flagged with an error are dropped. If every item is flagged, the adapter gets an
      // empty list, yet this path still ends in the normal state.
      List<StockItemBean> filteredItems = new ArrayList<>();
      for (StockItemBean item : output.getList()) {
        if (!item.getError()) {
          filteredItems.add(item);
        }
      }

      StockFragment.this.mAdapter.setItems(filteredItems);
      StockFragment.this.mAdapter.addSearchView();
      boolean positionHasChanged = false;

      // A selection saved earlier is looked up in the new list. If found, it is selected again
      // and, when this tab is current, its details open. The saved selection is cleared either
      // way. The instanceof test is also false for null.
      if (getSelectedItem() instanceof  StockItemBean) {
        final StockItemBean selectedItem = (StockItemBean) StockFragment.this.getSelectedItem();
        int position = StockFragment.this.mAdapter.getFirstItemPosition(selectedItem);
        if (position >= 0) {
          StockFragment.this.mAdapter.selectSingleItem(position);
          positionHasChanged = true;

          if (isCurrentFragment()) {
            StockFragment.this.openTabletDetails(selectedItem);
          }
        }
        clearSelectedItem();
      }

      // On a tablet's first load, when this tab is current and no saved selection was restored,
      // moveToStart selects the first stock.
      if (isFirstLoad() && isCurrentFragment() && !positionHasChanged && UtilsDisplay.isTablet()) {
        StockFragment.this.moveToStart();
      }

      StockFragment.this.mAdapter.notifyDataSetChanged();
      StockFragment.this.mUI.setUpdated(output.getUpdated());
      StockFragment.this.mUI.toNormalState();
      // Only this success path marks the fragment as loaded; error, timeout and empty responses
      // leave it unset.
      StockFragment.this.setIsLoaded();
    }

    @Override
    public void onError(int errorCode, UOLRequestException ex) {
      setUiToNormalOrEmptyState();
    }

    @Override
    public void onTimeout() {
      setUiToNormalOrEmptyState();
    }
  }

  /**
   * Redraws the list when a wallet-update broadcast arrives, without fetching data again.
   */
  class WalletUpdateBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
      mAdapter.notifyDataSetChanged();
    }
  }
}
