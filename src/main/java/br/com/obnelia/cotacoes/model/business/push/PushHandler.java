package br.com.obnelia.cotacoes.model.business.push;

import android.content.Intent;
import android.util.Log;

import br.com.obnelia.cotacoes.model.bean.push.PushDataAppBean;
import br.com.obnelia.cotacoes.model.tracks.PushMetricsTrack;
import br.com.obnelia.cotacoes.view.details.StockDetailsActivity;
import br.com.obnelia.cotacoes.view.main.MainActivity;
import br.com.obnelia.cotacoes.view.nfvb.NFVBActivity;
import br.com.obnelia.tools.ads.controller.InterstitialListener;
import br.com.obnelia.tools.ads.model.business.InterstitialManager;
import br.com.obnelia.tools.base.UOLApplication;
import br.com.obnelia.tools.base.UOLSingleton;
import br.com.obnelia.tools.base.controller.network.NetworkMonitor;
import br.com.obnelia.tools.base.util.constants.BaseIntentConstants;
import br.com.obnelia.tools.metricstracker.UOLMetricsTrackerManager;
import br.com.obnelia.tools.nfvb.model.bean.BlogItemBean;
import br.com.obnelia.tools.nfvb.model.bean.NewsItemBean;
import br.com.obnelia.tools.nfvb.model.bean.PhotoAlbumItemBean;
import br.com.obnelia.tools.nfvb.model.bean.VideosItemBean;
import br.com.obnelia.tools.nfvb.model.bean.push.InternalPushBean;
import br.com.obnelia.tools.nfvb.model.business.push.PushDataNFVBHandler;
import br.com.obnelia.tools.push.controller.ForegroundPushHandler;
import br.com.obnelia.tools.push.model.bean.ExternalPushBean;
import br.com.obnelia.tools.push.model.bean.PushDataBean;
import br.com.obnelia.tools.push.model.bean.PushDataItem;
import br.com.obnelia.tools.push.model.business.PushDataExternalHandler;
import br.com.obnelia.tools.push.model.business.manager.PushManager;

import org.apache.commons.lang3.StringUtils;

/**
 * <p>
 * Gerenciador de push.
 * </p>
 * <p>
 * Esta classe trata eventos de push que são passados através de abstrações do TOOLS.
 * </p>
 */
public final class PushHandler implements ForegroundPushHandler {

    /**
     * Tag de log.
     */
    private static final String LOG_TAG = PushHandler.class.getSimpleName();

    /**
     * Referência para o singleton da classe.
     */
    private static PushHandler sInstance;

    /**
     * Indica se um interstitial está sendo exibido ou não.
     */
    private boolean mIsDisplayingInsterstitial;

    /**
     * The listener is registered once, when the singleton is built, so the interstitial flag
     * follows every display and close for as long as the instance lives.
     */
    private PushHandler() {
        // Singleton
        InterstitialManager.getInstance().addListener(new PushHandlerInterstitialListener());
    }

    /**
     * Synchronized so concurrent first calls cannot create two instances, which would register two
     * listeners.
     */
    public static synchronized PushHandler getInstance() {
        if (sInstance == null) {
            sInstance = new PushHandler();
        }
        return sInstance;
    }

    /**
     * Metrics are always sent and the pending push is always cleared. The target activity opens
     * only when online and no interstitial is showing. Nothing is started directly here: the
     * intent is handed over in a broadcast.
     */
    @Override
    public final void processClickOnForeground(final PushDataBean model, final String category) {
        sendMetrics(model, category);

        // The flag is set only by PushHandlerInterstitialListener.
        if (NetworkMonitor.isOnline() && !this.mIsDisplayingInsterstitial) {
            switch (model.getType()) {
                case NFVB:
                    sendOpenActivityFromPushIntent(getNFVBTypeIntent(model));
                    break;

                case APP:
                    sendOpenActivityFromPushIntent(getAppTypeIntent(model));
                    break;

                case INTERNAL:
                    sendOpenActivityFromPushIntent(getInternalTypeIntent(model));
                    break;

                case EXTERNAL:
                    sendOpenActivityFromPushIntent(getExternalTypeIntent(model));
                    break;

                default: // Não faz nada
                    break;
            }
        }

        // Limpar a pendência
        PushManager.getInstance().setPushPendencies(null, null, null);
    }

    /**
     * Executa a ação necessária para o caso do usuário clicar em um push recebido em background.
     * @param model Dado do push.
     * @param category Categoria para enviar para as métricas.
     */
    public final void processClickOnBackground(final PushDataBean model, final String category) {
        // A null model sends no metrics and just opens the app from its root activity.
        if (model != null) {
            sendMetrics(model, category);

            /*
             * Sem conexão ou com um interstitial em exibição, apenas abre o aplicativo.
             */
            if (NetworkMonitor.isOnline() && !this.mIsDisplayingInsterstitial) {
                switch (model.getType()) {
                    case NFVB:
                        handleNFVBTypeBackgroundClick(model);
                        break;

                    case APP:
                        handleAppTypeBackgroundClick(model);
                        break;

                    case INTERNAL:
                        handleInternalTypeBackgroundClick(model);
                        break;

                    case EXTERNAL:
                        handleExternalTypeBackgroundClick(model);
                        break;

                    default: // Não faz nada
                        break;
                }
            } else {
                // Apenas abrir o APP
                openApp();
            }

        } else {
            // Apenas abrir o APP
            openApp();
        }

        // Limpar a pendência
        PushManager.getInstance().setPushPendencies(null, null, null);
    }

    /**
     * Envia métricas para o push.
     * @param model Modelo de push.
     * @param category Categoria informada pelo evento.
     */
    private void sendMetrics(final PushDataBean model, final String category) {
        // NFVB, INTERNAL and EXTERNAL share one label built from the category; for example,
        // "economia" gives "noticias economia". APP uses a fixed label per subtype. An APP payload
        // that fails parsing or validation, or an unlisted subtype, leaves the status blank, and
        // then nothing is tracked.
        if (model != null) {
            String status = "";

            switch (model.getType()) {
                case NFVB:
                case INTERNAL:
                case EXTERNAL:
                    status = "noticias ".concat(category);
                    break;

                case APP:
                    // The APP payload is parsed here and parsed again by the click handler.
                    final PushDataAppBean pushItem = PushDataAppHandler.processAppPush(model.getData());

                    if ((pushItem != null) && pushItem.isValid()) {
                        switch (pushItem.getType()) {
                            case STOCK_MARKET:
                                status = "abertura e fechamento da bovespa";
                                break;

                            case STOCK:
                                status = "maxima e minima de acoes";
                                break;

                            case EXCHANGE:
                                status = "abertura e fechamento do dolar";
                                break;

                            default:
                                break;
                        }
                    }
                    break;

                default:
                    // Types without their own case are tracked under the enum constant's name.
                    status = model.getType().name();
                    break;
            }

            if (StringUtils.isNotBlank(status)) {
                // Envia as métricas
                UOLMetricsTrackerManager.getInstance().sendTrack(new PushMetricsTrack(status));
            }
        }
    }

    /**
     * Trata o clique do usuário num push do tipo INTERNAL.
     * @param pushData Objeto de dados.
     */
    private void handleInternalTypeBackgroundClick(final PushDataBean pushData) {
        // The close broadcast goes out before startActivity, so the receiver can finish the
        // running instance of the target class before the new one starts. On the fallback path,
        // the class named is MainActivity.
        final Intent intent = getInternalTypeIntent(pushData);

        sendCloseIntent(intent);

        // Faz a chamada da próxima activity
        UOLSingleton.getInstance().getApplicationContext().startActivity(intent);
    }

    /**
     * Obtém a intent para um push interno de notícias.
     * @param pushData Objeto de dados.
     * @return Intent para a NFVBActivity com o InternalPushBean no extra
     *         br.com.obnelia.tools.base.extra.EXTRA_PUSH_DATA_BEAN, ou a intent da activity raiz caso o dado não seja um push interno.
     */
    private Intent getInternalTypeIntent(final PushDataBean pushData) {
        // Only an InternalPushBean opens NFVBActivity. Any other result, including null, falls
        // back to the root intent.
        final PushDataItem internalPushItem = PushDataNFVBHandler.processInternal(pushData.getData());
        final Intent intent;

        if (internalPushItem instanceof InternalPushBean) {
            intent = new Intent(UOLSingleton.getInstance().getApplicationContext(), NFVBActivity.class);

            final InternalPushBean beanForExtra = (InternalPushBean) internalPushItem;
            intent.putExtra("br.com.obnelia.tools.base.extra.EXTRA_PUSH_DATA_BEAN", beanForExtra);
            // NEW_TASK is needed because the activity is started from the application context
            // rather than from an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            intent = getInitialAppIntent();
        }

        return intent;
    }

    /**
     * Trata o clique do usuário num push do tipo EXTERNAL.
     * @param pushData Objeto de dados.
     */
    private void handleExternalTypeBackgroundClick(final PushDataBean pushData) {
        // If the payload does not yield an ExternalPushBean, nothing opens at all; unlike the
        // other types, there is no openApp fallback.
        final ExternalPushBean externalPushBean = PushDataExternalHandler.processExternal(pushData.getData());

        if (externalPushBean != null) {
            PushManager.getInstance().openExternalLink(externalPushBean);
        }
    }

    /**
     * Obtém a intent para um push externo.
     * @param pushData Objeto de dados.
     * @return Intent gerada pelo PushManager para o link externo, ou null caso o dado não seja válido.
     */
    private Intent getExternalTypeIntent(final PushDataBean pushData) {
        final ExternalPushBean externalPushBean = PushDataExternalHandler.processExternal(pushData.getData());

        // Returns null for an unusable payload, and callers pass that on unchanged.
        return externalPushBean != null ? PushManager.getInstance().getExternalIntent(externalPushBean) : null;
    }

    /**
     * Trata o clique do usuário num push do tipo NFVB.
     * @param pushData Objeto de dados.
     */
    private void handleNFVBTypeBackgroundClick(final PushDataBean pushData) {
        // In background, NFVB opens the root MainActivity carrying the item, whereas the
        // foreground path targets NFVBActivity. A null item falls back to openApp.
        final PushDataItem pushItem = PushDataNFVBHandler.processNFVB(pushData.getData());

        if (pushItem != null) {
            // Abre a activity raiz levando o item de notícia
            final Intent intent = getInitialAppIntent();
            putNFVBDataItemExtra(intent, pushItem);

            // Inicia a nova activity.
            UOLSingleton.getInstance().getApplicationContext().startActivity(intent);
        } else {
            openApp();
        }
    }

    /**
     * Trata o clique do usuário num push do tipo APP.
     * @param pushData Objeto de dados.
     */
    private void handleAppTypeBackgroundClick(final PushDataBean pushData) {
        // The bean is attached only when it has a non-blank code. Otherwise MainActivity opens
        // without push data.
        final PushDataAppBean pushItem = PushDataAppHandler.processAppPush(pushData.getData());

        if ((pushItem != null) && pushItem.isValid()) {
            final Intent intent = getInitialAppIntent();

            /*
             * Envia o extra apenas se houver um código.
             */
            if (!StringUtils.isBlank(pushItem.getCode())) {
                intent.putExtra("br.com.obnelia.tools.base.extra.EXTRA_PUSH_DATA_BEAN", pushItem);
            }

            // Inicia a nova activity.
            UOLSingleton.getInstance().getApplicationContext().startActivity(intent);

        } else {
            openApp();
        }
    }

    /**
     * Obtém a intent para abrir uma Activity a partir de um push do tipo NFVB.
     * @param pushData Dados do push.
     * @return Intent para a NFVBActivity.<br>
     *         Parâmetro representando a classe da próxima activity:<br>
     *         br.com.obnelia.tools.base.extra.EXTRA_ACTIVITY_PARENT_CLASS - NFVBActivity. <br>
     *         Parâmetro representando o objeto de dados da próxima activity:<br>
     *         br.com.obnelia.tools.base.extra.EXTRA_PUSH_DATA_BEAN - PhotoAlbumItemBean, VideosItemBean, NewsItemBean ou BlogItemBean.
     */
    private Intent getNFVBTypeIntent(final PushDataBean pushData) {
        // There is no null check here. A null or unrecognized item only leaves out the data extra,
        // and the intent still targets NFVBActivity, with no flags added.
        final PushDataItem pushItem = PushDataNFVBHandler.processNFVB(pushData.getData());

        final Intent intent = new Intent(UOLSingleton.getInstance().getApplicationContext(), NFVBActivity.class);

        // Informa explicitamente a classe da próxima activity
        intent.putExtra("br.com.obnelia.tools.base.extra.EXTRA_ACTIVITY_PARENT_CLASS", NFVBActivity.class);
        putNFVBDataItemExtra(intent, pushItem);

        return intent;
    }

    /**
     * Obtém a intent para o caso de um push do tipo APP.
     * @param pushData Objeto de dados.
     * @return Intent para a StockDetailsActivity com o PushDataAppBean no extra EXTRA_INDEX, ou null caso o dado não seja válido.
     */
    private Intent getAppTypeIntent(final PushDataBean pushData) {
        // Returns null when the payload fails parsing or validation. The bean goes under
        // "EXTRA_INDEX", not under the push-data key used by the other types.
        final PushDataAppBean pushItem = PushDataAppHandler.processAppPush(pushData.getData());
        Intent intent = null;

        if ((pushItem != null) && pushItem.isValid()) {
            intent = new Intent(UOLSingleton.getInstance().getApplicationContext(), StockDetailsActivity.class);

            intent.putExtra("EXTRA_INDEX", pushItem);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        return intent;
    }

    /**
     * Envia o broadcast para finalizar a activity da classe que será aberta a partir do push.
     * @param pushActivityIntent Intent para abertura da próxima activity no push.
     */
    private void sendCloseIntent(final Intent pushActivityIntent) {
        // The target class is resolved by name so the broadcast carries a Class object. If the
        // class cannot be loaded, the error is logged and no broadcast is sent.
        final Intent closeIntent = new Intent(BaseIntentConstants.INTENT_ACTIVITY_NAVIGATION_FLOW);

        try {
            closeIntent.putExtra("br.com.obnelia.tools.base.extra.EXTRA_ACTIVITY_CLASS", Class.forName(pushActivityIntent.getComponent().getClassName()));
            UOLSingleton.getInstance().getApplicationContext().sendBroadcast(closeIntent);
        } catch (final ClassNotFoundException e) {
            Log.e(LOG_TAG, "Não foi possível recuperar a classe a ser finalizada.", e);
        }
    }

    /**
     * Obtém a intent para finalizar a activity anterior quando a próxima activity é aberta a partir de push.
     * @param pushActivityIntent Intent para abertura da próxima activity no push.
     * @return Intent para finalizar a activity anterior.
     */
    private Intent getCloseIntent(final Intent pushActivityIntent) {
        // Returns null when the intent is null, has no component, or names a class that cannot be
        // loaded. The open broadcast then carries a null close extra.
        Intent closeIntent = null;

        if ((pushActivityIntent != null) && (pushActivityIntent.getComponent() != null)) {
            try {
                final Intent navigationIntent = new Intent(BaseIntentConstants.INTENT_ACTIVITY_NAVIGATION_FLOW);
                navigationIntent.putExtra("br.com.obnelia.tools.base.extra.EXTRA_ACTIVITY_CLASS", Class.forName(pushActivityIntent.getComponent().getClassName()));
                closeIntent = navigationIntent;
            } catch (final ClassNotFoundException e) {
                Log.e(LOG_TAG, "Não foi possível recuperar a classe a ser finalizada.", e);
            }
        }

        return closeIntent;
    }

    /**
     * Envia a intent para o TOOLS abrir a intent em questão a partir de um push.
     * @param pushActivityIntent Intent para abertura da próxima activity no push.
     */
    private void sendOpenActivityFromPushIntent(final Intent pushActivityIntent) {
        // Both the target intent and its close intent travel as extras. Whatever receives
        // INTENT_OPEN_ACTIVITY_FROM_PUSH is what actually starts the activity.
        final Intent openActivityBroadcast = new Intent();

        openActivityBroadcast.setAction(BaseIntentConstants.INTENT_OPEN_ACTIVITY_FROM_PUSH);
        openActivityBroadcast.putExtra("br.com.obnelia.tools.base.extra.EXTRA_PUSH_ACTIVITY_INTENT", pushActivityIntent);
        // Intent da activity que será usada para finalizar a activity corrente
        openActivityBroadcast.putExtra("br.com.obnelia.tools.base.extra.EXTRA_PUSH_ACTIVITY_CLOSE_INTENT", getCloseIntent(pushActivityIntent));

        UOLApplication.getInstance().getApplicationContext().sendBroadcast(openActivityBroadcast);
    }

    /**
     * Inicia o aplicativo através da activity raiz.
     */
    private void openApp() {
        final Intent intent = getInitialAppIntent();

        UOLSingleton.getInstance().getApplicationContext().startActivity(intent);
    }

    /**
     * Obtém a intent para abrir a Activity raiz do aplicativo.
     * @return Intent a ser enviada para abrir o aplicativo.
     */
    private Intent getInitialAppIntent() {
        // Gera a intenção para iniciar a nova activity
        final Intent intent = new Intent(UOLSingleton.getInstance().getApplicationContext(), MainActivity.class);
        // CLEAR_TASK only takes effect together with NEW_TASK. The existing task is discarded, and
        // MainActivity becomes its only activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        return intent;
    }

    /**
     * Coloca um modelo de notícia numa intent para invocar a activity resposável por exibí-la.
     * @param intent Intent que abrirá a activity.
     * @param item Objeto contendo a notícia.
     */
    private void putNFVBDataItemExtra(final Intent intent, final PushDataItem item) {
        // Only these four item types are attached. Anything else, including null, leaves the
        // intent without the data extra.
        if (item instanceof PhotoAlbumItemBean) {
            intent.putExtra("br.com.obnelia.tools.base.extra.EXTRA_PUSH_DATA_BEAN", (PhotoAlbumItemBean) item);
        } else if (item instanceof VideosItemBean) {
            intent.putExtra("br.com.obnelia.tools.base.extra.EXTRA_PUSH_DATA_BEAN", (VideosItemBean) item);
        } else if (item instanceof NewsItemBean) {
            intent.putExtra("br.com.obnelia.tools.base.extra.EXTRA_PUSH_DATA_BEAN", (NewsItemBean) item);
        } else if (item instanceof BlogItemBean) {
            intent.putExtra("br.com.obnelia.tools.base.extra.EXTRA_PUSH_DATA_BEAN", (BlogItemBean) item);
        }
    }

    /**
     * Indica quando o interstitial está sendo exibido ou não.
     */
    class PushHandlerInterstitialListener implements InterstitialListener {

        /**
         * Size and orientation changes do not matter for push handling.
         */
        @Override
        public void updatedInterstitial(final int width, final boolean isLandscape) {
            // Do nothing
        }

        @Override
        public void beforeInterstitialDisplaying() {
            // While true, both click paths skip the push target; in background they open the app
            // instead.
            PushHandler.this.mIsDisplayingInsterstitial = true;
        }

        @Override
        public void afterInterstitialClosing() {
            // Clears the flag so later clicks open their targets again.
            PushHandler.this.mIsDisplayingInsterstitial = false;
        }
    }
}
