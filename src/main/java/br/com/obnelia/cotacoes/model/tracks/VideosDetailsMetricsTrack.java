/*
 * Metric track for the video details screen, passing "videos_interna" to the details base that
 * PhotosDetailsMetricsTrack also extends.
 */
package br.com.obnelia.cotacoes.model.tracks;

import br.com.obnelia.tools.nfvb.model.business.metrics.tracks.PhotosVideosDetailsBaseMetricsTrack;

public class VideosDetailsMetricsTrack extends PhotosVideosDetailsBaseMetricsTrack {

    private static final long serialVersionUID = 1L;
    private static final String TRACK = "videos_interna";

    public VideosDetailsMetricsTrack() {
        super(TRACK);
    }
}
