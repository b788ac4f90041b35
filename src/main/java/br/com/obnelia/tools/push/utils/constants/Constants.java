/*
 * Holds the intent action and extra keys used to route a notification click to its receiver, plus
 * preference key names; every value is a static constant and the private constructor blocks
 * instantiation.
 */
package br.com.obnelia.tools.push.utils.constants;

import br.com.obnelia.tools.base.UOLSingleton;

public final class Constants {

    private static final String INTENT_CLICK_ACTION_SUFFIX = ".push.CLICK";
    /**
     * Built once at class load from the application context's package name, so the singleton must
     * already hold a context when this class is first used; for package a.b the action is
     * a.b.push.CLICK.
     */
    public static final String  INTENT_CLICK_ACTION        = UOLSingleton.getInstance().getApplicationContext()
            .getPackageName() + INTENT_CLICK_ACTION_SUFFIX;

    public static final String EXTRA_PUSH_DATA_BEAN = "dataBean";

    public static final String EXTRA_PUSH_ID      = "br.com.obnelia.tools.push.INTENT_EXTRA_PUSH_ID";
    public static final String EXTRA_PUSH_MESSAGE = "br.com.obnelia.tools.push.INTENT_EXTRA_PUSH_MESSAGE";

    public static final String KEY_PREFERENCE_NOTIFICATION_TITLE = "KEY_PREFERENCE_NOTIFICATION_TITLE";
    public static final String KEY_PREFERENCE_NOTIFICATION_CLASS = "KEY_PREFERENCE_NOTIFICATION_CLASS";
    public static final String KEY_PREFERENCE_REGISTRATION_ID    = "KEY_PREFERENCE_REGISTRATION_ID";

    private Constants() {}
}
