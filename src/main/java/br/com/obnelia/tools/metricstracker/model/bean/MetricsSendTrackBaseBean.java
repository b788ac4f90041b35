package br.com.obnelia.tools.metricstracker.model.bean;

import br.com.obnelia.tools.communication.request.KeyValuePair;
import br.com.obnelia.tools.parser.util.UtilsString;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Abstração para realizar o envio de tracks
 */
public abstract class MetricsSendTrackBaseBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private final List<KeyValuePair> mParams;
    private final String mTrack;

    /**
     * Construtor da classe Bean
     */
    public MetricsSendTrackBaseBean(final String track) {
        mTrack = track;
        mParams = new ArrayList<>();
    }

    public String getTrack() {
        return mTrack;
    }

    /**
     * Returns the internal list itself, not a copy.
     */
    public List<KeyValuePair> getParams() {
        return mParams;
    }

    /**
     * Adiciona os parâmetros para realizar o envio das métricas, substituindo um parâmetro de mesmo label
     * @param key Label do parâmetro
     * @param value Valor do parâmetro
     */
    protected void addParam(final String key, final String value) {
        // Keeps keys unique: a pair with the same key is removed first, so the newest value wins
        // and moves to the end of the list.
        for (int i = 0; i < mParams.size(); i++) {
            KeyValuePair keyValuePair = mParams.get(i);
            if (keyValuePair.getKey().equals(key)) {
                mParams.remove(i);
                break;
            }
        }
        // Values are stored normalized, not exactly as passed in.
        mParams.add(new KeyValuePair(key, UtilsString.normalize(value)));
    }
}
