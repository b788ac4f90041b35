/*
 * Extends the blog track with setTitle, which stores the title under the "titulo" parameter
 * alongside the inherited "blog" one.
 */
package br.com.obnelia.tools.nfvb.model.business.metrics.tracks;

public class BlogsDetailsBaseMetricsTrack extends BlogBaseMetricsTrack {

    private static final long serialVersionUID = 1L;

    private static final String PARAM_TITLE = "titulo";

    public BlogsDetailsBaseMetricsTrack(String secondaryLevelValue) {
        super(secondaryLevelValue);
    }


    public void setTitle(String title) {
        addParam(PARAM_TITLE, title);
    }
}
