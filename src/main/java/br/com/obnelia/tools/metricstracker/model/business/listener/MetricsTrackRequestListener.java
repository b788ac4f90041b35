/*
 * Handles the response of a request for a MetricsTrackBean: a valid bean has its custom dimension
 * keys converted to integer indexes and is then forwarded to UOLMetricsTrackerManager, as an event
 * for action tracks or as a screen view for screen view tracks. Invalid or null responses, request
 * errors and timeouts only write to the log and send no track.
 */
package br.com.obnelia.tools.metricstracker.model.business.listener;

import android.util.Log;
import android.util.SparseArray;

import br.com.obnelia.tools.communication.request.exception.UOLRequestException;
import br.com.obnelia.tools.communication.request.interf.UOLRequestListener;
import br.com.obnelia.tools.metricstracker.UOLMetricsTrackerManager;
import br.com.obnelia.tools.metricstracker.model.bean.MetricsTrackBean;
import br.com.obnelia.tools.metricstracker.model.bean.MetricsTrackCustomDimensionsBean;

import java.util.List;
import java.util.Map;

import org.apache.http.cookie.Cookie;

/**
 * Listener do lado do Cliente para receber os dados para utilizar para o envio de métricas
 */
public class MetricsTrackRequestListener implements UOLRequestListener<MetricsTrackBean> {

    private static final String LOG_TAG = MetricsTrackRequestListener.class.getSimpleName();

    @Override
    public void onSuccess(MetricsTrackBean object, List<Cookie> cookies, Map<String, String> headers) {

        // Because isValid catches the exception getType throws for an unknown type, a bean that
        // passes this check can call getType below without it throwing.
        if (object != null && object.isValid()) {
            new StringBuilder("Dados recebidos do proxy de métricas: ").append(object);

            if (object.getType() != null) {

                // Decodifica os customDimensions para formato de Custom Dimensions do Google Analytics
                SparseArray<String> customDimensions = new SparseArray<>();
                // Each key must parse as an integer index: {"1": "premium", "x": "a"} puts
                // "premium" at index 1 and logs an error for "x", and the track is still sent
                // without that dimension.
                MetricsTrackCustomDimensionsBean metricsTrackCustomDimensionsBean = object.getCustomDimensions();
                if (metricsTrackCustomDimensionsBean != null) {
                    Map<String, String> sourceMap = metricsTrackCustomDimensionsBean.getCustomDimensions();
                    for (String key : sourceMap.keySet()) {
                        try {
                            customDimensions.put(Integer.parseInt(key), sourceMap.get(key));
                        } catch (NumberFormatException e) {
                            Log.e(LOG_TAG, "Erro ao converter a dimensão personalizada: " + key);
                        }
                    }
                }

                // Action tracks forward action, category, label and value along with the
                // dimensions, while screen views forward only the track, screen name and
                // dimensions.
                switch (object.getType()) {
                    case ACTION:
                        UOLMetricsTrackerManager.getInstance().sendEventTrack(object.getTrack(), object.getScreenName(), object.getAction(), object.getCategory(), object.getLabel(), object.getValue(), customDimensions);
                        break;
                    case SCREEN_VIEW:
                        UOLMetricsTrackerManager.getInstance().sendScreenViewTrack(object.getTrack(), object.getScreenName(), customDimensions);
                        break;
                    default:
                        break;
                }
            }
        } else {
            Log.e(LOG_TAG, "Resposta do proxy de métricas está inválida.");
        }
    }

    @Override
    public void onError(int statusCode, UOLRequestException exception) {
        // No retry is attempted here; the failure is only logged together with the exception.
        Log.e(LOG_TAG, "Ocorreu um erro ao requisitar as informações de métricas para o proxy.", exception);
    }

    @Override
    public void onTimeout() {
        Log.e(LOG_TAG, "Ocorreu timeout ao requisitar as informações de métricas para o proxy.");
    }
}
