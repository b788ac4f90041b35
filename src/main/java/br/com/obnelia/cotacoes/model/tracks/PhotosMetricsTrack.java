/*
 * Metric track for the photos home, passing the fixed track name "fotos_home" to the
 * MetricsSendTrackBaseBean constructor.
 */
package br.com.obnelia.cotacoes.model.tracks;

import br.com.obnelia.tools.metricstracker.model.bean.MetricsSendTrackBaseBean;

public class PhotosMetricsTrack extends MetricsSendTrackBaseBean {

    private static final String TRACK = "fotos_home";
    private static final long serialVersionUID = 1L;

    public PhotosMetricsTrack() {
        super(TRACK);
    }
}
