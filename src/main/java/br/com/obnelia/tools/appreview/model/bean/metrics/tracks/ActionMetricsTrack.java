/*
 * Action metrics event for the review screen. It is fixed to one screen name and takes as its
 * action one of the three labels below, one per dialog button.
 */
package br.com.obnelia.tools.appreview.model.bean.metrics.tracks;

import br.com.obnelia.tools.metricstracker.model.bean.ActionMetricsSendTrackBaseBean;

public class ActionMetricsTrack extends ActionMetricsSendTrackBaseBean {

    public static final String ACTION_RATE_NOW = "avaliar agora";
    public static final String ACTION_SEND_EMAIL = "envie uma sugestao";
    public static final String ACTION_RATE_LATER = "mais tarde";

    private static final String SCREEN = "avalie o app";
    private static final long serialVersionUID = 1L;

    public ActionMetricsTrack(String action) {
        super(SCREEN, action);
    }
}
