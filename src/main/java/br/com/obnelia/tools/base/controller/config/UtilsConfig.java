package br.com.obnelia.tools.base.controller.config;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import org.apache.commons.lang3.StringUtils;

/**
 * <p/>
 * Util functions to be used on the dialog config
 */
final class UtilsConfig {

    private UtilsConfig() {
    }

    /**
     * Retrieve the application version name from the package manager.
     * <p/>
     * This method will get a String that represents the official version name.
     *
     * @param pContext The activity context
     * @return The application version name
     */
    public static String getApplicationVersionName(Context pContext) {
        // Returns "" when the context is null, the package name is blank or the package is not
        // found.
        String versionName = "";
        if (pContext != null) {
            final String packageName = pContext.getPackageName();
            final PackageManager pm = pContext.getPackageManager();

            if (!StringUtils.isBlank(packageName)) {
                try {
                    PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
                    versionName = packageInfo.versionName;
                } catch (PackageManager.NameNotFoundException ignored) {
                }
            }
        }
        return versionName;
    }

    /**
     * Compare two STRING version.
     *
     * @param pStr1 An android version String
     * @param pStr2 An android version String
     * @return < 0 if str1 is less than str2.
     * <p/>
     * == 0 if str1 is equal to str2.
     * <p/>
     * > 0 if str1 is greater than str2.
     */
    public static int compareVersionString(String pStr1, String pStr2) {
        // split takes a regex, so the dot must be escaped. Both arguments must be non-null.
        String[] vals1 = pStr1.split("\\.");
        String[] vals2 = pStr2.split("\\.");
        int i = 0;
        // set index to first non-equal ordinal or length of longest version string
        int length = Math.max(vals1.length, vals2.length);
        int result = 0;
        // Missing or non-numeric parts count as 0. Examples: "1.2" vs "1.2.0" gives 0, "1.10" vs
        // "1.9" gives a positive result, and "1.a" equals "1.0".
        while (i < length && result == 0) {
            int subVal1 = 0;
            if (i < vals1.length) {
                try {
                    subVal1 = Integer.parseInt(vals1[i]);
                } catch (NumberFormatException e) {
                    subVal1 = 0;
                }
            }
            int subVal2 = 0;
            if (i < vals2.length) {
                try {
                    subVal2 = Integer.parseInt(vals2[i]);
                } catch (NumberFormatException e) {
                    subVal2 = 0;
                }
            }
            result = subVal1 - subVal2;
            i++;
        }

        // signum narrows the difference to -1, 0 or 1.
        return (int) Math.signum(result);
    }
}
