/*
 * Static helpers that set an activity's pending transition animations. They must be called right
 * after startActivity or finish to affect that transition.
 */
package br.com.obnelia.tools.base.util;

import android.app.Activity;

import br.com.obnelia.base.R;

/**
 * Animações de transição entre activities. Each call sets the animation of the transition the
 * activity has just started or finished.
 */
public final class UtilsActivitiesTrasitionAnimation {

    private UtilsActivitiesTrasitionAnimation() {
    }

    /**
     * A activity que entra aparece enquanto a anterior some.
     */
    public static void fadeEnter(final Activity activity) {
        // Uses the same pair of animations as fadeExit, so entering and leaving look alike.
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * A activity que sai some enquanto a anterior reaparece.
     */
    public static void fadeExit(final Activity activity) {
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * A activity que entra sobe a partir da parte de baixo da tela; a anterior fica parada.
     */
    public static void slideBottomEnter(final Activity activity) {
        // 0 means the other activity gets no animation.
        activity.overridePendingTransition(R.anim.slide_bottom_in, 0);
    }

    /**
     * A activity que sai desce até a parte de baixo da tela; a anterior fica parada.
     */
    public static void slideBottomExit(final Activity activity) {
        activity.overridePendingTransition(0, R.anim.slide_bottom_out);
    }
}
