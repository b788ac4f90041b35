// Stand-in for MPAndroidChart 2.0's com.github.mikephil.charting.animation.Easing (not served by
// any registry here): easing curves for chart animations.
package com.github.mikephil.charting.animation;

import android.animation.TimeInterpolator;

public class Easing {

    /**
     * Only EaseInOutQuart exists in this stub; the library's EasingOption lists many more curves.
     */
    public enum EasingOption implements TimeInterpolator {

        /**
         * Quartic: slow start and end, fast middle.
         */
        EaseInOutQuart {
            @Override
            public float getInterpolation(final float input) {
                if (input < 0.5f) {
                    return 8f * input * input * input * input;
                }
                final float t = input - 1f;
                return 1f - 8f * t * t * t * t;
            }
        }
    }
}
