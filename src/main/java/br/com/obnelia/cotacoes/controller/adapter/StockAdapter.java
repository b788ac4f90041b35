/*
 * Extends the general stock list with an optional header row placed before the stock items, which
 * shows a view supplied from outside. addSearchView puts a marker HeaderItemBean at the start of
 * the data. getItemViewType recognises that marker by its class, onCreateViewHolder wraps
 * mHeaderView for it, and onBindViewHolder leaves it unbound. Data rows also show an indicator
 * when their stock is in MyWalletManager. setHeaderView should run before the header row is
 * created, because the holder wraps whatever mHeaderView holds at that moment.
 */
package br.com.obnelia.cotacoes.controller.adapter;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import br.com.obnelia.cotacoes.model.bean.StockItemBean;
import br.com.obnelia.cotacoes.model.business.mywallet.MyWalletManager;

import java.util.ArrayList;
import java.util.List;

public class StockAdapter extends GeneralStockAdapter {
    
    private static final String STOCK_BEAN_SEARCH_FAKE_NAME = "STOCK_BEAN_SEARCH_FAKE_NAME";
    
    /**
     * Controles usados para diferenciar os tipos de views na lista.
     */
    enum ViewType {
        /**
         * View type ints are these ordinals: DATA is 0 and HEADER is 1. Reordering the constants
         * changes the ints passed around.
         */
        DATA, HEADER;
    }
    
    private View mHeaderView;
    
    @Override
    public BaseIndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseIndexViewHolder viewHolder = null;
        ViewType viewTypeEnum = ViewType.values()[viewType];
        if (viewTypeEnum == ViewType.HEADER) {
            // Wraps the externally supplied header view instead of inflating one. It is marked not
            // recyclable so this single view is never rebound to another position.
            viewHolder = new BaseIndexViewHolder(mHeaderView, false);
            viewHolder.setIsRecyclable(false);
        } else {
            viewHolder = super.onCreateViewHolder(parent, viewType);
        }
        return viewHolder;
    }
    
    @Override
    public int getItemViewType(int position) {
        ViewType viewType = ViewType.DATA;
        Object item = getItem(position);
        
        if (item instanceof HeaderItemBean)
            viewType = ViewType.HEADER;

        return viewType.ordinal();
    }
    
    @Override
    public void onBindViewHolder(BaseIndexViewHolder holder, int position) {
        ViewType viewType = ViewType.values()[getItemViewType(position)];
        // Header rows fail this test and are left unbound.
        if (viewType == ViewType.DATA && holder instanceof IndexViewHolder) {
            IndexViewHolder stockHolder = (IndexViewHolder) holder;
            super.onBindViewHolder(stockHolder, position);
            
            StockItemBean beanItem = getItem(position);
            // The wallet is queried each time a row is bound, so the indicator matches the wallet
            // at bind time.
            boolean isInWallet = MyWalletManager.getInstance().isInMyWallet(beanItem.getCode());
            stockHolder.displayIndicator(isInWallet);
        }
    }
    
    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        notifyDataSetChanged();
    }
    
    public void addSearchView() {
        List<StockItemBean> searchViewBean = new ArrayList<StockItemBean>();
        searchViewBean.add(new HeaderItemBean());
        // The marker bean makes the first row a header through its class alone.
        appendItemsAtStart(searchViewBean);
    }
    
    @Override
    public long getHeaderId(int position) {
        long headerId = 0;
        // The header row gets id -1 and every stock row gets 0, which keeps the header apart from
        // the rows.
        if (getItemViewType(position) == ViewType.HEADER.ordinal()) {
            headerId = -1;
        }
        return headerId;
    }
    
    @Override
    protected String getGroupName(int position, Resources res) { return null; }
    
    @Override
    protected boolean canChangeIndexInfo() { return true; }
    
    /**
     * Bean especifica para diferenciar de itens de stockBeans convencionais.
     */
    static class HeaderItemBean extends StockItemBean {
        /**
         * The placeholder name only labels the bean; the view type depends on its class, not on
         * this name.
         */
        HeaderItemBean() {
            setName(STOCK_BEAN_SEARCH_FAKE_NAME);
        }
    }
}
