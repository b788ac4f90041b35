/*
 * Shows market index rows in a RecyclerView, with an optional header row at the top. The header is
 * a HeaderItemBean placeholder kept in the item list at position 0. getItemViewType tells it apart
 * by type, and onCreateViewHolder then wraps the view passed to setHeaderView instead of inflating
 * a new one. Data rows are bound by the base class first, then filled with the name, the country
 * and the value of the column currently chosen in the header, colored by the sign of the
 * variation. addHeaderItem and removeHeaderItem keep at most one placeholder, and both check
 * hasHeaderView first.
 */
package br.com.obnelia.cotacoes.controller.adapter;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import br.com.obnelia.cotacoes.R;
import br.com.obnelia.cotacoes.enums.StockMarketColumnType;
import br.com.obnelia.cotacoes.model.bean.StockMarketItemBean;

import java.util.ArrayList;
import java.util.List;

public class StockMarketAdapter extends AbstractIndexAdapter<StockMarketItemBean, StockMarketColumnType> {

    // flag info for the view type
    enum ViewType {
        /**
         * The ordinals double as RecyclerView view types, so DATA is 0 and HEADER is 1, and
         * ViewType.values()[viewType] maps a view type back to the constant.
         */
        DATA,
        HEADER
    };

    /**
     * Marker with no data of its own; only its runtime type is used, to flag the header row inside
     * the item list.
     */
    static class HeaderItemBean extends StockMarketItemBean {

        private HeaderItemBean() {
            super();
        }

    }

    /**
     * The single prebuilt header view, supplied through setHeaderView; it must be set before a
     * header item is displayed, since the header holder wraps it as is.
     */
    private View mHeaderView;

    public StockMarketAdapter() {
        super();

        // this flag enables unique ids for the recycler view
        setHasStableIds(true);
    }

    @Override
    public BaseIndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        BaseIndexViewHolder holder;

        if( ViewType.values()[viewType] == ViewType.HEADER ) {
            // adding the pre created header view to the recycler view
            holder = new IndexViewHolder(mHeaderView, false);
            // The one header view is shared by every header holder, so recycling it into another
            // position is turned off.
            holder.setIsRecyclable(false);
        }
        else {
            holder = super.onCreateViewHolder(parent, viewType);
        }

        return holder;
    }

    @Override
    public int getItemViewType(int position) {

        ViewType type;

        // The header is decided by the item's class, so any HeaderItemBean at any position would
        // be treated as a header.
        if (getItem(position) instanceof HeaderItemBean) {
            type = ViewType.HEADER;
        }
        else {
            type = ViewType.DATA;
        }

        return type.ordinal();
    }

    @Override
    public void onBindViewHolder(BaseIndexViewHolder baseVH, int position) {

        // Only IndexViewHolder instances are bound; the base class runs first and the fields below
        // then override its values for data rows, while header rows get only the base binding.
        if (baseVH instanceof IndexViewHolder) {

            IndexViewHolder viewHolder = (IndexViewHolder) baseVH;

            super.onBindViewHolder(viewHolder, position);

            if( ViewType.values()[getItemViewType(position)] == ViewType.DATA ) {

                // get the item for the current position
                StockMarketItemBean item = getItem(position);
                String currentValue;

                // map de value info to a view
                viewHolder.setIndexName(item.getName());
                viewHolder.setIndexDescription(item.getCountry());
                viewHolder.toNormalState();

                // The column chosen in the header picks the value shown: MAX shows the high, MIN
                // the low, VAR the variation, and any other choice, such as POINTS, the price.
                switch (getCurrentIndexInfo(R.id.index_list_header_max_layout)) {
                    case MAX:
                        currentValue = item.getHigh();
                        break;
                    case MIN:
                        currentValue = item.getLow();
                        break;
                    case VAR:
                        currentValue = item.getVar();
                        break;
                    default:
                        currentValue = item.getPrice();
                        break;
                }
                viewHolder.setIndexValue(currentValue);
                viewHolder.setVariationValue(item.getVarPct());

                // set the color state for the current variation (positive, negative or neutral)
                Integer varIndicator = item.getVarIndicator();
                // A null indicator counts as no change; for example, -2 turns the row negative and
                // 3 positive.
                if (varIndicator == null || varIndicator == 0) {
                    viewHolder.toNeutralVariation();
                }
                else if (varIndicator > 0) {
                    viewHolder.toPositiveVariation();
                }
                else {
                    viewHolder.toNegativeVariation();
                }

                viewHolder.displayDetailsIndicator(true);
                viewHolder.displayDivider(true);
            }
        }

    }

    @Override
    protected StockMarketColumnType[] getIndexInfoOptions(int index) {
        // Every column type is offered for any index, so the argument is not used to narrow the
        // choice.
        return StockMarketColumnType.values();
    }

    @Override
    protected String getIndexInfoName(StockMarketColumnType value, Resources res) {
        // Each of the four column types maps to its header label string resource.
        int name = 0;
        switch (value) {
            case MAX:
                name = R.string.index_list_header_max_text;
                break;
            case MIN:
                name = R.string.index_list_header_min_text;
                break;
            case VAR:
                name = R.string.index_list_header_var_text;
                break;
            case POINTS:
                name = R.string.index_list_header_quotation_text;
                break;
        }
        return res.getString(name);
    }

    @Override
    protected boolean canChangeIndexInfo() {
        return true;
    }

    @Override
    protected String getGroupName(int i, Resources res) {
        return null;
    }

    @Override
    protected int getHeaderLayoutResId() {
        return R.layout.stockmarket_list_header;
    }

    @Override
    public long getHeaderId(int position) {
        // All data rows share the id 0 and the header gets -1, which splits the list into at most
        // two header groups.
        long id = 0;

        // header items get -1, data items get 0
        int viewType = getItemViewType(position);

        if (viewType == ViewType.HEADER.ordinal()) {
            id = -1;
        }

        return id;
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the stable id enabled in the constructor.
        return position;
    }

    @Override
    protected int getRowLayoutResId() {
        return R.layout.stockmarket_list_item;
    }

    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        notifyDataSetChanged();
    }

    public void addHeaderItem() {
        // The placeholder is prepended only when position 0 is not already a header, so repeated
        // calls add just one.
        if( !hasHeaderView() ) {
            List<StockMarketItemBean> newList = new ArrayList<>();
            newList.add(new HeaderItemBean());
            appendItemsAtStart(newList);
            notifyDataSetChanged();
        }
    }
    public void removeHeaderItem() {
        if( hasHeaderView() ) {
            // The current items are copied so the first one can be removed without changing the
            // list the base class holds, then the copy replaces it.
            List<StockMarketItemBean> newList = new ArrayList<>(getItems());
            newList.remove(0);
            setItems(newList);
            notifyDataSetChanged();
        }
    }

    public boolean hasHeaderView() {
        return getItemViewType(0) == ViewType.HEADER.ordinal();
    }
}
