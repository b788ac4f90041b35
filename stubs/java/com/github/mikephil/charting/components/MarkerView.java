// Stand-in for MPAndroidChart 2.0's com.github.mikephil.charting.components.MarkerView (not served
// by any registry here): a layout the chart draws at the selected value. The chart calls
// refreshContent, lays the view out at its wrapped size and then calls draw(canvas, x, y).
package com.github.mikephil.charting.components;

import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.data.Entry;

public abstract class MarkerView extends RelativeLayout {

    public MarkerView(final Context context, final int layoutResource) {
        super(context);
        // Only inflates, unlike MPAndroidChart, whose constructor also measures the view and lays
        // it out at its wrapped size.
        LayoutInflater.from(context).inflate(layoutResource, this);
    }

    /**
     * Fills the views with the selected entry.
     */
    public abstract void refreshContent(Entry e, int dataSetIndex);

    /**
     * Offset of the view's left edge from the selected point, in pixels.
     */
    public abstract int getXOffset();

    /**
     * Offset of the view's top edge from the selected point, in pixels.
     */
    public abstract int getYOffset();

    /**
     * Draws the view with its top-left corner at the point plus the offsets.
     */
    public void draw(final Canvas canvas, final float posX, final float posY) {
        final float x = posX + getXOffset();
        final float y = posY + getYOffset();
        canvas.translate(x, y);
        draw(canvas);
        canvas.translate(-x, -y);
    }
}
