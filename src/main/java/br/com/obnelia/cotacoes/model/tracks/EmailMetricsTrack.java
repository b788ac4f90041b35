package br.com.obnelia.cotacoes.model.tracks;

/**
 * Share action. Screen and action are both fixed, with no arguments.
 */
public class EmailMetricsTrack extends ShareActionBaseMetricsTrack{
    private static final String ACTION = "compartilhar via email";
    private static final long serialVersionUID = 1L;

    /**
     * Track enviado na ação de compartilhar via email
     */
    public EmailMetricsTrack() {
        super(ACTION);
    }
}
