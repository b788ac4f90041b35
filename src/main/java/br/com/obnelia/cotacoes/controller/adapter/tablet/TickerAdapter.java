/*
 * Renders a horizontal strip of market tickers. Each row shows a name, a value, an optional price
 * and a direction indicator, and is coloured by the sign of the ticker's variation. Each row's
 * width is derived from the screen width passed to setScreenWidth, so that call has to come before
 * rows are bound; until then mScreenWidth is 0. onCreateViewHolder inflates the row, and the
 * holder caches its views for the bind step.
 */
package br.com.obnelia.cotacoes.controller.adapter.tablet;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import br.com.obnelia.cotacoes.R;
import br.com.obnelia.cotacoes.model.bean.TickerItemBean;
import br.com.obnelia.tools.base.UOLSingleton;
import br.com.obnelia.tools.base.controller.AbstractRecyclerViewListAdapter;
import br.com.obnelia.tools.views.customarrow.view.CustomArrow;
import br.com.obnelia.tools.views.customtextview.view.CustomTextView;

import org.apache.commons.lang3.StringUtils;

public class TickerAdapter extends AbstractRecyclerViewListAdapter<TickerItemBean, TickerAdapter.TickerTabletItemViewHolder> {
    /**
     * Number of tickers that share the screen width, so each item gets one fifth of it.
     */
    private static final int MAX_COUNT_TICKERS = 5;
    /**
     * Pixels taken off each item's width when there are more than MAX_COUNT_TICKERS items.
     */
    private static final int TICKER_SIZE_DIFFERENCE = 3;
    private int mScreenWidth;

    @Override
    public TickerTabletItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.ticker_item, parent, false);
        return new TickerTabletItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(TickerTabletItemViewHolder viewHolder, int position) {
        final TickerItemBean ticker = getItem(position);

        // A non-blank country is put before the name, giving "Country - Name"; a null or blank
        // country shows the name alone.
        if (StringUtils.isNotBlank(ticker.getCountry())) {
            viewHolder.mName.setText(String.format("%s - %s", ticker.getCountry(), ticker.getName()));
        } else {
            viewHolder.mName.setText(ticker.getName());
        }

        viewHolder.mValue.setText(ticker.getValue());
        // All indicators and the price view are hidden first because holders are recycled. The
        // sign check below shows exactly one indicator again, and the price view returns only if
        // there is a price.
        viewHolder.mPositiveIndicator.setVisibility(View.GONE);
        viewHolder.mNegativeIndicator.setVisibility(View.GONE);
        viewHolder.mNeutralIndicator.setVisibility(View.GONE);
        viewHolder.mAdditionalValue.setVisibility(View.GONE);

        // Holds a colour resource id, not a colour; it is resolved through ContextCompat when
        // applied to the value and price text.
        int color;

        // Colours are resolved with the application context taken from the shared singleton, not
        // with the view's own context.
        Context context = UOLSingleton.getInstance().getApplicationContext();

        // A positive variation gives a green background, the positive arrow and green text, and a
        // negative one gives red. Zero falls through to a gray background with the neutral icon
        // and white text.
        if (ticker.getVarIndicator() > 0) {
            //set green dark background
            viewHolder.mItemContainer.setBackgroundColor(ContextCompat.getColor(context, R.color.green_dark_3));

            viewHolder.mPositiveIndicator.setVisibility(View.VISIBLE);
            color = R.color.positive_green;
        } else if (ticker.getVarIndicator() < 0) {
            //set red dark background
            viewHolder.mItemContainer.setBackgroundColor(ContextCompat.getColor(context, R.color.red_dark_2));
            viewHolder.mNegativeIndicator.setVisibility(View.VISIBLE);
            color = R.color.negative_red;
        } else {
            //set gray_dark background
            viewHolder.mItemContainer.setBackgroundColor(ContextCompat.getColor(context, R.color.gray_dark));

            viewHolder.mNeutralIndicator.setVisibility(View.VISIBLE);
            color = R.color.neutral_white;
        }

        //set text color
        viewHolder.mValue.setTextColor(ContextCompat.getColor(context, color));
        // The price is shown only when it is not blank, and it takes the same colour as the value.
        if (StringUtils.isNotBlank(ticker.getPrice())) {
            viewHolder.mAdditionalValue.setText(ticker.getPrice());
            viewHolder.mAdditionalValue.setTextColor(ContextCompat.getColor(context, color));
            viewHolder.mAdditionalValue.setVisibility(View.VISIBLE);
        }

        LinearLayout.LayoutParams layoutParams;

        // With more tickers than fit on screen, each item is made slightly narrower
        if (TickerAdapter.this.getItemCount() > MAX_COUNT_TICKERS) {
            // Example: with mScreenWidth 1280 and eight tickers, each item is 1280 / 5 - 3 = 253
            // pixels wide; with five or fewer it is 256. Integer division drops the remainder, so
            // a width of 1282 also gives 256.
            layoutParams = new LinearLayout.LayoutParams(mScreenWidth / MAX_COUNT_TICKERS - TICKER_SIZE_DIFFERENCE, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            layoutParams = new LinearLayout.LayoutParams(mScreenWidth / MAX_COUNT_TICKERS, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        viewHolder.mItemContainer.setLayoutParams(layoutParams);

    }

    /**
     * Stores the width that onBindViewHolder reads; items already bound keep their old width until
     * they are bound again.
     */
    public void setScreenWidth(int screenWidth) {
        mScreenWidth = screenWidth;
    }

    /**
     * Non-static inner class holding the row's views; its fields are package-visible and filled
     * once per inflated row.
     */
    public class TickerTabletItemViewHolder extends RecyclerView.ViewHolder {
        CustomTextView mName;
        CustomArrow mPositiveIndicator;
        CustomArrow mNegativeIndicator;
        ImageView mNeutralIndicator;
        CustomTextView mValue;
        LinearLayout mItemContainer;
        CustomTextView mAdditionalValue;

        public TickerTabletItemViewHolder(View itemView) {
            super(itemView);
            mName = (CustomTextView) itemView.findViewById(R.id.ticker_item_name);
            mPositiveIndicator = (CustomArrow) itemView.findViewById(R.id.ticker_item_positive_change);
            mNegativeIndicator = (CustomArrow) itemView.findViewById(R.id.ticker_item_negative_change);
            mNeutralIndicator = (ImageView) itemView.findViewById(R.id.ticker_item_neutral_change);
            mValue = (CustomTextView) itemView.findViewById(R.id.ticker_item_value);
            mItemContainer = (LinearLayout) itemView.findViewById(R.id.ticker_item_layout);
            mAdditionalValue = (CustomTextView) itemView.findViewById(R.id.ticker_item_additional_value);
        }
    }
}
