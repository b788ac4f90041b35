/*
 * Starts ExternalBrowserActivity for a BrowserBean, passing the bean and the caller's parent class
 * as intent extras, and sends the external browser metrics track first.
 */
package br.com.obnelia.tools.nfvb.controller.browser;

import android.content.Context;
import android.content.Intent;

import br.com.obnelia.tools.metricstracker.UOLMetricsTrackerManager;
import br.com.obnelia.tools.nfvb.NFVBSingleton;
import br.com.obnelia.tools.nfvb.model.bean.browser.BrowserBean;
import br.com.obnelia.tools.nfvb.view.browser.externalbrowser.ExternalBrowserActivity;

/**
 * Class responsible for start the browser activity.
 */
public class BrowserStarter {

    public static void openExternalBrowser(Context context, BrowserBean browserBean, Class parentClass) {
        final Intent intent = new Intent(context, ExternalBrowserActivity.class);
        // Needed when context is not an Activity, such as the application context; Android refuses
        // such a start without this flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("br.com.obnelia.tools.nfvb.extra.EXTRA_CONTENT_ITEM", browserBean);
        intent.putExtra("br.com.obnelia.tools.base.extra.EXTRA_ACTIVITY_PARENT_CLASS", parentClass);

        // The track is sent before startActivity, so it is recorded even if the start fails.
        UOLMetricsTrackerManager.getInstance().sendTrack(
                NFVBSingleton.getInstance().getMetricsTracks().getExternalBrowserActionTrack());
        context.startActivity(intent);
    }

}
