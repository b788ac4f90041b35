/*
 * Metric track for the stock edit screen "cotacao_interna_editar"; after building the base bean,
 * it passes the caller's item to addParam under the key "item".
 */
package br.com.obnelia.cotacoes.model.tracks;

import br.com.obnelia.tools.metricstracker.model.bean.MetricsSendTrackBaseBean;

public class StockDetailsEditMetricsTrack extends MetricsSendTrackBaseBean {

    private static final String PARAM_ITEM = "item";
    private static final String TRACK = "cotacao_interna_editar";
    private static final long serialVersionUID = 1L;

    public StockDetailsEditMetricsTrack(String item) {
        super(TRACK);
        addParam(PARAM_ITEM, item);
    }
}
