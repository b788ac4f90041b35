/*
 * Renders rows of DetailsItemBean for a stock over time, with three switchable header columns:
 * quotation, max and variation. The constructor passes the parent the layout ids of those columns
 * and of their header texts. getIndexInfoOptions lists the choices for each column, and
 * getIndexInfoName labels them. onBindViewHolder asks getCurrentIndexInfo which choice is active
 * in each column and fills the row to match. The quotation column's choices depend on the
 * Index.Type given at construction, and subclasses supply the header and row layouts and the group
 * name.
 */
package br.com.obnelia.cotacoes.controller.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.obnelia.cotacoes.R;
import br.com.obnelia.cotacoes.enums.StockDetailColumnType;
import br.com.obnelia.cotacoes.model.bean.DetailsItemBean;
import br.com.obnelia.cotacoes.model.bean.interf.Index;
import br.com.obnelia.tools.views.customtextview.view.CustomTextView;
import br.com.obnelia.tools.views.util.UtilsView;

/**
 * Implementação básica para o adapter que lida com dados de {@link Index} ao
 * longo de algum período de tempo.
 * Utilizado nas abas "Histórico" e "Intraday".
 * 
 */
public abstract class StockDetailsBaseAdapter extends AbstractIndexAdapter<DetailsItemBean, StockDetailColumnType> {
    /**
     * Only affects the quotation column: EXCHANGE offers buy and sell prices, and every other type
     * offers value and trading volume.
     */
    private final Index.Type mAdapterInfoType;
    
    public StockDetailsBaseAdapter(Index.Type adapterInfoType) {
        // The two arrays are parallel. Entry i of the first is a header column layout and entry i
        // of the second is its text view, in the order quotation, max, variation.
        super(new int[] {
                R.id.stock_details_list_header_quotation_layout,
                R.id.stock_details_list_header_max_layout,
                R.id.stock_details_list_header_var_layout
            },
            new int[] {
                R.id.stock_details_list_header_quotation,
                R.id.stock_details_list_header_max,
                R.id.stock_details_list_header_var
            },
            false
        );
        
        mAdapterInfoType = adapterInfoType;
        
        // Cada item da view deve ter um id estável, visto que o RecyclerView
        // reaproveita as views utilizadas como linha de acordo com a rolagem.
        // O hash do horário do item é utilizado para isto.
        setHasStableIds(true);
    }
    
    /**
     * The id is the hash of the item's time string; for example, "10:30" gives 46739864. Rows with
     * equal time strings therefore get equal ids.
     */
    @Override
    public long getItemId(int position) { return getItem(position).getTime().hashCode(); }
    
    @Override
    public StockDetailsItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Infla uma nova view para cada item da lista
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflates the subclass's row layout without attaching it; the parent only supplies layout
        // params.
        View view = inflater.inflate(getRowLayoutResId(), parent, false);
        
        return new StockDetailsItemViewHolder(view);
    }
    
    @Override
    public void onBindViewHolder(BaseIndexViewHolder holder, int position) {
        // The parent binding runs first. Holders that are not StockDetailsItemViewHolder get only
        // that binding.
        super.onBindViewHolder(holder, position);
        if (holder instanceof StockDetailsItemViewHolder) {
            StockDetailsItemViewHolder detailsHolder = (StockDetailsItemViewHolder) holder;
            
            DetailsItemBean itemBean = getItem(position);
            
            // Horário da informação
            detailsHolder.setItemSchedule(itemBean.getTime());
            
            // Valor do índice
            StockDetailColumnType currentQuotationInfo = getCurrentIndexInfo(R.id.stock_details_list_header_quotation_layout);
            // VALUE shows the price string as it is. Volume, buy and sell show "-" when the bean
            // has no value for them.
            if (currentQuotationInfo == StockDetailColumnType.VALUE) {
                detailsHolder.setIndexValue(itemBean.getPrice());
                
            } else if (currentQuotationInfo == StockDetailColumnType.TRADING_VOLUME) {
                if (itemBean.getVol() != null) {
                    detailsHolder.setIndexValue(itemBean.getVol());
                } else {
                    detailsHolder.setIndexValue("-");
                }
                
            } else if (currentQuotationInfo == StockDetailColumnType.BUY_PRICE) {
                if (itemBean.getBuyPrice() != null) {
                    detailsHolder.setIndexValue(itemBean.getBuyPrice());
                } else {
                    detailsHolder.setIndexValue("-");
                }
                
            } else if (currentQuotationInfo == StockDetailColumnType.SELL_PRICE) {
                if (itemBean.getSellPrice() != null) {
                    detailsHolder.setIndexValue(itemBean.getSellPrice());
                } else {
                    detailsHolder.setIndexValue("-");
                }
            }
            
            // Maximo e Minimo
            StockDetailColumnType currentMaxInfo = getCurrentIndexInfo(R.id.stock_details_list_header_max_layout);
            // The middle column shows the high when MAX is chosen and the low when MIN is chosen.
            if (currentMaxInfo == StockDetailColumnType.MAX) {
                detailsHolder.setItemMaxValue(itemBean.getHigh());
                
            } else if (currentMaxInfo == StockDetailColumnType.MIN) {
                detailsHolder.setItemMaxValue(itemBean.getLow());
            }
            
            // Variação
            StockDetailColumnType currentVarInfo = getCurrentIndexInfo(R.id.stock_details_list_header_var_layout);
            // Both variation choices write into the same view; only the source field differs.
            if (currentVarInfo == StockDetailColumnType.VARIATION_VALUE) {
                detailsHolder.setVariationValue(itemBean.getVar());
                
            } else if (currentVarInfo == StockDetailColumnType.VARIATION_PERCENTAGE) {
                detailsHolder.setVariationValue(itemBean.getVarPct());
            }
            
            // Atualiza a parte de variação da cotação,
            // Atualiza a exibição de um indicador próprio que mostra
            // se o dado é mais alto ou mais baixo que o anterior.
            Integer valueVarIndicator = itemBean.getVarIndicator();
            // The sign of the indicator picks the state: null or 0 is neutral, 3 is positive and
            // -2 is negative.
            if (valueVarIndicator == null || valueVarIndicator == 0) {
                detailsHolder.toNeutralVariation();
                
            } else if (valueVarIndicator > 0) {
                detailsHolder.toPositiveVariation();
                
            } else {
                detailsHolder.toNegativeVariation();
            }
            
            // Define a exibição do separador
            // Se for o último item não exibe o duivisor
            detailsHolder.displayDivider(position != getItemCount()-1);
        }
    }
    
    @Override
    protected StockDetailColumnType[] getIndexInfoOptions(int headerLayoutResId) {
        // Returns null for any layout id other than the three header columns.
        StockDetailColumnType[] optionArr = null;
        
        switch (headerLayoutResId) {
            case R.id.stock_details_list_header_max_layout:
                optionArr =  new StockDetailColumnType[] {
                        StockDetailColumnType.MAX, StockDetailColumnType.MIN
                    };
                break;
            case R.id.stock_details_list_header_quotation_layout:
                // Only exchange indexes swap value and volume for buy and sell prices.
                if (mAdapterInfoType == Index.Type.EXCHANGE) {
                    optionArr =  new StockDetailColumnType[] {
                            StockDetailColumnType.BUY_PRICE, StockDetailColumnType.SELL_PRICE
                        };
                } else {
                    optionArr =  new StockDetailColumnType[] {
                            StockDetailColumnType.VALUE, StockDetailColumnType.TRADING_VOLUME
                        };
                }
                break;
            case R.id.stock_details_list_header_var_layout:
                optionArr =  new StockDetailColumnType[] {
                        StockDetailColumnType.VARIATION_PERCENTAGE, StockDetailColumnType.VARIATION_VALUE
                    };
                break;
        }
        
        return optionArr;
    }
    
    @Override
    protected String getIndexInfoName(StockDetailColumnType option, Resources res) {
        String name = null;
        
        // Maps each column option to its header label. Options with no case leave the name null.
        switch (option) {
            case VALUE:
                name = res.getString(R.string.stock_details_list_header_quotation_text);
                break;
            case TRADING_VOLUME:
                name = res.getString(R.string.stock_details_list_header_volume_text);
                break;
            case BUY_PRICE:
                name = res.getString(R.string.stock_details_list_header_buy_text);
                break;
            case SELL_PRICE:
                name = res.getString(R.string.stock_details_list_header_sell_text);
                break;
            // Both variation options share one label, so the header text stays the same when
            // switching between value and percentage.
            case VARIATION_VALUE:
            case VARIATION_PERCENTAGE:
                name = res.getString(R.string.stock_details_list_header_var_text);
                break;
            case MAX:
                name = res.getString(R.string.stock_details_list_header_max_text);
                break;
            case MIN:
                name = res.getString(R.string.stock_details_list_header_min_text);
                break;
        }
        
        return name;
    }
    
    @Override
    protected boolean canChangeIndexInfo() { return true; }
    
    /**
     * Every position reports header id 0.
     */
    @Override
    public long getHeaderId(int position) { return 0; }
    
    /**
     * ViewHolder para manter e atualizar a view de cada item relacionado a
     * um {@link DetailsItemBean}.
     */
    public static class StockDetailsItemViewHolder extends BaseIndexViewHolder {
        /**
         * Schedule and max-value views. The value, variation and no-data views come from
         * BaseIndexViewHolder getters.
         */
        private final CustomTextView mItemSchedule;
        private final CustomTextView mMaxValue;
        
        public StockDetailsItemViewHolder(View itemView) {
            super(itemView, false);
            // findViewById returns null when a layout lacks the id, for example the history
            // loading layout wrapped in this holder; the setters below check for that.
            mItemSchedule = (CustomTextView) itemView.findViewById(R.id.index_list_item_schedule);
            mMaxValue = (CustomTextView) itemView.findViewById(R.id.index_list_item_max);
        }
        
        protected void toNormalState() {
            // Passes the value, variation and max views to UtilsView.updateVisibility in one group
            // and the no-data message in another.
            UtilsView.updateVisibility(new View[] {
                    getVariationContainer(), getIndexValue(), mMaxValue
                }, null, new View[] {
                    getNoIndexDataMessage()
                }
            );
        }
        
        /**
         * Atualiza o valor máximo ou mínimo da coluna.
         * 
         * @param value
         */
        protected void setItemMaxValue(String value) {
            // Skips silently when the row layout has no max view.
            if (mMaxValue != null) {
                mMaxValue.setText(value);
            }
        }
        
        /**
         * Atualiza o valor da data para o item.
         * 
         * @param itemSchedule
         */
        protected void setItemSchedule(String itemSchedule) {
            // Skips silently when the row layout has no schedule view.
            if (mItemSchedule != null) {
                mItemSchedule.setText(itemSchedule);
            }
        }
    }
}
