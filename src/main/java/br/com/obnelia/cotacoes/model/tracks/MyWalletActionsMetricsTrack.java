/*
 * Action metric for the "minha carteira" screen, built from one of the public ACTION_ patterns
 * and, for alerts, one of the INDEX_ items.
 */
package br.com.obnelia.cotacoes.model.tracks;

import br.com.obnelia.tools.metricstracker.model.bean.ActionMetricsSendTrackBaseBean;

public class MyWalletActionsMetricsTrack extends ActionMetricsSendTrackBaseBean {

    private static final String PARAM_SCREEN = "minha carteira";
    private static final long serialVersionUID = 1L;
    public static final String INDEX_BOVESPA = "bovespa";
    public static final String INDEX_DOLAR = "dolar";
    public static final String INDEX_NEWS = "noticia";
    public static final String ACTION_ENABLE_ALERT = "ativar alerta %1$s";
    public static final String ACTION_DISABLE_ALERT = "desativar alerta %1$s";
    public static final String ACTION_MY_WALLET_EDIT = "editar lista";
    public static final String ACTION_DELETE_ITEM = "remover item da lista";

    /**
     * The action is used as the format pattern: ACTION_ENABLE_ALERT with INDEX_DOLAR gives "ativar
     * alerta dolar", while patterns without %1$s, such as "editar lista", ignore the item.
     */
    public MyWalletActionsMetricsTrack(String action, String item) {
        super(PARAM_SCREEN, String.format(action, item));
    }
}
