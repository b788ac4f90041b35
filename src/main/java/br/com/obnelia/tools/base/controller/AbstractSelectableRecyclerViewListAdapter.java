/*
 * Adds id-based selection to the list adapter: a set of selected item ids, changed by selectItem,
 * toggleItemSelection and clearSelection, and a listener told the new count after each real
 * change. Positions are turned into ids through getItemId, so a selection follows its item when
 * the list is reordered. Ids of removed items stay in the set until clearSelection runs. With
 * RecyclerView's default getItemId every position gives the same id, so selecting one item would
 * mark them all.
 */
package br.com.obnelia.tools.base.controller;

import android.support.v7.widget.RecyclerView;

import java.util.HashSet;
import java.util.Set;

/**
 * Adapter de RecyclerView cujos itens podem ser selecionados. The selection is kept by item id
 * (getItemId), so subclasses must give each item its own id; it is not redrawn here.
 *
 * @param <T>  tipo dos itens.
 * @param <VH> tipo do ViewHolder.
 */
public abstract class AbstractSelectableRecyclerViewListAdapter<T, VH extends RecyclerView.ViewHolder>
        extends AbstractRecyclerViewListAdapter<T, VH> {

    /**
     * Avisado a cada mudança na seleção.
     */
    public interface ItemSelectionListener {

        /**
         * @param selectionCount quantidade de itens selecionados após a mudança.
         */
        void onSelectionChanged(int selectionCount);
    }

    /**
     * Boxed ids in a set, so each id counts once toward getSelectionCount.
     */
    private final Set<Long> mSelectedIds = new HashSet<Long>();

    private ItemSelectionListener mItemSelectionListener;

    public AbstractSelectableRecyclerViewListAdapter() {
        super();
    }

    /**
     * Seleciona o item da posição. Selecting an item already selected changes nothing and tells
     * no one.
     */
    public void selectItem(final int position) {
        // Set.add returns false for an id already present, and that is what suppresses the
        // duplicate notification.
        if (mSelectedIds.add(getItemId(position))) {
            notifySelectionChanged();
        }
    }

    /**
     * Inverte a seleção do item da posição.
     */
    public void toggleItemSelection(final int position) {
        final long itemId = getItemId(position);

        // remove returns true if the id was selected; otherwise the id is added. One call
        // therefore flips the state, and the listener hears every time.
        if (!mSelectedIds.remove(itemId)) {
            mSelectedIds.add(itemId);
        }

        notifySelectionChanged();
    }

    public boolean isItemSelected(final int position) {
        return mSelectedIds.contains(getItemId(position));
    }

    public boolean hasSelection() {
        return !mSelectedIds.isEmpty();
    }

    public int getSelectionCount() {
        return mSelectedIds.size();
    }

    /**
     * @return Cópia dos ids dos itens selecionados.
     */
    public Set<Long> getSelectedIds() {
        // Because this is a copy, callers cannot change the selection behind the listener's back.
        return new HashSet<Long>(mSelectedIds);
    }

    /**
     * Remove a seleção de todos os itens. The selection is emptied before the listener hears of
     * it, so a listener that clears again gets false and no second call.
     *
     * @return true se havia algum item selecionado.
     */
    public boolean clearSelection() {
        // Read before clearing, since clearing would make it false.
        final boolean hadSelection = hasSelection();

        if (hadSelection) {
            mSelectedIds.clear();
            notifySelectionChanged();
        }

        return hadSelection;
    }

    public void setItemSelectionListener(final ItemSelectionListener itemSelectionListener) {
        mItemSelectionListener = itemSelectionListener;
    }

    private void notifySelectionChanged() {
        if (mItemSelectionListener != null) {
            // The count is read after the change. For example, toggling one of two selected ids
            // reports 1.
            mItemSelectionListener.onSelectionChanged(mSelectedIds.size());
        }
    }
}
