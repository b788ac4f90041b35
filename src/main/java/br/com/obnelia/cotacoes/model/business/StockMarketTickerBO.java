/*
 * Requests ticker data as JSON and passes it, parsed into TickerListBean, to the caller's
 * listener. getData uses the URL configured under "stock-market-ticker" and getTabletData the one
 * under "stock-market-ticker-tablet".
 */
package br.com.obnelia.cotacoes.model.business;

import br.com.obnelia.cotacoes.AppSingleton;
import br.com.obnelia.cotacoes.model.bean.TickerListBean;
import br.com.obnelia.tools.base.model.business.RequestBO;
import br.com.obnelia.tools.base.model.business.UIRequestListener;
import br.com.obnelia.tools.communication.request.RequestMethod;

public class StockMarketTickerBO {

    /**
     * Both get methods issue their request under this one tag, so cancelRequestData targets
     * requests from either method.
     */
    private static final String TAG = "STOCK_MARKET_TICKER";
    private RequestBO mRequestBO = new RequestBO();

    public void getData(final UIRequestListener<TickerListBean> callback) {

        String urlTicker =
            AppSingleton.getInstance().getRemoteConfigBean().getServices().getServiceUrl("stock-market-ticker");
        mRequestBO.executeJSONRequest(urlTicker, RequestMethod.GET, TAG, TickerListBean.class, callback, true);
    }

    /**
     * Differs from getData only in the configured service key; the request method, bean and tag
     * are the same.
     */
    public void getTabletData(final UIRequestListener<TickerListBean> callback) {

        String urlTicker =
            AppSingleton.getInstance().getRemoteConfigBean().getServices().getServiceUrl("stock-market-ticker-tablet");
        mRequestBO.executeJSONRequest(urlTicker, RequestMethod.GET, TAG, TickerListBean.class, callback, true);
    }

    public void cancelRequestData() {
        this.mRequestBO.cancelRequest(TAG);
    }

}
