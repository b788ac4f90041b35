/*
 * ListView adapter base that keeps its items in its own list. getCount and getItem read that list,
 * and subclasses supply the views and ids.
 */
package br.com.obnelia.tools.base.controller;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Base dos adapters de listas que guardam seus itens em uma lista.
 *
 * @param <T> tipo dos itens.
 */
public abstract class AbstractListAdapter<T> extends BaseAdapter {

    private final List<T> mItems = new ArrayList<T>();

    public AbstractListAdapter() {
        super();
    }

    /**
     * @return O item da posição.
     */
    public T get(final int position) {
        // Throws IndexOutOfBoundsException for a position outside 0..getCount()-1.
        return mItems.get(position);
    }

    @Override
    public Object getItem(final int position) {
        return get(position);
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    /**
     * Substitui os itens. A null list leaves the adapter empty. The list is not redrawn here.
     */
    public void setItems(final List<T> items) {
        // The items are copied into the adapter's own list, so later changes to the caller's list
        // are not seen. The caller must call notifyDataSetChanged after this.
        mItems.clear();
        if (items != null) {
            mItems.addAll(items);
        }
    }

    /**
     * Remove todos os itens e redesenha a lista.
     */
    public void clear() {
        mItems.clear();
        notifyDataSetChanged();
    }
}
