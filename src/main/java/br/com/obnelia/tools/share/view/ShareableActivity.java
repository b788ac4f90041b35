package br.com.obnelia.tools.share.view;

import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.support.v4.view.MenuItemCompat;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import br.com.obnelia.tools.base.controller.ApplicationConfigurator;
import br.com.obnelia.tools.base.model.bean.config.FormatConfigBean;
import br.com.obnelia.tools.base.model.bean.config.FormatContentBean;
import br.com.obnelia.tools.base.model.bean.dictionaty.UOLDictionary;
import br.com.obnelia.tools.base.model.business.UIRequestListener;
import br.com.obnelia.tools.base.util.UtilsDisplay;
import br.com.obnelia.tools.base.view.AbstractUOLActivity;
import br.com.obnelia.tools.base.view.dialog.UOLAlertDialogFragment;
import br.com.obnelia.tools.base.view.dialog.UOLAlertDialogHolder;
import br.com.obnelia.tools.communication.request.exception.UOLRequestException;
import br.com.obnelia.tools.metricstracker.UOLMetricsTrackerManager;
import br.com.obnelia.tools.parser.util.UtilsString;
import br.com.obnelia.tools.share.R;
import br.com.obnelia.tools.share.model.bean.KnownShareTarget;
import br.com.obnelia.tools.share.model.bean.ShareTargetBean;
import br.com.obnelia.tools.share.model.bean.URLShortenBean;
import br.com.obnelia.tools.share.model.business.ShareManager;
import br.com.obnelia.tools.share.model.business.URLShortenBO;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.cookie.Cookie;

/**
 * Activity que possui a opção de compartilhamento através de redes sociais via uma action bar em
 * seu menu de opções.
 */
public class ShareableActivity extends AbstractUOLActivity {

	private static final String LOG_TAG = ShareableActivity.class.getSimpleName();

	private static final String DIALOG_PROGRESS_TAG = "urlShorteningProgress";

	/**
	 * Guards mShareContent. The getter, the setter, shortenUrl and the shortener success callback
	 * all synchronize on it, because the shortener result can arrive while the content is being
	 * replaced.
	 */
	private final Object mShareContentLock = new Object();

	private UOLShareActionProvider mShareAction;
	private MenuItem mShareMenu;

	private final URLShortenBO mUrlShortenBO = new URLShortenBO();

	private UOLDictionary mShareContent;
	private String mShareCategory;

	private final List<ShareListener> mListeners = new ArrayList<ShareListener>();
	private final Object mListenersLock = new Object();

	/**
	 * Cached so onCreateOptionsMenu can apply it to a newly inflated item.
	 * changeShareActionVisibility may run before the menu exists.
	 */
	private boolean mIsShareMenuItemVisible = false;

	/**
	 * Construtor.
	 */
	public ShareableActivity() {
		super();
	}

	/**
	 * Construtor.
	 * 
	 * @param configurator configurador da aplicação.
	 */
	public ShareableActivity(final ApplicationConfigurator configurator) {
		super(configurator);
	}

	@Override
	public void onResume() {
		super.onResume();

		synchronized (this.mShareContentLock) {
			// Re-evaluated on every resume because isShareEnabled reads the current ShareManager
			// configuration and the current category.
			this.changeShareActionVisibility(this.mShareContent != null);
		}

		this.updateShareTargets();
	}

	@Override
	public void onStop() {
		super.onStop();

		// Closes the target popup so it does not stay open after the activity stops.
		if (this.mShareAction != null) {
			this.mShareAction.dismiss();
		}
	}

	@Override
	public void onDestroy() {
		// Cleared before super.onDestroy so no ShareListener is called after destruction.
		synchronized (this.mListenersLock) {
			this.mListeners.clear();
		}

		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		if (menu != null && this.enableShareAction()) {
			// Closes any open popup first, because inflating the menu again takes the provider
			// from the new menu item.
			if (this.mShareAction != null && this.mShareAction.isVisible()) {
				this.mShareAction.dismiss();
			}

			// inflar menu da share action
			this.getMenuInflater().inflate(R.menu.share_menu, menu);

			// encontrar menu item da action para o ActionProvider
			this.mShareMenu = menu.findItem(R.id.share_menu_share_action);
			this.mShareMenu.setTitle(this.getShareActionTitle());
			this.mShareMenu.setIcon(this.getShareActionIcon());
			// The cast requires R.menu.share_menu to declare UOLShareActionProvider on this item.
			// Any other provider throws ClassCastException here.
			this.mShareAction = (UOLShareActionProvider) MenuItemCompat.getActionProvider(this.mShareMenu);
			this.mShareAction.setListener(new ShareActionProviderListener());
			// Applies the cached value, since visibility may have been decided before this menu
			// was created.
			this.mShareMenu.setVisible(this.mIsShareMenuItemVisible);

			// The new provider starts with no targets, so the list for the current category is
			// pushed again.
			this.updateShareTargets();
		}

		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Define se a share action será visível ou não. Esta definição será válida apenas se
	 * {@link #enableShareAction()} retornar true e o ShareManager estiver inicializado.
	 * 
	 * @param visible true para tornar a share action visível.
	 */
	public final void changeShareActionVisibility(final boolean visible) {
		// All four must hold. For example, visible=true with no content set still hides the
		// action. So does an uninitialized ShareManager, because isShareEnabled returns false
		// then.
		this.mIsShareMenuItemVisible = this.enableShareAction() && this.isShareEnabled() && visible && this.mShareContent != null;

		// Before the menu exists, only the cached flag changes.
		if (this.mShareMenu != null) {
			this.mShareMenu.setVisible(this.mIsShareMenuItemVisible);
		}
	}

	/**
	 * Define o conteúdo a ser compartilhado. Esse conteúdo será utilizado no compartilhamento via
	 * share action.
	 * 
	 * @param content conteúdo a ser compartilhado. Caso seja null, nenhum conteúdo será
	 *            compartilhado, mas apenas a ação (sem conteúdo) será realizada.
	 */
	public final void setShareContent(final UOLDictionary content) {
		synchronized (this.mShareContentLock) {
			// Changing the content does not update the action's visibility. That happens only in
			// changeShareActionVisibility and onResume.
			if (content != null) {
				this.mShareContent = content.clone();
			} else {
				this.mShareContent = null;
			}
		}
	}

	/**
	 * Obtém o conteúdo compartilhado.
	 * 
	 * @return conteúdo. Null será retornado caso a chamada a {@link #setShareContent(UOLDictionary)}
	 *         tenha sido realizada com o parâmetro null ou caso ainda não tenha sido realizada.
	 */
	public final UOLDictionary getShareContent() {
		synchronized (this.mShareContentLock) {
			return this.mShareContent != null ? this.mShareContent.clone() : null;
		}
	}

	/**
	 * Define a categoria do conteúdo compartilhado. As categorias são definidas através do serviço
	 * de configuração de compartilhamento. Caso a categoria não seja especificada, o conteúdo
	 * compartilhado será classificado na categoria "default".<br />
	 * <br />
	 * Para configurações de compartilhamento via <code>ShareManager</code>, a categoria será
	 * utilizada para apresentar apenas os compartilhamentos associados a ela na tela de seleção de
	 * target para compartilhamento.
	 * 
	 * @param category categoria.
	 */
	public final void setShareCategory(final String category) {
		this.mShareCategory = category;
		// Refreshes the popup targets right away, but visibility is not recomputed here.
		this.updateShareTargets();
	}

	/**
	 * Obtém a categoria previamente definida através do método {@link #setShareCategory(String)}.
	 * 
	 * @return categoria. Pode ser null.
	 */
	public final String getShareCategory() {
		return this.mShareCategory;
	}

	/**
	 * Adiciona listener para receber notificações de eventos de compartilhamento.
	 * 
	 * @param listener listener a ser adicionada.
	 */
	public final void addListener(final ShareListener listener) {
		if (listener != null) {
			synchronized (this.mListenersLock) {
				// Duplicates, as judged by equals, are ignored.
				if (!this.mListeners.contains(listener)) {
					this.mListeners.add(listener);
				}
			}
		}
	}

	/**
	 * Remove listener previamente adicionada através de {@link #addListener(ShareListener)}.
	 * 
	 * @param listener listener a ser removida.
	 */
	public final void removeListener(final ShareListener listener) {
		if (listener != null) {
			synchronized (this.mListenersLock) {
				this.mListeners.remove(listener);
			}
		}
	}

	/**
	 * Define se a share action deve ou não ser apresentada no menu options da activity.
	 * 
	 * @return <code>true</code> para apresentar a share action. <code>false</code> para
	 *         não apresentar (padrão).
	 */
	protected boolean enableShareAction() {
		return false;
	}

	/**
	 * Obtém o resource id do título da share action.
	 * 
	 * @return resource id do título. Por padrão o resource id "R.string.shareable_activity_share_action"
	 *         é retornado.
	 */
	protected int getShareActionTitle() {
		return R.string.shareable_activity_share_action;
	}

	/**
	 * Obtém o resource id do ícone da share action.
	 * 
	 * @return resource id do ícone. Por padrão o resource id "R.drawable.ic_action_share" é retornado.
	 */
	protected int getShareActionIcon() {
		return R.drawable.ic_action_share;
	}

	/**
	 * Indica se a action de compartilhamento está habilitada através das configurações do
	 * ShareManager e se existem targets de compartilhamento para a categoria atual.
	 * 
	 * @return <code>true</code> caso o compartilhamento esteja habilitado.
	 */
	private boolean isShareEnabled() {
		boolean enableShareAction = false;
		try {
			if (ShareManager.getInstance().getConfigBean() != null) {
				// lê habilitação da share action através das configs
				enableShareAction = ShareManager.getInstance().getConfigBean().getEnabledActions().areActionsEnabled();

				// verifica se existem share targets
				if (enableShareAction) {
					// A category with an empty target list disables the action even when actions
					// are enabled in the configuration.
					enableShareAction = !ShareManager.getInstance().getShareTargets(this.mShareCategory).isEmpty();
				}
			}
		} catch (final IllegalStateException ise) {
			Log.e(LOG_TAG, "ShareManager não foi inicializado.");
		}

		return enableShareAction;
	}

	/**
	 * Encurta a URL previamente definida através do conteúdo à ser compartilhado e, ao final,
	 * compartilha o conteúdo.
	 * 
	 * @param shareTarget target de compartilhamento.
	 */
	private void shortenUrl(final ShareTargetBean shareTarget) {
		// The lock is held for the whole flow, including the synchronous call to
		// onUrlShorteningCompleted. That call reads the content again through getShareContent on
		// the same, reentrant lock.
		synchronized (this.mShareContentLock) {
			if (this.mShareContent != null) {
				// obtém e valida URL
				final String url = this.mShareContent.getValue("message.url");
				// A missing or invalid "message.url" skips shortening and leaves
				// "message.short-url" untouched.
				if (UtilsString.isUrlValid(url)) {
					// efetiva encurtamento de url, que pode ser desativado através das configurações
					if (ShareManager.getInstance().getConfigBean().getUrlShortener().isShortenURLEnabled()) {
						this.mUrlShortenBO.shortenURL(url, new UrlShortenerListener(url, shareTarget));
						// bloqueia a orientação em tablets e exibe o dialog de progresso
						if (UtilsDisplay.isTablet()) {
							// Orientation is locked on tablets while the request is pending.
							// onUrlShorteningCompleted later sets it to SCREEN_ORIENTATION_SENSOR,
							// not back to any earlier value.
							UtilsDisplay.lockScreenOrientation(this);
						}
						final UOLAlertDialogHolder.Builder dialogBuilder = new UOLAlertDialogHolder.Builder(
								UOLAlertDialogFragment.DialogType.PROGRESS, this.getSupportFragmentManager(), DIALOG_PROGRESS_TAG);
						// The dialog cannot be cancelled by the user. Only
						// onUrlShorteningCompleted closes it.
						dialogBuilder.cancelable(false);
						dialogBuilder.cancelableByBackButton(false);
						dialogBuilder.withMessage(this.getString(R.string.shareable_activity_url_shortening_progress_message));
						dialogBuilder.create().show();
						// From here, sharing continues in UrlShortenerListener.
						return;
					}

					// encurtamento desativado: utiliza a url original
					this.mShareContent.setValue("message.short-url", url);
				}
			}

			// continua o fluxo, ou seja, tenta compartilhar.
			this.onUrlShorteningCompleted(shareTarget);
		}
	}

	/**
	 * Acionado quando a tentativa de encurtar a URL foi finalizada (isso independe se ela foi realmente encurtada ou não).
	 * <br />
	 * Compartilha o conteúdo na rede social escolhida.
	 * 
	 * @param shareTarget target de compartilhamento.
	 */
	private void onUrlShorteningCompleted(final ShareTargetBean shareTarget) {
		// encerra o dialog de progresso através do DialogFragment
		UOLAlertDialogFragment.dismissDialog(DIALOG_PROGRESS_TAG, this.getSupportFragmentManager());

		// verifica se a atividade ainda é visível
		if (this.isActivityVisible()) {
			// obtém configuração de mensagem de compartilhamento
			String formatKey = "default";
			// With no category, the "default" format is used.
			if (this.mShareCategory != null) {
				formatKey = this.mShareCategory;
			}

			FormatConfigBean formatShareConfig =
					(FormatConfigBean) ShareManager.getInstance().getConfigBean().getFormatListConfigBean()
					.getFormatList().get(formatKey);
			// A category without its own format falls back to "default".
			if (formatShareConfig == null) {
				// carrega configuração padrão
				formatShareConfig =
						(FormatConfigBean) ShareManager.getInstance().getConfigBean().getFormatListConfigBean()
						.getFormatList().get("default");
			}

			final FormatContentBean formatShareContentConfig =
					(FormatContentBean) formatShareConfig
					.getFormatContentList().get(shareTarget.getKnownShareTarget().getConfigKey());

			// personaliza a message a ser compartilhado através dos dados do UOLDictionary
			final UOLDictionary dictionary = new UOLDictionary();
			// The share content is merged first, then the app-info configuration.
			dictionary.merge(this.getShareContent());
			dictionary.merge(ShareManager.getInstance().getConfigBean().getAppInfoConfigBean());

			String title = null;
			// The title stays null when the format for this target has no title.
			if (formatShareContentConfig.getTitle() != null) {
				title = dictionary.replaceWithDictionaryData(formatShareContentConfig.getTitle());
			}
			final String content = dictionary.replaceWithDictionaryData(formatShareContentConfig.getContent());
			// The original URL is passed. The short URL reaches the shared text only through
			// template placeholders.
			final String url = dictionary.getValue("message.url");

			ShareManager.getInstance().share(this, shareTarget, title, content, url);
		}

		// Runs whether or not the activity is visible, so the orientation lock from shortenUrl is
		// released even when nothing is shared.
		if (UtilsDisplay.isTablet()) {
			// restaura a orientação baseada no sensor
			new Handler().post(new Runnable() {

				@Override
				public void run() {
					ShareableActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				}

			});
		}
	}

	/**
	 * Atualiza as redes sociais utilizadas pelo compartilhamento.
	 */
	private void updateShareTargets() {
		if (this.mShareAction != null) {
			try {
				this.mShareAction.setShareTargets(ShareManager.getInstance().getShareTargets(this.getShareCategory()));
			} catch (final IllegalStateException ise) {
				Log.e(LOG_TAG, "ShareManager não foi inicializado.");
			}
		}
	}

	/**
	 * Envia métricas sobre o compartilhamento na rede social informada.
	 * 
	 * @param knownShareTarget rede social compartilhada.
	 */
	private void sendMetrics(final KnownShareTarget knownShareTarget) {
		// Only these four targets send a per-target track.
		switch (knownShareTarget) {
		case FACEBOOK:
			UOLMetricsTrackerManager.getInstance().sendTrack(
					ShareManager.getInstance().getMetricsTracks().getFacebookShareTrack());
			break;
		case TWITTER:
			UOLMetricsTrackerManager.getInstance().sendTrack(
					ShareManager.getInstance().getMetricsTracks().getTwitterShareTrack());
			break;
		case EMAIL:
			UOLMetricsTrackerManager.getInstance().sendTrack(
					ShareManager.getInstance().getMetricsTracks().getEmailTrack());
			break;
		case WHATSAPP:
			UOLMetricsTrackerManager.getInstance().sendTrack(
					ShareManager.getInstance().getMetricsTracks().getWhatsappTrack());
			break;
		default:
			new StringBuilder("Track de métricas não definida para ").append(knownShareTarget);
		}
	}

	/**
	 * Notifica todas as listeners sobre o target de compartilhamento selecionado.
	 * 
	 * @param shareTarget target de compartilhamento.
	 */
	private void notifyListeners(final ShareTargetBean shareTarget) {
		synchronized (this.mListenersLock) {
			// Callbacks run while mListenersLock is held. A listener that calls addListener or
			// removeListener from inside onShareTargetSelected modifies the list during iteration.
			for (final ShareListener listener : this.mListeners) {
				listener.onShareTargetSelected(shareTarget);
			}
		}
	}

	/**
	 * Listener para eventos de compartilhamentos.
	 */
	public static interface ShareListener {

		/**
		 * Acionado quando um target de compartilhamento é selecionado.
		 * 
		 * @param shareTarget target de compartilhamento selecionado.
		 */
		void onShareTargetSelected(ShareTargetBean shareTarget);

	}

	/**
	 * Listener para eventos de encurtamento de URL.
	 */
	class UrlShortenerListener implements UIRequestListener<URLShortenBean> {

		/**
		 * Kept so the success callback can tell whether the share content changed while the
		 * request was pending.
		 */
		private final String mUrl;
		private final ShareTargetBean mShareTarget;

		/**
		 * Construtor.
		 * 
		 * @param url url para referência futura.
		 * @param shareTarget target de compartilhamento para referência futura.
		 */
		UrlShortenerListener(final String url, final ShareTargetBean shareTarget) {
			this.mUrl = url;
			this.mShareTarget = shareTarget;
		}

		@Override
		public void onFinish(final boolean success, final URLShortenBean bean, final List<Cookie> cookieList,
				final Map<String, String> headerMap) {
			// A null success flag is treated as failure. "message.short-url" then keeps whatever
			// value it already had.
			if (bean.isSuccessReturned() != null && bean.isSuccessReturned()) {
				// URL encurtada
				storeShortUrl(bean.getURLShorten());
			}

			// continua o fluxo, ou seja, tenta compartilhar.
			ShareableActivity.this.onUrlShorteningCompleted(this.mShareTarget);
		}

		@Override
		public void onTimeout() {
			Log.e(LOG_TAG, "Não foi possível encurtar a URL " + this.mUrl + ". Motivo: timeout.");
			// On timeout or error, the original URL is shared in place of a short one.
			storeShortUrl(this.mUrl);

			// continua o fluxo, ou seja, tenta compartilhar.
			ShareableActivity.this.onUrlShorteningCompleted(this.mShareTarget);
		}

		@Override
		public void onError(final int statusCode, final UOLRequestException requestError) {
			Log.e(LOG_TAG, "Não foi possível encurtar a URL " + this.mUrl, requestError);
			storeShortUrl(this.mUrl);

			// continua o fluxo, ou seja, tenta compartilhar.
			ShareableActivity.this.onUrlShorteningCompleted(this.mShareTarget);
		}

		private void storeShortUrl(final String shortUrl) {
			synchronized (ShareableActivity.this.mShareContentLock) {
				// verifica se o conteúdo de compartilhamento ainda não foi modificado
				if (ShareableActivity.this.mShareContent != null
						&& this.mUrl.equals(ShareableActivity.this.mShareContent.getValue("message.url"))) {
					// The short URL is stored only if the content still holds the same
					// "message.url". Otherwise the result is dropped, but sharing still proceeds.
					ShareableActivity.this.mShareContent.setValue("message.short-url", shortUrl);
				}
			}
		}

	}

	/**
	 * Listener de eventos de compartilhamento através da share action.
	 */
	class ShareActionProviderListener implements UOLShareActionProvider.UOLShareActionProviderListener {

		private ShareActionProviderListener() {
		}

		@Override
		public void onShareTargetSelected(final ShareTargetBean shareTarget) {
			// Listeners and metrics fire before shortening starts, so they run even if the
			// activity is no longer visible when sharing would happen.
			ShareableActivity.this.notifyListeners(shareTarget);
			ShareableActivity.this.sendMetrics(shareTarget.getKnownShareTarget());
			ShareableActivity.this.shortenUrl(shareTarget);
		}

	}

}
