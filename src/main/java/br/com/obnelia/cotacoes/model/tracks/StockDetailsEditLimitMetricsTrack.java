/*
 * Metric track for the stock limit editing screen; it takes no arguments and always passes the
 * fixed value "acoes" to addParam under the key "item".
 */
package br.com.obnelia.cotacoes.model.tracks;

import br.com.obnelia.tools.metricstracker.model.bean.MetricsSendTrackBaseBean;

public class StockDetailsEditLimitMetricsTrack extends MetricsSendTrackBaseBean {

    private static final String PARAM_ITEM = "item";
    private static final String TRACK = "cotacao_interna_editar_limitar";
    private static final String PARAM_ITEM_ACTION = "acoes";
    private static final long serialVersionUID = 1L;

    public StockDetailsEditLimitMetricsTrack() {
        super(TRACK);
        addParam(PARAM_ITEM, PARAM_ITEM_ACTION);
    }
}
