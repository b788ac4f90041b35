// Stand-in for MPAndroidChart 2.0's com.github.mikephil.charting.data.LineDataSet (not served by
// any registry here): the entries of one line, kept in x order by the caller, their value range
// and how the line is drawn.
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.Typeface;

import com.github.mikephil.charting.components.YAxis;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LineDataSet {

    protected List<Entry> mYVals;
    protected float mYMin;
    protected float mYMax;

    private final String mLabel;
    private int mColor = Color.rgb(140, 234, 255);
    private int mCircleColor = Color.rgb(140, 234, 255);
    private float mLineWidth = 1f;
    private float mCircleSize = 4f;
    private boolean mDrawCircleHole = true;
    private float mValueTextSize = 9f;
    private Typeface mValueTypeface;
    private boolean mDrawFilled;
    private boolean mDrawValues = true;

    /**
     * @param yVals the entries, or null to start empty and add them with addEntry
     */
    public LineDataSet(final List<Entry> yVals, final String label) {
        mYVals = yVals != null ? yVals : new ArrayList<Entry>();
        mLabel = label;
        calcMinMax();
    }

    /**
     * Recomputes the value range from the entries.
     */
    protected void calcMinMax() {
        if (mYVals.isEmpty()) {
            mYMin = 0f;
            mYMax = 0f;
            return;
        }
        mYMin = Float.MAX_VALUE;
        mYMax = -Float.MAX_VALUE;
        for (Entry entry : mYVals) {
            mYMin = Math.min(mYMin, entry.getVal());
            mYMax = Math.max(mYMax, entry.getVal());
        }
    }

    public void notifyDataSetChanged() {
        calcMinMax();
    }

    public void addEntry(final Entry entry) {
        final boolean first = mYVals.isEmpty();
        mYVals.add(entry);
        if (first) {
            mYMin = entry.getVal();
            mYMax = entry.getVal();
        } else {
            mYMin = Math.min(mYMin, entry.getVal());
            mYMax = Math.max(mYMax, entry.getVal());
        }
    }

    /**
     * The entry at exactly this x index, or null.
     */
    public Entry getEntryForXIndex(final int xIndex) {
        for (Entry entry : mYVals) {
            if (entry.getXIndex() == xIndex) {
                return entry;
            }
        }
        return null;
    }

    public List<Entry> getYVals() {
        // Returns a read-only view, unlike MPAndroidChart, which hands back the entry list itself,
        // so entries go in through addEntry.
        return Collections.unmodifiableList(mYVals);
    }

    public int getEntryCount() {
        return mYVals.size();
    }

    public float getYMin() {
        return mYMin;
    }

    public float getYMax() {
        return mYMax;
    }

    public String getLabel() {
        return mLabel;
    }

    /**
     * Both axes of the chart share one value range, so every set is placed by the left axis.
     */
    public YAxis.AxisDependency getAxisDependency() {
        return YAxis.AxisDependency.LEFT;
    }

    public void setColor(final int color) {
        mColor = color;
    }

    public int getColor() {
        return mColor;
    }

    public void setCircleColor(final int color) {
        mCircleColor = color;
    }

    public int getCircleColor() {
        return mCircleColor;
    }

    /**
     * @param width in dp
     */
    public void setLineWidth(final float width) {
        // Stored as given in dp, unlike MPAndroidChart, which limits the width and converts it to
        // pixels.
        mLineWidth = width;
    }

    public float getLineWidth() {
        return mLineWidth;
    }

    /**
     * @param size circle radius in dp; 0 draws no circles
     */
    public void setCircleSize(final float size) {
        // Stored in dp without conversion, unlike MPAndroidChart, which keeps the radius in
        // pixels.
        mCircleSize = size;
    }

    public float getCircleSize() {
        return mCircleSize;
    }

    public void setDrawCircleHole(final boolean enabled) {
        mDrawCircleHole = enabled;
    }

    public boolean isDrawCircleHoleEnabled() {
        return mDrawCircleHole;
    }

    /**
     * @param size in dp
     */
    public void setValueTextSize(final float size) {
        // Kept in dp here, while MPAndroidChart converts the size to pixels.
        mValueTextSize = size;
    }

    public float getValueTextSize() {
        return mValueTextSize;
    }

    public void setValueTypeface(final Typeface typeface) {
        mValueTypeface = typeface;
    }

    public Typeface getValueTypeface() {
        return mValueTypeface;
    }

    public void setDrawFilled(final boolean filled) {
        mDrawFilled = filled;
    }

    public boolean isDrawFilledEnabled() {
        return mDrawFilled;
    }

    public void setDrawValues(final boolean enabled) {
        mDrawValues = enabled;
    }

    public boolean isDrawValuesEnabled() {
        return mDrawValues;
    }
}
