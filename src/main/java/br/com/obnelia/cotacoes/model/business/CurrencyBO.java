/*
 * Requests the currency list as JSON from the service URL configured under "converter-currency"
 * and passes it, parsed into CurrencyListBean, to the caller's listener; cancelRequestData cancels
 * it by the same tag.
 */
package br.com.obnelia.cotacoes.model.business;

import br.com.obnelia.cotacoes.AppSingleton;
import br.com.obnelia.cotacoes.model.bean.CurrencyListBean;
import br.com.obnelia.tools.base.model.business.RequestBO;
import br.com.obnelia.tools.base.model.business.UIRequestListener;
import br.com.obnelia.tools.communication.request.RequestMethod;

public class CurrencyBO {

    /**
     * Links getData's request to cancelRequestData, so both must use this same string.
     */
    private static final String TAG = "CURRENCY";
    private RequestBO mRequestBO = new RequestBO();

    public void getData(final UIRequestListener<CurrencyListBean> callback) {
        String url =
                AppSingleton.getInstance().getRemoteConfigBean().getServices().getServiceUrl("converter-currency");

        mRequestBO.executeJSONRequest(url, RequestMethod.GET, TAG, CurrencyListBean.class, callback, true);
    }

    public void cancelRequestData() {
        this.mRequestBO.cancelRequest(TAG);
    }

}
