package br.com.obnelia.cotacoes.controller.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.obnelia.cotacoes.R;
import br.com.obnelia.cotacoes.model.bean.db.StockGroupBean;
import br.com.obnelia.tools.base.controller.AbstractSelectableRecyclerViewListAdapter;
import br.com.obnelia.tools.views.singleclick.SingleClickListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Adapter used to display the stock wallet groups.
 */
public class StockGroupAdapter extends AbstractSelectableRecyclerViewListAdapter<StockGroupBean, StockGroupAdapter.StockGroupItemViewHolder> {

    /**
     * Receives taps on a group while no group is selected.
     */
    public interface StockGroupAdapterClickListener {

        void onGroupClick(StockGroupBean stockGroupBean);

    }

    /**
     * May be null; taps outside selection mode are then ignored.
     */
    private StockGroupAdapterClickListener mListener;

    /**
     * Contains the view elements from a group item.
     */
    public class StockGroupItemViewHolder extends RecyclerView.ViewHolder {

        /**
         * The group name text view.
         */
        private final TextView mGroupNameTextView;

        public StockGroupItemViewHolder(View itemView) {
            super(itemView);
            mGroupNameTextView = (TextView) itemView.findViewById(R.id.stock_group_list_item);
        }

    }

    /**
     * Listens for touch events on the group item.
     */
    class StockGroupWithSelectionClickListener extends SingleClickListener {

        /**
         * In selection mode a tap toggles the tapped group. The whole list is rebound so every row
         * gets the click listener that matches the new selection state. For example, deselecting
         * the last selected group switches every row back to the non-selection listener.
         */
        @Override
        public void onSingleClick(View v) {

            // Get the element position
            int position = (int) v.getTag(R.id.stock_group_view_holder_position);

            // Update its selection on rules
            toggleItemSelection(position);

            // Notify the adapter
            notifyDataSetChanged();

        }

    }

    /**
     * Listens for touch events on the group item when the adapter has no selection.
     */
    class StockGroupWithoutSelectionClickListener implements View.OnClickListener {

        /**
         * Outside selection mode a tap forwards the bean at the tagged position to the listener.
         */
        @Override
        public void onClick(View v) {

            // Notify the listener
            if (mListener != null) {

                // Get the element position
                int position = (int) v.getTag(R.id.stock_group_view_holder_position);

                // Notify the listener
                mListener.onGroupClick(getItem(position));

            }

        }

    }

    /**
     * Listens for long touch events on the group item.
     */
    class StockGroupLongClickListener implements View.OnLongClickListener {

        /**
         * A long press enters selection mode with the pressed group. While groups are already
         * selected, it returns false and leaves the event unconsumed.
         */
        @Override
        public boolean onLongClick(View v) {

            // Consume only if it was not already in selecting mode
            if (!hasSelection()) {

                // Get the element position and select it
                int position = (int) v.getTag(R.id.stock_group_view_holder_position);
                selectItem(position);

                // Notify the adapter
                notifyDataSetChanged();

                // And consume the event
                return true;

            }

            // Let it go on if it was in selecting mode already
            return false;

        }

    }

    @Override
    public StockGroupItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflate the view from the resource layout
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View view = inflater.inflate(R.layout.stock_group_list_item, parent, false);

        // Create its view holder
        StockGroupItemViewHolder viewHolder = new StockGroupItemViewHolder(view);

        // And make it listen new touch events
        view.setOnLongClickListener(new StockGroupLongClickListener());

        // Return it
        return viewHolder;

    }

    /**
     * The click listener is replaced on every bind because selection mode can start or end between
     * binds. The position tag is what every listener reads, so it must be refreshed on each bind
     * too.
     */
    @Override
    public void onBindViewHolder(StockGroupItemViewHolder holder, int position) {

        // Check for selection mode
        if (hasSelection()) {

            // Update the touch listener
            holder.mGroupNameTextView.setOnClickListener(new StockGroupWithSelectionClickListener());

        }
        else {

            // Update the touch listener
            holder.mGroupNameTextView.setOnClickListener(new StockGroupWithoutSelectionClickListener());

        }

        // Set its position
        holder.mGroupNameTextView.setTag(R.id.stock_group_view_holder_position, position);

        // Get its element
        StockGroupBean group = getItem(position);

        // And set its values
        holder.mGroupNameTextView.setText(group.getName());

        // Check for selection
        holder.mGroupNameTextView.setSelected(isItemSelected(position));

    }

    @Override
    public long getItemId(int position) {
        // The bean id is the item id; getSelectedGroups matches selected ids against it.
        return getItem(position).getId();
    }

    /**
     * Gets the list of selected groups.
     *
     * @return the selected {@link StockGroupBean} objects.
     */
    public List<StockGroupBean> getSelectedGroups() {

        // The result
        List<StockGroupBean> items = new ArrayList<>();

        // Get the selected ids
        Set<Long> ids = getSelectedIds();

        // Iterate all items
        for (int i=0; i < getItemCount(); i++) {

            // Check if is in the list
            if (ids.contains(getItemId(i))) {

                // Add it to the list
                items.add(getItem(i));

            }

        }

        // Return it
        return items;

    }

    /**
     * Passing null stops taps from being forwarded.
     */
    public void setListener(StockGroupAdapterClickListener listener) {
        mListener = listener;
    }

}
