// Stand-in for MPAndroidChart 2.0's com.github.mikephil.charting.components.YAxis (not served by
// any registry here): a value axis at one side of the chart. The chart fills mEntries, the values
// that get a label and a grid line, through computeEntries each time its data changes.
package com.github.mikephil.charting.components;

import java.util.Locale;

public class YAxis extends AxisBase {

    private static final int LABEL_COUNT = 6;

    public enum AxisDependency {
        LEFT, RIGHT
    }

    /**
     * The label values, lowest first.
     */
    public float[] mEntries = new float[0];

    private int mDecimals;
    private boolean mStartAtZero = true;
    private final AxisDependency mPosition;

    public YAxis(final AxisDependency position) {
        mPosition = position;
    }

    public AxisDependency getAxisDependency() {
        return mPosition;
    }

    /**
     * When set, the chart's value range is stretched to include zero.
     */
    public void setStartAtZero(final boolean startAtZero) {
        mStartAtZero = startAtZero;
    }

    public boolean isStartAtZero() {
        return mStartAtZero;
    }

    /**
     * Limit lines are never drawn here (no caller adds one), so their order does not arise.
     */
    public void setDrawLimitLinesBehindData(final boolean enabled) {
    }

    /**
     * Puts labels at the round multiples of an interval of 1, 2 or 5 times a power of ten that
     * fall inside [min, max], about LABEL_COUNT of them. Example: 8..22 gives an interval of 5
     * and labels 10, 15, 20.
     */
    public void computeEntries(final float min, final float max) {
        final double range = max - min;
        if (range <= 0 || Double.isNaN(range) || Double.isInfinite(range)) {
            mEntries = new float[] {min};
            mDecimals = 2;
            return;
        }
        final double rawInterval = range / LABEL_COUNT;
        final double magnitude = Math.pow(10, Math.floor(Math.log10(rawInterval)));
        final double normalized = rawInterval / magnitude;
        final double interval = (normalized > 5 ? 10 : normalized > 2 ? 5 : normalized > 1 ? 2 : 1) * magnitude;
        final double first = Math.ceil(min / interval) * interval;
        final int count = (int) Math.floor((max - first) / interval + 1e-6) + 1;
        mEntries = new float[Math.max(count, 0)];
        for (int i = 0; i < mEntries.length; i++) {
            mEntries[i] = (float) (first + i * interval);
        }
        mDecimals = Math.max(0, (int) -Math.floor(Math.log10(interval)));
    }

    public String getFormattedLabel(final int index) {
        // An index outside mEntries throws here, unlike MPAndroidChart, which returns an empty
        // string, and labels follow mDecimals only, with no settable value formatter.
        return String.format(Locale.getDefault(), "%." + mDecimals + "f", mEntries[index]);
    }
}
