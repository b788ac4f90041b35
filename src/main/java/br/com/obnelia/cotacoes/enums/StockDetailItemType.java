/*
 * Tabs of the stock detail screen (graph, history and intraday), each holding a type key and the
 * string resource id of its tab title.
 */
package br.com.obnelia.cotacoes.enums;

import br.com.obnelia.cotacoes.R;

/**
 * Enum com os tipos de aba do detalhe da ação.
 */
public enum StockDetailItemType {

    GRAPH("graph", R.string.stock_details_fragment_graph_tab),
    HISTORY("history", R.string.stock_details_fragment_history_tab),
    INTRADAY("intraday", R.string.stock_details_fragment_intraday_tab);

    /**
     * Both fields are fixed per constant by the constructor and are only read through the getters.
     */
    private final String mType;
    private final int mResNameId;

    StockDetailItemType(String type, int resNameId) {
        this.mType = type;
        this.mResNameId = resNameId;
    }

    public final String getType() {
        return mType;
    }

    public final int getResNameId() {
        return mResNameId;
    }
}
