/*
 * Metrics event with a fixed track name, which AppReviewReceiver sends each time it shows the
 * review dialog.
 */
package br.com.obnelia.tools.appreview.model.bean.metrics.tracks;

import br.com.obnelia.tools.metricstracker.model.bean.MetricsSendTrackBaseBean;

public class AppReviewMetricsTrack extends MetricsSendTrackBaseBean {

    private static final String TRACK = "avaliar_app";
    private static final long serialVersionUID = 1L;

    public AppReviewMetricsTrack() {
        super(TRACK);
    }
}
