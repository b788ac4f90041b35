/*
 * Lists stock groups in a RecyclerView, marks one of them as the current group, and can add a
 * header row and a footer row. The header and footer are sentinel StockGroupBean subclasses stored
 * in the item list. getItemViewType detects them by class, and onCreateViewHolder maps the ordinal
 * back to ViewType to wrap the header or footer view that was supplied. onBindViewHolder tags each
 * row with its position. Tapping a data row reads that tag, makes the tapped group current and
 * redraws the list so the indicator moves.
 */
package br.com.obnelia.cotacoes.controller.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import br.com.obnelia.cotacoes.R;
import br.com.obnelia.cotacoes.model.bean.db.StockGroupBean;
import br.com.obnelia.tools.base.controller.AbstractRecyclerViewListAdapter;
import br.com.obnelia.tools.views.customtextview.view.CustomTextView;

import java.util.ArrayList;
import java.util.List;

public class ConfigStockGroupAdapter extends AbstractRecyclerViewListAdapter<StockGroupBean, ConfigStockGroupAdapter.GroupViewHolder> {

    private static final String FOOTER_NAME = "FOOTER_NAME";
    private static final String HEADER_NAME = "HEADER_NAME";
    /**
     * Compared with equals, so it need not be the same instance that the list holds.
     */
    private StockGroupBean mCurrentGroup;
    private View mFooterView;
    private View mHeaderView;

    public void setCurrentGroup(StockGroupBean group) {
        mCurrentGroup = group;
    }

    public StockGroupBean getCurrentGroup() {
        StockGroupBean result = null;
        // Stops at the first list item equal to mCurrentGroup and returns that instance. If
        // nothing matches, including on an empty list, it falls back to mCurrentGroup itself,
        // which may be null. Example: with a copy of item 2 set as current, the loop ends at index
        // 2 and returns the list's own object.
        for (int index = 0; index < getItemCount() && result == null; index++) {
            StockGroupBean item = getItem(index);
            if (item.equals(mCurrentGroup)) {
                result = item;
            }
        }
        return (result != null) ? result : mCurrentGroup;
    }

    /**
     * Must be set before the footer row's holder is created, because that holder wraps this exact
     * view; a null view fails in the RecyclerView.ViewHolder constructor.
     */
    public void setFooterView(View footerView) {
        mFooterView = footerView;
    }

    public void setHeaderView(View headerView) { mHeaderView = headerView; }

    @Override
    public GroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        GroupViewHolder result = null;


        // viewType is always an ordinal produced by getItemViewType, so this array index stays in
        // range.
        ViewType localViewType = ViewType.values()[viewType];
        if (localViewType == ViewType.HEADER) {
            result = new GroupViewHolder(mHeaderView);
            // The header view is a single instance, so its holder must not be recycled.
            result.setIsRecyclable(false);
        } else if (localViewType == ViewType.FOOTER) {
            result = new GroupViewHolder(mFooterView);
            // The footer view is a single instance, so its holder must not be recycled.
            result.setIsRecyclable(false);
        } else {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.stock_config_group_list_item, parent, false);
            result = new GroupViewHolder(itemView);
            // Only data rows get a click listener, so header and footer rows do not react to taps.
            itemView.setOnClickListener(new GroupItemClickListener());
        }

        return result;
    }

    @Override
    public void onBindViewHolder(GroupViewHolder holder, int position) {
        // GroupItemClickListener reads this tag on tap, so it must be refreshed on every bind,
        // including for rebound recycled rows.
        holder.itemView.setTag(R.id.stock_group_view_holder_position, position);

        ViewType localViewType = ViewType.values()[getItemViewType(position)];
        if (localViewType == ViewType.DATA) {
            StockGroupBean groupBean = getItem(position);

            if (groupBean != null) {
                // The default group shows a localized name from resources instead of its stored
                // name.
                if (groupBean.isDefaultGroup()) {
                    holder.setName(holder.mName.getResources().getString(R.string.my_wallet_default_group_name));
                } else {
                    holder.setName(groupBean.getName());
                }

                if (groupBean.equals(mCurrentGroup)) {
                    holder.showIndicator();
                } else {
                    holder.hideIndicator();
                }
            }
        }

        // Hides the divider only on the last position. Example: with 5 items, positions 0 to 3
        // show it and position 4 does not.
        holder.displayDivider(position != getItemCount() - 1);
    }

    @Override
    public int getItemViewType(int position) {
        // Sentinel rows are recognised by their class, not by the name set in their constructors.
        return (getItem(position) instanceof HeaderItemBean) ? ViewType.HEADER.ordinal() : (getItem(position) instanceof FooterItemBean) ? ViewType.FOOTER.ordinal() : ViewType.DATA.ordinal();
    }

    public void addFooterItem() {
        List<StockGroupBean> temp = new ArrayList<>();
        temp.add(new FooterItemBean());
        // The footer is a FooterItemBean handed to appendItems, and getItemViewType later
        // recognises it by that class.
        appendItems(temp);
    }

    public void addHeaderItem() {
        List<StockGroupBean> temp = new ArrayList<>();
        temp.add(new HeaderItemBean());
        appendItemsAtStart(temp);
    }

    enum ViewType {
        DATA,
        HEADER,
        FOOTER
    }

    static class FooterItemBean extends StockGroupBean {

        public FooterItemBean() {
            setName(FOOTER_NAME);
        }

    }

    static class HeaderItemBean extends StockGroupBean {

        public HeaderItemBean() { setName(HEADER_NAME); }

    }

    class GroupItemClickListener implements View.OnClickListener {

        private GroupItemClickListener() {
        }

        @Override
        public void onClick(View v) {
            // Uses the position stored at bind time; notifyDataSetChanged then rebinds every row
            // so that only the new current group shows its indicator.
            mCurrentGroup = getItem((Integer)v.getTag(R.id.stock_group_view_holder_position));
            notifyDataSetChanged();
        }
    }

    public class GroupViewHolder extends RecyclerView.ViewHolder {

        private final CustomTextView mName;
        private final ImageView mIndicator;
        private final View mDivider;

        public GroupViewHolder(View itemView) {
            super(itemView);

            mName = (CustomTextView) itemView.findViewById(R.id.stock_config_group_list_item_group_name);
            mIndicator = (ImageView) itemView.findViewById(R.id.stock_config_group_list_item_group_indicator);
            mDivider = itemView.findViewById(R.id.stock_config_group_list_item_divider);
            // Rows built by this holder are not long-clickable.
            itemView.setLongClickable(false);
        }

        private void setName(String name) {
            mName.setText(name);
        }

        private void displayDivider(boolean display) {
            if (mDivider != null) {
                if (display) {
                    mDivider.setVisibility(View.VISIBLE);
                } else {
                    mDivider.setVisibility(View.GONE);
                }
            }
        }

        private void showIndicator() {
            if (mIndicator != null) {
                mIndicator.setVisibility(View.VISIBLE);
            }
        }

        private void hideIndicator() {
            if (mIndicator != null) {
                // INVISIBLE rather than GONE keeps the indicator's space, so names stay aligned
                // whether or not a row is current.
                mIndicator.setVisibility(View.INVISIBLE);
            }
        }
    }

}
