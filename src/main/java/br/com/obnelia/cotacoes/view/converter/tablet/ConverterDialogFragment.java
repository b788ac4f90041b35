/*
 * Tablet dialog that hosts ConverterFragment, passing it this dialog's own arguments and tagging
 * it with FRAGMENT_NAME. It gives the fragment container its own background and hides the exit
 * control.
 */
package br.com.obnelia.cotacoes.view.converter.tablet;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;

import br.com.obnelia.cotacoes.R;
import br.com.obnelia.cotacoes.view.converter.ConverterFragment;
import br.com.obnelia.tools.views.customdialog.view.CustomDialog;

/**
 * Diálogo para o conversor de moedas de tablet.
 */
public class ConverterDialogFragment extends CustomDialog {

	public static final String FRAGMENT_NAME = "FRAGMENT_CONVERTER";

	@Override
	public Fragment createFragment() {
		Fragment fragment = new ConverterFragment();
		fragment.setArguments(getArguments());
		return fragment;
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// The container is looked up in the view built by CustomDialog, and the background is
		// applied only when that container is present.
		FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.custom_dialog_fragment_container);
		if (frameLayout != null) {
			frameLayout.setBackgroundResource(R.drawable.converter_dialog_fragment_container_background);
		}
	}

	@Override
	public int getDialogHeight() {
		// Uses the smaller screen side so the height is the same in either orientation, for
		// example 800 on a 1280x800 display.
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		return Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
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
