/*
 * Metric track for the blog details screen, handing the fixed track name "blogs_interna" to the
 * BlogsDetailsBaseMetricsTrack constructor.
 */
package br.com.obnelia.cotacoes.model.tracks;

import br.com.obnelia.tools.nfvb.model.business.metrics.tracks.BlogsDetailsBaseMetricsTrack;

public class BlogsDetailsMetricsTrack extends BlogsDetailsBaseMetricsTrack {
    private static final long serialVersionUID = 1L;
    private static final String TRACK = "blogs_interna";

    public BlogsDetailsMetricsTrack() {
        super(TRACK);
    }
}
