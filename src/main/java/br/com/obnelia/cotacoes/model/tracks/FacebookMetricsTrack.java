package br.com.obnelia.cotacoes.model.tracks;

/**
 * Share action. Screen and action are both fixed, with no arguments.
 */
public class FacebookMetricsTrack extends ShareActionBaseMetricsTrack{
    private static final String ACTION = "compartilhar via facebook";
    private static final long serialVersionUID = 1L;

    /**
     * Track enviado na ação de compartilhar via facebook
     */
    public FacebookMetricsTrack() {
        super(ACTION);
    }
}
