/*
 * Loads the app configuration in two stages. First it reads a bundled JSON asset, chosen for
 * tablet or smartphone, into the singleton's config class. If that bean is valid and error-free,
 * it replaces the bean's config service URL with one saved in shared preferences, installs the
 * bean in the singleton, and requests the remote config from that URL. RemoteRequestListener then
 * hands the listener the local bean, merged with an error-free remote result or unchanged on error
 * or timeout. An unusable local file sends INTENT_FATAL_CONFIG as a broadcast instead.
 * saveRemoteConfigUrl writes the URL that the next load injects.
 */
package br.com.obnelia.tools.base.model.business.config;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import br.com.obnelia.tools.ads.model.bean.CustomTargetingBean;
import br.com.obnelia.tools.ads.model.bean.RulesSequenceItemBean;
import br.com.obnelia.tools.ads.model.business.CustomTargetingParser;
import br.com.obnelia.tools.ads.model.business.RulesSequenceItemParser;
import br.com.obnelia.tools.base.UOLSingleton;
import br.com.obnelia.tools.base.model.bean.config.FormatConfigBean;
import br.com.obnelia.tools.base.model.bean.config.FormatListConfigBean;
import br.com.obnelia.tools.base.model.bean.config.RemoteConfigBean;
import br.com.obnelia.tools.base.model.bean.config.ServicesBean;
import br.com.obnelia.tools.base.model.bean.config.SocialManagerAppInfoConfigBean;
import br.com.obnelia.tools.base.model.bean.config.WebviewConfigBean;
import br.com.obnelia.tools.base.model.business.PVRParameters;
import br.com.obnelia.tools.base.model.business.ResponseRequestListener;
import br.com.obnelia.tools.base.util.UtilsDevice;
import br.com.obnelia.tools.base.util.UtilsDisplay;
import br.com.obnelia.tools.base.util.constants.BaseIntentConstants;
import br.com.obnelia.tools.communication.UOLComm;
import br.com.obnelia.tools.communication.request.KeyValuePair;
import br.com.obnelia.tools.communication.request.RequestMethod;
import br.com.obnelia.tools.communication.request.UOLJsonRequest;
import br.com.obnelia.tools.communication.request.exception.UOLRequestException;
import br.com.obnelia.tools.communication.request.interf.UOLRequestListener;
import br.com.obnelia.tools.communication.request.util.RequestUtil;
import br.com.obnelia.tools.parser.gson.GsonBuilderFactory;
import br.com.obnelia.tools.parser.gson.UOLFieldDeserializer;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Map;

import org.apache.http.cookie.Cookie;

public class RemoteConfigBO {
	
	private static final String LOG_TAG = RemoteConfigBO.class.getSimpleName();
	/**
	 * Default shared-preferences key that saveRemoteConfigUrl writes and
	 * injectPreferencesRemoteConfigUrl reads for the config service URL.
	 */
	private static final String SERVICE_REMOTE_CONFIG_URL_KEY = "SERVICE_REMOTE_CONFIG_URL_KEY";

	/**
	 * Tag for every config request, and cancelLoadConfig cancels by it.
	 */
	private static final String CONFIG_TAG = "config";


	public void loadConfig(final ResponseRequestListener<RemoteConfigBean> listener) {

		RemoteConfigBean localConfig = readLocalConfig();

		// The order matters: the preferences URL is injected first so readRemoteConfig requests
		// it, and initRemoteConfig runs before readRemoteConfig because that method reads its
		// timeout from the singleton's remote config bean.
		if (localConfig != null && localConfig.isValid() && !localConfig.hasError()) {
			injectPreferencesRemoteConfigUrl(localConfig);
			UOLSingleton.getInstance().initRemoteConfig(localConfig);
			readRemoteConfig(localConfig, listener);

		} else {

			// The listener is not called in this branch; the failure is signalled only by this
			// broadcast.
			final Intent intent = new Intent();
			intent.setAction(BaseIntentConstants.INTENT_FATAL_CONFIG);
			UOLSingleton.getInstance().getApplicationContext().sendBroadcast(intent);
		}
	}


	/**
	 * Cancels every request in UOLComm tagged CONFIG_TAG.
	 */
	public void cancelLoadConfig() {
		UOLComm.getInstance().cancelRequests(CONFIG_TAG);
	}

	/**
	 * Salva a url do serviço na sharedPreferences
	 */
	public void saveRemoteConfigUrl() {
		
		// Takes the URL from the remote config held by the singleton, which loadConfig sets
		// through initRemoteConfig.
		final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(UOLSingleton.getInstance().getApplicationContext());
		final SharedPreferences.Editor prefEditor = pref.edit();
		prefEditor.putString(SERVICE_REMOTE_CONFIG_URL_KEY, UOLSingleton.getInstance().getRemoteConfigBean().getServices().getServiceUrl(UOLSingleton.getInstance().getServiceTags().getConfigTag()));
		// apply updates the in-memory preferences at once and writes to disk in the background.
		prefEditor.apply();
	}
	
	/**
	 * Injeta no remoteConfig a Url do serviço de config salva na sharedPreferences
	 * @param remoteConfigBean o remoteconfig já iniciado
	 */
	private void injectPreferencesRemoteConfigUrl(RemoteConfigBean remoteConfigBean) {
		final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(UOLSingleton.getInstance().getApplicationContext());
		// Without a saved value the URL from the asset file stays. With one, putService replaces
		// the config tag's entry, and the empty default is never used because contains was checked
		// first.
		if (pref.contains(SERVICE_REMOTE_CONFIG_URL_KEY)) {
			remoteConfigBean.getServices().putService(UOLSingleton.getInstance().getServiceTags().getConfigTag(), pref.getString(SERVICE_REMOTE_CONFIG_URL_KEY, ""));
		}
	}

	/**
	 * Lê o arquivo local de config
	 * @return o objeto parseado
	 */
	private RemoteConfigBean readLocalConfig() {
		final StringBuilder sB  = readLocalConfigFile();
		RemoteConfigBean remoteConfigBeanAux = null;

		// An empty asset or a read failure gives an empty builder, so null is returned, and
		// loadConfig treats that as an invalid config.
		if (sB != null && sB.length() > 0) {

            // Stays null until initRemoteConfig has run, and on the first load that call comes
            // after this read.
            Boolean shouldUnescapeHtml = null;
            if (UOLSingleton.getInstance().isRemoteConfigInitialized()) {
                shouldUnescapeHtml = UOLSingleton.getInstance().getRemoteConfigBean().getJsonParser().getShouldUnescapeHtml();
            }

			// Adapters for the nested bean types; the target class comes from the singleton's
			// getRemoteConfigClass and is not fixed here.
			final Gson gson = GsonBuilderFactory.createGsonBuilder(UOLFieldDeserializer.InputFormat.INPUT_AS_DATE_TIME, shouldUnescapeHtml)
			        .registerTypeAdapter(ServicesBean.class, new ServicesParser())
			        .registerTypeAdapter(SocialManagerAppInfoConfigBean.class, new SocialManagerAppInfoConfigParser())
			        .registerTypeAdapter(FormatListConfigBean.class, new FormatListConfigParser())
			        .registerTypeAdapter(FormatConfigBean.class, new FormatConfigParser())
			        .registerTypeAdapter(FormatConfigBean.class, new FormatConfigParser())
			        .registerTypeAdapter(RulesSequenceItemBean.class, new RulesSequenceItemParser())
			        .registerTypeAdapter(CustomTargetingBean.class, new CustomTargetingParser())
			        .registerTypeAdapter(WebviewConfigBean.class, new WebviewConfigParser()).create();
			
			// Malformed JSON is logged and leaves the result null.
			try {
				remoteConfigBeanAux = gson.fromJson(sB.toString(), UOLSingleton.getInstance().getRemoteConfigClass());
			} catch (Exception e) {
				Log.e(LOG_TAG, "Erro parseando o config local", e);
			}
		}

		return remoteConfigBeanAux;
	}

	/**
	 * Realiza a chamada do serviço de remote config
	 */
	private void readRemoteConfig(RemoteConfigBean localConfig, final ResponseRequestListener<RemoteConfigBean> listener) {
		// Query parameters describing the device and app, passed as alternating key and value
		// arguments.
		final List<KeyValuePair> pairs = RequestUtil.buildKeyValuePairList(
				PVRParameters.ParameterPlatformKey.getValue(),            UtilsDevice.getInstance().getAppPlatform(),
				PVRParameters.ParameterVersionKey.getValue(),            UtilsDevice.getInstance().getAppVersion(),
				PVRParameters.ParameterResolutionKey.getValue(),        UtilsDevice.getInstance().getDisplayDensity(),
				PVRParameters.ParameterApplicationKey.getValue(),        UOLSingleton.getInstance().getApplicationName(),
				PVRParameters.ParameterSoKey.getValue(),                UtilsDevice.getInstance().getOSVersion());

		// The URL comes from the local bean, which may have been overridden from preferences,
		// while the timeout is read from the bean installed in the singleton.
		final String urlService = localConfig.getServices().getServiceUrl(UOLSingleton.getInstance().getServiceTags().getConfigTag());
		// The smallFiles value is in seconds and is converted to milliseconds: 10 becomes 10000.
		final int timeOut = UOLSingleton.getInstance().getRemoteConfigBean().getTimeout().getSmallFiles() * 1000;

		// Same adapters as readLocalConfig, so the remote response is parsed like the asset. Here
		// the factory settings are applied to an existing builder through configGsonBuilder.
		final GsonBuilder gsonBuilder = new GsonBuilder();
		gsonBuilder.registerTypeAdapter(ServicesBean.class, new ServicesParser())
				.registerTypeAdapter(SocialManagerAppInfoConfigBean.class, new SocialManagerAppInfoConfigParser())
				.registerTypeAdapter(FormatListConfigBean.class, new FormatListConfigParser())
				.registerTypeAdapter(FormatConfigBean.class, new FormatConfigParser())
				.registerTypeAdapter(FormatConfigBean.class, new FormatConfigParser())
				.registerTypeAdapter(RulesSequenceItemBean.class, new RulesSequenceItemParser())
				.registerTypeAdapter(CustomTargetingBean.class, new CustomTargetingParser())
				.registerTypeAdapter(WebviewConfigBean.class, new WebviewConfigParser());

        // Same flag lookup as readLocalConfig, done here after loadConfig has called
        // initRemoteConfig.
        Boolean shouldUnescapeHtml = null;
        if (UOLSingleton.getInstance().isRemoteConfigInitialized()) {
            shouldUnescapeHtml = UOLSingleton.getInstance().getRemoteConfigBean().getJsonParser().getShouldUnescapeHtml();
        }
        GsonBuilderFactory.configGsonBuilder(gsonBuilder, UOLFieldDeserializer.InputFormat.INPUT_AS_DATE_TIME, shouldUnescapeHtml);

		final UOLJsonRequest uolReq = UOLJsonRequest.createRequest(RequestMethod.GET, urlService, pairs, null, CONFIG_TAG, timeOut, gsonBuilder);
        uolReq.setForceTimeoutOnTransfer(true);
		// The response is parsed into the singleton's config class, and the local bean is handed
		// to the listener as the merge target and the fallback.
		UOLComm.getInstance().makeJSONRequest(uolReq, UOLSingleton.getInstance().getRemoteConfigClass(), new RemoteRequestListener(listener, localConfig));
	}

	/**
	 * Lê o arquivo app-config-local-tablet.json caso o dispositivo seja Tablet ou o arquivo app-config-local-smart.json caso seja Smartphone
	 * @return  o {@link StringBuilder} o arquivo lido
	 */
	private StringBuilder readLocalConfigFile() {
		// Line breaks are dropped while appending, which JSON accepts because they only separate
		// tokens.
		final StringBuilder sB = new StringBuilder();
		InputStream ins = null;
		BufferedReader br = null;

		// A missing asset or read error is logged, and the partly filled or empty builder is
		// returned; null is never returned.
		try {
			ins = getLocalConfigFile();
			br = new BufferedReader(new InputStreamReader(ins, "UTF8"));
			String line;
			while ((line = br.readLine()) != null) {
				sB.append(line);
			}
		} catch (IOException e) {
			Log.e(LOG_TAG, "Erro lendo o arquivo de config local", e);
		} finally {
			// Each stream is closed in its own try so a failure on one does not skip the other,
			// and close errors are ignored.
			if (ins != null){
				try {
					ins.close();
				} catch (IOException e) {
				}
			} if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
				}
			}
		}
		return sB;
	}

	/**
	 * Obtem o inputStream do arquivo local de config
	 * @return O inputStream do arquivo local
	 * @throws IOException
	 */
	private InputStream getLocalConfigFile() throws IOException {
		// The asset name depends only on UtilsDisplay.isTablet.
		return UtilsDisplay.isTablet() ? UOLSingleton.getInstance().getApplicationContext().getAssets().open("app-config-local-tablet.json") : UOLSingleton.getInstance().getApplicationContext().getAssets().open("app-config-local-smart.json");
	}
	
	
	/**
	 * Classe com o listenerResponse
	 */
	class RemoteRequestListener implements UOLRequestListener<RemoteConfigBean> {

		/**
		 * Gets every outcome through onSuccess; when null, responses are dropped.
		 */
		private ResponseRequestListener<RemoteConfigBean> mListener;
		/**
		 * Serves as both the merge target and the fallback result.
		 */
		private RemoteConfigBean mLocalConfig;

		RemoteRequestListener(final ResponseRequestListener<RemoteConfigBean> listener, final RemoteConfigBean localConfig) {
			this.mListener = listener;
			this.mLocalConfig = localConfig;
		}

		@Override
		public void onSuccess(RemoteConfigBean gson, List<Cookie> cookies, Map<String, String> headers) {

			// With no listener nothing happens, and no broadcast is sent either.
			if (mListener != null) {
				// An invalid or error-flagged local bean is reported only by broadcast, and the
				// listener is not called.
				if (mLocalConfig == null || !mLocalConfig.isValid() || mLocalConfig.hasError()) {
					final Intent intent = new Intent();
					intent.setAction(BaseIntentConstants.INTENT_FATAL_CONFIG);
					UOLSingleton.getInstance().getApplicationContext().sendBroadcast(intent);
				} else {
					if (gson != null) {
						// hasError returns a Boolean here, and null counts as no error.
						if (gson.hasError() == null || !gson.hasError().booleanValue()) {
							// merge updates the local bean in place, so the listener gets the
							// local config enriched by the remote one. A null or error-flagged
							// response leaves it unchanged.
							this.mLocalConfig.merge(gson);
						}
					}
					this.mListener.onSuccess(mLocalConfig);
				}
			}
		}

		@Override
		public void onError(int statusCode, UOLRequestException exception) {
			if (mListener != null) {
				// A request error is reported as success with the local config, so the caller
				// still gets a usable config.
				mListener.onSuccess(mLocalConfig);
			}
		}

		@Override
		public void onTimeout() {
			if (mListener != null) {
				// A timeout falls back to the local config the same way as an error.
				mListener.onSuccess(mLocalConfig);
			}
		}
	}
}
