/*
 * Fills the exchange-rate list rows from ExchangeBean items on top of AbstractIndexAdapter. The
 * header lets the user switch the value column between sell price and buy price. Each bind reads
 * that choice and shows the matching price and the variation ratio. It also shows an indicator
 * chosen by the sign of the movement value.
 */
package br.com.obnelia.cotacoes.controller.adapter;

import android.content.res.Resources;

import br.com.obnelia.cotacoes.R;
import br.com.obnelia.cotacoes.enums.ExchangeValueColumnType;
import br.com.obnelia.cotacoes.model.bean.ExchangeBean;

/**
 * Adapter for the exchange rate list.
 */
public class ExchangeAdapter extends AbstractIndexAdapter<ExchangeBean, ExchangeValueColumnType>
{

    public ExchangeAdapter()
    {
        super();

        // Stable ids come from getItemId, which hashes the item's ISO 4217 code, so two items with
        // the same code would share an id.
        setHasStableIds(true);
    }

    @Override
    public long getItemId(int i)
    {
        ExchangeBean bean = getItem(i);
        return bean.getIso4217().hashCode();
    }

    @Override
    protected int getHeaderLayoutResId()
    {
        return R.layout.exchange_list_header;
    }

    @Override
    protected int getRowLayoutResId()
    {
        return R.layout.exchange_list_item;
    }

    @Override
    protected boolean canChangeIndexInfo()
    {
        return true;
    }

    @Override
    protected ExchangeValueColumnType[] getIndexInfoOptions(int id)
    {
        // Every column type is offered, whatever the id.
        return ExchangeValueColumnType.values();
    }

    @Override
    protected String getIndexInfoName(ExchangeValueColumnType columnType, Resources resources)
    {
        int resId = 0;

        switch (columnType)
        {
            case SELL_PRICE:
                resId = R.string.exchange_list_header_sell_price;
                break;
            case BUY_PRICE:
                resId = R.string.exchange_list_header_buy_price;
                break;
        }

        return resources.getString(resId);
    }

    /**
     * Not used for Currencies.
     * @param position
     * @param resources
     * @return
     */
    @Override
    protected String getGroupName(int position, Resources resources)
    {
        return null;
    }

    /**
     * Every position has the same header id.
     */
    @Override
    public long getHeaderId(int i)
    {
        return 0;
    }

    @Override
    public void onBindViewHolder(BaseIndexViewHolder baseHolder, int position)
    {
        // Only IndexViewHolder rows are bound here; other holder types are left untouched,
        // including by the super call.
        if (baseHolder instanceof IndexViewHolder)
        {
            IndexViewHolder holder = (IndexViewHolder)baseHolder;

            super.onBindViewHolder(holder, position);

            ExchangeBean exchangeBean = getItem(position);
            holder.setIndexName(exchangeBean.getName());
            holder.toNormalState();

            // Reads the column the user picked in the header. SELL_PRICE shows the sell price, and
            // any other choice falls through to the buy price.
            ExchangeValueColumnType option = getCurrentIndexInfo(R.id.index_list_header_max_layout);
            String indexValue;
            switch (option)
            {
                case SELL_PRICE:
                    indexValue = exchangeBean.getSellPrice();
                    break;
                case BUY_PRICE:
                default:
                    indexValue = exchangeBean.getBuyPrice();
                    break;
            }

            holder.setIndexValue(indexValue);
            holder.hideIndexDescription();
            holder.setVariationValue(exchangeBean.getMovesRatio());

            Integer movementIndicator = exchangeBean.getMovesIndicator();
            // Null counts as no movement. Example: 3 shows the positive arrow, -1 the negative
            // arrow, and 0 or null the neutral image.
            if (movementIndicator == null || movementIndicator == 0)
            {
                holder.toNeutralVariation();
            }
            else if (movementIndicator > 0)
            {
                holder.toPositiveVariation();
            }
            else
            {
                holder.toNegativeVariation();
            }

            holder.displayDetailsIndicator(true);

            // Display divider on all items.
            holder.displayDivider(true);
        }
    }

}
