/*
 * Checks that UtilsView.updateVisibility makes the views of its three arrays VISIBLE, INVISIBLE
 * and GONE in turn, skipping null arrays and null entries without throwing.
 */
package br.com.obnelia.tools.views.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilsViewTest {

    @Test
    public void updateVisibilitySkipsNullArraysAndNullElements() {
        Context context = RuntimeEnvironment.getApplication();
        View shown = new View(context);
        View hidden = new View(context);
        View gone = new View(context);
        shown.setVisibility(View.GONE);

        UtilsView.updateVisibility(new View[]{null, shown}, new View[]{hidden, null}, new View[]{gone});
        assertEquals(View.VISIBLE, shown.getVisibility());
        assertEquals(View.INVISIBLE, hidden.getVisibility());
        assertEquals(View.GONE, gone.getVisibility());

        // Passing null for the first two arrays leaves hidden as the first call set it, while
        // shown moves to GONE.
        UtilsView.updateVisibility(null, null, new View[]{shown, null});
        assertEquals(View.GONE, shown.getVisibility());
        assertEquals(View.INVISIBLE, hidden.getVisibility());
    }
}
