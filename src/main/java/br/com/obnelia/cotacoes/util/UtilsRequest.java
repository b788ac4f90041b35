/*
 * Builds a push-registration URL by filling each placeholder of a fixed template with the app id,
 * a numeric platform code, a tag chosen by the election flag and the device token.
 */
package br.com.obnelia.cotacoes.util;

import android.content.Context;

public final class UtilsRequest {

	private static final String APP_ID_PROD = "YOUR_PUSH_APP_ID";

	private static final String URL_PUSH = "http://push.example/?cd=tc&tk=[TOKEN]&pl=[platform]&app=[add_id]&tags=[TAGS]";

	private static final String TAGS_ELECTION = "ele_eleicoes";

	private static final String EMPTY_TAG = "EMPTY_TAG";

	private static final int PLATFORM = 2;

	/**
	 * Construtor privado. Esta classe não pode ser instanciada
	 */
	private UtilsRequest() {
		super();
	}

	public static String getPushUrl(Context context, String token, boolean election) {

		String url = URL_PUSH;

		// Identificador da Aplicação
		String applicationId = APP_ID_PROD;
		url = url.replace("[add_id]", applicationId);

		// Plataforma
		String platform = String.valueOf(PLATFORM);
		url = url.replace("[platform]", platform);

		// Tags de eleição ou tag vazia
		if (election) {
			url = url.replace("[TAGS]", TAGS_ELECTION);
		} else {
			// Non-election calls still fill in a literal tag, so no unreplaced [TAGS] placeholder
			// remains in the URL.
			url = url.replace("[TAGS]", EMPTY_TAG);
		}

		// String.replace throws NullPointerException when token is null.
		url = url.replace("[TOKEN]", token);
		return url;
	}

}
