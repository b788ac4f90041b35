package br.com.obnelia.cotacoes.controller.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import br.com.obnelia.cotacoes.R;
import br.com.obnelia.cotacoes.model.bean.StockLiveListItemBean;
import br.com.obnelia.cotacoes.util.UtilsDate;
import br.com.obnelia.tools.base.controller.AbstractListAdapter;
import br.com.obnelia.tools.nfvb.model.bean.NewsItemBean;
import br.com.obnelia.tools.views.customtextview.view.CustomTextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Handles the display of the live list items on a cell phone view.
 */
public class StockLiveAdapter extends AbstractListAdapter<StockLiveListItemBean> {

    /**
     * Stored in the row's tag so the child views are looked up only once per inflated row.
     */
    static class ViewHolder {

        private final CustomTextView mTitle;
        private final ImageView mOpenDetailsWebview;

        ViewHolder(View view) {
            mTitle = (CustomTextView)view.findViewById(R.id.live_phone_list_item_title);
            mOpenDetailsWebview = (ImageView) view.findViewById(R.id.live_phone_list_item_indicator);
        }
    }

    /**
     * The id is derived from the item: timestamp 1000 plus a title whose hashCode is 5 gives 1005.
     * Items with the same timestamp and title get the same id. The item and its title must be
     * non-null.
     */
    @Override
    public long getItemId(int position) {
        StockLiveListItemBean token = get(position);
        return token.getTimestamp() + token.getTitle().hashCode();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {

            // attachToRoot is false because the list attaches the row itself.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.live_phone_list_item, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);

        }
        else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        StockLiveListItemBean item = get(position);
        // Rows are reused, so both branches set the indicator visibility and the background.
        // INVISIBLE keeps the indicator's space, so titles stay aligned whether or not an item has
        // details.
        if (item != null) {

            // Display the item title
            viewHolder.mTitle.setText(UtilsDate.formatLiveDate(item.getTimestamp()) + " - " + item.getTitle());

            // Verify if has details
            if (StringUtils.isNotEmpty(item.getUrl())) {

                // Set the detail image
                viewHolder.mOpenDetailsWebview.setVisibility(View.VISIBLE);

                // Set a background for items with details
                convertView.setBackgroundResource(R.drawable.live_phone_list_item_background);

            }
            else {

                // Hide the detail image
                viewHolder.mOpenDetailsWebview.setVisibility(View.INVISIBLE);

                // Remove the background from items without details
                convertView.setBackgroundResource(R.color.live_phone_list_item_background_color);

            }

        }

        return convertView;
    }

    /**
     * Get all the items from the adapter as {@link NewsItemBean}.
     *
     * @return the list.
     */
    public List<NewsItemBean> getAllAsNewsItems() {

        // Prepare the list
        List<NewsItemBean> items = new ArrayList<>();

        // Iterate all existing adapter items
        for (int i=0; i < getCount(); i++) {

            // Get its item
            StockLiveListItemBean item = get(i);

            // Check for null
            if (item != null) {

                // Put it the list
                items.add(StockLiveListItemBean.asNewsItemBean(item));

            }

        }

        // Return the news items
        return items;

    }

}
