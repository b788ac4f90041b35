/*
 * Line data set with a fixed look: the configured color, a line width taken from resources, and no
 * circles, holes, fill or value labels. It can pad its y range by a step, and it finds entries by
 * x index with a binary search that falls back to the nearest probed entry.
 */
package br.com.obnelia.cotacoes.view.details;

import android.content.res.Resources;
import android.graphics.Color;
import android.util.TypedValue;

import br.com.obnelia.cotacoes.R;
import br.com.obnelia.tools.base.UOLSingleton;
import br.com.obnelia.tools.views.typefacespan.FontManager;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

/**
 * Conjunto de dados da linha exibida no gráfico.
 */
public class UOLLineDataSet extends LineDataSet {

    /**
     * Padding added above the maximum and below the minimum in calcMinMax; 0 leaves the range
     * unpadded.
     */
    private float mStep;

    /**
     * Construtor da classe que instancia e configura um novo dataset de linhas.
     */
    public UOLLineDataSet(List<Entry> yVals, String label) {
        super(yVals, label);

        // Colors and line width come from resources reached through the singleton's application
        // context.
        Resources resources = UOLSingleton.getInstance().getApplicationContext().getResources();
        TypedValue lineWidth = new TypedValue();

        setColor(resources.getColor(R.color.uol_line_data_set_line_color));
        setCircleColor(Color.WHITE);
        resources.getValue(R.dimen.uol_line_data_set_chart_line_width, lineWidth, true);
        setLineWidth(lineWidth.getFloat());
        setCircleSize(0f);
        setDrawCircleHole(false);
        setValueTextSize(0f);
        setDrawFilled(false);
        setValueTypeface(FontManager.getInstance().getTypeface(FontManager.Font.UOL, FontManager.FontStyle.REGULAR));
        setDrawValues(false);
    }

    public void setStep(float step) {
        mStep = step;
    }

    @Override
    public void calcMinMax() {
        // With no entries, the previous min and max are kept.
        if (this.mYVals == null || this.mYVals.isEmpty()) {
            return;
        }

        mYMin = mYVals.get(0).getVal();
        mYMax = mYVals.get(0).getVal();

        // Null entries after the first are skipped.
        for (int i = 1; i < mYVals.size(); i++) {
            Entry entry = mYVals.get(i);

            if (entry != null) {
                if (entry.getVal() < mYMin) {
                    mYMin = entry.getVal();
                }
                if (entry.getVal() > mYMax) {
                    mYMax = entry.getVal();
                }
            }
        }

        // configura o step apenas caso esteja setado.
        if (mStep != 0) {
            // Example: values from 10 to 20 with step 2 give a range of 8 to 22.
            mYMax += mStep;
            mYMin -= mStep;
        }
    }

    @Override
    public Entry getEntryForXIndex(int xIndex) {
        // Binary search that expects entries sorted by ascending x index; an empty list returns
        // null.
        int low = 0;
        int high = mYVals.size() - 1;
        int newIndex = 0;
        Entry closest = null;
        int closestXIndex = Integer.MAX_VALUE;

        while (low <= high) {
            newIndex = (high + low) / 2;
            if (xIndex == mYVals.get(newIndex).getXIndex()) {
                // On an exact hit, steps back over equal x indexes so the first of the duplicates
                // is returned.
                while (newIndex > 0 && mYVals.get(newIndex - 1).getXIndex() == xIndex) {
                    newIndex--;
                }

                return mYVals.get(newIndex);
            }

            if (xIndex > mYVals.get(newIndex).getXIndex()) {
                low = newIndex + 1;
            } else {
                high = newIndex - 1;
            }

            // closestXIndex holds the smallest distance among the probed entries. With x indexes
            // 0, 2, 4 and query 3, entry 2 is probed first at distance 1, and entry 4 ties without
            // replacing it, so entry 2 is returned.
            if (Math.abs(mYVals.get(newIndex).getXIndex() - xIndex) < closestXIndex) {
                closestXIndex = Math.abs(mYVals.get(newIndex).getXIndex() - xIndex);
                closest = mYVals.get(newIndex);
            }
        }
        return closest;
    }

}
