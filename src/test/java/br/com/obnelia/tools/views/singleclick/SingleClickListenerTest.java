/*
 * Checks that SingleClickListener drops a click that comes less than 1000 ms after the last
 * accepted one, moving Robolectric's clock by hand: two immediate clicks count once, and a click
 * at 999 ms is still dropped.
 */
package br.com.obnelia.tools.views.singleclick;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SingleClickListenerTest {

    @Test
    public void repeatedClicksWithinTheIntervalAreIgnored() {
        final int[] clicks = {0};
        View view = new View(RuntimeEnvironment.getApplication());
        view.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                clicks[0]++;
            }
        });

        view.performClick();
        view.performClick();
        assertEquals(1, clicks[0]);

        ShadowSystemClock.advanceBy(Duration.ofMillis(999));
        view.performClick();
        assertEquals(1, clicks[0]);

        // At 1000 ms after the first click the next one gets through, so dropped clicks do not
        // restart the interval.
        ShadowSystemClock.advanceBy(Duration.ofMillis(1));
        view.performClick();
        assertEquals(2, clicks[0]);
    }
}
