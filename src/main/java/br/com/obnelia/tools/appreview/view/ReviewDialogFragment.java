/*
 * Builds the review prompt as an AlertDialog with three buttons. Each click first sends its
 * ActionMetricsTrack; the rate and e-mail buttons then hand off to AppReviewManager to open the
 * store or a mail app. The AlertDialog closes itself after any button click. isShowingDialog lets
 * a caller check by tag before showing another copy.
 */
package br.com.obnelia.tools.appreview.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;

import br.com.obnelia.base.R;
import br.com.obnelia.tools.appreview.AppReviewManager;
import br.com.obnelia.tools.appreview.model.bean.metrics.tracks.ActionMetricsTrack;
import br.com.obnelia.tools.metricstracker.UOLMetricsTrackerManager;

/**
 * Diálogo que convida o usuário a avaliar o app: avaliar agora (loja), enviar uma sugestão (e-mail) ou mais tarde.
 * Cada escolha envia o track de ação correspondente.
 */
public class ReviewDialogFragment extends DialogFragment {

    /**
     * An empty public constructor lets the framework recreate the fragment after a configuration
     * change or process restart.
     */
    public ReviewDialogFragment() {
    }

    /**
     * @return true se há um diálogo de avaliação com essa tag no FragmentManager
     */
    public static boolean isShowingDialog(FragmentManager fragmentManager, String tag) {
        // instanceof is false for null, so a missing tag and a different fragment type under that
        // tag both give false.
        return fragmentManager.findFragmentByTag(tag) instanceof ReviewDialogFragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.app_review_dialog_title)
                .setMessage(R.string.app_review_dialog_message)
                .setPositiveButton(R.string.app_review_dialog_rate_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendActionTrack(ActionMetricsTrack.ACTION_RATE_NOW);
                        AppReviewManager.getInstance().openPlayStore();
                    }
                })
                .setNeutralButton(R.string.app_review_dialog_send_email, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendActionTrack(ActionMetricsTrack.ACTION_SEND_EMAIL);
                        AppReviewManager.getInstance().sendEmail(getActivity());
                    }
                })
                .setNegativeButton(R.string.app_review_dialog_rate_later, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Choosing later only records the choice; nothing else is scheduled here.
                        sendActionTrack(ActionMetricsTrack.ACTION_RATE_LATER);
                    }
                })
                .create();
    }

    /**
     * Static because it needs no fragment state, only the tracker singleton.
     */
    private static void sendActionTrack(String action) {
        UOLMetricsTrackerManager.getInstance().sendTrack(new ActionMetricsTrack(action));
    }
}
