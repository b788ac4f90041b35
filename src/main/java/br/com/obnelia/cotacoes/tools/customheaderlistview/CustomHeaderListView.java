/*
 * PinnedHeaderListView that detects taps while dispatching events and checks whether they fall on
 * the pinned header. dispatchTopHeaderClick gets that header from the adapter for the first
 * visible position and measures and lays it out at the list's content width. It then works out how
 * far the next section header has pushed it up and passes the tap to the adapter. When it does,
 * dispatchTouchEvent cancels the gesture for the rows instead of delivering the up event.
 */
package br.com.obnelia.cotacoes.tools.customheaderlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import za.co.immedia.pinnedheaderlistview.PinnedHeaderListView;
import za.co.immedia.pinnedheaderlistview.SectionedBaseAdapter;

/**
 * Lista com cabeçalhos de seção fixos no topo que repassa ao adapter os toques no cabeçalho fixo.
 * <p/>
 * Se o adapter implementa {@link CustomClickHeaderListView}, um toque sobre o cabeçalho fixo chama
 * {@link CustomClickHeaderListView#onTopHeaderClicked(View, float, float)} com a view do cabeçalho
 * e a posição do toque relativa a ele; a linha sob o cabeçalho não recebe o toque.
 */
public class CustomHeaderListView extends PinnedHeaderListView {

    private GestureDetector mTapDetector;

    public CustomHeaderListView(Context context) {
        super(context);
        // Each constructor calls init itself because they call super directly instead of chaining
        // to one another.
        init(context);
    }

    public CustomHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // Only onSingleTapUp returns true, so the detector reports true only for the up event that
        // ends a single tap.
        mTapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The detector sees every event, not only taps, so that its tap tracking stays in step
        // with the gesture.
        if (mTapDetector.onTouchEvent(event) && dispatchTopHeaderClick(event)) {
            // A linha sob o cabeçalho recebeu o início do toque: ele é cancelado para ela
            MotionEvent cancel = MotionEvent.obtain(event);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.dispatchTouchEvent(cancel);
            // The copy made by obtain is recycled once it has been dispatched.
            cancel.recycle();
            return true;
        }

        return super.dispatchTouchEvent(event);
    }

    /**
     * @return true se o toque caiu sobre o cabeçalho fixo e foi repassado ao adapter.
     */
    private boolean dispatchTopHeaderClick(MotionEvent event) {
        ListAdapter adapter = getAdapter();

        // Only an adapter that is both sectioned and a CustomClickHeaderListView qualifies, and an
        // empty list has no pinned header.
        if (!(adapter instanceof SectionedBaseAdapter) || !(adapter instanceof CustomClickHeaderListView)
                || adapter.getCount() == 0 || getChildCount() == 0) {
            return false;
        }

        SectionedBaseAdapter sectionedAdapter = (SectionedBaseAdapter) adapter;
        int firstPosition = getFirstVisiblePosition();

        // O cabeçalho fixo é o da seção do primeiro item visível
        View header = sectionedAdapter.getSectionHeaderView(sectionedAdapter.getSectionForPosition(firstPosition), null, this);
        // The header is requested with no view to reuse, and it is measured and laid out here so
        // the adapter can hit-test its children at the list's content width.
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        ViewGroup.LayoutParams params = header.getLayoutParams();
        // A fixed positive height from the layout params is used exactly; otherwise the header
        // takes its natural height.
        int heightSpec = params != null && params.height > 0
                ? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        header.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
        // Laid out at 0,0 so its children's positions are relative to the header, matching the x
        // and y passed to the adapter.
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());

        int headerHeight = header.getMeasuredHeight();
        int headerTop = 0;

        // O cabeçalho da seção seguinte empurra o fixo para cima
        for (int i = 1; i < getChildCount(); i++) {
            // Only the first section header among the visible rows matters. The loop starts at 1
            // because index 0 is the first visible row, whose section the pinned header already
            // shows.
            if (sectionedAdapter.isSectionHeader(firstPosition + i)) {
                int nextHeaderTop = getChildAt(i).getTop();

                if (nextHeaderTop < headerHeight) {
                    // Example: with header height 60 and the next header's top at 20, headerTop =
                    // -40. A tap at y = 10 maps to 50 and hits the header; a tap at y = 25 maps to
                    // 65 and falls on the rows.
                    headerTop = nextHeaderTop - headerHeight;
                }
                break;
            }
        }

        float y = event.getY() - headerTop;

        // Taps above or below the header band are left to the list.
        if (y < 0 || y >= headerHeight) {
            return false;
        }

        ((CustomClickHeaderListView) adapter).onTopHeaderClicked(header, event.getX() - getPaddingLeft(), y);
        return true;
    }
}
