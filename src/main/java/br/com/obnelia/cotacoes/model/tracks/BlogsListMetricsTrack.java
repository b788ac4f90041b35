/*
 * Metric track for the blog list, passing the fixed track name "blogs_lista" to the
 * BlogBaseMetricsTrack constructor.
 */
package br.com.obnelia.cotacoes.model.tracks;

import br.com.obnelia.tools.nfvb.model.business.metrics.tracks.BlogBaseMetricsTrack;

public class BlogsListMetricsTrack extends BlogBaseMetricsTrack {
    private static final long serialVersionUID = 1L;
    private static final String TRACK = "blogs_lista";

    public BlogsListMetricsTrack() {
        super(TRACK);
    }
}
