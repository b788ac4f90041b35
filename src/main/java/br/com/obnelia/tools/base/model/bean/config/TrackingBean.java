/*
 * Combines two nested blocks read by Gson: one under comscore, and one under the key ga that is
 * held as a MetricsConfigBean. merge creates each local block if it is missing, then folds the
 * incoming block into it with that block's merge. The first merge with a non-null argument
 * therefore makes both getters non-null.
 */
package br.com.obnelia.tools.base.model.bean.config;

import br.com.obnelia.tools.comscore.bean.ComscoreBean;
import br.com.obnelia.tools.metricstracker.model.bean.config.MetricsConfigBean;
import br.com.obnelia.tools.parser.gson.UOLBaseBean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TrackingBean extends UOLBaseBean {

    private static final long serialVersionUID = 1L;

    private static final String LOG_TAG = TrackingBean.class.getSimpleName();

    @Expose
    @SerializedName("comscore")
    private ComscoreBean mComscore;

    @Expose
    @SerializedName("ga")
    private MetricsConfigBean mMetrics;

    public ComscoreBean getComscore() {
        return mComscore;
    }

    public MetricsConfigBean getMetrics() {
        return mMetrics;
    }

    /**
     * A null argument, or a missing incoming block, leaves the local block as it was.
     */
    public void merge(TrackingBean trackingBean) {
        if (trackingBean != null) {
            if (mComscore == null) {
                mComscore = new ComscoreBean();
            }
            if (trackingBean.mComscore != null) {
                mComscore.merge(trackingBean.mComscore);
            }
            if (mMetrics == null) {
                mMetrics = new MetricsConfigBean();
            }
            if (trackingBean.mMetrics != null) {
                mMetrics.merge(trackingBean.mMetrics);
            }
        }
    }
}
