/*
 * Base for dialogs that show a child fragment inside a shared frame layout. Android calls
 * onCreateDialog first, which removes the title bar. onCreateView inflates the frame and wires the
 * exit button to dismiss. onViewCreated adds the subclass fragment into the frame unless the child
 * FragmentManager already restored it. onStart then sizes the window, and subclasses tune the
 * result only through the overridable hooks.
 */
package br.com.obnelia.tools.views.customdialog.view;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import br.com.obnelia.tools.views.R;

/**
 * Dialogo sem titulo que hospeda o fragment de {@link #createFragment()} no seu container
 * (R.id.custom_dialog_fragment_container), com um botao de fechar opcional
 * ({@link #showExit()}). A janela recebe a largura e a altura de {@link #getDialogWidth()} e
 * {@link #getDialogHeight()}.
 */
public abstract class CustomDialog extends DialogFragment {

    public CustomDialog() {
    }

    /**
     * @return Novo fragment mostrado no dialogo
     */
    public abstract Fragment createFragment();

    /**
     * @return Tag do fragment hospedado no FragmentManager filho
     */
    public abstract String getFragmentTag();

    /**
     * @return Se o botao de fechar aparece
     */
    public boolean showExit() {
        return true;
    }

    /**
     * @return Largura da janela em pixels, ou {@link ViewGroup.LayoutParams#WRAP_CONTENT}
     */
    public int getDialogWidth() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    /**
     * @return Altura da janela em pixels, ou {@link ViewGroup.LayoutParams#WRAP_CONTENT}
     */
    public int getDialogHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The title feature is removed here, before any content is set on the dialog, because
        // Android accepts window features only before the content view exists.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.custom_dialog_fragment_container, container, false);

        // The button is always wired, even when hidden; GONE also drops its space from the layout.
        View exit = view.findViewById(R.id.custom_dialog_exit);
        exit.setVisibility(showExit() ? View.VISIBLE : View.GONE);
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Recriado (rotacao), o dialogo ja traz o fragment restaurado pelo FragmentManager filho.
        FragmentManager fragmentManager = getChildFragmentManager();
        // Without this tag check, every recreation would stack a second copy of the fragment over
        // the restored one. commit() is asynchronous, so the fragment is attached a little later,
        // not by the time this method returns.
        if (fragmentManager.findFragmentByTag(getFragmentTag()) == null) {
            fragmentManager.beginTransaction()
                    .add(R.id.custom_dialog_fragment_container, createFragment(), getFragmentTag())
                    .commit();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Applied on every start, so the size is set again each time the dialog comes back, for
        // example after a rotation. getDialog() must not be null here, so the fragment must be
        // shown as a dialog and not embedded as a plain fragment.
        getDialog().getWindow().setLayout(getDialogWidth(), getDialogHeight());
    }
}
