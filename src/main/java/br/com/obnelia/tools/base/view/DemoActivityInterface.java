package br.com.obnelia.tools.base.view;

/**
 * Marca a activity de demonstração do aplicativo. It never sends the user to the splash screen,
 * neither on coming back from background nor without a remote config.
 */
public interface DemoActivityInterface {
}
