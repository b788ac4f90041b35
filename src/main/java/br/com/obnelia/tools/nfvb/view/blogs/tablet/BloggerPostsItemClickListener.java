package br.com.obnelia.tools.nfvb.view.blogs.tablet;

/**
 * Interface para eventos de cliques nos itens da RecyclerView.
 */
public interface BloggerPostsItemClickListener {
    /**
     * Position is the adapter position, ad entries included.
     */
    void onClick(final int position);
}
