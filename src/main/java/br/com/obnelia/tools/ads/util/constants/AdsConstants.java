/*
 * Holds the shared ad constants: configuration field names, ad type names with their integer
 * codes, and the fixed stamp and rectangle sizes that UOLAdsBanner passes to AdSize.
 */
package br.com.obnelia.tools.ads.util.constants;

public final class AdsConstants {

    public static final String INTERSTITIAL_FREQUENCY_FIELD = "frequency";

    public static final String ADS_FREQUENCY_PORTRAIT_FIELD_NAME = "frequency-portrait";
    public static final String ADS_FREQUENCY_LANDSCAPE_FIELD_NAME = "frequency-landscape";

    public static final String ADS_TYPE_BANNER = "banner";
    public static final String ADS_TYPE_STAMP = "stamp";
    public static final String ADS_TYPE_RECTANGLE = "rectangle";

    /**
     * The integer codes do not follow declaration order: banner is 1, rectangle is 2 and stamp is
     * 3.
     */
    public static final int ADS_VALUE_BANNER = 1;
    public static final int ADS_VALUE_STAMP = 3;
    public static final int ADS_VALUE_RECTANGLE = 2;

    public static final int STAMP_WIDTH = 120;
    public static final int STAMP_HEIGHT = 36;

    public static final int RECTANGLE_WIDTH = 300;
    public static final int RECTANGLE_HEIGHT = 250;

    private AdsConstants() {
    }
}
