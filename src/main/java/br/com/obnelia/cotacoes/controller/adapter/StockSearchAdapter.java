/*
 * Lists stock search results in a RecyclerView, each row showing the company name, the code and a
 * favorite icon when MyWalletManager reports that code as being in the wallet. onCreateViewHolder
 * attaches one StockSearchClickListener to each row container. onBindViewHolder stores the row
 * position as a tag on that container, and the listener reads the tag back to find the clicked
 * item and passes it to the listener set through setListener. clear hands null to setItems.
 */
package br.com.obnelia.cotacoes.controller.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import br.com.obnelia.cotacoes.R;
import br.com.obnelia.cotacoes.model.bean.StockSearchBean;
import br.com.obnelia.cotacoes.model.business.mywallet.MyWalletManager;
import br.com.obnelia.tools.base.controller.AbstractRecyclerViewListAdapter;
import br.com.obnelia.tools.views.customtextview.view.CustomTextView;

/**
 * Adapter used by the stock search.
 */
public class StockSearchAdapter extends AbstractRecyclerViewListAdapter<StockSearchBean, StockSearchAdapter.ViewHolder> {

    public interface StockSearchAdapterClickListener {

        void onItemClick(StockSearchBean stockSearchBean);

    }

    /**
     * Caches the row's views once so that binding does not have to look them up again.
     */
    static final class ViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout mContainer;
        private ImageView mFavoriteIndicator;
        private CustomTextView mTitle;
        private CustomTextView mCode;

        public ViewHolder(View itemView) {
            super(itemView);

            mContainer = (RelativeLayout) itemView.findViewById(R.id.stock_search_list_item_container);
            mFavoriteIndicator = (ImageView) itemView.findViewById(R.id.stock_search_list_item_favorite);
            mTitle = (CustomTextView) itemView.findViewById(R.id.stock_search_list_item_company_name);
            mCode = (CustomTextView) itemView.findViewById(R.id.stock_search_list_item_code);

        }

    }

    /**
     * The position comes from the tag written in onBindViewHolder, so one listener instance stays
     * correct however often its row is rebound; nothing happens while no listener is set.
     */
    class StockSearchClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            // Notify the listener
            if (mListener != null) {

                // Get the element position
                int position = (int) v.getTag(R.id.stock_search_view_holder_position);

                // Notify the listener
                mListener.onItemClick(getItem(position));

            }

        }

    }

    private StockSearchAdapterClickListener mListener;

    /**
     * The click listener is attached once per created holder, not on every bind, because it reads
     * the current position from the tag.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflate the view from the resource layout
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.stock_search_list_item, parent, false);

        // Create its view holder
        ViewHolder holder = new ViewHolder(view);

        // Attach the click listener
        holder.mContainer.setOnClickListener(new StockSearchClickListener());

        // Return the instance
        return holder;

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Get its item
        StockSearchBean item = getItem(position);

        // Check for null
        if (item != null) {

            // Set its values
            holder.mTitle.setText(item.getCompanyName());
            // The wallet check runs on every bind, so rebinding rows reflects wallet changes; GONE
            // rather than INVISIBLE lets the row reclaim the icon's space.
            holder.mCode.setText(item.getCode());

            // Check if it is on the wallet
            if (MyWalletManager.getInstance().isInMyWallet(item.getCode())) {

                // Display favorite
                holder.mFavoriteIndicator.setVisibility(View.VISIBLE);

            }
            else {

                // Hide favorite
                holder.mFavoriteIndicator.setVisibility(View.GONE);

            }

            // Set its tag
            holder.mContainer.setTag(R.id.stock_search_view_holder_position, position);

        }

    }

    /**
     * Passing null turns off click forwarding, since the click listener checks for it.
     */
    public void setListener(StockSearchAdapterClickListener listener) {
        mListener = listener;
    }

    /**
     * Empties the results by delegating to setItems with null.
     */
    public void clear() {

        // Clear its items
        setItems(null);

    }

}
