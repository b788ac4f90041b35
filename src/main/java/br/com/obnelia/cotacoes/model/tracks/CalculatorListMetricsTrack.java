/*
 * Metric track for the calculators home, passing the fixed track name "calculadoras_home" to the
 * MetricsSendTrackBaseBean constructor.
 */
package br.com.obnelia.cotacoes.model.tracks;

import br.com.obnelia.tools.metricstracker.model.bean.MetricsSendTrackBaseBean;

public class CalculatorListMetricsTrack extends MetricsSendTrackBaseBean {

    private static final String TRACK = "calculadoras_home";
    private static final long serialVersionUID = 1L;

    public CalculatorListMetricsTrack() {
        super(TRACK);
    }
}
