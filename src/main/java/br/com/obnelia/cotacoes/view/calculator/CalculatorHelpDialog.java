/*
 * Alert dialog that cannot be cancelled, whose body is a CalculatorHelpView loading the help URL
 * from the host activity's intent, with a single positive button that closes it. The fragment is
 * retained across configuration changes. A show listener applies the app's regular font to the
 * button once the dialog is displayed. isShowing lets callers avoid showing the dialog twice.
 */
package br.com.obnelia.cotacoes.view.calculator;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.Button;

import br.com.obnelia.cotacoes.R;
import br.com.obnelia.tools.views.dialoghelper.DialogHelper;
import br.com.obnelia.tools.views.typefacespan.FontManager;

public class CalculatorHelpDialog extends DialogHelper {

    /*
    #################################################################################
    ################                   CONSTRUCTOR                   ################
    #################################################################################
    */

    public CalculatorHelpDialog() {
        // With setRetainInstance the same fragment instance survives configuration changes such as
        // rotation.
        setRetainInstance(true);
    }

    public static CalculatorHelpDialog newInstance() {
        return new CalculatorHelpDialog();
    }

    /*
     #################################################################################
     ################              OVERRIDE FRAGMENT               ###################
     #################################################################################
     */

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The dialog has no title or message; the help view supplies all the content.
        builder.setTitle(null);
        builder.setMessage(null);
        // Together with setCanceledOnTouchOutside(false) below, neither the back key nor an
        // outside touch closes the dialog, so only the positive button can.
        builder.setCancelable(false);

        String helpUrl = "";
        if (getActivity().getIntent() != null) {
            Bundle data = getActivity().getIntent().getExtras();

            if (data != null) {
                // This is null when the extras lack the key; CalculatorHelpView then goes straight
                // to its empty state.
                helpUrl = (String) data.get("br.com.obnelia.cotacoes.intent.EXTRA_HELP_URL");
            }
        }

        CalculatorHelpView view = new CalculatorHelpView(getActivity(), helpUrl);

        builder.setView(view);
        // With a null listener, the AlertDialog button simply dismisses the dialog.
        builder.setPositiveButton(getActivity().getString(R.string.calculator_help_dialog_positive_button_text), null);

        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);

        // The font is applied on show because AlertDialog creates its buttons only when the dialog
        // is shown, so getButton would return null earlier.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (dialog != null) {
                    AlertDialog progressDialog = (AlertDialog) dialog;
                    if (progressDialog.getContext() != null) {
                        Typeface typeface = FontManager.getInstance().getTypeface(FontManager.Font.UOL, FontManager.FontStyle.REGULAR);
                        Button button = progressDialog.getButton(Dialog.BUTTON_POSITIVE);

                        if (button != null) {
                            button.setTypeface(typeface);
                        }
                    }
                }
            }
        });

        return dialog;
    }

    /*
	 #################################################################################
	 ################                   PUBLIC                   ################
	 #################################################################################
	 */

    public boolean isShowing() {
        // Returns false before onCreateDialog has run and after the dialog is dismissed.
        return getDialog() != null && getDialog().isShowing();
    }

}
