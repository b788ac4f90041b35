package br.com.obnelia.tools.nfvb.controller;

import android.support.v7.widget.RecyclerView;

import br.com.obnelia.tools.base.controller.AbstractRecyclerViewListAdapter;

/**
 * Base for the tablet grid adapters. It holds the item click listener and whether the owning
 * fragment is on screen, and subclasses read both through the protected getters.
 */
public abstract class ContentGridTabletAdapter<T, VH extends RecyclerView.ViewHolder> extends AbstractRecyclerViewListAdapter<T, VH> {

    /**
     * False until setIsCurrentFragment() is called.
     */
    private boolean mIsCurrentFragment;
    private OpenGridItemClickListener<T> mListener;

    /**
     * Define o listener que trata os cliques nos itens do grid.
     * @param listener Listener que trata os cliques nos itens do grid.
     */
    public final void setListener(OpenGridItemClickListener<T> listener) {
        mListener = listener;
    }

    /**
     * Define se o fragment está em exibição na tela.
     * @param isCurrentFragment Define se o fragment está em exibição na tela.
     */
    public final void setIsCurrentFragment(boolean isCurrentFragment) {
        mIsCurrentFragment = isCurrentFragment;
    }

    /**
     * Retorna o listener que trata os cliques nos itens do grid
     * @return o listener que trata os cliques nos itens do grid
     */
    protected final OpenGridItemClickListener<T> getListener() {
        // Null if setListener() was never called. Subclasses pass it on as is.
        return mListener;
    }

    /**
     * Retorna se o fragment está em exibição na tela.
     * @return Retorna se o fragment está em exibição na tela.
     */
    protected final boolean isCurrentFragment() {
        return mIsCurrentFragment;
    }

}
