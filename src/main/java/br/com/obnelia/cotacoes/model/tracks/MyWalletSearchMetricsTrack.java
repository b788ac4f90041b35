/*
 * Metric track for the wallet search screen, passing the fixed track name "minha_carteira_busca"
 * to the MetricsSendTrackBaseBean constructor.
 */
package br.com.obnelia.cotacoes.model.tracks;

import br.com.obnelia.tools.metricstracker.model.bean.MetricsSendTrackBaseBean;

public class MyWalletSearchMetricsTrack extends MetricsSendTrackBaseBean {

    private static final String TRACK = "minha_carteira_busca";
    private static final long serialVersionUID = 1L;

    public MyWalletSearchMetricsTrack() {
        super(TRACK);
    }
}
