/*
 * Splits a flat list of ticker items into ViewPager pages of four, each page being a new
 * TickerItemGroup built in instantiateItem. The list is guarded by mListLock in setItems, getCount
 * and instantiateItem. setItems does not notify the pager, so callers must call
 * notifyDataSetChanged afterwards, and getItemPosition returning POSITION_NONE then rebuilds every
 * page with the new items.
 */
package br.com.obnelia.cotacoes.controller.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import br.com.obnelia.cotacoes.model.bean.TickerItemBean;
import br.com.obnelia.cotacoes.view.main.tabs.TickerItemGroup;

import java.util.ArrayList;
import java.util.List;

public class TickerAdapter extends PagerAdapter {

    private static final int ITEM_BY_PAGE = 4;

    private final List<TickerItemBean> mList = new ArrayList<>();

    private final Object mListLock = new Object();

    @Override
    public int getCount() {
        int count = 0;

        synchronized (mListLock) {
            if (!mList.isEmpty()) {
                // Rounds up: 10 items give 10 / 4 = 2 with remainder 2, so 3 pages; an empty list
                // gives 0.
                count = mList.size() / ITEM_BY_PAGE;

                if ((mList.size() % ITEM_BY_PAGE) > 0) {
                    count++;
                }
            }
        }

        return count;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page object returned by instantiateItem is the view itself.
        return view.equals(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        Object obj = null;
        Context context = container.getContext();

        // Without a context no page view is built and null is returned.
        if (context != null) {

            TickerItemGroup itemGroup = new TickerItemGroup(context);
            container.addView(itemGroup, 0);

            List<TickerItemBean> items = new ArrayList<>();

            // Page 2 takes items 8 to 11; the last page may take fewer.
            int index = position * ITEM_BY_PAGE;

            synchronized (mListLock) {
                // Stops at four items or at the end of the list; with 10 items, page 2 starts at
                // index 8 and takes only items 8 and 9.
                while (items.size() < ITEM_BY_PAGE && mList.size() > index) {
                    items.add(mList.get(index));
                    index++;
                }
            }

            itemGroup.setItem(items);

            obj = itemGroup;
        }

        return obj;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the TickerItemGroup added in instantiateItem.
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Forces the pager to recreate every page when the data changes
        return POSITION_NONE;
    }

    /**
     * No page state is kept; pages are rebuilt from the current list.
     */
    @Override
    public Parcelable saveState() {
        // DO Nothing
        return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        // DO Nothing
    }

    /**
     * Sets the list of items.
     *
     * @param items the items.
     */
    public void setItems(List<TickerItemBean> items) {
        // Copies the given elements into the adapter's own list, so later changes to the caller's
        // list are not seen; null simply leaves it empty.
        synchronized (mListLock) {

            // Clear
            mList.clear();

            // Check for null
            if (items != null) {

                mList.addAll(items);

            }
        }
    }

}
