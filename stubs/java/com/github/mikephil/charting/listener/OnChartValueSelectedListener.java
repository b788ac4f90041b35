// Stand-in for MPAndroidChart 2.0's
// com.github.mikephil.charting.listener.OnChartValueSelectedListener (not served by any registry
// here): told when a touch selects a value or clears the selection.
package com.github.mikephil.charting.listener;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.Highlight;

public interface OnChartValueSelectedListener {

    void onValueSelected(Entry e, int dataSetIndex, Highlight h);

    void onNothingSelected();
}
