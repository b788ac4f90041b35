// Stand-in for MPAndroidChart 2.0's com.github.mikephil.charting.data.Entry (not served by any
// registry here): one value at an x index, with an optional object attached.
package com.github.mikephil.charting.data;

public class Entry {

    private final float mVal;
    private final int mXIndex;
    private final Object mData;

    public Entry(final float val, final int xIndex, final Object data) {
        mVal = val;
        mXIndex = xIndex;
        mData = data;
    }

    public float getVal() {
        return mVal;
    }

    public int getXIndex() {
        return mXIndex;
    }

    public Object getData() {
        return mData;
    }
}
