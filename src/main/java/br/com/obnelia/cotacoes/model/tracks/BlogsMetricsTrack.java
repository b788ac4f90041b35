/*
 * Metric track for the blogs home, passing the fixed track name "blogs_home" to the
 * BlogBaseMetricsTrack constructor.
 */
package br.com.obnelia.cotacoes.model.tracks;

import br.com.obnelia.tools.nfvb.model.business.metrics.tracks.BlogBaseMetricsTrack;

public class BlogsMetricsTrack extends BlogBaseMetricsTrack {
    private static final long serialVersionUID = 1L;
    private static final String TRACK = "blogs_home";

    public BlogsMetricsTrack() {
        super(TRACK);
    }
}
