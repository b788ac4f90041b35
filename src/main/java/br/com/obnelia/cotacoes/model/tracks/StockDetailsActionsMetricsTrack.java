/*
 * Action metric for the stock details screen "cotacao interna"; callers pass ACTION_ADD_TO_WALLET,
 * ACTION_SELECT_PERIOD or any other text as the action sent with that screen.
 */
package br.com.obnelia.cotacoes.model.tracks;

import br.com.obnelia.tools.metricstracker.model.bean.ActionMetricsSendTrackBaseBean;

public class StockDetailsActionsMetricsTrack extends ActionMetricsSendTrackBaseBean {

	private static final String PARAM_SCREEN = "cotacao interna";
	private static final long serialVersionUID = 1L;
    public static final String ACTION_ADD_TO_WALLET = "adicionar a carteira";
    public static final String ACTION_SELECT_PERIOD = "selecionar periodo";

    public StockDetailsActionsMetricsTrack(String action) {
        super(PARAM_SCREEN, action);
    }
}
