/*
 * Requests the exchange list as JSON from the service URL configured under "exchange-list" and
 * passes it, parsed into ExchangeListBean, to the caller's listener; cancelRequestData cancels it
 * by the same tag.
 */
package br.com.obnelia.cotacoes.model.business;

import br.com.obnelia.cotacoes.AppSingleton;
import br.com.obnelia.cotacoes.model.bean.ExchangeListBean;
import br.com.obnelia.tools.base.model.business.RequestBO;
import br.com.obnelia.tools.base.model.business.UIRequestListener;
import br.com.obnelia.tools.communication.request.RequestMethod;

public class ExchangeBO {

    /**
     * Links getData's request to cancelRequestData, so both must use this same string.
     */
    private static final String TAG = "EXCHANGE";
    private RequestBO mRequestBO = new RequestBO();

    public void getData(final UIRequestListener<ExchangeListBean> callback) {
        String url =
                AppSingleton.getInstance().getRemoteConfigBean().getServices().getServiceUrl("exchange-list");

        mRequestBO.executeJSONRequest(url, RequestMethod.GET, TAG, ExchangeListBean.class, callback, true);
    }

    public void cancelRequestData() {
        this.mRequestBO.cancelRequest(TAG);
    }

}
