package br.com.obnelia.cotacoes.model.tracks;

import br.com.obnelia.tools.metricstracker.model.bean.MetricsSendTrackBaseBean;

/**
 * Home screen view. One track per load, with the chosen filter as the "filtro" parameter.
 */
public class HomeMetricsTrack extends MetricsSendTrackBaseBean {

    private static final String TRACK = "home";
    private static final long serialVersionUID = 1L;
    private static final String PARAM_FILTER = "filtro";

    /**
     * Carregando a tela pela aba selecionada.
     *
     * @param filter Forma escolhida de exibição dos ativos na tela
     */
    public HomeMetricsTrack(String filter) {
        super(TRACK);
        addParam(PARAM_FILTER, filter);
    }
}
