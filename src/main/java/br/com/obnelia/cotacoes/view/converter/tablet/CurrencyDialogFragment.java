/*
 * Tablet dialog that hosts CurrencyFragment with this dialog's arguments; its width and height
 * come from dimension resources, and it shows no exit control.
 */
package br.com.obnelia.cotacoes.view.converter.tablet;

import android.support.v4.app.Fragment;

import br.com.obnelia.cotacoes.R;
import br.com.obnelia.cotacoes.view.converter.CurrencyFragment;
import br.com.obnelia.tools.views.customdialog.view.CustomDialog;

/**
 * Fragment de seleção de moedas, quando rodando em um tablet.
 */
public class CurrencyDialogFragment extends CustomDialog {

	public static final String FRAGMENT_NAME = "FRAGMENT_CURRENCY";

	@Override
	public boolean showExit() {
		return false;
	}

	@Override
	public Fragment createFragment() {
		Fragment fragment = new CurrencyFragment();
		// The same arguments bundle carries the currency list, the current bean and the dialog
		// type that CurrencyFragment reads.
		fragment.setArguments(getArguments());
		return fragment;
	}

	@Override
	public int getDialogWidth() {
		return getResources().getDimensionPixelSize(R.dimen.currency_dialog_fragment_width);
	}

	@Override
	public int getDialogHeight() {
		return getResources().getDimensionPixelSize(R.dimen.currency_dialog_fragment_height);
	}

	@Override
	public String getFragmentTag() {
		return FRAGMENT_NAME;
	}

}
