/*
 * Metric track for the wallet home, passing the fixed track name "minha_carteira_home" to the
 * MetricsSendTrackBaseBean constructor.
 */
package br.com.obnelia.cotacoes.model.tracks;

import br.com.obnelia.tools.metricstracker.model.bean.MetricsSendTrackBaseBean;

public class MyWalletMetricsTrack extends MetricsSendTrackBaseBean {

    private static final String TRACK = "minha_carteira_home";
    private static final long serialVersionUID = 1L;

    public MyWalletMetricsTrack() {
        super(TRACK);
    }
}
