/*
 * Static screen helpers. The tablet check and the density bucket are read from the application
 * context held by UOLSingleton, and the orientation setters act on a given activity. The
 * phone-only lock and unlock rely on the tablet check to leave tablets free to rotate.
 */
package br.com.obnelia.tools.base.util;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

import br.com.obnelia.tools.base.UOLSingleton;

/**
 * Informações da tela do aparelho e controle da orientação das activities.
 */
public final class UtilsDisplay {

    /**
     * Smallest width, in dp, from which the device is a tablet (the sw600dp resources).
     */
    private static final int TABLET_SMALLEST_WIDTH_DP = 600;

    private UtilsDisplay() {
    }

    /**
     * @return true se a configuração atual da aplicação é de tablet.
     */
    public static boolean isTablet() {
        // Reads the application's configuration rather than an activity's, so UOLSingleton's
        // context must be set. smallestScreenWidthDp does not change on rotation, so the answer is
        // the same in both orientations.
        final Configuration configuration = UOLSingleton.getInstance().getApplicationContext().getResources().getConfiguration();
        // For example, 600 dp counts as a tablet and 599 dp does not.
        return configuration.smallestScreenWidthDp >= TABLET_SMALLEST_WIDTH_DP;
    }

    /**
     * @return Nome da faixa de densidade da tela (ldpi, mdpi, hdpi, xhdpi, xxhdpi ou xxxhdpi).
     */
    public static String getDisplayDensity() {
        final int densityDpi = UOLSingleton.getInstance().getApplicationContext().getResources().getDisplayMetrics().densityDpi;
        final String density;

        // Each bucket takes values up to its constant, so densities in between round up. For
        // example, 280 dpi is above DENSITY_HIGH (240) and at most DENSITY_XHIGH (320), giving
        // xhdpi.
        if (densityDpi <= DisplayMetrics.DENSITY_LOW) {
            density = "ldpi";
        } else if (densityDpi <= DisplayMetrics.DENSITY_MEDIUM) {
            density = "mdpi";
        } else if (densityDpi <= DisplayMetrics.DENSITY_HIGH) {
            density = "hdpi";
        } else if (densityDpi <= DisplayMetrics.DENSITY_XHIGH) {
            density = "xhdpi";
        } else if (densityDpi <= DisplayMetrics.DENSITY_XXHIGH) {
            density = "xxhdpi";
        } else {
            // Any density above DENSITY_XXHIGH (480) lands here.
            density = "xxxhdpi";
        }

        return density;
    }

    /**
     * Em smartphones, trava a tela em retrato. Tablets are left as they are.
     */
    public static void lockPhoneScreenRotation(final Activity activity) {
        if (!isTablet()) {
            // A fixed portrait request can make a landscape activity be recreated.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Em smartphones, libera a rotação da tela. Tablets are left as they are.
     */
    public static void unlockPhoneScreenRotation(final Activity activity) {
        if (!isTablet()) {
            // UNSPECIFIED hands the choice back to the system, unlike setOrientationChangeEnabled,
            // which forces the sensor.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }

    /**
     * Trava a tela na orientação atual.
     */
    public static void lockScreenOrientation(final Activity activity) {
        // Any orientation other than landscape, undefined included, locks to portrait. The
        // landscape constant is the non-reversed one.
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Deixa a orientação seguir o sensor, em qualquer aparelho.
     */
    public static void setOrientationChangeEnabled(final Activity activity) {
        // SENSOR follows the device sensor even when the user has turned auto-rotate off.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    /**
     * Devolve ao sistema a escolha da orientação.
     */
    public static void setOrientationUnspecified(final Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }
}
