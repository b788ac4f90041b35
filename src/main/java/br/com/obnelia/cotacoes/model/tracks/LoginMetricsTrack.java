/*
 * Metric track for the login home, passing the fixed track name "login_home" to the
 * MetricsSendTrackBaseBean constructor.
 */
package br.com.obnelia.cotacoes.model.tracks;

import br.com.obnelia.tools.metricstracker.model.bean.MetricsSendTrackBaseBean;

public class LoginMetricsTrack extends MetricsSendTrackBaseBean {

    private static final String TRACK = "login_home";
    private static final long serialVersionUID = 1L;

    public LoginMetricsTrack() {
        super(TRACK);
    }
}
