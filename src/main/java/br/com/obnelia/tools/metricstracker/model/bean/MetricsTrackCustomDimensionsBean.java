package br.com.obnelia.tools.metricstracker.model.bean;

import br.com.obnelia.tools.parser.gson.Validatable;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * Bean utilizado para o envio de dados de Custom Dimension para o objeto {@link MetricsTrackBean}
 */
public class MetricsTrackCustomDimensionsBean implements Validatable, Serializable {

    private static final long serialVersionUID = 1L;

    private final Map<String, String> mCustomDimensions;

    /**
     * Construtor da classe Bean
     */
    public MetricsTrackCustomDimensionsBean() {
        mCustomDimensions = new HashMap<>();
    }

    /**
     * Retorna o Map com os Custom Dimensions
     * @return Map
     */
    public Map<String, String> getCustomDimensions() {
        // Returns the internal map itself, so callers read and change the live dimensions.
        return mCustomDimensions;
    }

    /**
     * Adiciona um item no Map de Custom Dimensions.
     * @param key Label do Custom Dimension
     * @param value Valor de exibição do Custom Dimension
     */
    public void putCustomDimension(String key, String value) {
        // A repeated key overwrites its earlier value.
        mCustomDimensions.put(key, value);
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this, ToStringStyle.MULTI_LINE_STYLE);
    }

    /**
     * Valid only with at least one dimension. Because the parser drops blank values, an object
     * holding only blank values produces an invalid bean.
     */
    @Override
    public boolean isValid() {
        return !mCustomDimensions.isEmpty();
    }
}
