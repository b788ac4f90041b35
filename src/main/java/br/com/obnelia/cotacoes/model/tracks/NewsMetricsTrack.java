/*
 * Metric track for the news home, passing the fixed track name "noticias_home" to the
 * MetricsSendTrackBaseBean constructor.
 */
package br.com.obnelia.cotacoes.model.tracks;

import br.com.obnelia.tools.metricstracker.model.bean.MetricsSendTrackBaseBean;

public class NewsMetricsTrack extends MetricsSendTrackBaseBean {

    private static final String TRACK = "noticias_home";
    private static final long serialVersionUID = 1L;

    public NewsMetricsTrack() {
        super(TRACK);
    }
}
