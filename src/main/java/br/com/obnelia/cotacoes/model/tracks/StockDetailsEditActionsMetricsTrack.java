/*
 * Action metric for the stock editing screen "cotacao interna editar"; its public ACTION_
 * constants cover wallet removal, creating and deleting groups, and switching notifications on and
 * off.
 */
package br.com.obnelia.cotacoes.model.tracks;

import br.com.obnelia.tools.metricstracker.model.bean.ActionMetricsSendTrackBaseBean;

public class StockDetailsEditActionsMetricsTrack extends ActionMetricsSendTrackBaseBean {

	private static final String PARAM_SCREEN = "cotacao interna editar";
	private static final long serialVersionUID = 1L;
    public static final String ACTION_REMOVE_FROM_MY_WALLET = "remover da minha carteira";
    public static final String ACTION_ADD_GROUP = "criar grupo";
    public static final String ACTION_DELETE_GROUP = "remover grupo";
    public static final String ACTION_ENABLE_NOTIFICATION = "ativar notificacoes";
    public static final String ACTION_DISABLE_NOTIFICATION = "desativar notificacoes";

    /**
     * The action string is forwarded unchanged; unlike the wallet metric, no pattern is formatted
     * here.
     */
    public StockDetailsEditActionsMetricsTrack(String action) {
        super(PARAM_SCREEN, action);
    }
}
