/*
 * Metric track for the quote search screen, passing the fixed track name "cotacao_buscar" to the
 * MetricsSendTrackBaseBean constructor.
 */
package br.com.obnelia.cotacoes.model.tracks;

import br.com.obnelia.tools.metricstracker.model.bean.MetricsSendTrackBaseBean;

public class SearchMetricsTrack extends MetricsSendTrackBaseBean {

    private static final String TRACK = "cotacao_buscar";
    private static final long serialVersionUID = 1L;

    public SearchMetricsTrack() {
        super(TRACK);
    }
}
