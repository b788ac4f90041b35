package br.com.obnelia.tools.metricstracker.model.bean;

/**
 * Tipos de envios de métricas possíveis
 */
public enum MetricsTrackType {

    /**
     * These strings are the accepted values of a track's type field.
     */
    ACTION("action"), SCREEN_VIEW("screenView");

    private final String mValue;

    /**
     * Construtor do Enum de tipo de track
     * @param value Valor do track
     */
    MetricsTrackType(final String value) {
        this.mValue = value;
    }

    public final String getValue() {
        return mValue;
    }

    /**
     * Retorna o enum correspondente do valor passado
     * @param value Valor do track
     * @return MetricsTrackType
     */
    public static MetricsTrackType getEnumFromString(String value) {
        // Matching trims the input and ignores case, so " Action " gives ACTION. Null or an
        // unmatched value throws IllegalArgumentException instead of returning null.
        MetricsTrackType enumValue = null;

        if (value != null) {
            for (MetricsTrackType metricsTrackType : MetricsTrackType.values()) {
                if (value.trim().equalsIgnoreCase(metricsTrackType.getValue())) {
                    enumValue = metricsTrackType;
                    break;
                }
            }
        }

        if (enumValue == null) {
            throw new IllegalArgumentException();
        }

        return enumValue;
    }
}
