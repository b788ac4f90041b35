/*
 * Action metric for help on a calculator screen; the screen name is built from the caller's value,
 * so "x" gives screen "calculadoras-x" with action "ajuda".
 */
package br.com.obnelia.cotacoes.model.tracks;

import br.com.obnelia.tools.metricstracker.model.bean.ActionMetricsSendTrackBaseBean;

public class CalculatorHelpActionMetricsTrack extends ActionMetricsSendTrackBaseBean {

    private static final String PARAM_SCREEN = "calculadoras-%1$s";
    private static final String ACTION = "ajuda";
    private static final long serialVersionUID = 1L;

    public CalculatorHelpActionMetricsTrack(String param) {
        super(String.format(PARAM_SCREEN, param), ACTION);
    }
}
