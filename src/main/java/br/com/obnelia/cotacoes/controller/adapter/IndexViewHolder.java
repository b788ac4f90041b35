/*
 * Row holder for index lists that looks up its views once and then shows, hides or fills them as a
 * row is bound. The setters either null-check each view or pass it to UtilsView, so one holder
 * serves layouts that lack some of the views. The value, the variation container and the no-data
 * message come from BaseIndexViewHolder and are swapped between the normal and the error state.
 * The selected flag of the row view is set from the adapter's selection.
 */
package br.com.obnelia.cotacoes.controller.adapter;

import android.view.View;

import br.com.obnelia.cotacoes.R;
import br.com.obnelia.tools.views.customtextview.view.CustomTextView;
import br.com.obnelia.tools.views.util.UtilsView;

/**
 * Holder of an index row: name, description, value, variation and the details, wallet and alert
 * indicators. Every view is optional, since the holder also wraps views that are not index rows
 * (e.g. the ticker header of the stock market list).
 */
public class IndexViewHolder extends BaseIndexViewHolder
{

    private final CustomTextView mIndexName;
    private final CustomTextView mIndexDescription;
    private final View mDetailsIndicator;
    private final View mWalletIndicator;
    private final View mAlertIndicator;

    public IndexViewHolder(View itemView)
    {
        // Rows built with this constructor take clicks.
        this(itemView, true);
    }

    public IndexViewHolder(View itemView, boolean itemsAreClickable)
    {
        super(itemView, itemsAreClickable);

        // findViewById returns null for an id the layout does not have, so any of these fields may
        // be null.
        mIndexName = (CustomTextView) itemView.findViewById(R.id.index_list_item_name);
        mIndexDescription = (CustomTextView) itemView.findViewById(R.id.index_list_item_description);
        mDetailsIndicator = itemView.findViewById(R.id.index_list_item_details_indicator);
        mWalletIndicator = itemView.findViewById(R.id.index_list_item_wallet_indicator);
        mAlertIndicator = itemView.findViewById(R.id.index_list_item_alert_indicator);
    }

    /**
     * Does nothing when the layout has no name view.
     */
    protected void setIndexName(String name)
    {
        if (mIndexName != null)
        {
            mIndexName.setText(name);
        }
    }

    protected void setIndexDescription(String description)
    {
        if (mIndexDescription != null)
        {
            mIndexDescription.setText(description);
            // Made visible every time, since hideIndexDescription may have hidden it while the
            // holder was bound to another row.
            mIndexDescription.setVisibility(View.VISIBLE);
        }
    }

    protected void hideIndexDescription()
    {
        UtilsView.updateVisibility(null, null, new View[]{mIndexDescription});
    }

    /**
     * Shows the value and the variation, and hides the "no data" message.
     */
    protected void toNormalState()
    {
        // The mirror of toErrorState; a recycled holder has to be put back into one of the two
        // states on each bind.
        UtilsView.updateVisibility(new View[]{getIndexValue(), getVariationContainer()}, null,
                                   new View[]{getNoIndexDataMessage()});
    }

    /**
     * Shows the "no data" message in place of the value and the variation.
     */
    protected void toErrorState()
    {
        UtilsView.updateVisibility(new View[]{getNoIndexDataMessage()}, null,
                                   new View[]{getIndexValue(), getVariationContainer()});
    }

    protected void displayDetailsIndicator(boolean display)
    {
        display(mDetailsIndicator, display);
    }

    /**
     * Shows or hides the "in my wallet" indicator.
     */
    protected void displayIndicator(boolean display)
    {
        display(mWalletIndicator, display);
    }

    protected void displayAlertIndicator(boolean display)
    {
        display(mAlertIndicator, display);
    }

    protected void setViewSelected(boolean selected)
    {
        // The selected state of the row view drives any selector drawables in the layout.
        itemView.setSelected(selected);
    }

    /**
     * Used by all three indicator methods; it puts the view in either the shown group or the
     * hidden group passed to UtilsView.updateVisibility.
     */
    private static void display(View view, boolean display)
    {
        if (display)
        {
            UtilsView.updateVisibility(new View[]{view}, null, null);
        }
        else
        {
            UtilsView.updateVisibility(null, null, new View[]{view});
        }
    }
}
