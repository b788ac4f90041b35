/*
 * Metric track for the stock group editing screen "cotacao_interna_editar_grupo", passing the
 * caller's item to addParam under the key "item".
 */
package br.com.obnelia.cotacoes.model.tracks;

import br.com.obnelia.tools.metricstracker.model.bean.MetricsSendTrackBaseBean;

public class StockDetailsEditGroupMetricsTrack extends MetricsSendTrackBaseBean {

    private static final String PARAM_ITEM = "item";
    private static final String TRACK = "cotacao_interna_editar_grupo";

    public StockDetailsEditGroupMetricsTrack(String item) {
        super(TRACK);
        addParam(PARAM_ITEM, item);
    }
}
