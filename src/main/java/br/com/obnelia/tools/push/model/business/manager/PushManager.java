package br.com.obnelia.tools.push.model.business.manager;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import br.com.obnelia.tools.base.UOLSingleton;
import br.com.obnelia.tools.base.model.business.UIRequestListener;
import br.com.obnelia.tools.base.model.persistence.SharedPreferencesManager;
import br.com.obnelia.tools.communication.request.KeyValuePair;
import br.com.obnelia.tools.communication.request.exception.UOLRequestException;
import br.com.obnelia.tools.push.controller.ForegroundPushHandler;
import br.com.obnelia.tools.push.controller.RegisterPushTask;
import br.com.obnelia.tools.push.controller.UnregisterPushTask;
import br.com.obnelia.tools.push.model.bean.ExternalPushBean;
import br.com.obnelia.tools.push.model.bean.PushConfigBean;
import br.com.obnelia.tools.push.model.bean.PushDataBean;
import br.com.obnelia.tools.push.model.bean.RegisterTagsResponseBean;
import br.com.obnelia.tools.push.model.business.PushDataBO;
import br.com.obnelia.tools.push.model.business.RegisterTagsBO;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.cookie.Cookie;

/**
 * Classe principal do SDK de push do UOL.
 *
 * Sua utilização estica voltada para disparar extração do push.
 *
 * Através dela poderá ser configurada todas as provisões necessárias para o funcionamento
 * do SDK.
 *
 * @see br.com.obnelia.tools.push.model.bean.PushConfigBean
 * @see ForegroundPushHandler
 *
 */
public final class PushManager {

	/**
	 * Title and class are persisted so getSharedConfigBean can rebuild a config from preferences;
	 * the token is persisted so getPushToken can read it back.
	 */
	private interface SharedKeys {
		String KEY_PREFERENCE_REGISTRATION_ID = "KEY_PREFERENCE_REGISTRATION_ID";
		String KEY_PREFERENCE_NOTIFICATION_TITLE = "KEY_PREFERENCE_NOTIFICATION_TITLE";
		String KEY_PREFERENCE_NOTIFICATION_CLASS = "KEY_PREFERENCE_NOTIFICATION_CLASS";
	}

	private static final String LOG_TAG = PushManager.class.getSimpleName();

	private static PushManager sInstance;

	private PushConfigBean mConfigBean;

	private ForegroundPushHandler mForegroundHandler;

	private final List<String> mTags = new ArrayList<>();

	private final Object mTagsSync = new Object();

	private final List<KeyValuePair> mAdditionalParams = new ArrayList<>();

	private final Object mAdditionalParamsLock = new Object();

	/**
	 * Set when FCM registration fails; retryRegistration then registers again instead of retrying
	 * tags.
	 */
	private boolean mRetryFCMRegistration;

	/**
	 * Set by RegisterTagsRequestListener on any failure. It starts false, so
	 * isTagsSuccessfullyRegistered is true before any attempt.
	 */
	private boolean mRetryRegisterTags;

	private boolean mTestTagsEnabled;

	private String mPushId;

	private String mPushMessage;

	private PushDataBean mPushDataBean;

	private HandlePendenciesListener mHandlePendenciesListener;

	public interface HandlePendenciesListener {

		/**
		 * Notifica o client de que a extração do push acabou.
		 *
		 * @param pushDataBean dados do push, nulo se não existir push ou se houve erro.
		 *
		 * @param isAccessError true se houve erro de acesso que impediu que o/os pushes
		 *                        fossem baixados.
		 * @param pushMessage mensagem da notificação.
		 */
		void onFinishHandlingPendencies(PushDataBean pushDataBean, boolean isAccessError, String pushMessage);
	}

	public static synchronized PushManager getInstance() {
		if (sInstance == null) {
			sInstance = new PushManager();
		}

		return sInstance;
	}

	private PushManager() {
		// Construtor vazio.
	}

	/**
	 * Inicializa o SDK com a configuração e cria o canal de notificação.
	 *
	 * @param configBean configuração do push.
	 * @param notificationsChannelId id do canal de notificação.
	 * @param notificationsChannel nome do canal de notificação, será exibido no settings.
	 */
	public final void initialize(PushConfigBean configBean, String notificationsChannelId, String notificationsChannel) {
		// mConfigBean must be assigned first, because saveSharedConfigBean reads it. A null start
		// class throws there.
		mConfigBean = configBean;
		saveSharedConfigBean();
		createNotificationChannel(notificationsChannelId, notificationsChannel);
	}

	public final void setForegroundHandler(ForegroundPushHandler foregroundHandler) {
		mForegroundHandler = foregroundHandler;
	}

	public final ForegroundPushHandler getForegroundHandler() {
		return mForegroundHandler;
	}

	/**
	 * newTags must be non-null. Its items are copied, so later changes to the caller's list are
	 * not seen.
	 */
	public final void setTags(List<String> newTags) {
		synchronized (mTagsSync) {
			mTags.clear();
			mTags.addAll(newTags);
		}
	}

	/**
	 * Retorna tags recebidas pelo usuário, além dessas tags também é adicionada a tag para
	 * teste caso esteja ativada.
	 * @return tags ativas.
	 */
	public final List<String> getTags() {
		// Returns a copy so callers iterate without holding mTagsSync. The test tag is appended
		// only when enabled and non-blank, and is never stored in mTags. Enabling test tags
		// requires mConfigBean to be set.
		List<String> tagsCopy = new ArrayList<>();

		synchronized (mTagsSync) {
			tagsCopy.addAll(mTags);

			if (mTestTagsEnabled) {
				String confTestTags = mConfigBean.getTestTags();
				if (StringUtils.isNotBlank(confTestTags)) {
					tagsCopy.add(confTestTags);
				}
			}
		}

		return tagsCopy;
	}

	/**
	 * Sends only once a token is stored. Otherwise the successful CustomRegisterPushTask sends the
	 * tags later.
	 */
	public final void setTagsAndRegisterOnServer(List<String> newTags) {
		synchronized (mTagsSync) {
			mTags.clear();
			mTags.addAll(newTags);
		}

		if (getPushToken() != null) {
			registerTags();
		}
	}

	public final PushConfigBean getConfigBean() {
		// Throws instead of returning null. Internal methods read mConfigBean directly and skip
		// their work when it is null.
		if (mConfigBean == null) {
			throw new IllegalStateException("PushManager não foi inicializado.");
		}

		return mConfigBean;
	}

	public final void registerPush() {
		new CustomRegisterPushTask().executeAsyncTask();
	}

	/**
	 * A pending FCM retry takes priority. A tag retry runs only with a stored token and only after
	 * a failed tag request.
	 */
	public final void retryRegistration() {
		if (mRetryFCMRegistration) {
			mRetryFCMRegistration = false;
			registerPush();
		} else if (getPushToken() != null) {
			registerTagsIfNeeded();
		}
	}

	/**
	 * Ativa ou desativa o a tag de testes de acordo com o desejado.
	 *
	 * @param isActive true para ativar o envio para o server da tag de teste.
	 */
	public final void setTestTagsEnabled(boolean isActive) {
		mTestTagsEnabled = isActive;
	}

	public final boolean isTagsSuccessfullyRegistered() {
		return !mRetryRegisterTags;
	}

	public final void unregisterPush() {
		new CustomUnregisterPushTask().executeAsyncTask();
	}

	/**
	 * Envia as tags para o servidor (registro de tags).
	 *
	 * Com elas o servidor consegue direcionar pushes personalizados para cada
	 * assinante.
	 *
	 * @see br.com.obnelia.tools.push.model.bean.PushConfigBean
	 */
	public final void registerTags() {

		// Without initialize this does nothing and no listener is ever called.
		if (mConfigBean != null) {
			List<String> tagsList = getTags();
			for (String tag : tagsList) {
				// Linha usada para debug.
			}

			RegisterTagsBO registerTagsBO = new RegisterTagsBO();
			// Params are copied under their lock so setAdditionalParams cannot change them during
			// the call.
			synchronized (mAdditionalParamsLock) {
				// The token may be null here; RegisterTagsBO then returns without sending.
				registerTagsBO.registerTags(mConfigBean.getRegisterUrl(), getPushToken(), mConfigBean.getAppId(), mConfigBean.getPlatformId(), tagsList, new ArrayList<>(mAdditionalParams), new RegisterTagsRequestListener());
			}
		}
	}

	/**
	 * O token é fornecido pelo google.
	 *
	 * @return token salvo.
	 */
	public final String getPushToken() {
		// Null when there is no application context or no token stored yet.
		String token = null;

		if (UOLSingleton.getInstance().getApplicationContext() != null) {
			token = SharedPreferencesManager.readPreferenceString(UOLSingleton.getInstance().getApplicationContext(), SharedKeys.KEY_PREFERENCE_REGISTRATION_ID, null);
		}

		return token;
	}

	/**
	 * Retorna config bean com algumas informações compartilhadas com aplicação.
	 *
	 * @return null se não existir config com shared prefs.
	 */
	public final PushConfigBean getSharedConfigBean() {
		// Reads only preferences, so it does not depend on initialize. Any failure, including a
		// missing class name, gives null.
		PushConfigBean sharedConfigBean = null;

		String contentTitle = SharedPreferencesManager.readPreferenceString(UOLSingleton.getInstance().getApplicationContext(), SharedKeys.KEY_PREFERENCE_NOTIFICATION_TITLE, null);

		String className = SharedPreferencesManager.readPreferenceString(UOLSingleton.getInstance().getApplicationContext(), SharedKeys.KEY_PREFERENCE_NOTIFICATION_CLASS, null);

		try {
			sharedConfigBean = new PushConfigBean(null, null, null, null, contentTitle, null, Class.forName(className), null);
		} catch (Exception e) {
			Log.e(LOG_TAG, "Falha ao criar configBean", e);
			sharedConfigBean = null;
		}

		return sharedConfigBean;
	}

	/**
	 * Garante que possa ser rodado a qualquer momento a validação dos pushes por id.
	 *
	 * @param pushId id do push; se pushDataBean não existir, os dados do push serão
	 *                  buscados no servidor a partir desse id.
	 * @param pushMessage message da notificação para ser exibida.
	 * @param pushDataBean data do push que será exibido, já será passado o push para validação.
	 */
	public final void setPushPendencies(String pushId, String pushMessage, PushDataBean pushDataBean) {
		// Replaces any previous pendency; passing three nulls clears it.
		mPushId = pushId;
		mPushMessage = pushMessage;
		mPushDataBean = pushDataBean;
	}

	/**
	 * Utilizado para rodar a extração do push, caso haja pendência.
	 *
	 * @param handlePendenciesListener listener para saber quando o push acabou de atualizar.
	 */
	public final void handlePendencies(HandlePendenciesListener handlePendenciesListener) {
		// Kept for the async fetch, whose listener reports through it later.
		mHandlePendenciesListener = handlePendenciesListener;

		// A blank id means nothing is pending, and the listener gets (null, false, null).
		if (StringUtils.isNotBlank(mPushId)) {
			UOLSingleton.getInstance().setIsComingFromPush(true);
			// Pendencies are not cleared in this branch, so repeating handlePendencies delivers
			// the same bean again.
			if (mPushDataBean != null) {
				if (mHandlePendenciesListener != null) {
					// Trata o push.
					mHandlePendenciesListener.onFinishHandlingPendencies(mPushDataBean, false, mPushMessage);
				}
			} else {
				// Without a config no request is made and the listener is not called.
				if (mConfigBean != null) {
					PushDataBO pushDataBO = new PushDataBO();
					pushDataBO.getData(mConfigBean.getDataUrl(), mPushId, new PushDataRequestListener());
				}
			}
		} else {
			if (mHandlePendenciesListener != null) {
				// Sem erro, simplesmente não possui mais pendências.
				mHandlePendenciesListener.onFinishHandlingPendencies(null, false, null);
			}
		}
	}

	/**
	 * Abrir navegador com link recebido.
	 */
	public final void openExternalLink(ExternalPushBean externalPush) {
		// A null push is ignored. FLAG_ACTIVITY_NEW_TASK is required to start an activity from a
		// non-Activity context.
		if (externalPush != null) {
			Intent openExternalIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(externalPush.getUrl()));
			openExternalIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			UOLSingleton.getInstance().getApplicationContext().startActivity(openExternalIntent);
		}
	}

	/**
	 * Intent que abrirá o navegador para exibir o link fornecido pelo push externo.
	 * @param externalPush push externo que possuirá o link.
	 * @return intent para abrir o navegador.
     */
	public final Intent getExternalIntent(ExternalPushBean externalPush) {
		// Same intent as openExternalLink, but returned instead of started; null for a null push.
		Intent openExternalIntent = null;
		if (externalPush != null) {
			openExternalIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(externalPush.getUrl()));
			openExternalIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}

		return openExternalIntent;
	}

	/**
	 * Null just clears the params.
	 */
	public final void setAdditionalParams(List<KeyValuePair> params) {
		synchronized (mAdditionalParamsLock) {
			mAdditionalParams.clear();
			if (params != null) {
				mAdditionalParams.addAll(params);
			}
		}
	}

	/**
	 * getStartClass must be non-null. Only the title and class name are persisted.
	 */
	private void saveSharedConfigBean() {
		SharedPreferencesManager.writePreferenceString(UOLSingleton.getInstance().getApplicationContext(), SharedKeys.KEY_PREFERENCE_NOTIFICATION_TITLE, mConfigBean.getContentTitle());
		SharedPreferencesManager.writePreferenceString(UOLSingleton.getInstance().getApplicationContext(), SharedKeys.KEY_PREFERENCE_NOTIFICATION_CLASS, mConfigBean.getStartClass().getName());
	}

	/**
	 * The flag is cleared before sending; a new failure sets it again through the listener.
	 */
	private void registerTagsIfNeeded() {
		if (mRetryRegisterTags) {
			mRetryRegisterTags = false;
			registerTags();
		}
	}

	/**
	 * Called with null after a successful unregister.
	 */
	private void setPushToken(String token) {
		SharedPreferencesManager.writePreferenceString(UOLSingleton.getInstance().getApplicationContext(), SharedKeys.KEY_PREFERENCE_REGISTRATION_ID, token);
	}

	private void createNotificationChannel(String notificationsChannelId, String notificationsChannel) {
		// Notification channels exist only from Android O; earlier versions skip this step.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel mChannel = new NotificationChannel(notificationsChannelId, notificationsChannel, NotificationManager.IMPORTANCE_DEFAULT);

			NotificationManager notificationManager = (NotificationManager) UOLSingleton.getInstance().getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
			if (notificationManager != null) {
				notificationManager.createNotificationChannel(mChannel);
			}
		}
	}

	class CustomRegisterPushTask extends RegisterPushTask {

		private CustomRegisterPushTask() {
		}

		@Override
		protected void onPostExecute(Boolean success) {
			// The token is saved before registerTags, which reads it back from preferences.
			if (success) {
				setPushToken(getRegistrationId());
				registerTags();
				mRetryFCMRegistration = false;
			} else {
				mRetryFCMRegistration = true;
			}
		}
	}

	class CustomUnregisterPushTask extends UnregisterPushTask {

		private CustomUnregisterPushTask() {
		}

		@Override
		protected void onPostExecute(Boolean success) {
			// A failed unregister keeps the stored token.
			if (success) {
				setPushToken(null);
			}
		}
	}

	class RegisterTagsRequestListener implements UIRequestListener<RegisterTagsResponseBean> {

		private RegisterTagsRequestListener() {
		}

		/**
		 * Only a non-blank success field counts as success. A null body or a blank success value
		 * marks tags for retry.
		 */
		@Override
		public void onFinish(boolean success, RegisterTagsResponseBean responseBean, List<Cookie> cookieList, Map<String, String> headers) {
			// Teve sucesso.
			if (responseBean != null && StringUtils.isNotBlank(responseBean.getSuccess())) {
				mRetryRegisterTags = false;
			} else {
				mRetryRegisterTags = true;
			}
		}

		@Override
		public void onError(int httpStatusCode, UOLRequestException requestException) {
			mRetryRegisterTags = true;
		}

		@Override
		public void onTimeout() {
			mRetryRegisterTags = true;
		}
	}

	class PushDataRequestListener implements UIRequestListener<PushDataBean> {

		private PushDataRequestListener() {
		}

		@Override
		public void onFinish(boolean success, PushDataBean responseBean, List<Cookie> cookieList, Map<String, String> headers) {
			// Without a listener the result is dropped and pendencies are kept. An invalid body
			// reports an access error but keeps the pendency, unlike onError and onTimeout, which
			// clear it.
			if (mHandlePendenciesListener != null) {
				if (responseBean != null && responseBean.isValid()) {
					mHandlePendenciesListener.onFinishHandlingPendencies(responseBean, false, mPushMessage);
					// Cleared after the callback, so pendencies set inside the callback are
					// discarded.
					setPushPendencies(null, null, null);
				} else {
					mHandlePendenciesListener.onFinishHandlingPendencies(null, true, null);
				}
			}
		}

		@Override
		public void onError(int httpStatusCode, UOLRequestException requestException) {
			Log.e(LOG_TAG, "Erro no download do push", requestException);
			if (mHandlePendenciesListener != null) {
				mHandlePendenciesListener.onFinishHandlingPendencies(null, true, null);
			}
			setPushPendencies(null, null, null);
		}

		@Override
		public void onTimeout() {
			if (mHandlePendenciesListener != null) {
				mHandlePendenciesListener.onFinishHandlingPendencies(null, true, null);
			}
			setPushPendencies(null, null, null);
		}
	}

}
