package br.com.obnelia.cotacoes.model.tracks;

import br.com.obnelia.tools.metricstracker.model.bean.MetricsSendTrackBaseBean;

public class StockDetailsMetricsTrack extends MetricsSendTrackBaseBean {

    private static final String PARAM_ITEM = "item";
    private static final String PARAM_TAB = "aba";
    private static final String TRACK = "cotacao_interna";
    private static final long serialVersionUID = 1L;

    public StockDetailsMetricsTrack(String item, Tab tabName) {
        super(TRACK);
        addParam(PARAM_ITEM, item);
        // A null tab throws NullPointerException here, before the track is fully built.
        addParam(PARAM_TAB, tabName.mTabName);
    }

    /**
     * Enum com nome das abas utilizadas na tela de detalhes de um ativo (gráfico, histórico, intraday) para ser utilizado no tracking.
     */
    public enum Tab {
        /**
         * Only mTabName is sent. Renaming a constant leaves tracking unchanged, but editing its
         * string changes the reported tab.
         */
        GRAPH("grafico"),
        HISTORY("historico"),
        INTRADAY("intraday");

        private final String mTabName;

        Tab(String tabName) {
            mTabName = tabName;
        }
    }

}
