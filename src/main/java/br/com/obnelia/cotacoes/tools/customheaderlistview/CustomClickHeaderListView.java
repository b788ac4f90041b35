package br.com.obnelia.cotacoes.tools.customheaderlistview;

import android.view.View;

/**
 * Adapter of a {@link CustomHeaderListView} that wants the taps on the pinned header.
 */
public interface CustomClickHeaderListView {

    /**
     * @param headerView the pinned header, laid out at the list width
     * @param x tap position relative to the header
     * @param y tap position relative to the header
     */
    void onTopHeaderClicked(View headerView, float x, float y);
}
