/*
 * Metric track for the converter home, passing the fixed track name "conversor_home" to the
 * MetricsSendTrackBaseBean constructor.
 */
package br.com.obnelia.cotacoes.model.tracks;

import br.com.obnelia.tools.metricstracker.model.bean.MetricsSendTrackBaseBean;

public class ConverterMetricsTrack extends MetricsSendTrackBaseBean {

    private static final String TRACK = "conversor_home";
    private static final long serialVersionUID = 1L;

    public ConverterMetricsTrack() {
        super(TRACK);
    }
}
