/*
 * Hosts the stock search screen inside a custom dialog for tablets. The dialog asks createFragment
 * for its content, which is a StockSearchFragment given the dialog's own arguments. Once the
 * dialog's view exists, its window is set to resize for the soft keyboard.
 */
package br.com.obnelia.cotacoes.view.search.tablet;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.WindowManager;

import br.com.obnelia.cotacoes.view.search.StockSearchFragment;
import br.com.obnelia.tools.views.customdialog.view.CustomDialog;

/**
 * Fragment dedicado para a dialogue no tablet.
 */
public class SearchDialogFragment extends CustomDialog {

    public static final String FRAGMENT_NAME = "FRAGMENT_SEARCH";

    @Override
    public Fragment createFragment() {
        final StockSearchFragment fragment = new StockSearchFragment();
        // Passes the same Bundle on, so the search fragment sees exactly the extras the caller
        // gave the dialog.
        fragment.setArguments(getArguments());
        return fragment;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public boolean showExit() {
        return false;
    }

    @Override
    public String getFragmentTag() {
        return FRAGMENT_NAME;
    }
}
