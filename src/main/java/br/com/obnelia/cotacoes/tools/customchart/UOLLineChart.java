/*
 * LineChart subclass that replaces the library's touch handling with a scrub gesture. onTouchEvent
 * claims the gesture from the parents on the down event and releases it on up or cancel. Each down
 * or move passes the point to highlightTouchPoint, which asks the chart for the value under it and
 * highlights it only when its x index differs from the last one.
 */
package br.com.obnelia.cotacoes.tools.customchart;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.utils.Highlight;

/**
 * Line chart whose touch selects the value under the finger.
 * <p/>
 * Zoom, drag and the chart's own highlight are turned off by the graph screen; here a touch, and a
 * finger moving along the line, highlights the value at that x and reports it to the
 * OnChartValueSelectedListener. The last value stays highlighted when the finger is lifted.
 * While the finger is down the parents (the details pager) do not take the gesture.
 */
public class UOLLineChart extends LineChart {

    /**
     * x index highlighted by the current gesture, so a move inside the same index is not reported
     * again.
     */
    private int mTouchXIndex = -1;

    public UOLLineChart(Context context) {
        super(context);
    }

    public UOLLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UOLLineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getData() == null) {
            // With no data there is nothing to highlight, so the chart's default handling runs.
            return super.onTouchEvent(event);
        }

        ViewParent parent = getParent();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Reset so the first point of a new gesture is always highlighted, even at the
                // index where the last gesture ended.
                mTouchXIndex = -1;
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                highlightTouchPoint(event);
                break;

            case MotionEvent.ACTION_MOVE:
                highlightTouchPoint(event);
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(false);
                }
                break;
        }

        // Always true, so the chart keeps receiving the rest of the gesture.
        return true;
    }

    private void highlightTouchPoint(MotionEvent event) {
        Highlight highlight = getHighlightByTouchPoint(event.getX(), event.getY());

        // getHighlightByTouchPoint can return null, and in that case the current highlight is
        // kept.
        if (highlight != null && highlight.getXIndex() != mTouchXIndex) {
            mTouchXIndex = highlight.getXIndex();
            highlightTouch(highlight);
        }
    }
}
