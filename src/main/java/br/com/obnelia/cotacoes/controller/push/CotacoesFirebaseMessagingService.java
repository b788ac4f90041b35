/*
 * Firebase push service for the app: it passes a CotacoesPushDataHandler to the shared base class
 * and supplies the notification channel id.
 */
package br.com.obnelia.cotacoes.controller.push;

import br.com.obnelia.cotacoes.model.business.push.CotacoesPushDataHandler;
import br.com.obnelia.tools.push.controller.AbstractFirebaseMessagingService;

public class CotacoesFirebaseMessagingService extends AbstractFirebaseMessagingService {

    public CotacoesFirebaseMessagingService() {
        super(new CotacoesPushDataHandler());
    }

    @Override
    public String getNotificationChannelId() {
        return "channel-uol-cotacoes";
    }

}
