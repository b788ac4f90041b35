package br.com.obnelia.cotacoes.controller.dialog;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import br.com.obnelia.cotacoes.enums.StockSearchType;
import br.com.obnelia.cotacoes.view.search.tablet.SearchDialogFragment;

/**
 * Classe de gerenciamento do SearchDialogFragment.
 */
public final class SearchDialogControl {

    /**
     * Tag utilizada nas transações do dialog.
     */
    private static final String DIALOG_TAG = "SEARCH_DIALOG";

    /**
     * Construtor privado, classe utilitária.
     */
    private SearchDialogControl() {
    }

    /**
     * Checa se o dialogo esta aberto.
     *
     * @param fm FragmentManager.
     * @return {@code true} esta sendo mostrado, {@code false} nao esta sendo mostrado.
     */
    public static boolean isDialogShowing(@NonNull final FragmentManager fm) {
        return fm.findFragmentByTag(DIALOG_TAG) != null;
    }

    /**
     * Metodo para fechar o dialog.
     *
     * @param fm FragmentManager.
     */
    public static void closeDialog(@NonNull final FragmentManager fm) {
        final Fragment fragmentDialog = fm.findFragmentByTag(DIALOG_TAG);
        // Unlike the other dialogs, this close can run after state has been saved without an
        // IllegalStateException. The dismissal may then be lost when state is restored.
        if (fragmentDialog instanceof SearchDialogFragment) {
            ((SearchDialogFragment) fragmentDialog).dismissAllowingStateLoss();
        }
    }

    /**
     * Metodo para mostrar o dialog.
     *
     * @param fm             FragmentManager.
     * @param stockSearchType tipo atual de stock search.
     */
    public static void showDialog(@NonNull final FragmentManager fm, @NonNull final StockSearchType stockSearchType) {
        // Keeps repeated calls from adding a second dialog under the same tag.
        if (!isDialogShowing(fm)) {
            final DialogFragment dialogFragment = new SearchDialogFragment();
            Bundle bundle = new Bundle();

            // The enum is passed as Serializable under this key, and the dialog must read it with
            // the same key.
            bundle.putSerializable("stockSearchType", stockSearchType);

            dialogFragment.setArguments(bundle);
            dialogFragment.show(fm, DIALOG_TAG);
        }
    }
}
