/*
 * Holds the views of one index row in a RecyclerView and gives subclasses protected helpers to
 * fill them: the value text, the variation text, one of three variation indicators with a matching
 * text colour, and a divider. When built as clickable, it attaches a click listener and a
 * long-click listener to the row. These nested listeners store a row position and a callback. The
 * adapter is expected to call updateViewIndexOnListeners on each bind and to install callbacks
 * through setClickListener and setLongClickListener. Most setters check their view for null, so a
 * layout may leave out the divider, the index value or the variation text.
 */
package br.com.obnelia.cotacoes.controller.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import br.com.obnelia.cotacoes.R;
import br.com.obnelia.tools.views.customarrow.view.CustomArrow;
import br.com.obnelia.tools.views.customtextview.view.CustomTextView;
import br.com.obnelia.tools.views.singleclick.SingleClickListener;
import br.com.obnelia.tools.views.util.UtilsView;

import org.apache.commons.lang3.StringUtils;

/**
 * Create the base holder for all the index related to view.
 */
public class BaseIndexViewHolder extends RecyclerView.ViewHolder
{

    /**
     * These views are looked up from the row layout and may be null when the layout lacks that id,
     * which is why the setters test them before use.
     */
    private final CustomTextView mIndexValue;
    private final CustomArrow mPositiveVariationIndicator;
    private final CustomArrow mNegativeVariationIndicator;
    private final ImageView mNoVariationIndicator;
    private final CustomTextView mVariationValue;
    private final CustomTextView mNoIndexDataMessage;
    private final View mDivider;
    private final View mVariationContainer;
    /**
     * Both listener objects are created even for non-clickable rows, so the listener methods below
     * never meet null. They are attached to itemView only when mItemsAreClickable is true.
     */
    private final IndexItemClickListener mItemClickListener;
    private final IndexItemLongClickListener mItemLongClickListener;

    /**
     * Fixed at construction; when it is false, every listener-related method in this class does
     * nothing.
     */
    private boolean mItemsAreClickable;

    public BaseIndexViewHolder(View itemView)
    {
        // Rows built with this constructor are clickable.
        this(itemView, true);
    }

    public BaseIndexViewHolder(View itemView, boolean itemsAreClickable)
    {
        super(itemView);

        mItemsAreClickable = itemsAreClickable;

        mIndexValue = (CustomTextView)itemView.findViewById(R.id.index_list_item_price);
        mPositiveVariationIndicator = (CustomArrow)itemView.findViewById(R.id.index_list_item_positive_price_change_indicator);
        mNegativeVariationIndicator = (CustomArrow)itemView.findViewById(R.id.index_list_item_negative_price_change_indicator);
        mNoVariationIndicator =  (ImageView)itemView.findViewById(R.id.index_list_item_neutral_price_change_indicator);
        mVariationValue = (CustomTextView)itemView.findViewById(R.id.index_list_item_price_change);
        mNoIndexDataMessage = (CustomTextView)itemView.findViewById(R.id.index_list_item_no_stock_data);
        mDivider = itemView.findViewById(R.id.index_list_item_divider);
        mVariationContainer = itemView.findViewById(R.id.index_list_item_variation_container);
        mItemClickListener = new IndexItemClickListener();
        mItemLongClickListener = new IndexItemLongClickListener();

        if (mItemsAreClickable)
        {
            itemView.setOnClickListener(mItemClickListener);
            itemView.setOnLongClickListener(mItemLongClickListener);
        }
    }

    /**
     * Change the item to a neutral indicator state.
     */
    protected void toNeutralVariation()
    {
        // The neutral image goes in the first array and both arrows in the last, and the variation
        // text takes the gray colour resource so the icon and the colour agree.
        UtilsView.updateVisibility(new View[]{mNoVariationIndicator}, null,
                                   new View[]{mPositiveVariationIndicator, mNegativeVariationIndicator});

        if (mVariationValue != null)
        {
            mVariationValue.setTextColor(mVariationValue.getResources().getColor(R.color.neutral_gray));
        }
    }

    /**
     * Change the item to a positive indicator state.
     */
    protected void toPositiveVariation()
    {
        // Same pattern as toNeutralVariation, with the positive arrow in the first array and the
        // green colour resource.
        UtilsView.updateVisibility(new View[]{mPositiveVariationIndicator}, null,
                                   new View[]{mNoVariationIndicator, mNegativeVariationIndicator});

        if (mVariationValue != null)
        {
            mVariationValue.setTextColor(mVariationValue.getResources().getColor(R.color.positive_green));
        }
    }

    /**
     * Change the item to a negative indicator state.
     */
    protected void toNegativeVariation()
    {
        // Same pattern again, with the negative arrow in the first array and the red colour
        // resource.
        UtilsView.updateVisibility(new View[]{mNegativeVariationIndicator}, null,
                                   new View[]{mNoVariationIndicator, mPositiveVariationIndicator});

        if (mVariationValue != null)
        {
            mVariationValue.setTextColor(mVariationValue.getResources().getColor(R.color.negative_red));
        }
    }

    /**
     * Show or hide the divider on the holder.
     */
    protected void displayDivider(boolean display)
    {
        // A hidden divider uses GONE rather than INVISIBLE, so displayDivider(false) removes both
        // the line and the space it takes.
        if (mDivider != null)
        {
            if (display)
            {
                mDivider.setVisibility(View.VISIBLE);
            }
            else
            {
                mDivider.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Set the variation value.
     * @param variationValue
     */
    protected void setVariationValue(String variationValue)
    {
        if (mVariationValue != null)
        {
            mVariationValue.setText(variationValue);
        }
    }

    /**
     * Set the index value.
     * @param value
     */
    protected void setIndexValue(String value)
    {
        if (mIndexValue != null)
        {
            // Null or empty values are ignored and the previous text stays, so a recycled holder
            // keeps the value bound for an earlier row when the new value is empty.
            if (StringUtils.isNotEmpty(value))
            {
                mIndexValue.setText(value);
            }
        }
    }

    /**
     * Get the no index data message text view.
     * @return
     */
    protected CustomTextView getNoIndexDataMessage()
    {
        return mNoIndexDataMessage;
    }

    /**
     * Get the index value text view.
     * @return
     */
    protected CustomTextView getIndexValue()
    {
        return mIndexValue;
    }

    /**
     * Get the variation container.
     * @return
     */
    protected View getVariationContainer()
    {
        return mVariationContainer;
    }

    /**
     * Copies getAdapterPosition() into both listeners so clicks report the row's current position.
     * Call it on each bind, because a holder reused for another row would otherwise report its old
     * index; while the holder has no adapter position, RecyclerView.NO_POSITION (-1) is stored.
     */
    protected void updateViewIndexOnListeners()
    {
        if (mItemsAreClickable)
        {
            mItemClickListener.setViewIndex(getAdapterPosition());
            mItemLongClickListener.setViewIndex(getAdapterPosition());
        }
    }

    /**
     * Reattaches only the click listener, not the long-click one, for callers that replaced
     * itemView's click listener; it is ignored for non-clickable rows.
     */
    protected void restoreItemClickListener()
    {
        if (mItemsAreClickable)
        {
            itemView.setOnClickListener(mItemClickListener);
        }
    }

    /**
     * On non-clickable rows the callback is dropped and will never be called.
     */
    protected void setClickListener(IndexAdapterClickListener listener)
    {
        if (mItemsAreClickable)
        {
            mItemClickListener.setListener(listener);
        }
    }

    protected void setLongClickListener(IndexAdapterLongClickListener listener)
    {
        if (mItemsAreClickable)
        {
            mItemLongClickListener.setListener(listener);
        }
    }
    /**
     * Inner class for the stock click listener.
     */
    protected static class IndexItemClickListener extends SingleClickListener
    {

        /**
         * Position last stored by updateViewIndexOnListeners; it stays 0 until that method is
         * called.
         */
        private int mViewIndex;
        private IndexAdapterClickListener mListener;

        @Override
        public void onSingleClick(View v)
        {
            // With no callback set, the click is swallowed.
            if (mListener != null)
            {
                mListener.onIndexItemClick(mViewIndex);
            }
        }

        public void setViewIndex(int index)
        {
            mViewIndex = index;
        }

        public void setListener(IndexAdapterClickListener listener)
        {
            mListener = listener;
        }

    }

    static class IndexItemLongClickListener implements View.OnLongClickListener
    {

        private int mViewIndex;
        private IndexAdapterLongClickListener mListener;

        private IndexItemLongClickListener()
        {
        }

        @Override
        public boolean onLongClick(View v)
        {
            if (mListener != null)
            {
                mListener.onIndexItemLongClick(mViewIndex);
            }
            // Returns true even when no callback is set, so the long press is always consumed and
            // Android does not also deliver a click for it.
            return true;
        }

        public void setViewIndex(int mViewIndex)
        {
            this.mViewIndex = mViewIndex;
        }

        public void setListener(IndexAdapterLongClickListener mListener)
        {
            this.mListener = mListener;
        }
    }

    /**
     * Interface for notification about clicking an item on a panel list.
     */
    public interface IndexAdapterClickListener
    {
        void onIndexItemClick(int position);
    }

    /**
     * Interface for notification about long clicking an item on a panel list.
     */
    public interface IndexAdapterLongClickListener
    {
        void onIndexItemLongClick(int position);
    }
}
