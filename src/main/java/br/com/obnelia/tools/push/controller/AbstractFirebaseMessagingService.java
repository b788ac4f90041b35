/*
 * Turns each incoming Firebase data message into a PushPayloadBean, filling it from the id, title,
 * msg and image-url entries and letting the injected PushDataHandler turn the uol_data entry into
 * a PushDataBean. Messages that have an id and a non-blank message are routed by whether push data
 * came embedded and whether the app counts as in background. A notification is then shown at once,
 * fetched push data is awaited, or the message is dropped. Subclasses supply the handler through
 * the constructor and the channel id through getNotificationChannelId.
 */
package br.com.obnelia.tools.push.controller;

import android.util.Log;

import br.com.obnelia.tools.base.UOLSingleton;
import br.com.obnelia.tools.base.model.business.UIRequestListener;
import br.com.obnelia.tools.communication.request.exception.UOLRequestException;
import br.com.obnelia.tools.push.model.bean.PushDataBean;
import br.com.obnelia.tools.push.model.bean.PushPayloadBean;
import br.com.obnelia.tools.push.model.business.PushDataBO;
import br.com.obnelia.tools.push.model.business.manager.PushManager;
import br.com.obnelia.tools.push.utils.NotificationUtils;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.cookie.Cookie;

public abstract class AbstractFirebaseMessagingService extends FirebaseMessagingService {

    // Log TAG
    private static final String LOG_TAG = AbstractFirebaseMessagingService.class.getSimpleName();

    // Control Parameters (do not modify)
    private static final String EXTRA_ID = "id";
    /**
     * These keys must match the entry names in the sent data map; a renamed key leaves the
     * matching bean field null, and a null id or message causes the push to be rejected.
     */
    private static final String EXTRA_MSG = "msg";
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_IMAGE_URL = "image-url";
    private static final String UOL_DATA_EXTRA = "uol_data";

    /**
     * When null, onMessageReceived ignores every message, since routing needs it to parse and
     * validate push data.
     */
    private final PushDataHandler mPushDataHandler;

    public AbstractFirebaseMessagingService(final PushDataHandler pPushDataHandler) {
        mPushDataHandler = pPushDataHandler;
    }

    @Override
    public void onMessageReceived(final RemoteMessage message) {
        Map<String, String> lPushPayloadBeanMap = message.getData();
        if (lPushPayloadBeanMap != null && mPushDataHandler != null) {
            PushPayloadBean lPushPayloadBean = new PushPayloadBean();
            lPushPayloadBean.setId(lPushPayloadBeanMap.get(EXTRA_ID));
            lPushPayloadBean.setTitle(lPushPayloadBeanMap.get(EXTRA_TITLE));
            lPushPayloadBean.setMessage(lPushPayloadBeanMap.get(EXTRA_MSG));
            lPushPayloadBean.setImageUrl(lPushPayloadBeanMap.get(EXTRA_IMAGE_URL));

            final String lPushUolData = lPushPayloadBeanMap.get(UOL_DATA_EXTRA);
            // The handler receives the raw uol_data string, which is null when the message has no
            // such entry.
            lPushPayloadBean.setPushDataBean(mPushDataHandler.handlePushExtras(lPushUolData));

            // Example: id "42" with msg "   " is rejected and logged, as is a null id with any
            // message.
            if (lPushPayloadBean.getId() != null && StringUtils.isNotBlank(lPushPayloadBean.getMessage())) {
                if (lPushPayloadBean.getPushDataBean() != null) {
                    handlePayloadWithPushDataEmbed(lPushPayloadBean);
                } else {
                    handlePayloadWithoutPushDataEmbed(lPushPayloadBean);
                }
            } else {
                Log.e(LOG_TAG, "[PUSH] Push com conteudo invalido: id [" + lPushPayloadBean.getId() + "], msg [" + lPushPayloadBean.getMessage() + "]");
            }
        }
    }

    /**
     * In background or when finalized, the notification is shown whatever the data holds; in
     * foreground the handler must accept the data and the show-with-app-open flag must be on.
     */
    private void handlePayloadWithPushDataEmbed(final PushPayloadBean pPushPayloadBean) {
        //Exibe se o app está em background, ou se o push data é válido e a exibição com o app aberto está habilitada
        if (isApplicationOnBackground() || (mPushDataHandler.isValidPushData(pPushPayloadBean.getPushDataBean())
                && PushManager.getInstance().getConfigBean().getShowPushWithAppOpen())) {
            NotificationUtils.createNotification(pPushPayloadBean, getNotificationChannelId());
        }
    }

    /**
     * In foreground with the show-with-app-open flag off, the message is dropped without any
     * notification.
     */
    private void handlePayloadWithoutPushDataEmbed(final PushPayloadBean pPushPayloadBean) {
        if (!isApplicationOnBackground()) {
            if (PushManager.getInstance().getConfigBean().getShowPushWithAppOpen()) {
                //Baixa o push data associado ao push
                final PushDataBO lPushDataBO = new PushDataBO();
                // The download is asynchronous, so any notification comes later from
                // PushDataRequestListener.onFinish.
                lPushDataBO.getData(PushManager.getInstance().getConfigBean().getDataUrl(), pPushPayloadBean.getId(), new PushDataRequestListener(pPushPayloadBean));
            }
        } else {
            NotificationUtils.createNotification(pPushPayloadBean, getNotificationChannelId());
        }
    }

    /**
     * A finalized app is treated the same as one in background.
     */
    private boolean isApplicationOnBackground() {
        return UOLSingleton.getInstance().isApplicationOnBackground() || UOLSingleton.getInstance().isAppFinalized();
    }

    protected abstract String getNotificationChannelId();

    /**
     * Listener do download do push data associado ao push recebido.
     */
    class PushDataRequestListener implements UIRequestListener<PushDataBean> {

        private final PushPayloadBean mPushPayloadBean;

        /**
         * Keeps the payload so the downloaded data can be attached to it before notifying.
         */
        PushDataRequestListener(final PushPayloadBean pPushPayloadBean) {
            mPushPayloadBean = pPushPayloadBean;
        }

        @Override
        public void onFinish(final boolean pSuccess, final PushDataBean pResultBean, final List<Cookie> pArrayCookie, final Map<String, String> pHeaders) {
            // pSuccess is not checked; only a non-null result that passes isValid produces a
            // notification, while timeouts and errors produce none.
            if (pResultBean != null && pResultBean.isValid()) {
                mPushPayloadBean.setPushDataBean(pResultBean);
                NotificationUtils.createNotification(mPushPayloadBean, getNotificationChannelId());
            }
        }

        @Override
        public void onTimeout() {
        }

        @Override
        public void onError(final int pStatusCode, final UOLRequestException pException) {
            Log.e(LOG_TAG, "[PUSH] Erro no download do push data", pException);
        }
    }
}
