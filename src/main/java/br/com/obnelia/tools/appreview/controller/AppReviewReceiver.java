/*
 * Receiver that shows the review dialog through the fragment manager given at construction
 * whenever a broadcast arrives, then sends the review metrics track. If a dialog under the same
 * tag is already reported as showing, the broadcast is ignored.
 */
package br.com.obnelia.tools.appreview.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;

import br.com.obnelia.tools.appreview.model.bean.metrics.tracks.AppReviewMetricsTrack;
import br.com.obnelia.tools.appreview.view.ReviewDialogFragment;
import br.com.obnelia.tools.metricstracker.UOLMetricsTrackerManager;

public class AppReviewReceiver extends BroadcastReceiver {

    /**
     * One tag both names the shown dialog and is used to look it up, so repeated broadcasts do not
     * stack dialogs.
     */
    private static final String DIALOG_TAG = "REVIEW_DIALOG";

    private final FragmentManager mFragmentManager;

    public AppReviewReceiver(final FragmentManager fragmentManager) {
        mFragmentManager = fragmentManager;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // A null fragment manager makes every broadcast a no-op.
        if ((mFragmentManager != null) && (!ReviewDialogFragment.isShowingDialog(mFragmentManager,
                DIALOG_TAG))) {
            new ReviewDialogFragment().show(mFragmentManager, DIALOG_TAG);
            UOLMetricsTrackerManager.getInstance().sendTrack(new AppReviewMetricsTrack());
        }
    }
}
