package br.com.obnelia.cotacoes.model.tracks;

/**
 * Share action. Screen and action are both fixed, with no arguments.
 */
public class WhatsappMetricsTrack extends ShareActionBaseMetricsTrack{
    private static final String ACTION = "compartilhar via whatsapp";
    private static final long serialVersionUID = 1L;

    /**
     * Track enviado na ação de compartilhar via whatsapp
     */
    public WhatsappMetricsTrack() {
        super(ACTION);
    }
}
