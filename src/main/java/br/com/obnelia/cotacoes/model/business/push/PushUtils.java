package br.com.obnelia.cotacoes.model.business.push;

import br.com.obnelia.cotacoes.model.bean.UserLoginBean;
import br.com.obnelia.cotacoes.model.business.mywallet.MyWalletManager;
import br.com.obnelia.tools.communication.request.KeyValuePair;
import br.com.obnelia.tools.push.model.business.manager.PushManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 	Gerenciador de push
 */
public final class PushUtils {

	/* Nome da tag com o id de usuário */
	private static final String UID_PARAM = "uid";
	
	private PushUtils() {}
	
	/**
	 * Registra/atualiza as tags do push
	 */
	public static void registerTags() {
		
		// The uid parameter is set before tags and registration, so the registration carries the
		// current user.
		updateUserIdParam();
		PushManager.getInstance().setTags(MyWalletManager.getInstance().getActivePushTags());
		PushManager.getInstance().registerPush();
	}
	
	/**
	 * Tentativa de registrar/atualizar as tags do push
	 */
	public static void retryRegisterTags() {
		// Same order as registerTags, ending in a retry instead of a fresh registration.
		updateUserIdParam();
		PushManager.getInstance().setTags(MyWalletManager.getInstance().getActivePushTags());
		PushManager.getInstance().retryRegistration();
	}
	
	/**
	 * Atualiza o parâmetro UID com o id do usuário logado (vazio se não houver)
	 */
	private static void updateUserIdParam() {
		
		// A new list is built on each call, holding only the uid entry.
		List<KeyValuePair> extraParams = new ArrayList<KeyValuePair>();
		
		UserLoginBean user = MyWalletManager.getInstance().getUserLogin();
		// With no user or a blank id, "uid" is still sent as an empty string, so the parameter is
		// always present.
		String uid = (user == null || StringUtils.isBlank(user.getUniqueId()))? "" : user.getUniqueId();		
		extraParams.add(new KeyValuePair(UID_PARAM, uid));
		
		PushManager.getInstance().setAdditionalParams(extraParams);
	}
}
