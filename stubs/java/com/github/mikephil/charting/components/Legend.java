// Stand-in for MPAndroidChart 2.0's com.github.mikephil.charting.components.Legend (not served by
// any registry here): the list of data set labels drawn under the chart.
package com.github.mikephil.charting.components;

public class Legend {

    public enum LegendPosition {
        /**
         * Only this position exists here, while MPAndroidChart's enum offers others such as
         * RIGHT_OF_CHART.
         */
        BELOW_CHART_LEFT
    }

    public enum LegendForm {
        LINE
    }

    private boolean mEnabled = true;
    private LegendPosition mPosition = LegendPosition.BELOW_CHART_LEFT;
    private LegendForm mForm = LegendForm.LINE;

    public void setEnabled(final boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setPosition(final LegendPosition position) {
        mPosition = position;
    }

    public LegendPosition getPosition() {
        return mPosition;
    }

    public void setForm(final LegendForm form) {
        mForm = form;
    }

    public LegendForm getForm() {
        return mForm;
    }
}
