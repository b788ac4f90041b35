package br.com.obnelia.tools.metricstracker.controller;

import java.util.List;

/**
 * Receives the outcome of a track send, together with the track name and its custom dimensions.
 */
public interface MetricsTrackerListener {

    /**
     * Callback de finalização do track
     * @param success Indica se o Track foi enviado com sucesso
     * @param trackName Nome do Track enviado
     * @param customDimensions Lista com os Custom Dimensions dos Track
     */
    void trackSent(boolean success, String trackName, List<String> customDimensions);
}
