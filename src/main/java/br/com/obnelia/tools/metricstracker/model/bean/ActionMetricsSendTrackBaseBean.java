package br.com.obnelia.tools.metricstracker.model.bean;

/**
 * Abstração do Bean para realizar o envio de um track do tipo Action.
 */
public abstract class ActionMetricsSendTrackBaseBean extends MetricsSendTrackBaseBean {

    private static final String PARAM_SCREEN = "tela";
    private static final String PARAM_ACTION = "acao";
    private static final String TRACK = "acoes_usuario";

    /**
     * Construtor da classe Bean
     * @param screen Nome da tela de onde está sendo feito o track
     * @param action Nome da ação executada
     */
    public ActionMetricsSendTrackBaseBean(final String screen, final String action) {
        // Every action track shares one track name. Screen and action are added as params, so each
        // replaces any earlier value under the same key.
        super(TRACK);
        addParam(PARAM_SCREEN, screen);
        addParam(PARAM_ACTION, action);
    }
}
