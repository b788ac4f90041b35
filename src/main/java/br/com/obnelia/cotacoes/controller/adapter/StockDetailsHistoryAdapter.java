/*
 * History list that can show a loading row after the data while more history is fetched. A single
 * LoadingFooterView marker, kept in mLoadBeanList, is appended by addLoadingFooter and removed by
 * hideLoadingFooter. Both check the last position first, so the footer is not doubled or removed
 * when it is absent. getItemViewType recognises the marker by its class, onCreateViewHolder
 * inflates the loading layout for it, and onBindViewHolder binds only data rows.
 */
package br.com.obnelia.cotacoes.controller.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.obnelia.cotacoes.R;
import br.com.obnelia.cotacoes.model.bean.DetailsItemBean;
import br.com.obnelia.cotacoes.model.bean.interf.Index;

import java.util.ArrayList;
import java.util.List;

public class StockDetailsHistoryAdapter extends StockDetailsBaseAdapter {
    
    /**
     * Fixed time given to the footer bean, so getItemId hashes this string for the footer row.
     */
    private static final String LOADING_FOOTER_TIME = "LOADING";
    
    /**
     * A one-item list holding the same marker for the adapter's life, so appending and removing
     * act on one object.
     */
    private final List<DetailsItemBean> mLoadBeanList = new ArrayList<DetailsItemBean>();
    
    /**
     * The most recently inflated loading view, which hideLoadingFooter hides directly.
     */
    private View mLoadingView;
    
    static enum ViewType {
        DATA, LOADING;
    }
    
    public StockDetailsHistoryAdapter(Index.Type type) {
        super(type);
        mLoadBeanList.add(new LoadingFooterView());
    }
    
    public void addLoadingFooter() {
        // Appends only when the last row is not already the footer; with 20 data rows, the footer
        // becomes position 20.
        if (getItemViewType(getItemCount()-1) != ViewType.LOADING.ordinal()) {
            // Adiciona o footer
            super.appendItems(mLoadBeanList);
        }
    }
    
    /**
     * Esconde a barra de progresso do final da lista.
     */
    public void hideLoadingFooter() {
        // Acts only when the footer is the last row.
        if (getItemViewType(getItemCount()-1) == ViewType.LOADING.ordinal()) {
            removeItems(mLoadBeanList);
            // The footer holder is not recyclable, and its view, once drawn, is also hidden directly.
            if (mLoadingView != null) {
                mLoadingView.setVisibility(View.GONE);
            }
        }
    }
    
    @Override
    public StockDetailsItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        StockDetailsItemViewHolder viewHolder;
        // The view type int is an ordinal: 0 is DATA and 1 is LOADING.
        if (ViewType.values()[viewType] == ViewType.DATA) {
            viewHolder = super.onCreateViewHolder(parent, viewType);
            
        } else {
            Context context = parent.getContext();
            LayoutInflater inflater = LayoutInflater.from(context);
            // Each LOADING holder inflates a new view and replaces mLoadingView, so only the
            // latest view is tracked.
            mLoadingView = inflater.inflate(R.layout.stock_details_history_list_item_loading, parent, false);
            mLoadingView.setVisibility(View.VISIBLE);
            
            // Wrapped in the details holder to match the return type; its setters tolerate views
            // missing from this layout.
            viewHolder = new StockDetailsItemViewHolder(mLoadingView);
            // Not recyclable, so the footer view is never rebound as a data row.
            viewHolder.setIsRecyclable(false);
        }
        
        return viewHolder;
    }
    
    @Override
    public void onBindViewHolder(BaseIndexViewHolder holder, int position) {
        ViewType viewType = ViewType.values()[getItemViewType(position)];
        // Footer rows are left unbound.
        if (viewType == ViewType.DATA) {
            super.onBindViewHolder(holder, position);
        }
    }
    
    @Override
    public int getItemViewType(int position) {
        return (getItem(position) instanceof LoadingFooterView ? ViewType.LOADING : ViewType.DATA).ordinal();
    }
    
    @Override
    protected String getGroupName(int position, Resources res) {
        // Every position gets the same schedule label.
        return res.getString(R.string.stock_details_history_list_header_schedule_text);
    }
    
    @Override
    protected int getHeaderLayoutResId() {
        return R.layout.stock_details_history_list_header;
    }
    
    @Override
    protected int getRowLayoutResId() {
        return R.layout.stock_details_history_list_item;
    }
    
    static class LoadingFooterView extends DetailsItemBean {
        public LoadingFooterView() {
            setTime(LOADING_FOOTER_TIME);
        }
    }
}
