/*
 * Action metric with no arguments: every instance carries the same screen "politica de
 * privacidade" and the same action "abrir politica de privacidade".
 */
package br.com.obnelia.cotacoes.model.tracks;

import br.com.obnelia.tools.metricstracker.model.bean.ActionMetricsSendTrackBaseBean;

public class OpenPrivacyPolicyActionMetricsTrack extends ActionMetricsSendTrackBaseBean {

    private static final String PARAM_SCREEN = "politica de privacidade";
    private static final String PARAM_ACTION = "abrir politica de privacidade";

    public OpenPrivacyPolicyActionMetricsTrack() {
        super(PARAM_SCREEN, PARAM_ACTION);
    }
}
