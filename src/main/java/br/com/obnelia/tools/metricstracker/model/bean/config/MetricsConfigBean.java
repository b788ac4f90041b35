package br.com.obnelia.tools.metricstracker.model.bean.config;

import br.com.obnelia.tools.parser.gson.ParserValidator;
import br.com.obnelia.tools.parser.gson.RequiredField;
import br.com.obnelia.tools.parser.gson.UOLBaseBean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Classe Bean para informações de configuração de métricas.
 */
public class MetricsConfigBean extends UOLBaseBean {

    private static final long serialVersionUID = 1L;

    @SerializedName("enabled")
    @Expose
    private RequiredField<Boolean> mEnabled;

    @SerializedName("base-tracking-url")
    @Expose
    private RequiredField<String> mTrackingUrl;

    /**
     * A timeout below 1 fails validation.
     */
    @SerializedName("track-request-timeout")
    @Expose
    @UOLValidation(minValue = 1)
    private RequiredField<Integer> mTrackRequestTimeout;

    @SerializedName("tracking-id")
    @Expose
    private RequiredField<String> mTrackingId;

    /**
     * @return true se os envios de Track devem ser habilitados e false caso contrário
     */
    public boolean isEnabled() {
        return mEnabled.getValue();
    }

    /**
     * @return Endpoint principal para o envio de métricas
     */
    public String getTrackingUrl() {
        return mTrackingUrl.getValue();
    }

    /**
     * @return Timeout de request de envio de métricas
     */
    public Integer getTrackRequestTimeout() {
        return mTrackRequestTimeout.getValue();
    }

    /**
     * @return TrackingID de envio de métricas
     */
    public String getTrackingId() {
        return mTrackingId.getValue();
    }

    /**
     * Realiza a atualização dos valores do MetricsConfigBean
     * @param bean Bean que contém as informações de atualização
     */
    public void merge(MetricsConfigBean bean) {
        // Each field is replaced only when the incoming one passes validation, so a partial update
        // keeps the current values of the others. A null bean changes nothing. Replaced fields
        // point to the same field objects as the incoming bean; they are not copied.
        if (bean != null) {
            if (ParserValidator.isValid(bean.mEnabled)) {
                mEnabled = bean.mEnabled;
            }
            if (ParserValidator.isValid(bean.mTrackingUrl)) {
                mTrackingUrl = bean.mTrackingUrl;
            }
            if (ParserValidator.isValid(bean.mTrackRequestTimeout, 0)) {
                mTrackRequestTimeout = bean.mTrackRequestTimeout;
            }
            if (ParserValidator.isValid(bean.mTrackingId)) {
                mTrackingId = bean.mTrackingId;
            }
        }

    }
}
