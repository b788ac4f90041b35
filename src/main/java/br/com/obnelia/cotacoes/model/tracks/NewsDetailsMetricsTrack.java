/*
 * Metric track for the news details screen, passing the fixed track name "noticias_interna" to the
 * NewsDetailsBaseMetricsTrack constructor.
 */
package br.com.obnelia.cotacoes.model.tracks;

import br.com.obnelia.tools.nfvb.model.business.metrics.tracks.NewsDetailsBaseMetricsTrack;

public class NewsDetailsMetricsTrack extends NewsDetailsBaseMetricsTrack {

    private static final long serialVersionUID = 1L;
    private static final String TRACK = "noticias_interna";

    public NewsDetailsMetricsTrack() {
        super(TRACK);
    }
}
