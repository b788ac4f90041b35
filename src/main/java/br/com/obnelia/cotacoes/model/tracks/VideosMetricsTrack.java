/*
 * Metric track for the videos home, passing the fixed track name "videos_home" to the
 * MetricsSendTrackBaseBean constructor.
 */
package br.com.obnelia.cotacoes.model.tracks;

import br.com.obnelia.tools.metricstracker.model.bean.MetricsSendTrackBaseBean;

public class VideosMetricsTrack extends MetricsSendTrackBaseBean {

    private static final String TRACK = "videos_home";
    private static final long serialVersionUID = 1L;

    public VideosMetricsTrack() {
        super(TRACK);
    }
}
