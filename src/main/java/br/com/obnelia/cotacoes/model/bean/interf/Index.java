/*
 * Common serializable contract for a quoted item: its code, name and type, plus a hook to refresh
 * it from detail data.
 */
package br.com.obnelia.cotacoes.model.bean.interf;

import br.com.obnelia.cotacoes.model.bean.StockDetailValuesBean;

import java.io.Serializable;

public interface Index extends Serializable {

    enum Type {
        STOCK, STOCK_MARKET, EXCHANGE
    }

    String getCode();

    String getName();

    Type getType();

    void updateValues(StockDetailValuesBean newDetailData);

}
