package br.com.obnelia.tools.push.controller;

import br.com.obnelia.tools.push.model.bean.PushDataBean;

/**
 * Classe utilizada para gerir um callback ao PushManager quando o App estiver aberto e em
 * foreground. <br/> A implementação da classe pode ser feita pela activity desejada a fim de
 * atualizar a mesma conforme billing, push, etc.
 */
public interface ForegroundPushHandler {

    /**
     * Called only with a non-null pushDataBean, after a notification click while the app is in
     * foreground.
     */
    void processClickOnForeground(PushDataBean pushDataBean, String pushMessage);

}
