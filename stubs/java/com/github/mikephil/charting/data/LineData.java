// Stand-in for MPAndroidChart 2.0's com.github.mikephil.charting.data.LineData (not served by any
// registry here): the x labels of a line chart and its data sets.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LineData {

    private final List<String> mXVals;
    private final List<LineDataSet> mDataSets = new ArrayList<>();

    public LineData(final List<String> xVals, final LineDataSet dataSet) {
        mXVals = xVals != null ? xVals : new ArrayList<String>();
        if (dataSet != null) {
            mDataSets.add(dataSet);
        }
    }

    public List<String> getXVals() {
        // Returns a read-only view, unlike MPAndroidChart, whose getXVals hands back the list
        // itself for the caller to change.
        return Collections.unmodifiableList(mXVals);
    }

    public int getXValCount() {
        return mXVals.size();
    }

    public int getDataSetCount() {
        return mDataSets.size();
    }

    /**
     * @return the set, or null for an index with no set
     */
    public LineDataSet getDataSetByIndex(final int index) {
        return index >= 0 && index < mDataSets.size() ? mDataSets.get(index) : null;
    }

    public boolean removeDataSet(final int index) {
        if (index >= 0 && index < mDataSets.size()) {
            mDataSets.remove(index);
            return true;
        }
        return false;
    }

    public void addDataSet(final LineDataSet dataSet) {
        mDataSets.add(dataSet);
    }
}
