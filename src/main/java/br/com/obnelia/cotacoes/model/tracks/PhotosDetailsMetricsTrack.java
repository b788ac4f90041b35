/*
 * Metric track for the photo details screen, passing "fotos_interna" to the photo and video
 * details base that VideosDetailsMetricsTrack also extends.
 */
package br.com.obnelia.cotacoes.model.tracks;

import br.com.obnelia.tools.nfvb.model.business.metrics.tracks.PhotosVideosDetailsBaseMetricsTrack;

public class PhotosDetailsMetricsTrack extends PhotosVideosDetailsBaseMetricsTrack {

    private static final long serialVersionUID = 1L;
    private static final String TRACK = "fotos_interna";

    public PhotosDetailsMetricsTrack() {
        super(TRACK);
    }
}
