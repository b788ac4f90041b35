// Stand-in for MPAndroidChart 2.0's com.github.mikephil.charting.components.XAxis (not served by
// any registry here): the label axis along the bottom of the chart.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    private boolean mAvoidFirstLastClipping;

    /**
     * When set, the first and last labels are moved inwards instead of being cut by the chart's
     * edges.
     */
    public void setAvoidFirstLastClipping(final boolean enabled) {
        mAvoidFirstLastClipping = enabled;
    }

    public boolean isAvoidFirstLastClippingEnabled() {
        return mAvoidFirstLastClipping;
    }
}
