package br.com.obnelia.cotacoes.controller.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import br.com.obnelia.cotacoes.R;
import br.com.obnelia.cotacoes.enums.IndicesColumnType;
import br.com.obnelia.cotacoes.model.bean.CommoditiesBean;
import br.com.obnelia.cotacoes.model.bean.IndicatorBean;
import br.com.obnelia.cotacoes.model.bean.InflationBean;
import br.com.obnelia.cotacoes.tools.customheaderlistview.CustomClickHeaderListView;
import br.com.obnelia.tools.views.customarrow.view.CustomArrow;
import br.com.obnelia.tools.views.customtextview.view.CustomTextView;

import java.util.ArrayList;
import java.util.List;

import za.co.immedia.pinnedheaderlistview.SectionedBaseAdapter;

/**
 * Implementação do Adapter para lista de Índices.
 */
public class IndicesAdapter extends SectionedBaseAdapter implements CustomClickHeaderListView {

    /**
     * Tag para log
     */
    private static final String LOG_TAG = "IndicesAdapter";

    /**
     * Section indices; their order is the display order, and getItem, getCountForSection and
     * updateHeader all switch on them, so SECTION_COUNT must match.
     */
    private static final int COMMODITIES_TYPE = 0;

    private static final int INFLATION_TYPE = 1;

    private static final int INDICATOR_TYPE = 2;

    /**
     * Quantidade de seções que a lista possui
     */
    private static final int SECTION_COUNT = 3;

    /**
     * Lista de Commodities
     */
    private final List<CommoditiesBean> mListCommodities = new ArrayList<>();

    /**
     * Lista de Inflation
     */
    private final List<InflationBean> mListInflation = new ArrayList<>();

    /**
     * Lista de Indicâdores
     */
    private final List<IndicatorBean> mListIndicator = new ArrayList<>();

    /**
     * Objeto de controle para acesso as listas
     */
    private final Object mListLock = new Object();

    /**
     * Coluna alternavel - Ask ou Bid
     */
    private IndicesColumnType mColumn = IndicesColumnType.BID;

    /**
     * Adiciona os itens especificados na mesma ordem em que se encontram nas listas. Remove todos os itens anteriormente
     * inseridos
     *
     * @param listCommodities Lista de Commodities
     * @param listInflation   Lista de Inflation
     * @param listIndicator   Lista de Indicâdores
     */
    public void setItems(final List<CommoditiesBean> listCommodities, final List<InflationBean> listInflation, final List<IndicatorBean> listIndicator) {

        // Apenas uma being execution poderá ser executada, o restante ficará bloqueado até a liberação do mListLock
        synchronized (mListLock) {

            // Each list is cleared even when its replacement is null, so a null argument empties
            // that section; the contents are copied into the adapter's own lists.
            mListCommodities.clear();
            if (listCommodities != null) {

                mListCommodities.addAll(listCommodities);

            }

            mListInflation.clear();
            if (listInflation != null) {

                mListInflation.addAll(listInflation);

            }

            mListIndicator.clear();
            if (listIndicator != null) {

                mListIndicator.addAll(listIndicator);

            }

        }

        // Called after the lock is released; observers then re-read counts and items, each of
        // which takes the lock again.
        notifyDataSetChanged();

    }

    /**
     * An unknown section yields null; a position outside the section's list throws
     * IndexOutOfBoundsException from List.get.
     */
    @Override
    public Object getItem(final int section, final int position) {

        synchronized (mListLock) {

            Object objReturn = null;

            synchronized (mListLock) {

                // Apenas uma being execution poderá ser executada, o restante ficará bloqueado até a liberação do mListLock
                switch (section) {

                    case COMMODITIES_TYPE:
                        objReturn = mListCommodities.get(position);
                        break;

                    case INFLATION_TYPE:
                        objReturn = mListInflation.get(position);
                        break;

                    case INDICATOR_TYPE:
                        objReturn = mListIndicator.get(position);
                        break;

                }

            }

            return objReturn;

        }

    }

    @Override
    public long getItemId(final int section, final int position) {

        return 0;
    }

    /**
     * Unknown sections count as empty.
     */
    @Override
    public int getCountForSection(final int section) {

        synchronized (mListLock) {

            int countReturn = 0;

            switch (section) {

                case COMMODITIES_TYPE:
                    countReturn = mListCommodities.size();
                    break;

                case INFLATION_TYPE:
                    countReturn = mListInflation.size();
                    break;

                case INDICATOR_TYPE:
                    countReturn = mListIndicator.size();
                    break;

            }

            return countReturn;

        }

    }

    /**
     * Rows are recycled through the view tag, so a convertView must come from this method and
     * carry an ItemViewHolder.
     */
    @Override
    public View getItemView(final int section, final int position, final View convertView, final ViewGroup parent) {

        View v = convertView;
        ItemViewHolder holder;

        // Se for nulo, cria o Tag e salva na View
        if (convertView == null) {

            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.indices_list_item, parent, false);
            holder = new ItemViewHolder(v);
            v.setTag(holder);

        } else {

            holder = (ItemViewHolder) v.getTag();

        }

        // Atualiza o item
        holder.updateItem(parent.getContext(), getItem(section, position));

        // Exibir divisor de linha
        if (section < INDICATOR_TYPE) {

            // In the commodities and inflation sections the last row hides its divider; for
            // example, with 4 items only positions 0 to 2 show one. Indicator rows always show it.
            holder.showDivider(position != getCountForSection(section) - 1);

        } else {

            holder.showDivider(true);

        }

        return v;

    }

    /**
     * Headers are recycled the same way, with a HeaderViewHolder in the tag.
     */
    @Override
    public View getSectionHeaderView(final int section, final View convertView, final ViewGroup parent) {

        View v = convertView;
        HeaderViewHolder holder;

        // Se for nulo, cria o Tag e salva na View
        if (convertView == null) {

            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.indices_list_header, parent, false);
            holder = new HeaderViewHolder(v);
            v.setTag(holder);

        } else {

            holder = (HeaderViewHolder) v.getTag();

        }

        // Atualiza o header
        holder.updateHeader(parent.getContext(), section);

        return v;

    }

    @Override
    public void onTopHeaderClicked(final View headerView, final float x, final float y) {

        // Clique será no Ask/Bid (coluna alternativa)
        if (headerView != null) {

            final LinearLayout l = (LinearLayout) headerView.findViewById(R.id.indices_list_header_column_layout);
            if (l != null) {

                // Toggles only when x lies strictly inside the column layout's horizontal span and
                // y is below its top edge; there is no lower limit on y.
                if (x > l.getX() && x < (l.getX() + l.getWidth()) && y > l.getY()) {

                    final ImageView img3 = (ImageView) l.findViewById(R.id.indices_list_header_column_3_icon);
                    // The icon is visible only after setCommoditiesHeader, so taps on the other
                    // headers do nothing.
                    if (img3 != null && img3.getVisibility() == View.VISIBLE) {

                        changeColumn();

                    }
                }
            }
        }
    }

    /**
     * Altera o tipo de exibição da terceira coluna em todos os headers de lista
     */
    private void changeColumn() {

        // Steps to the next getType value and wraps to 0 after the last. For example, with two
        // values the type goes 0, 1, 0. This needs types numbered 0 to values().length - 1.
        int type = mColumn.getType() + 1;

        if (type >= IndicesColumnType.values().length) {

            type = 0;

        }

        mColumn = IndicesColumnType.getValue(type);
        // Both the commodities header label and every commodities price read mColumn, so
        // everything is rebound.
        notifyDataSetChanged();

    }

    @Override
    public int getSectionCount() {

        return SECTION_COUNT;

    }

    @Override
    public boolean isEmpty() {

        // Empty only when all three sections are empty; each count takes the lock separately.
        return getCountForSection(COMMODITIES_TYPE) == 0 && getCountForSection(INFLATION_TYPE) == 0 && getCountForSection(INDICATOR_TYPE) == 0;

    }

    /**
     * Classe para implementação do ViewHolder da lista de item
     */
    class ItemViewHolder {

        /**
         * Nome do item
         */
        CustomTextView mStockItemName;

        /**
         * Descrição do item
         */
        CustomTextView mStockItemDesc;

        /**
         * Indicador positivo de variação do preço
         */
        CustomArrow mStockItemPositiveIndicator;

        /**
         * Indicador negativo de variação do preço
         */
        CustomArrow mStockItemNegativeIndicator;

        /**
         * Indicador neutro de variação do preço
         */
        ImageView mStockItemNeutralIndicator;

        /**
         * Variação do preço
         */
        CustomTextView mStockItemPriceChange;

        /**
         * Preço do item
         */
        CustomTextView mStockItemPrice;

        /**
         * Divisor
         */
        View mDivider;

        /**
         * @param view View para recuperar o Layout
         */
        public ItemViewHolder(final View view) {

            // Looked up once per inflated row; the layout must contain all of these ids.
            this.mStockItemName = (CustomTextView) view.findViewById(R.id.indices_list_item_name);
            this.mStockItemDesc = (CustomTextView) view.findViewById(R.id.indices_list_item_desc);
            this.mStockItemPositiveIndicator = (CustomArrow) view.findViewById(R.id.indices_list_item_positive_arrow);
            this.mStockItemNegativeIndicator = (CustomArrow) view.findViewById(R.id.indices_list_item_negative_arrow);
            this.mStockItemNeutralIndicator = (ImageView) view.findViewById(R.id.indices_list_item_neutral_arrow);
            this.mStockItemPriceChange = (CustomTextView) view.findViewById(R.id.indices_list_item_price_change);
            this.mStockItemPrice = (CustomTextView) view.findViewById(R.id.indices_list_item_price);
            this.mDivider = view.findViewById(R.id.indices_list_item_divider);

        }

        /**
         * Atualiza os dados do item na view
         *
         * @param context Contexto
         * @param object  Objeto do item
         */
        public void updateItem(final Context context, final Object object) {

            // Returns without touching the views, so the row keeps whatever it showed before.
            if (object == null || context == null) {
                return;
            }

            String name = null;
            String desc = null;
            String priceChange = null;
            Integer priceChangeIndicator = null;
            String price = null;

            // Each bean type maps onto the same five fields. Any other object type passes them all
            // as null, which hides the description and shows the neutral indicator.
            if (object instanceof CommoditiesBean) {

                final CommoditiesBean bean = (CommoditiesBean) object;
                name = bean.getName();
                desc = bean.getUnity();
                priceChange = bean.getRatio();
                priceChangeIndicator = bean.getRatioIndicator();

                // Logica de alternar a terceira columa, Ask ou Bid
                switch (mColumn) {

                    // BID shares its branch with default, so it is the fallback for any other
                    // column value.
                    case BID:
                    default:
                        price = bean.getBid();
                        break;

                    case ASK:
                        price = bean.getAsk();
                        break;

                }

            } else if (object instanceof InflationBean) {

                final InflationBean bean = (InflationBean) object;
                name = bean.getName();
                // Inflation and indicator rows have no description and show their update value in
                // the price column.
                desc = null;
                priceChange = bean.getValue();
                priceChangeIndicator = bean.getValueIndicator();
                price = bean.getUpdated();

            } else if (object instanceof IndicatorBean) {

                final IndicatorBean bean = (IndicatorBean) object;
                name = bean.getName();
                desc = null;
                priceChange = bean.getValue();
                priceChangeIndicator = bean.getValueIndicator();
                price = bean.getUpdated();

            }

            updateItem(context, name, desc, priceChange, priceChangeIndicator, price);

        }

        /**
         * Atualiza os dados do item na view
         *
         * @param context                 Contexto
         * @param name                    Nome do item
         * @param desc                    Descrição do item
         * @param priceChange             Valor da diferença
         * @param priceChangeIndicator    Indicador negativo/positivo/neutro da diferença
         * @param price                   Valor do item
         */
        private void updateItem(final Context context, final String name, final String desc, final String priceChange, final Integer priceChangeIndicator,
                final String price) {

            // Recupera resources
            final Resources resources = context.getResources();

            // Seta valor para o nome
            mStockItemName.setText(name);

            // Visibility is set on both branches because rows are recycled.
            if (desc != null) {
                // Seta valor para a descrição
                mStockItemDesc.setText(desc);
                mStockItemDesc.setVisibility(View.VISIBLE);
            } else {
                mStockItemDesc.setVisibility(View.GONE);
            }

            // Oculta todos os indicadores
            mStockItemPositiveIndicator.setVisibility(View.GONE);
            // All three indicators are hidden first, so exactly one is visible afterwards.
            mStockItemNegativeIndicator.setVisibility(View.GONE);
            mStockItemNeutralIndicator.setVisibility(View.GONE);

            // Variação negativa ou positiva
            if (priceChangeIndicator == null || priceChangeIndicator == 0) {

                // Null or zero is neutral; otherwise only the sign picks positive or negative.
                mStockItemNeutralIndicator.setVisibility(View.VISIBLE);
                mStockItemPriceChange.setTextColor(resources.getColor(R.color.neutral_gray));

            } else {

                if (priceChangeIndicator > 0) {

                    mStockItemPositiveIndicator.setVisibility(View.VISIBLE);
                    mStockItemPriceChange.setTextColor(resources.getColor(R.color.positive_green));

                } else {

                    mStockItemNegativeIndicator.setVisibility(View.VISIBLE);
                    mStockItemPriceChange.setTextColor(resources.getColor(R.color.negative_red));

                }

            }

            mStockItemPriceChange.setText(priceChange);
            mStockItemPrice.setText(price);

        }

        /**
         * Exibe ou oculta o divisor da lista
         *
         * @param show true/false se o divisor é exibido ou não
         */
        public void showDivider(final boolean show) {

            mDivider.setVisibility(show ? View.VISIBLE : View.GONE);

        }
    }

    /**
     * Classe para implementação do ViewHolder do header de lista
     */
    class HeaderViewHolder {

        /**
         * Coluna 1
         */
        CustomTextView mColumns1;

        /**
         * Coluna 2
         */
        CustomTextView mColumns2;

        /**
         * Coluna 3
         */
        CustomTextView mColumns3;

        /**
         * Icone da coluna 3
         */
        ImageView mColumn3Icon;

        /**
         * Layout para coluna alternativa (Ask/Bid)
         */
        LinearLayout mVariableColumn;

        /**
         * @param view View para recuperar o Layout
         */
        public HeaderViewHolder(final View view) {

            this.mColumns1 = (CustomTextView) view.findViewById(R.id.indices_list_header_column_1);
            this.mColumns2 = (CustomTextView) view.findViewById(R.id.indices_list_header_column_2);
            this.mColumns3 = (CustomTextView) view.findViewById(R.id.indices_list_header_column_3);
            this.mColumn3Icon = (ImageView) view.findViewById(R.id.indices_list_header_column_3_icon);
            this.mVariableColumn = (LinearLayout) view.findViewById(R.id.indices_list_header_column_layout);

        }

        /**
         * Atualiza os dados do header na view
         *
         * @param context Contexto
         * @param section Seção atual
         */
        public void updateHeader(final Context context, final int section) {

            // An unknown section leaves the header as it was.
            switch (section) {

                // Commodities
                case COMMODITIES_TYPE:
                    setCommoditiesHeader(context);
                    break;

                // Inflation
                case INFLATION_TYPE:
                    setInflationHeader(context);
                    break;

                // Indicator
                case INDICATOR_TYPE:
                    setIndicatorHeader(context);
                    break;

            }

        }

        /**
         * Seta os valores do cabeçalho da seção Commodities
         *
         * @param context Contexto do App
         */
        private void setCommoditiesHeader(final Context context) {

            // Recupera resources
            final Resources resources = context.getResources();

            // Valida instancia
            if (resources != null) {

                // Coluna 3 depende da seleção status mColumn
                int column3NameId = 0;
                // The label follows mColumn. Only this header shows the icon and installs a click
                // listener; the others remove both, so toggling is limited to commodities.
                switch (mColumn) {

                    case ASK:
                        column3NameId = R.string.indices_commodities_header_ask_text;
                        break;

                    case BID:
                        column3NameId = R.string.indices_commodities_header_bid_text;
                        break;

                }

                // Obtem textos dos headers
                int column1NameId = R.string.indices_commodities_header_name_text;
                int column2NameId = R.string.indices_commodities_header_var_text;

                // Seta valores nos headers
                mColumns1.setText(resources.getString(column1NameId));
                mColumns2.setText(resources.getString(column2NameId));
                mColumns3.setText(resources.getString(column3NameId));

                // Exibe icone para Column 3
                mColumn3Icon.setVisibility(View.VISIBLE);

                // Seta o clique no texto da coluna 3
                mVariableColumn.setOnClickListener(new ColumnClick());

            }

        }

        /**
         * Seta os valores do cabeçalho da seção Inflation
         *
         * @param context Contexto do App
         */
        private void setInflationHeader(final Context context) {

            // Recupera resources
            final Resources resources = context.getResources();

            // Obtem textos dos headers
            final int column1NameId = R.string.indices_inflation_header_name_text;
            // Icon and listener are cleared explicitly because this view may be recycled from the
            // commodities header.
            final int column2NameId = R.string.indices_inflation_header_value_text;
            final int column3NameId = R.string.indices_inflation_header_month_text;

            // Seta valores nos headers
            mColumns1.setText(resources.getString(column1NameId));
            mColumns2.setText(resources.getString(column2NameId));
            mColumns3.setText(resources.getString(column3NameId));

            // Seta cor da fonte
            mColumns3.setTextColor(resources.getColor(R.color.indices_list_header_textcolor));

            // Oculta icone para Column 3
            mColumn3Icon.setVisibility(View.GONE);

            // Remove o clique no texto da coluna 3
            mVariableColumn.setOnClickListener(null);

        }

        /**
         * Seta os valores do cabeçalho da seção Indicator
         *
         * @param context Contexto do App
         */
        private void setIndicatorHeader(final Context context) {

            // Recupera resources
            final Resources resources = context.getResources();

            // Obtem textos dos headers
            final int column1NameId = R.string.indices_indicator_header_name_text;
            // Cleared for the same reason as in the inflation header.
            final int column2NameId = R.string.indices_indicator_header_value_text;
            final int column3NameId = R.string.indices_indicator_header_update_text;

            // Seta valores nos headers
            mColumns1.setText(resources.getString(column1NameId));
            mColumns2.setText(resources.getString(column2NameId));
            mColumns3.setText(resources.getString(column3NameId));

            // Seta cor da fonte
            mColumns3.setTextColor(resources.getColor(R.color.indices_list_header_textcolor));

            // Oculta icone para Column 3
            mColumn3Icon.setVisibility(View.GONE);

            // Remove o clique no texto da coluna 3
            mVariableColumn.setOnClickListener(null);

        }

    }

    // /////////////////////////
    // Eventos gerenciados
    // /////////////////////////

    /**
     * Classe para gerenciar clique na terceira coluna do cabeçalho das seções
     *
     * @see View.OnClickListener
     */
    class ColumnClick implements View.OnClickListener {

        /**
         * Created only inside the adapter; as an inner class, each instance toggles the adapter
         * that owns it.
         */
        private ColumnClick() {
        }

        @Override
        public void onClick(final View v) {

            // Same toggle as a tap handled by onTopHeaderClicked.
            changeColumn();

        }

    }

}
