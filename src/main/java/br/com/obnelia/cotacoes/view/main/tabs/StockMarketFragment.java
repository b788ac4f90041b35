/*
 * Adds a swipeable ticker strip, as the list adapter's header view, on top of the tablet stock
 * market fragment. The ticker request starts only after the base class reports a successful main
 * request through requestFinish. Its listener fills TickerAdapter, then shows the ticker and adds
 * the header item when there are tickers, or hides it and removes the header item otherwise.
 * createUI builds CustomUI, which creates the TickerView, and onDestroy cancels the ticker request
 * before the base teardown.
 */
package br.com.obnelia.cotacoes.view.main.tabs;

import android.view.View;

import br.com.obnelia.cotacoes.controller.adapter.TickerAdapter;
import br.com.obnelia.cotacoes.model.bean.TickerListBean;
import br.com.obnelia.cotacoes.model.business.StockMarketTickerBO;
import br.com.obnelia.tools.base.model.business.UIRequestListener;
import br.com.obnelia.tools.communication.request.exception.UOLRequestException;

import java.util.List;
import java.util.Map;

import org.apache.http.cookie.Cookie;

/**
 * The superclass has the same simple name in the tablet package, so it is written fully qualified.
 */
public class StockMarketFragment extends br.com.obnelia.cotacoes.view.main.tabs.tablet.StockMarketFragment {

  final private StockMarketTickerBO mTickerBO;

  private CustomUI mUI;

  private final TickerAdapter mTickerAdapter;

  public StockMarketFragment() {
    super();
    this.mTickerBO = new StockMarketTickerBO();
    this.mTickerAdapter = new TickerAdapter();
  }

  @Override
  public void onDestroy() {

    mTickerBO.cancelRequestData();

    super.onDestroy();
  }

  @Override
  public void createUI(View rootView) {
    mUI = new CustomUI(rootView);
  }

  @Override
  public void requestFinish(boolean succes) {
    super.requestFinish(succes);

    if(succes) {
      // Any earlier ticker request is cancelled so only one is in flight. A failed main request
      // never starts a ticker request.
      mTickerBO.cancelRequestData();
      mTickerBO.getData(new TickerRequestListener());
    }
  }

  @Override
  protected CustomUI getUI() {
    return mUI;
  }

  private void setUiToNormalOrEmptyState() {

    if (getUI() == null) {
      return;
    }

    // TickerView reports zero when it has no adapter, which also leads to hiding.
    final boolean hasTickers = mUI.mTickerView.getCount() > 0;
    if (hasTickers) {
      mUI.mTickerView.show();
      getAdapter().addHeaderItem();
      return;
    }

    mUI.mTickerView.hide();
    getAdapter().removeHeaderItem();
  }

  class CustomUI extends CustomTabletUI {

    private final TickerView mTickerView;

    CustomUI(View rootView) {
      super(rootView);

      mTickerView = new TickerView(rootView.getContext());
      mTickerView.setAdapter(mTickerAdapter);

      // The ticker becomes the header view of the base list adapter, so addHeaderItem and
      // removeHeaderItem decide whether it is shown in the list.
      getAdapter().setHeaderView(mTickerView);
    }
  }

  private class TickerRequestListener implements UIRequestListener<TickerListBean> {

    @Override
    public void onFinish(boolean success, TickerListBean output, List<Cookie> cookies, Map<String, String> headers) {

      // A failed request or a null body leaves the ticker untouched, and so does a UI that has not
      // been created yet.
      if (mUI == null || !success || output == null) {
        return;
      }

      mTickerAdapter.setItems(output.getList());
      mTickerAdapter.notifyDataSetChanged();
      StockMarketFragment.this.setIsLoaded();
      setUiToNormalOrEmptyState();
    }

    @Override
    public void onError(int statusCode, UOLRequestException e) {
      mTickerAdapter.notifyDataSetChanged();
      setUiToNormalOrEmptyState();
    }

    @Override
    public void onTimeout() {
      mTickerAdapter.notifyDataSetChanged();
      setUiToNormalOrEmptyState();
    }
  }
}
