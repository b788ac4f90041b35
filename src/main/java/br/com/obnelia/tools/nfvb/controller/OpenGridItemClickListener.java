package br.com.obnelia.tools.nfvb.controller;

/**
 * The Grid Item Click Listener used to open the Grid Item itself.
 */
public interface OpenGridItemClickListener<T> {

    /**
     * Open the given object.
     *
     * @param item object to be opened.
     */
    void openItem(T item);

}
