package br.com.obnelia.cotacoes.controller.dialog;

import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import br.com.obnelia.cotacoes.view.converter.tablet.ConverterDialogFragment;

/**
 * Classe de gerenciamento do ConverterDialogFragment.
 */
public final class ConverterDialogControl {

    /**
     * Tag utilizada nas transações do dialog.
     */
    private static final String DIALOG_TAG = "CONVERTER_DIALOG";

    /**
     * Construtor privado, classe utilitária.
     */
    private ConverterDialogControl() {
    }

    /**
     * Checa se o dialogo esta aberto.
     *
     * @param fm FragmentManager.
     * @return {@code true} esta sendo mostrado, {@code false} nao esta sendo mostrado.
     */
    public static boolean isDialogShowing(@NonNull final FragmentManager fm) {
        // Any fragment still added under this tag counts as showing, even when its dialog window
        // is not visible.
        return fm.findFragmentByTag(DIALOG_TAG) != null;
    }

    /**
     * Metodo para fechar o dialog.
     *
     * @param fm FragmentManager.
     */
    public static void closeDialog(@NonNull final FragmentManager fm) {
        final Fragment fragmentDialog = fm.findFragmentByTag(DIALOG_TAG);
        // instanceof also rejects null, so closing when no dialog is found does nothing.
        if (fragmentDialog instanceof ConverterDialogFragment) {
            ((ConverterDialogFragment) fragmentDialog).dismiss();
        }
    }

    /**
     * Metodo para mostrar o dialog.
     *
     * @param fm FragmentManager.
     */
    public static void showDialog(@NonNull final FragmentManager fm) {
        // Keeps repeated calls from adding a second dialog under the same tag.
        if (!isDialogShowing(fm)) {
            final DialogFragment dialogFragment = new ConverterDialogFragment();
            dialogFragment.show(fm, DIALOG_TAG);
        }
    }
}
