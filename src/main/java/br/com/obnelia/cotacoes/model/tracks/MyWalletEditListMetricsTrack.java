/*
 * Metric track for the wallet's alert list editing screen, passing the fixed track name
 * "minha_carteira_lista_alerta" to the base bean.
 */
package br.com.obnelia.cotacoes.model.tracks;

import br.com.obnelia.tools.metricstracker.model.bean.MetricsSendTrackBaseBean;

public class MyWalletEditListMetricsTrack extends MetricsSendTrackBaseBean {

    private static final String TRACK = "minha_carteira_lista_alerta";
    private static final long serialVersionUID = 1L;

    public MyWalletEditListMetricsTrack() {
        super(TRACK);
    }
}
