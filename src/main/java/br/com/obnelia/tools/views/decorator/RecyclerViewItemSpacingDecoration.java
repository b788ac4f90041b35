/*
 * Item offsets for a RecyclerView. For each item it finds the line index and the cross-axis span
 * slot. For a grid these come from the SpanSizeLookup; for any other layout manager the item is
 * treated as its own line with one span. It then computes start and end gaps along each axis and
 * swaps them into the Rect for horizontal lists. The gaps are split across neighbouring items so
 * that each gap adds up to exactly one spacing.
 */
package br.com.obnelia.tools.views.decorator;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Espacamento uniforme entre os itens de um RecyclerView com LinearLayoutManager ou
 * GridLayoutManager, em qualquer orientacao. Na direcao da rolagem ha espaco entre as linhas (ou
 * colunas, na horizontal), antes da primeira so com header e depois da ultima so com footer. Na
 * direcao transversal ha espaco entre os spans e nas duas bordas.
 */
public class RecyclerViewItemSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int mSpacing;
    private final boolean mHasHeader;
    private final boolean mHasFooter;

    /**
     * @param spacing Espaco em pixels
     * @param hasHeader Se ha espaco antes da primeira linha
     * @param hasFooter Se ha espaco depois da ultima linha
     */
    public RecyclerViewItemSpacingDecoration(int spacing, boolean hasHeader, boolean hasFooter) {
        mSpacing = spacing;
        mHasHeader = hasHeader;
        mHasFooter = hasFooter;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Items being removed or not yet bound report NO_POSITION; they get the zero offsets
        // already in outRect.
        final int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }

        final int lastPosition = state.getItemCount() - 1;
        final RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();

        // These defaults make a plain linear list behave as a one-span grid: each item is its own
        // line, and the cross axis gets the full spacing on both edges (start 30 - 0 = 30, end
        // 1*30/1 = 30).
        int spanCount = 1;
        int spanIndex = 0;
        int spanSize = 1;
        int line = position;
        int lastLine = lastPosition;
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            final GridLayoutManager.SpanSizeLookup lookup = gridLayoutManager.getSpanSizeLookup();
            spanCount = gridLayoutManager.getSpanCount();
            spanIndex = lookup.getSpanIndex(position, spanCount);
            spanSize = lookup.getSpanSize(position);
            line = lookup.getSpanGroupIndex(position, spanCount);
            lastLine = lookup.getSpanGroupIndex(lastPosition, spanCount);
        }

        // Direcao da rolagem.
        final int lineStart = (line > 0 || mHasHeader) ? mSpacing : 0;
        final int lineEnd = (line == lastLine && mHasFooter) ? mSpacing : 0;

        // Direcao transversal: cada span fica com a mesma largura util. Por exemplo, com 3 spans
        // e espaco 30, os itens recebem (30, 10), (20, 20) e (10, 30).
        final int crossStart = mSpacing - spanIndex * mSpacing / spanCount;
        final int crossEnd = (spanIndex + spanSize) * mSpacing / spanCount;

        // GridLayoutManager extends LinearLayoutManager, so horizontal grids are caught here too;
        // for any other layout manager the vertical mapping is used.
        final boolean horizontal = layoutManager instanceof LinearLayoutManager
                && ((LinearLayoutManager) layoutManager).getOrientation() == LinearLayoutManager.HORIZONTAL;
        if (horizontal) {
            outRect.set(lineStart, crossStart, lineEnd, crossEnd);
        } else {
            outRect.set(crossStart, lineStart, crossEnd, lineEnd);
        }
    }
}
