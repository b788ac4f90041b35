/*
 * Action metric for a social login on the "login" screen; the network name fills the action
 * pattern, so "rede" yields the action "login social-rede".
 */
package br.com.obnelia.cotacoes.model.tracks;

import br.com.obnelia.tools.metricstracker.model.bean.ActionMetricsSendTrackBaseBean;

public class LoginInternalActionMetricsTrack extends ActionMetricsSendTrackBaseBean {

    private static final String PARAM_SCREEN = "login";
    private static final String ACTION = "login social-%1$s";
    private static final long serialVersionUID = 1L;

    public LoginInternalActionMetricsTrack(String network) {
        super(PARAM_SCREEN, String.format(ACTION, network));
    }
}
