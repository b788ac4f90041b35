package br.com.obnelia.cotacoes.model.business.stocklive;

import br.com.obnelia.cotacoes.AppSingleton;
import br.com.obnelia.cotacoes.model.bean.StockLiveListBean;
import br.com.obnelia.tools.base.model.business.RequestBO;
import br.com.obnelia.tools.base.model.business.UIRequestListener;
import br.com.obnelia.tools.communication.request.RequestMethod;

/**
 * Implementa a camada de negócio para comunicação com o servidor remoto a fim de obter os dados do stock live.
 */
public class StockLiveBO {

    /**
     * Requests are tagged with this value so that cancelRequestData cancels only the requests
     * started here.
     */
    private static final String TAG = "STOCK_LIVE";

    private RequestBO mRequestBO;

    /**
     * Construtor.
     */
    public StockLiveBO() {
        super();
        mRequestBO = new RequestBO();
    }

    /**
     * Obtém os dados do stock live.
     *
     * @param listener Listener de execução.
     */
    public void getData(UIRequestListener<StockLiveListBean> listener) {
        // The URL comes from the remote configuration under the "stock-live" key.
        String endpoint = AppSingleton.getInstance().getRemoteConfigBean().getServices().getServiceUrl("stock-live");
        mRequestBO.executeJSONRequest(endpoint,
                RequestMethod.GET,
                TAG,
                StockLiveListBean.class,
                listener,
                true);
    }

    /**
     * Cancels any pending request issued by getData, matched by TAG.
     */
    public void cancelRequestData() {
        mRequestBO.cancelRequest(TAG);
    }
}
