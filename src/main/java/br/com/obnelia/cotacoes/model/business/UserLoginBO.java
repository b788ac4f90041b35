package br.com.obnelia.cotacoes.model.business;

import br.com.obnelia.cotacoes.model.bean.UserLoginBean;
import br.com.obnelia.tools.base.UOLSingleton;
import br.com.obnelia.tools.base.model.persistence.SharedPreferencesManager;
import br.com.obnelia.tools.sociallogin.model.bean.SocialNetwork;

/**
 * Camada de negócios de login.
 *
 */
public class UserLoginBO {

	/** Preferência do ID do usuário logado */
	private static final String LOGIN_UNIQUE_ID_PREFERENCE = "LOGIN_UNIQUE_ID";
	/** Preferência da rede social do usuário logado */
	private static final String LOGIN_NETWORK_PREFERENCE = "LOGIN_NETWORK";

	/**
	 * Atualizar o usuário atual logado. Passando null como parâmetro nada é alterado.
	 *
	 * @param pUserLogin - Objeto do usuário logado
	 */
	public void setLogin(final UserLoginBean pUserLogin) {

		// A null argument leaves both stored preferences untouched.
		if (pUserLogin != null) {
			SharedPreferencesManager.writePreferenceString(UOLSingleton.getInstance().getApplicationContext(), LOGIN_UNIQUE_ID_PREFERENCE,
					pUserLogin.getUniqueId());
			// The social network must be non-null. Its enum constant name is stored so getLogin
			// can rebuild it with valueOf.
			SharedPreferencesManager.writePreferenceString(UOLSingleton.getInstance().getApplicationContext(), LOGIN_NETWORK_PREFERENCE,
					pUserLogin.getSocialNetwork().name());
		}

	}

	/**
	 * Excluir o login.
	 */
	public void deleteLogin()
	{
		// Both keys are removed, so getLogin returns null afterwards.
		SharedPreferencesManager.removePreference(UOLSingleton.getInstance().getApplicationContext(), LOGIN_UNIQUE_ID_PREFERENCE);
		SharedPreferencesManager.removePreference(UOLSingleton.getInstance().getApplicationContext(), LOGIN_NETWORK_PREFERENCE);
	}

	/**
	 * Obter o login.
	 * @return Objeto de usuário logado.
	 */
	public UserLoginBean getLogin()
	{

		UserLoginBean userLoginBean = null;
		SocialNetwork network = null;
		// The network is read first. Without it there is no login, even if a unique id is still
		// stored.
		String networkStr = SharedPreferencesManager.readPreferenceString(UOLSingleton.getInstance().getApplicationContext(), LOGIN_NETWORK_PREFERENCE,
				null);
		if (networkStr != null) {
			// valueOf throws IllegalArgumentException if the stored name matches no constant, so
			// renaming a SocialNetwork constant breaks logins already saved.
			network = SocialNetwork.valueOf(networkStr);

			String uniqueId = SharedPreferencesManager.readPreferenceString(UOLSingleton.getInstance().getApplicationContext(),
					LOGIN_UNIQUE_ID_PREFERENCE, null);
			if (uniqueId != null && network != null) {
				userLoginBean = new UserLoginBean(uniqueId, network);
			}
		}
		// Null when either preference is missing.
		return userLoginBean;

	}
}
