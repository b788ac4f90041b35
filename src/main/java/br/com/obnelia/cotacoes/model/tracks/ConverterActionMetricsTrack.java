/*
 * Action metric on the converter screen, pairing the fixed screen "conversor-home" with whatever
 * action text the caller passes.
 */
package br.com.obnelia.cotacoes.model.tracks;

import br.com.obnelia.tools.metricstracker.model.bean.ActionMetricsSendTrackBaseBean;

public class ConverterActionMetricsTrack extends ActionMetricsSendTrackBaseBean {

    private static final String PARAM_SCREEN = "conversor-home";

    public ConverterActionMetricsTrack(String action) {
        super(PARAM_SCREEN, action);
    }
}
