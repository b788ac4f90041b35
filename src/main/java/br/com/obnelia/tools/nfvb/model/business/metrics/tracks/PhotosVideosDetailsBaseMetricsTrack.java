/*
 * Photo and video detail metrics track that adds a "titulo" parameter and an "n" parameter.
 */
package br.com.obnelia.tools.nfvb.model.business.metrics.tracks;

import br.com.obnelia.tools.metricstracker.model.bean.MetricsSendTrackBaseBean;

public class PhotosVideosDetailsBaseMetricsTrack extends MetricsSendTrackBaseBean {

    private static final long serialVersionUID = 1L;

    private static final String PARAM_TITLE = "titulo";
    private static final String PARAM_N = "n";

    public PhotosVideosDetailsBaseMetricsTrack(String secondaryLevelValue) {
        super(secondaryLevelValue);
    }


    public void setTitle(String title) {
        addParam(PARAM_TITLE, title);
    }

    public void setParamN(int index) {
        // The int is stored as its decimal text, for example 3 becomes "3" under "n".
        addParam(PARAM_N, String.valueOf(index));
    }
}
