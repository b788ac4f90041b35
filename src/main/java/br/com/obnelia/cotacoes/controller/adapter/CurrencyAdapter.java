/*
 * Backs an AdapterView of currencies with an internal list guarded by mListLock; items are copied
 * in by setItems and copied out by getItems. The list is sorted with a locale Collator, either by
 * country or by name. mOrder also decides whether getView prints the country or the name first.
 * Each change ends with notifyDataSetChanged.
 */
package br.com.obnelia.cotacoes.controller.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import br.com.obnelia.cotacoes.R;
import br.com.obnelia.cotacoes.model.bean.CurrencyBean;
import br.com.obnelia.tools.views.customtextview.view.CustomTextView;

import java.io.Serializable;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Adapter for the currency list.
 */
public class CurrencyAdapter extends BaseAdapter
{

    private static final String LOG_TAG = "CurrencyAdapter";

    /**
     * Touched only inside mListLock; getItems returns a copy, so callers cannot change it.
     */
    private final List<CurrencyBean> mList = new ArrayList<>();
    private final Object mListLock = new Object();

    private CurrencyOrder mOrder = CurrencyOrder.BYCOUNTRY;

    /**
     * Set the currencies.
     * @param newList
     */
    public void setItems(List<CurrencyBean> newList)
    {
        // Replaces the contents, and a null list leaves the adapter empty. New items are sorted by
        // country while mOrder keeps its current value.
        synchronized (mListLock)
        {
            mList.clear();
            if (newList != null)
            {
                mList.addAll(newList);
                Collections.sort(mList, new CurrencyComparator(CurrencyOrder.BYCOUNTRY));
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Return the list of currencies.
     * @return
     */
    public List<CurrencyBean> getItems()
    {
        synchronized (mListLock)
        {
            return new ArrayList<>(mList);
        }
    }

    /**
     * Order the list by it's name.
     */
    public void orderByName()
    {
        // mOrder is set before sorting so that the next getView builds the name-first title.
        mOrder = CurrencyOrder.BYNAME;
        synchronized (mListLock)
        {
            Collections.sort(mList, new CurrencyComparator(CurrencyOrder.BYNAME));
        }
        notifyDataSetChanged();
    }

    public void orderByCountry()
    {
        mOrder = CurrencyOrder.BYCOUNTRY;
        synchronized (mListLock)
        {
            Collections.sort(mList, new CurrencyComparator(CurrencyOrder.BYCOUNTRY));
        }
        notifyDataSetChanged();
    }

    /**
     * Get the index of the selected object.
     * @param object
     * @return
     */
    public int indexOf(Object object)
    {
        int index = -1;
        // Returns -1 for null or absent objects; matching uses the items' equals.
        if (object != null)
        {
            synchronized (mListLock)
            {
                index = mList.indexOf(object);
            }
        }
        return index;
    }

    /**
     * Get the list size.
     * @return
     */
    @Override
    public int getCount()
    {
        synchronized (mListLock)
        {
            return mList.size();
        }
    }

    /**
     * Return the selected item.
     * @param i
     * @return
     */
    @Override
    public Object getItem(int i)
    {
        Object obj = null;
        synchronized (mListLock)
        {
            // Out-of-range positions give null, and getView then leaves the row's existing text as
            // it was.
            if (i >= 0 && i < mList.size())
            {
                obj = mList.get(i);
            }
        }
        return obj;
    }

    /**
     * Return the selected item id.
     * @param i
     * @return
     */
    @Override
    public long getItemId(int i)
    {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        // New rows are inflated once and their holder is stored in the view tag, so recycled rows
        // reuse that holder instead of calling findViewById again.
        if (convertView == null)
        {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.currency_view_list_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder)convertView.getTag();
        }

        CurrencyBean currency = (CurrencyBean)getItem(position);
        if (currency != null)
        {
            // Example: a currency with country Brazil and name Real reads "Brazil - Real" when
            // ordered by country and "Real - Brazil" when ordered by name.
            if (mOrder == CurrencyOrder.BYCOUNTRY)
            {
                holder.mTitle.setText(currency.getCountry() + " - " + currency.getName());
            }
            else
            {
                holder.mTitle.setText(currency.getName() + " - " + currency.getCountry());
            }
        }

        return convertView;
    }

    enum CurrencyOrder
    {
        BYCOUNTRY,
        BYNAME
    }

    static class ViewHolder
    {

        CustomTextView mTitle;

        public ViewHolder (View root)
        {
            mTitle = (CustomTextView)root.findViewById(R.id.currency_view_list_item_text);
        }

    }

    static class CurrencyComparator implements Serializable, Comparator<CurrencyBean>
    {

        private final CurrencyOrder mOrder;

        public CurrencyComparator(CurrencyOrder order)
        {
            super();

            mOrder = order;
        }

        @Override
        public int compare(CurrencyBean currency1, CurrencyBean currency2)
        {
            int result = 0;
            // A null on either side compares as equal; since Collections.sort is stable, such
            // items keep their relative order.
            if (currency1 != null && currency2 != null)
            {
                Collator collator = Collator.getInstance();
                // PRIMARY strength ignores case and accent differences, so "real" and "Réal"
                // compare as equal.
                collator.setStrength(Collator.PRIMARY);

                if (mOrder == CurrencyOrder.BYNAME)
                {
                    result = collator.compare(currency1.getName(), currency2.getName());
                }
                else
                {
                    result = collator.compare(currency1.getCountry(), currency2.getCountry());
                }
            }
            return result;
        }
    }

}
