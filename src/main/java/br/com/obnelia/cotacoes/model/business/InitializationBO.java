package br.com.obnelia.cotacoes.model.business;

import android.content.Intent;
import android.os.Bundle;

import br.com.obnelia.cotacoes.AppSingleton;
import br.com.obnelia.tools.base.UOLSingleton;

public class InitializationBO{

	/**
	 * The first-execution flag is cleared before the broadcast is sent, so anything reacting to
	 * the broadcast already sees it cleared.
	 */
	public void handleInitialization() {
		//Finaliza o processo de inicializacao do aplicativo
		AppSingleton.getInstance().setFirstExecution(false);

		//envia Broadcast
		sendIntent("br.com.obnelia.cotacoes.intent.INTENT_INIT_HOME_ACTIVITY", null);
	}

	/**
	 * Broadcasts an intent (builds one right first)
	 * 
	 * @param action
	 *            the action to be broadcasted
	 * @param bundle
	 *            the bundle to be added to the intent
	 */
	private void sendIntent(String action, Bundle bundle) {
		// A null action sends nothing. A null bundle sends the intent without extras.
		if (action != null) {
			Intent intent = new Intent(action);

			if (bundle != null) {
				intent.putExtras(bundle);
			}

			UOLSingleton.getInstance().getApplicationContext().sendBroadcast(intent);
		}
	}
}
