/*
 * Action strings for the base's app-wide broadcasts. Each is built at class load by putting one
 * shared package-style prefix before its name.
 */
package br.com.obnelia.tools.base.util.constants;

/**
 * Ações dos broadcasts globais da base. Every action takes the "br.com.obnelia.tools.base.intent."
 * prefix, like the push-click broadcast, so senders and receivers must use these constants.
 */
public final class BaseIntentConstants {

    /**
     * Changing this changes every action, so a sender and a receiver built with different values
     * would stop matching.
     */
    private static final String INTENT_PREFIX = "br.com.obnelia.tools.base.intent.";

    /**
     * Fecha a activity cuja classe aberta (extra EXTRA_ACTIVITY_OPEN_CLASS) é a do extra
     * EXTRA_ACTIVITY_CLASS.
     */
    public static final String INTENT_ACTIVITY_CLOSE_PARENT = INTENT_PREFIX + "INTENT_ACTIVITY_CLOSE_PARENT";

    /**
     * Fecha as activities cuja activity pai é a classe do extra EXTRA_ACTIVITY_CLASS.
     */
    public static final String INTENT_ACTIVITY_NAVIGATION_FLOW = INTENT_PREFIX + "INTENT_ACTIVITY_NAVIGATION_FLOW";

    /**
     * Fecha todas as activities, menos as do extra EXTRA_ACTIVITY_CLASSES_NAMES.
     */
    public static final String INTENT_APP_QUIT = INTENT_PREFIX + "INTENT_APP_QUIT";

    /**
     * A configuração local é inválida e o aplicativo não pode seguir.
     */
    public static final String INTENT_FATAL_CONFIG = INTENT_PREFIX + "INTENT_FATAL_CONFIG";

    /**
     * Unlike the close and quit actions, the connection actions name no extras here.
     */
    public static final String INTENT_NOTIFY_CONNECTION_OFF = INTENT_PREFIX + "INTENT_NOTIFY_CONNECTION_OFF";

    public static final String INTENT_NOTIFY_CONNECTION_ON = INTENT_PREFIX + "INTENT_NOTIFY_CONNECTION_ON";

    /**
     * O aplicativo passou mais que o tempo de reset em background e foi reiniciado.
     */
    public static final String INTENT_NOTIFY_RESET_TIME = INTENT_PREFIX + "INTENT_NOTIFY_RESET_TIME";

    /**
     * Abre a activity do extra EXTRA_PUSH_ACTIVITY_INTENT a partir de um push.
     */
    public static final String INTENT_OPEN_ACTIVITY_FROM_PUSH = INTENT_PREFIX + "INTENT_OPEN_ACTIVITY_FROM_PUSH";

    private BaseIntentConstants() {
        // Non-instance required
    }
}
