package br.com.obnelia.cotacoes.model.business;

import br.com.obnelia.tools.base.model.business.lifecycle.BackgroundListener;

/**
 * Classe para receber eventos indicativos de que o aplicativo esta' indo para background.
 *
 */
public class FinalizeAppListener implements BackgroundListener {

	/**
	 * Going to background triggers no work in this listener.
	 */
	@Override
	public void appOnBackground() {
	}
}
