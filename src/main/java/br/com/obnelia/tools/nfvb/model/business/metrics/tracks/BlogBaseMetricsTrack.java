/*
 * Metrics track that adds a "blog" parameter to the base send-track through setBlog, passing the
 * secondary level value straight to the base constructor.
 */
package br.com.obnelia.tools.nfvb.model.business.metrics.tracks;

import br.com.obnelia.tools.metricstracker.model.bean.MetricsSendTrackBaseBean;

public class BlogBaseMetricsTrack extends MetricsSendTrackBaseBean {

    private static final long serialVersionUID = 1L;

    private static final String PARAM_BLOG = "blog";

    public BlogBaseMetricsTrack(String secondaryLevelValue) {
        super(secondaryLevelValue);
    }


    public void setBlog(String blog) {
        addParam(PARAM_BLOG, blog);
    }
}
