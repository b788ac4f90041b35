/*
 * Reads and writes the user's wallet on the remote server. getData fetches it as a
 * RemoteMyWalletBean. sendData converts the local stocks and groups into that remote shape,
 * serializes it with the three custom serializers and posts it. Both requests use URLs from the
 * remote configuration with the [USER-ID] placeholder replaced, and both share one request tag, so
 * cancelRequestData cancels whichever one is pending.
 */
package br.com.obnelia.cotacoes.model.business.sync;

import android.util.Log;

import br.com.obnelia.cotacoes.AppSingleton;
import br.com.obnelia.cotacoes.model.bean.db.MyWalletBean;
import br.com.obnelia.cotacoes.model.bean.db.StockGroupBean;
import br.com.obnelia.cotacoes.model.bean.mywallet.RemoteMyWalletBean;
import br.com.obnelia.cotacoes.model.bean.mywallet.RemoteMyWalletGroupBean;
import br.com.obnelia.cotacoes.model.bean.mywallet.RemoteMyWalletStockBean;
import br.com.obnelia.tools.base.model.business.RequestBO;
import br.com.obnelia.tools.base.model.business.UIRequestListener;
import br.com.obnelia.tools.communication.request.RequestMethod;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Implementa a camada de negócio para comunicação com o servidor remoto.
 */
public class SyncBO {

    private static final String TAG = "SYNC";

    private static final String BODY_CONTENT_TYPE_TAG = "application/json";

    private final RequestBO mRequestBO;

    /**
     * Construtor.
     */
    public SyncBO() {
        super();
        mRequestBO = new RequestBO();
    }

    /**
     * Obtém os dados da carteira do usuário.
     *
     * @param userId   Id do usuário.
     * @param listener Listener de execução.
     */
    public void getData(String userId, UIRequestListener<RemoteMyWalletBean> listener) {
        String endpoint = AppSingleton.getInstance().getRemoteConfigBean().getServices().getServiceUrl("mywallet-get");
        // String.replace swaps every occurrence of the placeholder, so userId must be non-null;
        // for example, "42" turns ".../[USER-ID]/wallet" into ".../42/wallet".
        endpoint = endpoint.replace("[USER-ID]", userId);

        mRequestBO.executeJSONRequest(endpoint,
                RequestMethod.GET,
                TAG,
                RemoteMyWalletBean.class,
                listener,
                true);
    }

    /**
     * Envia os dados da carteira do usuário.
     *
     * @param userId     Id do usuário.
     * @param ID         A ID da sincronização atual.
     * @param stocks     Lista de ações.
     * @param groups     Lista de grupos.
     * @param listener   Listener de execução.
     */
    public void sendData(String userId,
                         String ID,
                         List<MyWalletBean> stocks,
                         List<StockGroupBean> groups,
                         UIRequestListener<RemoteMyWalletBean> listener) {
        // Null lists throw at once, before any request is built.
        if (stocks == null || groups == null) {
            throw new IllegalArgumentException("Parâmetros inválidos. Não podem ser nulos.");
        }

        // A blank user id or sync id only logs and returns: no request is sent and the listener is
        // never called.
        if (StringUtils.isNotBlank(userId) && StringUtils.isNotBlank(ID)) {
            String endpoint = AppSingleton.getInstance().getRemoteConfigBean().getServices().getServiceUrl("mywallet-post");
            endpoint = endpoint.replace("[USER-ID]", userId);

            // Registering all three serializers on one Gson lets the wallet serializer reach the
            // group and stock serializers through the context for nested values.
            Gson gson = new GsonBuilder()
                    .registerTypeAdapter(RemoteMyWalletBean.class, new RemoteMyWalletSerializer())
                    .registerTypeAdapter(RemoteMyWalletGroupBean.class, new RemoteMyWalletGroupSerializer())
                    .registerTypeAdapter(RemoteMyWalletStockBean.class, new RemoteMyWalletStockSerializer())
                    .create();

            RemoteMyWalletBean remoteBean = convertLocalMyWallet(stocks, groups);
            // The sync id is set after conversion because convertLocalMyWallet fills only the
            // groups.
            remoteBean.setId(ID);

            String data = gson.toJson(remoteBean);

            mRequestBO.executePostJSONRequest(endpoint,
                    data,
                    BODY_CONTENT_TYPE_TAG,
                    TAG,
                    RemoteMyWalletBean.class,
                    listener,
                    true);
        }
        else {
            Log.e(TAG, "userId ou timestamp são inválidos.");
        }
    }

    public void cancelRequestData() {
        mRequestBO.cancelRequest(TAG);
    }

    /**
     * Builds one remote group per entry of groups, then files each local stock under the remote
     * group mapped from its own group. Lookups use the group bean's equals and hashCode, so every
     * stock's group must match an entry of groups; otherwise map.get returns null and addStock
     * throws NullPointerException. Equal groups keep only the later conversion, and groups with no
     * stocks are still sent.
     */
    private RemoteMyWalletBean convertLocalMyWallet(List<MyWalletBean> list, List<StockGroupBean> groups) {
        RemoteMyWalletBean bean = new RemoteMyWalletBean();
        Map<StockGroupBean, RemoteMyWalletGroupBean> map = new HashMap<>();

        for (StockGroupBean stockGroupBean : groups) {
            map.put(stockGroupBean, convertLocalGroupBean(stockGroupBean));
        }

        RemoteMyWalletGroupBean source;

        for (MyWalletBean myWalletBean : list) {
            source = map.get(myWalletBean.getGroup());
            source.addStock(convertLocalStockBean(myWalletBean));
        }

        // The resulting list follows HashMap iteration order, not the order of groups.
        bean.setGroups(new ArrayList<>(map.values()));

        return bean;
    }

    private RemoteMyWalletStockBean convertLocalStockBean(MyWalletBean stock) {
        RemoteMyWalletStockBean stockBean = new RemoteMyWalletStockBean();

        // The local code becomes the remote name, and the notifications setting becomes the
        // enabled flag.
        stockBean.setName(stock.getCode());
        stockBean.setEnabled(stock.isReceiveNotifications());
        stockBean.setMax(stock.getMaxValue());
        stockBean.setMin(stock.getMinValue());

        return stockBean;
    }

    private RemoteMyWalletGroupBean convertLocalGroupBean(StockGroupBean group) {
        RemoteMyWalletGroupBean groupBean = new RemoteMyWalletGroupBean();

        groupBean.setName(group.getName());

        return groupBean;
    }
}
