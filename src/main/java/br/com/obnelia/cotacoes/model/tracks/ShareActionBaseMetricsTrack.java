/*
 * Common parent of the share-action metrics: it fixes the screen as "compartilhar" and lets each
 * subclass supply its own channel-specific action text.
 */
package br.com.obnelia.cotacoes.model.tracks;

import br.com.obnelia.tools.metricstracker.model.bean.ActionMetricsSendTrackBaseBean;

public class ShareActionBaseMetricsTrack extends ActionMetricsSendTrackBaseBean {

    private static final long serialVersionUID = 1L;
    private static final String SCREEN = "compartilhar";

    /**
     * Track enviado na ação de compartilhar
     */
    public ShareActionBaseMetricsTrack(String action) {
        super(SCREEN, action);
    }
}
