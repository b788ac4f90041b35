// Stand-in for MPAndroidChart 2.0's com.github.mikephil.charting.interfaces.LineDataProvider (not
// served by any registry here): what a marker reads from the chart to place itself.
package com.github.mikephil.charting.interfaces;

import android.graphics.RectF;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.utils.Transformer;

public interface LineDataProvider {

    RectF getContentRect();

    float getYChartMax();

    float getYChartMin();

    Transformer getTransformer(YAxis.AxisDependency axis);

    LineData getLineData();
}
