/*
 * Lets the UOLAds container forward new ad requests, lifecycle changes and clearing to the view
 * that shows the ad.
 */
package br.com.obnelia.tools.ads.controller;

/**
 * Ações que o container UOLAds repassa para a view do anúncio.
 */
public interface UOLAdsViewListener {

    /**
     * Faz um novo pedido de anúncio.
     */
    void update();

    void pause();

    void resume();

    void destroy();

    /**
     * Remove o conteúdo exibido pelo anúncio.
     */
    void clearView();
}
