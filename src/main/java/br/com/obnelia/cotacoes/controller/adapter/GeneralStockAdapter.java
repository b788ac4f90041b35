/*
 * Binds stock item beans to index rows whose switchable value column can show MAX, MIN, VAR or
 * POINTS, and names each column option by a string resource. For each row, the base class binds
 * first. The row then gets its name, its company and the value for the option selected in the
 * header layout, plus an arrow state from the sign of the variation indicator. A row whose price
 * is null shows the error state instead.
 */
package br.com.obnelia.cotacoes.controller.adapter;

import android.content.res.Resources;

import br.com.obnelia.cotacoes.R;
import br.com.obnelia.cotacoes.enums.StockMarketColumnType;
import br.com.obnelia.cotacoes.model.bean.StockItemBean;

import org.apache.commons.lang3.StringUtils;

/**
 * @see AbstractIndexAdapter
 */
public abstract class GeneralStockAdapter extends AbstractIndexAdapter<StockItemBean, StockMarketColumnType> {

    @Override
    protected StockMarketColumnType[] getIndexInfoOptions(final int viewType) {

        return StockMarketColumnType.values();

    }

    @Override
    protected String getIndexInfoName(final StockMarketColumnType columnEnum, final Resources resources) {

        int nameId = 0;

        switch (columnEnum) {

            case MAX:
                nameId = R.string.index_list_header_max_text;
                break;

            case MIN:
                nameId = R.string.index_list_header_min_text;
                break;

            case VAR:
                nameId = R.string.index_list_header_var_text;
                break;

            case POINTS:
                nameId = R.string.index_list_header_quotation_text;
                break;

        }

        return resources.getString(nameId);

    }

    @Override
    public void onBindViewHolder(final BaseIndexViewHolder baseHolder, final int position) {

        // Holders of other types are left unbound.
        if (baseHolder instanceof IndexViewHolder) {

            final IndexViewHolder holder = (IndexViewHolder) baseHolder;

            super.onBindViewHolder(holder, position);

            final StockItemBean currentItem = getItem(position);

            holder.setIndexName(currentItem.getName());

            // A blank company, such as one of only spaces, clears the description so that a
            // recycled row does not keep the last item's text.
            if (StringUtils.isNotBlank(currentItem.getCompany())) {

                holder.setIndexDescription(currentItem.getCompany());

            } else {

                holder.setIndexDescription("");

            }

            // With no price, no value or variation is set and the row shows its error state.
            if (currentItem.getPrice() != null) {

                holder.toNormalState();

                String textToShow;

                // The value column follows the option selected for the header layout, so switching
                // it in the header changes what every row shows; an unmatched option falls back to
                // the price.
                switch (getCurrentIndexInfo(R.id.index_list_header_max_layout)) {

                    case MAX:
                        textToShow = currentItem.getHigh();
                        break;


                    case MIN:
                        textToShow = currentItem.getLow();
                        break;

                    case VAR:
                        textToShow = currentItem.getVar();
                        break;

                    case POINTS:
                        textToShow = currentItem.getPrice();
                        break;

                    default:
                        textToShow = currentItem.getPrice();

                }

                holder.setIndexValue(textToShow);
                holder.setVariationValue(currentItem.getVarPct());

                //Porcentagem negativa ou positiva
                final Integer varIndicator = currentItem.getVarIndicator();

                // A null indicator counts as no change: null or 0 is neutral, 5 is positive and -2
                // is negative.
                if (varIndicator == null || varIndicator == 0) {

                    holder.toNeutralVariation();

                } else {

                    if (varIndicator > 0) {

                        holder.toPositiveVariation();

                    } else {

                        holder.toNegativeVariation();

                    }

                }

            } else {

                holder.toErrorState();

            }

            // Rows in both the normal and the error state show the details indicator and the
            // divider.
            holder.displayDetailsIndicator(true);
            holder.displayDivider(true);

        }

    }

    @Override
    public long getItemId(final int position) {

        // Ids come from the name's hash, so two items with the same name share an id.
        return getItem(position).getName().hashCode();

    }

}
