/*
 * Builds AlertDialogs inside a DialogFragment in three kinds: a message with up to two buttons, a
 * list of choices, and a progress dialog with a custom layout that cannot be cancelled. The
 * factory methods store the kind and its texts in the argument Bundle. onCreateDialog reads the
 * kind back and passes control to one private builder. Click and cancel listeners are held in
 * static weak references shared by every instance, so the factories or setters must run before the
 * dialog is created. When a dialog is shown, its title, message and buttons get a regular
 * typeface.
 */
package br.com.obnelia.tools.views.dialoghelper;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnKeyListener;
import android.content.DialogInterface.OnShowListener;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.TextView;

import br.com.obnelia.tools.views.R;
import br.com.obnelia.tools.views.customtextview.util.TypefaceCache;
import br.com.obnelia.tools.views.typefacespan.FontManager;

import java.lang.ref.WeakReference;

/**
 * <p>
 * Classe para seguir a logica/conceito de um DialogFragment para a criacao de Dialogs
 * porem sem as complicar.
 * </p>
 */
@Deprecated
public class DialogHelper extends DialogFragment {

    private static final String LOG_TAG = DialogHelper.class.getSimpleName();
    /**
     * Action of the broadcast sent when back is released on a message dialog built with
     * sendIntentOnBackPressed set to true. The extra below carries that fragment's tag, so a
     * receiver can tell which dialog was left.
     */
    public static final String INTENT_DIALOG_BACK_PRESSED = "br.com.obnelia.tools.views.dialoghelper.INTENT_DIALOG_BACK_PRESSED";
    public static final String EXTRA_TAG = "br.com.obnelia.tools.views.dialoghelper.EXTRA_TAG";

    /**
     * Keys into the argument Bundle. The texts and flags live here, while every listener lives
     * only in the static fields below.
     */
    private static final String ARG_TYPE = "type";
    private static final String ARG_TITLE = "title";
    private static final String ARG_MESSAGE = "message";
    private static final String ARG_POSITIVE_BUTTON_MESSAGE = "positiveButtonMessage";
    private static final String ARG_NEGATIVE_BUTTON_MESSAGE = "negativeButtonMessage";
    private static final String ARG_CHOICES = "choices";
    private static final String ARG_SEND_INTENT_ON_BACK_PRESSED = "sendIntentOnBackPressed";

    /**
     * Chooses which private builder onCreateDialog calls. Enum constants are Serializable, which
     * lets them go into the Bundle through putSerializable.
     */
    enum DialogType {
        MESSAGE, CHOICE, PROGRESS
    }

    /**
     * Static, so one slot of each kind serves all instances, and each factory or setter call
     * replaces it. They are weak references: if the caller keeps no strong reference, get() can
     * return null, and the dialog is then built without that listener.
     */
    private static WeakReference<OnClickListener> sPositiveListener;
    private static WeakReference<OnClickListener> sNegativeListener;
    private static WeakReference<OnClickListener> sChoiceListener;
    private static WeakReference<OnCancelListener> sCancelListener;

    /**
     * Cria uma nova instancia do {@link DialogHelper}.
     *
     * @param title                     Titulo do {@link AlertDialog}.
     * @param message                   Mensagem do {@link AlertDialog}.
     * @param positiveButtonMessage     Mensagem do botao positivo.
     * @param positiveListener          Listener do botao positivo.
     * @param negativeButtonMessage     Mensagem do botao negativo.
     * @param negativeListener          Listener do botao negativo.
     * @param sendIntentOnBackPressed   Flag indicando se deve ser enviado uma intenção
     *                                  indicando que o botão 'back' foi pressionado no
     *                                  dialog. Se sim, a intenção deve ser capturada
     *                                  em um {@link android.content.BroadcastReceiver} e validado o
     *                                  'tag' retornado pela intent, para saber em qual
     *                                  dialog foi pressionado o botão 'back'.
     */
    public static DialogHelper newInstance(String title, String message, String positiveButtonMessage,
                                           OnClickListener positiveListener, String negativeButtonMessage,
                                           OnClickListener negativeListener, boolean sendIntentOnBackPressed){
        final DialogHelper fragment = new DialogHelper();
        final Bundle args = new Bundle();
        // Marks the arguments so that onCreateDialog takes the createMessageDialog path.
        args.putSerializable(ARG_TYPE, DialogType.MESSAGE);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_MESSAGE, message);
        args.putString(ARG_POSITIVE_BUTTON_MESSAGE, positiveButtonMessage);
        // A null button text is stored as null, and createMessageDialog then leaves that button
        // out.
        args.putString(ARG_NEGATIVE_BUTTON_MESSAGE, negativeButtonMessage);
        args.putBoolean(ARG_SEND_INTENT_ON_BACK_PRESSED, sendIntentOnBackPressed);

        fragment.setArguments(args);

        // A null listener clears the slot, so a listener left by an earlier call is not attached
        // to this dialog.
        if (positiveListener != null) {
          sPositiveListener = new WeakReference<OnClickListener>(positiveListener);
        } else {
          sPositiveListener = null;
        }

        if (negativeListener != null) {
          sNegativeListener = new WeakReference<OnClickListener>(negativeListener);
        } else {
          sNegativeListener = null;
        }

        return fragment;
    }

    /**
     * Cria uma nova instancia do {@link DialogHelper} com so uma escolha.
     *
     * @param title Titulo do {@link AlertDialog}.
     * @param choices Array com as escolhas.
     * @param listener {@link OnClickListener} para a escolha.
     */
    public static DialogHelper newInstance(String title, String[] choices, OnClickListener listener){
        final DialogHelper fragment = new DialogHelper();
        final Bundle args = new Bundle();
        fragment.setArguments(args);
        // The CHOICE path needs only a title and the items. No button texts or back-press flag are
        // stored.
        args.putSerializable(ARG_TYPE, DialogType.CHOICE);
        args.putString(ARG_TITLE, title);
        args.putStringArray(ARG_CHOICES, choices);

        // Same rule as the message factory: null clears the shared choice slot.
        if (listener != null) {
            sChoiceListener = new WeakReference<OnClickListener>(listener);
        } else {
            sChoiceListener = null;
        }

        return fragment;
    }

    /**
     * Retorna uma instancia de {@link DialogHelper} do tipo Progress.
     *
     * @param title Titulo do {@link AlertDialog}.
     * @param message Mensagem do {@link AlertDialog}.
     */
    public static DialogHelper newProgressInstance(String title, String message){
        // The progress kind takes no listeners and has no buttons, and its dialog cannot be
        // cancelled by the user.
        final DialogHelper fragment = new DialogHelper();
        final Bundle args = new Bundle();
        args.putSerializable(ARG_TYPE, DialogType.PROGRESS);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_MESSAGE, message);

        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them. All
     * settings therefore come from the arguments and the static fields.
     */
    public DialogHelper(){}

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = null;
        // The kind is read from the arguments on every creation, including when the fragment is
        // recreated.
        final DialogType type = (DialogType)getArguments().getSerializable(ARG_TYPE);

        switch (type) {
            case MESSAGE:{
                dialog = createMessageDialog();
                break;
            }

            case CHOICE:{
                dialog = createChoiceDialog();
                break;
            }

            case PROGRESS:{
                dialog = createProgressDialog();
                break;
            }

            // With no matching kind the method returns null.
            default:{
                break;
            }
        }

        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Both checks are needed: the slot may never have been set, or its listener may have been
        // collected.
        if (sCancelListener != null && sCancelListener.get() != null) {
            sCancelListener.get().onCancel(dialog);
        }
        // The stored listener runs before the DialogFragment's own cancel handling.
        super.onCancel(dialog);
    }

    /**
     * Seta o {@link OnCancelListener}.
     */
    public void setCancelListener(OnCancelListener listener) {
        // A null here is ignored and keeps the previous cancel listener. The other setters instead
        // store a reference whose get() is null, which clears the listener.
        if (listener != null) {
            sCancelListener = new WeakReference<OnCancelListener>(listener);
        }
    }

    /**
     * Seta o {@link OnClickListener} do botao positivo.
     */
    public void setPositiveListener(OnClickListener listener) {
        // Only affects dialogs created after this call, because each builder reads the slot once,
        // at creation time.
        sPositiveListener = new WeakReference<OnClickListener>(listener);
    }

    /**
     * Seta o {@link OnClickListener} do botao negativo.
     */
    public void setNegativeListener(OnClickListener listener) {
        sNegativeListener = new WeakReference<OnClickListener>(listener);
    }

    /**
     * Seta o {@link OnClickListener} para a escolha.
     */
    public void setChoiceListener(OnClickListener listener) {
        sChoiceListener = new WeakReference<OnClickListener>(listener);
    }

    // Métodos private para criar cada dialog.
    private Dialog createMessageDialog() {

        final String title = getArguments().getString(ARG_TITLE);
        final String message = getArguments().getString(ARG_MESSAGE);
        final String positiveButtonMessage = getArguments().getString(ARG_POSITIVE_BUTTON_MESSAGE);
        final String negativeButtonMessage = getArguments().getString(ARG_NEGATIVE_BUTTON_MESSAGE);

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(message);

        // For example, positive text "OK" with negative text null gives a dialog with a single
        // positive button.
        if(positiveButtonMessage != null){

            // The listener is taken from the weak reference now. A null from either the slot or
            // get() gives a button that only dismisses the dialog.
            builder.setPositiveButton(positiveButtonMessage, ((sPositiveListener != null) ?
                    sPositiveListener.get() : null));
        }

        if(negativeButtonMessage != null){

            builder.setNegativeButton(negativeButtonMessage, ((sNegativeListener != null) ?
                    sNegativeListener.get() : null));
        }

        // Returns true for every key, so each key event is consumed. A back press sends DOWN and
        // then UP; only the UP acts, so the broadcast and the cancel happen once.
        builder.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    boolean sendIntentOnBackPressed = getArguments().getBoolean(ARG_SEND_INTENT_ON_BACK_PRESSED);
                    if (sendIntentOnBackPressed) {
                        // Notifica que o dialog foi cancelado pelo botao "back" do Android.
                        Intent intent = new Intent();
                        intent.setAction(INTENT_DIALOG_BACK_PRESSED);
                        // getTag() is the tag the fragment was shown with, and it lets receivers
                        // match the broadcast to this dialog.
                        intent.putExtra(EXTRA_TAG, getTag());
                        getActivity().sendBroadcast(intent);
                    }
                    // cancel() runs the DialogFragment's onCancel, which forwards to the stored
                    // cancel listener.
                    arg0.cancel();
                }
                return true;
            }
        });

        AlertDialog result = builder.create();
        // Touching outside the dialog does not cancel it. Only the back key or the buttons close
        // it.
        result.setCanceledOnTouchOutside(false);

        // The typeface is applied in onShow because the button and title views of an AlertDialog
        // are only reachable once it is shown.
        result.setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                applyUOLFont(dialog);
            }
        });

        return result;
    }

    private Dialog createChoiceDialog() {

        final String title = getArguments().getString(ARG_TITLE);
        final String[] choices = getArguments().getStringArray(
                ARG_CHOICES);

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        OnClickListener listener = (sChoiceListener != null) ? sChoiceListener.get() : null;
        builder.setTitle(title);
        // The listener receives the index of the tapped item as its which argument. With a null
        // listener, a tap only closes the dialog.
        builder.setItems(choices, listener);

        Dialog result = builder.create();

        result.setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                applyUOLFont(dialog);
            }
        });

        return result;
    }

    /**
     * Sets the typeface on the title, message and buttons of an AlertDialog, skipping any of these
     * views that are absent. It casts to the support AlertDialog, which is what the message and
     * choice builders pass.
     */
    private void applyUOLFont(DialogInterface dialog) {
        if (dialog != null) { // Se o dialog for diferente de nulo.

            final AlertDialog d = (AlertDialog)dialog;

            final Context context = d.getContext();
            if (context != null) { // Se o context for diferente de nulo.

                // FontManager is initialized with the dialog's context before getInstance() is
                // used.
                FontManager.initialize(context);

                Typeface typefaceUOLRegular = FontManager.getInstance().getTypeface(
                        FontManager.Font.UOL, FontManager.FontStyle.REGULAR);

                final Button positiveButton = d.getButton(AlertDialog.BUTTON_POSITIVE);
                final Button negativeButton = d.getButton(AlertDialog.BUTTON_NEGATIVE);

                // The title view is looked up by the id name "alertTitle", resolved at runtime in
                // the app's package. If it is not found, the null check below skips it.
                final TextView dialogTitle = (TextView) d.findViewById(context
                        .getResources().getIdentifier("alertTitle", "id",
                                context.getPackageName()));

                // The custom progress layout's message view is tried first, and
                // android.R.id.message is the fallback for plain message dialogs.
                TextView dialogMessage = (TextView) d
                        .findViewById(R.id.custom_progress_bar_dialog_message);

                if (dialogMessage == null) {
                    dialogMessage = (TextView) d.findViewById(android.R.id.message);
                }

                if (positiveButton != null) {
                    positiveButton.setTypeface(typefaceUOLRegular);
                    // Para nao dar colisao na cor de foco.
                    if (negativeButton != null) {
                        // The positive button takes the negative button's color list, so both
                        // share the same normal and focused colors.
                        positiveButton.setTextColor(negativeButton.getTextColors());
                    }
                }

                if (negativeButton != null) {
                    negativeButton.setTypeface(typefaceUOLRegular);
                }

                if (dialogTitle != null) {
                    dialogTitle.setTypeface(typefaceUOLRegular);
                }

                if (dialogMessage != null) {
                    dialogMessage.setTypeface(typefaceUOLRegular);
                }
            }
        }
    }

    /**
     * Builds a progress dialog from the custom layout. Its message goes into the layout's own
     * TextView, not through setMessage.
     */
    private Dialog createProgressDialog() {

        final String title = getArguments().getString(ARG_TITLE);
        final String message = getArguments().getString(ARG_MESSAGE);

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setView(R.layout.custom_progress_bar_dialog);

        // Consuming every key, back included, means the key cannot close this dialog. It must be
        // dismissed from code.
        builder.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // Se o teclado for precionado, cancela a ação e não finaliza o Dialog.
                return true;
            }
        });

        AlertDialog result = builder.create();

        // Along with the key listener, this blocks cancelling by back or by an outside touch, so
        // onCancel is not reached from user input.
        result.setCancelable(false);
        result.setCanceledOnTouchOutside(false);

        result.setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                if(dialogInterface != null){ // Se o dialog for diferente de nulo.

                    final AlertDialog dialog = (AlertDialog)dialogInterface;

                    final Context context = dialog.getContext();
                    if(context != null){ // Se o context for diferente de nulo.

                        // Here the typeface is loaded from an asset file through TypefaceCache,
                        // not through FontManager as in applyUOLFont.
                        String fontUrl = "fonts/UOLtext_regular_v3.ttf";
                        Typeface typefaceUOLRegular = TypefaceCache.createFromAsset(
                                context.getAssets(), fontUrl);

                        final TextView dialogTitle = (TextView) dialog
                                .findViewById(context
                                        .getResources().getIdentifier("alertTitle", "id",
                                                context.getPackageName()));

                        final TextView dialogMessage = (TextView) dialog
                                .findViewById(R.id.custom_progress_bar_dialog_message);

                        if (dialogTitle != null) {
                            dialogTitle.setTypeface(typefaceUOLRegular);
                        }

                        if (dialogMessage != null) {
                            dialogMessage.setTypeface(typefaceUOLRegular);
                            // The text is set on show, once the custom layout has been inflated
                            // into the dialog. The builder was given only the layout, so the text
                            // is not placed earlier.
                            dialogMessage.setText(message);
                        }
                    }
                }
            }
        });

        return result;
    }
}
