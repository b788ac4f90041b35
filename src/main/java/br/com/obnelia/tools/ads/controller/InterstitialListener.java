package br.com.obnelia.tools.ads.controller;

/**
 * Recebe os eventos do interstitial disparados pelo InterstitialManager.
 */
public interface InterstitialListener {

    /**
     * Chamado depois que o interstitial exibido foi fechado.
     */
    void afterInterstitialClosing();

    /**
     * Chamado antes de o interstitial ser exibido.
     */
    void beforeInterstitialDisplaying();

    /**
     * Chamado quando a contagem de páginas até o próximo interstitial muda, ou quando um interstitial termina de
     * carregar.
     *
     * @param remainPages páginas que faltam até o próximo interstitial
     * @param isReady     true se o interstitial já está carregado para exibição
     */
    void updatedInterstitial(int remainPages, boolean isReady);
}
