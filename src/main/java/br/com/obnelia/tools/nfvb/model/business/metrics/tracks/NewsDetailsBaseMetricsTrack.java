/*
 * News detail metrics track where setTitle adds the "titulo" parameter and setIndex both keeps the
 * value for getIndex and adds it as the "indice" parameter.
 */
package br.com.obnelia.tools.nfvb.model.business.metrics.tracks;

import br.com.obnelia.tools.metricstracker.model.bean.MetricsSendTrackBaseBean;

public class NewsDetailsBaseMetricsTrack extends MetricsSendTrackBaseBean {

    private static final long serialVersionUID = 1L;

    private static final String PARAM_TITLE = "titulo";
    private static final String PARAM_TYPE = "indice";

    private String mIndex;

    public NewsDetailsBaseMetricsTrack(String secondaryLevelValue) {
        super(secondaryLevelValue);
    }


    public void setTitle(String title) {
        addParam(PARAM_TITLE, title);
    }


    public String getIndex() {
        return mIndex;
    }


    public void setIndex(String indice) {
        mIndex = indice;

        // A null index is still stored, but no "indice" parameter is added, so getIndex can return
        // null while the track holds no index parameter.
        if (indice != null) {
            addParam(PARAM_TYPE, indice);
        }
    }
}
