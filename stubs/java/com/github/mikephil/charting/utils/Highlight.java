// Stand-in for MPAndroidChart 2.0's com.github.mikephil.charting.utils.Highlight (not served by
// any registry here): which x index of which data set is selected.
package com.github.mikephil.charting.utils;

public class Highlight {

    private final int mXIndex;
    private final int mDataSetIndex;

    public Highlight(final int xIndex, final int dataSetIndex) {
        mXIndex = xIndex;
        mDataSetIndex = dataSetIndex;
    }

    public int getXIndex() {
        return mXIndex;
    }

    public int getDataSetIndex() {
        return mDataSetIndex;
    }
}
