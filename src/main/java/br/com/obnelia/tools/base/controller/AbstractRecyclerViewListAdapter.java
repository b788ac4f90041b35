/*
 * RecyclerView adapter base that keeps its items in one list. getItemCount and getItem read that
 * list, and subclasses create and bind the view holders.
 */
package br.com.obnelia.tools.base.controller;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Base dos adapters de RecyclerView que guardam seus itens em uma lista.
 * None of the item methods notifies the RecyclerView; callers do it after changing the items.
 *
 * @param <T>  tipo dos itens.
 * @param <VH> tipo do ViewHolder.
 */
public abstract class AbstractRecyclerViewListAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private final List<T> mItems = new ArrayList<T>();

    public AbstractRecyclerViewListAdapter() {
        super();
    }

    public T getItem(final int position) {
        return mItems.get(position);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * @return A lista dos itens do adapter (not a copy).
     */
    public List<T> getItems() {
        // Changes made through this list act on the adapter's items directly and, like every
        // method here, notify nothing.
        return mItems;
    }

    /**
     * Substitui os itens. A null collection leaves the adapter empty.
     */
    public void setItems(final Collection<T> items) {
        // setItems copies the collection, whereas getItems shares the list.
        mItems.clear();
        if (items != null) {
            mItems.addAll(items);
        }
    }

    /**
     * Adiciona os itens ao final da lista.
     */
    public void appendItems(final List<T> items) {
        // A null list throws NullPointerException here, unlike setItems.
        mItems.addAll(items);
    }

    /**
     * Adiciona os itens ao início da lista, na ordem em que vierem.
     */
    public void appendItemsAtStart(final List<T> items) {
        // Inserting at index 0 keeps the given order: adding [a, b] to [c] gives [a, b, c].
        mItems.addAll(0, items);
    }

    /**
     * Remove os itens iguais aos informados.
     */
    public void removeItems(final List<T> items) {
        // Matching uses equals and removes every occurrence of each given item. A null list
        // throws.
        mItems.removeAll(items);
    }

    public boolean isEmpty() {
        return mItems.isEmpty();
    }
}
