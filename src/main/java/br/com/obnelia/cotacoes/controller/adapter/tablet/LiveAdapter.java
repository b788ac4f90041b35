/*
 * Binds live-feed entries, each a timestamp and a title, to list rows, choosing one of two text
 * layouts from the orientation given at construction. The orientation is stored once and read on
 * every bind, so a change of orientation needs a new adapter.
 */
package br.com.obnelia.cotacoes.controller.adapter.tablet;

import android.content.res.Configuration;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.obnelia.cotacoes.R;
import br.com.obnelia.cotacoes.model.bean.StockLiveListItemBean;
import br.com.obnelia.cotacoes.util.UtilsDate;
import br.com.obnelia.tools.base.controller.AbstractRecyclerViewListAdapter;
import br.com.obnelia.tools.views.customtextview.view.CustomTextView;

public class LiveAdapter extends AbstractRecyclerViewListAdapter<StockLiveListItemBean, LiveAdapter.ViewHolder> {

    private static final String TEXT_DIVIDER_TIME_DESCRIPTION = " - ";
    /**
     * Configuration orientation captured by the constructor and compared with
     * ORIENTATION_LANDSCAPE on every bind.
     */
    private int mOrientation;

    /**
     * The orientation is a Configuration orientation: landscape (a vertical list) splits time and
     * title, any other value gets the combined single-line format.
     */
    public LiveAdapter(int orientation) {
        super();

        mOrientation = orientation;
    }

    @Override
    public LiveAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.live_fragment_list_item, parent, false);
        return new LiveAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(LiveAdapter.ViewHolder viewHolder, int position) {
        StockLiveListItemBean item = getItem(position);
        // Formatted once per bind and reused by whichever branch runs below.
        String time = UtilsDate.formatLiveDate(item.getTimestamp());
        if (viewHolder != null) {
            // In any orientation other than landscape, mTime is never written; only mDescription
            // receives the combined "time - title" text.
            if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                viewHolder.mTime.setText(time);
                viewHolder.mDescription.setText(item.getTitle());
            } else {
                final StringBuilder descriptionBuilder = new StringBuilder();
                descriptionBuilder.append(time);
                descriptionBuilder.append(TEXT_DIVIDER_TIME_DESCRIPTION);
                descriptionBuilder.append(item.getTitle());

                viewHolder.mDescription.setText(descriptionBuilder.toString());
            }
        }
    }

    /**
     * Caches the row's time and description views; in the combined format only the description
     * view is used.
     */
    static final class ViewHolder extends RecyclerView.ViewHolder {

        private final CustomTextView mTime;
        private final CustomTextView mDescription;

        private ViewHolder(View itemView) {
            super(itemView);
            mTime = (CustomTextView) itemView.findViewById(R.id.live_fragment_list_item_time);
            mDescription = (CustomTextView) itemView.findViewById(R.id.live_fragment_list_item_description);
        }
    }
}
