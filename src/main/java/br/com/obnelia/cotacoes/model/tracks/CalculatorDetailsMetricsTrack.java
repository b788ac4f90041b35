/*
 * Metric track for a calculator's inner screen: it builds the base bean with
 * "calculadoras_interna", then passes the caller's calculator type to addParam under the key
 * "tipo".
 */
package br.com.obnelia.cotacoes.model.tracks;

import br.com.obnelia.tools.metricstracker.model.bean.MetricsSendTrackBaseBean;

public class CalculatorDetailsMetricsTrack extends MetricsSendTrackBaseBean {

    private static final String TRACK = "calculadoras_interna";
    private static final String PARAM_TYPE = "tipo";
    private static final long serialVersionUID = 1L;

    public CalculatorDetailsMetricsTrack(String type) {
        super(TRACK);
        addParam(PARAM_TYPE, type);
    }
}
