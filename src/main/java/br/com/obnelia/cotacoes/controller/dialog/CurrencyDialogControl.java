package br.com.obnelia.cotacoes.controller.dialog;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import br.com.obnelia.cotacoes.model.bean.CurrencyBean;
import br.com.obnelia.cotacoes.model.bean.CurrencyListBean;
import br.com.obnelia.cotacoes.view.converter.tablet.CurrencyDialogFragment;

/**
 * Classe de gerenciamento do CurrencyDialogFragment.
 */
public final class CurrencyDialogControl {

    /**
     * Tag utilizada nas transações do dialog.
     */
    private static final String DIALOG_TAG = "CURRENCY_DIALOG";

    /**
     * Construtor privado, classe utilitária.
     */
    private CurrencyDialogControl() {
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
        // instanceof also rejects null, so closing when no dialog is found does nothing.
        if (fragmentDialog instanceof CurrencyDialogFragment) {
            ((CurrencyDialogFragment) fragmentDialog).dismiss();
        }
    }

    /**
     * Metodo para mostrar o dialog.
     *
     * @param fm             FragmentManager.
     * @param currencyList   lista de moedas.
     * @param currentCoinBin moeda atual.
     * @param type           origem da abertura do dialog (FROM ou TO).
     */
    public static void showDialog(@NonNull final FragmentManager fm,
                                  @NonNull final CurrencyListBean currencyList,
                                  @NonNull final CurrencyBean currentCoinBin,
                                  @NonNull final DialogType type) {
        // Keeps repeated calls from adding a second dialog under the same tag.
        if (!isDialogShowing(fm)) {
            final DialogFragment dialogFragment = new CurrencyDialogFragment();
            Bundle bundle = new Bundle();
            // putSerializable needs CurrencyListBean and CurrencyBean to be Serializable. The
            // fragment gets these values only through these keys, so a key renamed here must be
            // renamed where the arguments are read.
            bundle.putSerializable("EXTRA_CURRENCY_DIALOG_LIST_BEAN", currencyList);
            bundle.putSerializable("EXTRA_CURRENCY_DIALOG_CURRENT_BEAN", currentCoinBin);
            // The type is stored as its ordinal (FROM = 0, TO = 1). Reordering or inserting
            // DialogType constants changes what a stored int means.
            bundle.putInt("EXTRA_CURRENCY_DIALOG_TYPE", type.ordinal());
            dialogFragment.setArguments(bundle);
            dialogFragment.show(fm, DIALOG_TAG);
        }
    }

    /**
     * Enum utilizado para definir origem da abertura do dialog do conversor tablet.
     */
    public enum DialogType {
        /**
         * Order matters because callers pass the ordinal, not the name.
         */
        FROM, TO
    }
}
