package br.com.obnelia.cotacoes.model.tracks;

import br.com.obnelia.tools.metricstracker.model.bean.ActionMetricsSendTrackBaseBean;

/**
 * Action track with a fixed screen and action. Send it on every refresh of the home list.
 */
public class HomeUpdateActionMetricsTrack extends ActionMetricsSendTrackBaseBean {

    private static final String PARAM_SCREEN = "cotacao home";
    private static final String PARAM_ACTION = "atualizar lista";

    /**
     * Precisa ser chamado toda vez que a lista de ativos da tela Home seja atualizada
     */
    public HomeUpdateActionMetricsTrack() {
        super(PARAM_SCREEN, PARAM_ACTION);
    }
}
