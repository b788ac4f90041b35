/*
 * Intraday version of the details list: it keeps the shared column behaviour and only supplies the
 * intraday group name and the intraday header and row layouts.
 */
package br.com.obnelia.cotacoes.controller.adapter;

import android.content.res.Resources;

import br.com.obnelia.cotacoes.R;
import br.com.obnelia.cotacoes.model.bean.interf.Index;

public class StockDetailsIntradayAdapter extends StockDetailsBaseAdapter {
    
    public StockDetailsIntradayAdapter(Index.Type type) {
        super(type);
    }
    
    @Override
    protected String getGroupName(int position, Resources res) {
        // Every position gets the same intraday schedule label.
        return res.getString(R.string.intraday_list_header_schedule_text);
    }
    
    @Override
    protected int getHeaderLayoutResId() { return R.layout.intraday_list_header; }
    
    @Override
    protected int getRowLayoutResId() { return R.layout.intraday_list_item; }
    
}
