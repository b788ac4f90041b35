/*
 * Action metric under the "push" screen; callers pass one of the public ACTION_ constants, which
 * names the kind of notification, as the action text.
 */
package br.com.obnelia.cotacoes.model.tracks;

import br.com.obnelia.tools.metricstracker.model.bean.ActionMetricsSendTrackBaseBean;

public class PushMetricsTrack extends ActionMetricsSendTrackBaseBean {

    private static final long serialVersionUID = 1L;
    private static final String PARAM_SCREEN = "push";
    public static final String ACTION_BOVESPA = "abertura e fechamento da bovespa";
    public static final String ACTION_DOLAR = "abertura e fechamento do dolar";
    public static final String ACTION_MIN_MAX = "maxima e minima de acoes";
    public static final String ACTION_NEWS = "noticias";

    /**
     * Any string is accepted here; the constants only fix the values that callers share.
     */
    public PushMetricsTrack(String action) {
        super(PARAM_SCREEN, action);
    }
}
