package br.com.obnelia.cotacoes.util;

import br.com.obnelia.tools.base.UOLSingleton;

import com.crashlytics.android.Crashlytics;

public class UtilsCrashlytics {

	/**
	 * Log uma exceção. Verifica no remote config se deve ser realizado o log no Crashlytics.
	 */
	public static void logException(Throwable throwable) {
		// Verifica se pode ou não dar log
		boolean block = UOLSingleton.getInstance().getRemoteConfigBean().getThirdParty().getCrashlytics().isBlock();
		// When remote config sets block, the exception is dropped rather than sent.
		if (!block) {
			// Log no Crashlytics
			Crashlytics.logException(throwable);
		}
	}
}
