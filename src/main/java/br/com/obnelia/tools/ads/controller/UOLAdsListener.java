package br.com.obnelia.tools.ads.controller;

/**
 * Recebe os eventos de um banner (UOLAdsBanner) no seu container (UOLAds).
 */
public interface UOLAdsListener {

    /**
     * O usuário saiu do aplicativo por um clique no anúncio.
     */
    void onAdLeftApplication();

    /**
     * O anúncio não pôde ser carregado.
     */
    void onError();
}
