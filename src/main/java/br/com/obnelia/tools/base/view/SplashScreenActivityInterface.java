package br.com.obnelia.tools.base.view;

/**
 * Marca a activity de splash screen. It is not counted among the open activities and it starts
 * the application again when it comes back from background.
 */
public interface SplashScreenActivityInterface {
}
