/*
 * Callback that UOLSingleton.finalizeApplication invokes when BackgroundBO's timer ends.
 */
package br.com.obnelia.tools.base.model.business.lifecycle;

/**
 * Recebe o aviso de que o aplicativo foi para o background e foi finalizado.
 */
public interface BackgroundListener {

    void appOnBackground();
}
