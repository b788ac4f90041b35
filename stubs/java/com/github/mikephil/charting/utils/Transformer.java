// Stand-in for MPAndroidChart 2.0's com.github.mikephil.charting.utils.Transformer (not served by
// any registry here): maps chart values (x index, y value) to pixels of the chart's content rect.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

import com.github.mikephil.charting.interfaces.LineDataProvider;

public class Transformer {

    private final LineDataProvider mChart;

    public Transformer(final LineDataProvider chart) {
        mChart = chart;
    }

    /**
     * Converts, in place, pairs of (x index, y value) to (x pixel, y pixel). The first x label
     * sits on the left edge of the content rect and the last on the right edge; the chart's y
     * range spans it from bottom to top.
     */
    public void pointValuesToPixel(final float[] pts) {
        final RectF content = mChart.getContentRect();
        final int xRange = mChart.getLineData() != null ? mChart.getLineData().getXValCount() - 1 : 0;
        final float yMin = mChart.getYChartMin();
        final float yRange = mChart.getYChartMax() - yMin;
        for (int i = 0; i + 1 < pts.length; i += 2) {
            pts[i] = xRange > 0 ? content.left + pts[i] / xRange * content.width() : content.centerX();
            pts[i + 1] = yRange != 0 ? content.bottom - (pts[i + 1] - yMin) / yRange * content.height() : content.centerY();
        }
    }
}
