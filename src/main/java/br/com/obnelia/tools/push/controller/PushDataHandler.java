package br.com.obnelia.tools.push.controller;

import br.com.obnelia.tools.push.model.bean.PushDataBean;

/**
 * handlePushExtras must accept null, since the uol_data key may be absent from a message.
 */
public interface PushDataHandler {

    /**
     * Metodo que serve como mediator entre o PayloadBean e sua implementação a fim de extrair o PushDataBean
     * @param pPushExtras
     * @return o PushDataBean extraído
     */
    PushDataBean handlePushExtras(final String pPushExtras);

    /**
     * Método para checagem do PushDataBean a fim de determinar se os campos estão em linha com a implementação
     * @return true caso esteja válido
     *         false caso esteja inválido
     */
    boolean isValidPushData(final PushDataBean pPushDataBean);

}
