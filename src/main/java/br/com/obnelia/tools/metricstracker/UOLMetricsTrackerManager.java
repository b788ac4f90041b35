package br.com.obnelia.tools.metricstracker;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;

import br.com.obnelia.tools.communication.UOLComm;
import br.com.obnelia.tools.communication.request.KeyValuePair;
import br.com.obnelia.tools.communication.request.RequestMethod;
import br.com.obnelia.tools.communication.request.UOLJsonRequest;
import br.com.obnelia.tools.metricstracker.controller.MetricsTrackerListener;
import br.com.obnelia.tools.metricstracker.model.bean.MetricsSendTrackBaseBean;
import br.com.obnelia.tools.metricstracker.model.bean.MetricsTrackBean;
import br.com.obnelia.tools.metricstracker.model.bean.MetricsTrackCustomDimensionsBean;
import br.com.obnelia.tools.metricstracker.model.bean.config.MetricsConfigBean;
import br.com.obnelia.tools.metricstracker.model.business.listener.MetricsTrackCustomDimensionsParser;
import br.com.obnelia.tools.metricstracker.model.business.listener.MetricsTrackRequestListener;
import br.com.obnelia.tools.parser.gson.GsonBuilderFactory;
import br.com.obnelia.tools.parser.gson.UOLFieldDeserializer;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Classe de gerenciamento do componente de tracking.
 */
public final class UOLMetricsTrackerManager {

    private static final String LOG_TAG = UOLMetricsTrackerManager.class.getSimpleName();

    private static final String TRACK_PARAM = "track";

    private static final int ONE_SECOND_IN_MS = 1000;

    /*
     * Instância única desta classe
     */
    private static UOLMetricsTrackerManager sInstance;

    /*
     * Configurações (de serviço) das métricas cacheadas
     */
    private MetricsConfigBean mMetricsConfigBean;

    /*
     * Lista de listeners para controle do comportamento do componente.
     */
    private final List<MetricsTrackerListener> mListeners = new ArrayList<MetricsTrackerListener>();

    /*
     * Controle do bloco sincronizado de adição e remoção de listeners.
     */
    private final Object mListenerLock = new Object();

    //Google Analytics
    private Tracker mTracker;

    /**
     * Construtor privado para criação do singleton.
     */
    private UOLMetricsTrackerManager() {
    }

    /**
     * Obtém a instância singleton deste gerenciador.
     *
     * @return a instância
     */
    public static synchronized UOLMetricsTrackerManager getInstance() {

        // The method is synchronized, so concurrent first calls still create only one instance.
        if (sInstance == null) {

            sInstance = new UOLMetricsTrackerManager();
        }

        return sInstance;
    }

    /**
     * Inicializa o componente de tracking UOL/Google.
     *
     * @param context           a referência do contexto
     * @param metricsConfigBean a referência do bean com configurações
     */
    public final void init(final Context context, final MetricsConfigBean metricsConfigBean) {

        // A null bean leaves any earlier config and tracker in place. A later call with a non-null
        // bean replaces both.
        if (metricsConfigBean != null) {

            mMetricsConfigBean = metricsConfigBean;

            GoogleAnalytics googleAnalytics = GoogleAnalytics.getInstance(context);
            mTracker = googleAnalytics.newTracker(mMetricsConfigBean.getTrackingId());

        } else {

            Log.e(LOG_TAG, "O bean de configurações das métricas está nulo. O componente não será inicializado.");
        }
    }

    /**
     * Adiciona um listener ao componente.
     *
     * @param listener a referência do listener
     */
    public final void addListener(final MetricsTrackerListener listener) {

        if (listener != null) {

            synchronized (mListenerLock) {

                // A listener that is already registered is not added again, so each one is
                // notified once per track.
                if (!mListeners.contains(listener)) {

                    mListeners.add(listener);
                }
            }
        }
    }

    /**
     * Remove um listener do componente.
     *
     * @param listener a referência do listener
     */
    public final void removeListener(final MetricsTrackerListener listener) {

        if (listener != null) {

            synchronized (mListenerLock) {

                mListeners.remove(listener);
            }
        }
    }

    /**
     * Realiza a chamada do serviço de envio de tracks.
     *
     * @param metricsSendTrackBaseBean bean para envio de track
     */
    public final void sendTrack(final MetricsSendTrackBaseBean metricsSendTrackBaseBean) {

        if (metricsSendTrackBaseBean != null) {

            // A null bean is dropped without notifying listeners.
            this.sendTrack(metricsSendTrackBaseBean.getTrack(), metricsSendTrackBaseBean.getParams());
        }
    }

    /**
     * Realiza a chamada do serviço de envio de tracks.
     *
     * @param track  o nome da track a ser enviada
     * @param params parâmetros para envio de track
     */
    public final void sendTrack(final String track, final KeyValuePair... params) {

        // Null varargs give an empty list, so only the track pair is sent.
        final List<KeyValuePair> keyValuePairList = new ArrayList<KeyValuePair>();

        if (params != null) {

            Collections.addAll(keyValuePairList, params);
        }
        sendTrack(track, keyValuePairList);
    }

    /**
     * Envia para o Google Analytics informações do tipo tela.
     *
     * @param context       não utilizado
     * @param screenName    o nome da tela
     * @param dimensions    as dimensões customizadas juntamente com seu id e valor
     */
    public final void sendScreenViewTrack(final String context, final String screenName, final SparseArray<String> dimensions) {

        if (mTracker != null) {

            HitBuilders.ScreenViewBuilder screenViewBuilder = new HitBuilders.ScreenViewBuilder();

            // dimensions must not be null. Each key is used as the custom dimension index and its
            // string as the value.
            for (int i = 0; i < dimensions.size(); i++) {

                int id = dimensions.keyAt(i);
                screenViewBuilder.setCustomDimension(id, dimensions.get(id));
            }

            // The screen name is set on the tracker itself, so it stays in place for later hits
            // until it is set again.
            mTracker.setScreenName(screenName);
            mTracker.send(screenViewBuilder.build());
        }
    }

    /**
     * Envia para o Google Analytics informações do tipo evento.
     *
     * @param context       não utilizado
     * @param screenName    o nome da tela
     * @param action        a ação
     * @param category      a categoria
     * @param label         o label
     * @param value         o valor
     * @param dimensions    as dimensões customizadas juntamente com seu id e valor
     */
    public final void sendEventTrack(final String context, final String screenName, final String action, final String category, final String label, final Long value, final SparseArray<String> dimensions) {

        if (mTracker != null) {

            HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();
            eventBuilder.setAction(action);
            eventBuilder.setCategory(category);

            // A null label or value is left unset on the hit instead of being sent as empty.
            if (label != null) {

                eventBuilder.setLabel(label);
            }

            if (value != null) {

                eventBuilder.setValue(value);
            }

            // dimensions must not be null. Each key is used as the custom dimension index.
            for (int i = 0; i < dimensions.size(); i++) {

                int id = dimensions.keyAt(i);
                eventBuilder.setCustomDimension(id, dimensions.get(id));
            }

            mTracker.setScreenName(screenName);
            mTracker.send(eventBuilder.build());
        }
    }

    /**
     * Realiza a chamada do serviço de envio de tracks.
     *
     * @param track  o nome da track a ser enviada
     * @param params os parâmetros a serem enviados. Opcional
     */
    private void sendTrack(final String track, final List<KeyValuePair> params) {

        // Read once so that listeners and the send path see the same flag for this call.
        final boolean enabled = isEnabled();

        //Notifica listeners
        notifyListener(enabled, track, params);

        if (enabled) {

            if (!StringUtils.isBlank(track)) {

                // The track pair always goes first, followed by the caller's pairs in their given
                // order. A caller pair that also uses the key "track" is not filtered out.
                final List<KeyValuePair> parameters = new ArrayList<KeyValuePair>();

                //Define o parâmetro de track
                parameters.add(new KeyValuePair(TRACK_PARAM, track));

                //Adiciona parâmetros (caso exista)
                if (params != null) {

                    parameters.addAll(params);
                }

                if (mMetricsConfigBean != null) {

                    final UOLJsonRequest jsonRequest = new UOLJsonRequest(RequestMethod.GET, mMetricsConfigBean.getTrackingUrl(), parameters);
                    // The configured timeout is in seconds and the request wants milliseconds, so
                    // 5 becomes 5000. It must not be null, since intValue is called on it.
                    jsonRequest.setRequestTimeout(mMetricsConfigBean.getTrackRequestTimeout().intValue() * ONE_SECOND_IN_MS);

                    // Dates in the response are parsed as date-time, and the custom dimensions
                    // bean uses its own parser.
                    final GsonBuilder gsonBuilder = GsonBuilderFactory.createGsonBuilder(UOLFieldDeserializer.InputFormat.INPUT_AS_DATE_TIME, null)
                            .registerTypeAdapter(MetricsTrackCustomDimensionsBean.class, new MetricsTrackCustomDimensionsParser());

                    jsonRequest.setGsonBuilder(gsonBuilder);

                    //Executa a chamada
                    UOLComm.getInstance().makeJSONRequest(jsonRequest, MetricsTrackBean.class, new MetricsTrackRequestListener());

                } else {

                    Log.e(LOG_TAG, "O bean de configurações das métricas está nulo. A track não será enviada.");
                }

            } else {

                Log.e(LOG_TAG, "Nome da track não foi definida. A track não será enviada.");
            }
        } else {

            Log.e(LOG_TAG, "Métricas não estão ativadas. A track não será enviada.");
        }
    }

    /**
     * Notifica os listeners associados.
     *
     * @param enabled       flag que indica se as métricas estão habilitadas
     * @param track         o nome da track
     * @param params        parâmetros da track
     */
    private void notifyListener(final boolean enabled, final String track, final List<KeyValuePair> params) {

        // Listeners get only the parameter values, in order, without keys. The track name is
        // passed separately and is not part of this list.
        final List<String> values = new ArrayList<String>();

        if (params != null) {

            for (final KeyValuePair keyValuePair : params) {

                values.add(keyValuePair.getValue());
            }
        }

        // Listeners run while the lock is held. The loop walks a copy, so a trackSent that adds or
        // removes a listener does not change the list being iterated.
        synchronized (mListenerLock) {

            for (final MetricsTrackerListener listener : new ArrayList<MetricsTrackerListener>(mListeners)) {

                listener.trackSent(enabled, track, values);
            }
        }
    }

    /**
     * Retorna um valor booleano que indica se as métricas estão ou não ativadas.
     *
     * @return o valor booleano que indica se as métricas estão ou não ativadas
     */
    private boolean isEnabled() {

        // Stays false until init has been given a bean whose flag is enabled.
        return mMetricsConfigBean != null && mMetricsConfigBean.isEnabled();
    }
}
