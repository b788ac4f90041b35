/*
 * Builds one of four version or configuration alert dialogs from a VersionsBean, chosen by the
 * integer id that newInstance stores in the fragment arguments. onCreateDialog creates the shared
 * click and key listeners, then calls one builder method. Each builder fills title, message and
 * buttons from one section of the bean, and the update builders also record the update URL. Button
 * clicks and the back key are passed to the DialogControllerListener, and a show listener swaps
 * the fonts once the dialog is on screen. The listener and the bean are held only in fields, not
 * in the arguments bundle.
 */
package br.com.obnelia.tools.base.view.config;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.TextView;

import br.com.obnelia.tools.base.model.bean.config.VersionsBean;
import br.com.obnelia.tools.base.model.bean.config.enums.DialogUpdateConfigType;
import br.com.obnelia.tools.views.customtextview.util.TypefaceCache;
import br.com.obnelia.tools.views.typefacespan.FontManager;

/**
 * Gerenciador de Caixa de Dialogo Remoto VER VERSAO
 *
 */
public class RemoteDialogFragment extends DialogFragment {

    /**
     * Listener para caixa de dialogo VER VERSAO Remoto
     */
    public interface DialogControllerListener {

        /**
         * Called by the blocked button, by both update buttons that open the URL, and by the back
         * key in the blocked and forced-update dialogs.
         */
        void dialogCloseActivity();

        /**
         * Called by the negative button of the optional-update dialog and by the neutral button of
         * the warning dialog.
         */
        void dialogPositiveButtonClicked();

        /**
         * Called when the back key is released in the optional-update and warning dialogs.
         */
        void dialogBackPressed();

    }

    private static final String TAG = "RemoteDialogFragment";
    /**
     * Key under which newInstance stores the dialog id that onCreateDialog reads back.
     */
    private static final String BUNDLE_KEY_DIALOG_ID = "dialog_id";

    private DialogControllerListener mListener;
    private DialogInterface.OnKeyListener mKeyListenerDisplayDialogBackForced;
    private DialogInterface.OnKeyListener mKeyListenerDisplayDialogBackPressed;
    private DialogInterface.OnClickListener mClickListenerDisplayConfigUpdateForced;
    private DialogInterface.OnClickListener mClickListenerDisplayConfigOpenApp;
    private DialogInterface.OnClickListener mClickListenerDisplayConfigBlocked;
    /**
     * Set only by the forced and optional update builders, and read when
     * ClickListenerDisplayConfigUpdateForced fires.
     */
    private String mUpdateUrl;
    private VersionsBean mVersionBean;

    public RemoteDialogFragment() {
        super();
        // A retained instance keeps mListener and mVersionBean across configuration changes, since
        // neither is written to the arguments bundle.
        this.setRetainInstance(true);
    }

    /**
     * dialogId is compared with the DialogUpdateConfigType values; an id that matches none of them
     * makes onCreateDialog return null.
     */
    public static RemoteDialogFragment newInstance(final int dialogId, final DialogControllerListener listener, final VersionsBean versionsBean) {
        RemoteDialogFragment remoteDialogFragment = new RemoteDialogFragment();
        Bundle args = new Bundle();
        args.putInt(BUNDLE_KEY_DIALOG_ID, dialogId);
        remoteDialogFragment.setArguments(args);
        remoteDialogFragment.setListener(listener);
        remoteDialogFragment.setVersionConfig(versionsBean);
        return remoteDialogFragment;
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        // getArguments() is null for an instance not built through newInstance, so this line then
        // throws NullPointerException.
        final int dialogId = this.getArguments().getInt(BUNDLE_KEY_DIALOG_ID);
        Dialog retorno = null;
        // The listeners are created on every onCreateDialog call and before the branch, so
        // whichever builder runs can attach them.
        this.mClickListenerDisplayConfigUpdateForced = new ClickListenerDisplayConfigUpdateForced();
        this.mClickListenerDisplayConfigOpenApp = new ClickListenerDisplayConfigOpenApp();
        this.mClickListenerDisplayConfigBlocked = new ClickListenerDisplayConfigBlocked();

        this.mKeyListenerDisplayDialogBackForced = new KeyListenerDisplayDialogBackForced();
        this.mKeyListenerDisplayDialogBackPressed = new KeyListenerDisplayDialogBackPressed();

        // Without an attached activity, no builder runs and the method returns null.
        if (this.getActivity() != null) {
            if (dialogId == DialogUpdateConfigType.DIALOG_ID_CONFIG_BLOCKED.getValue()) {
                retorno = this.displayConfigBlockDialog();
            } else if (dialogId == DialogUpdateConfigType.DIALOG_ID_CONFIG_UPDATE_FORCED.getValue()) {
                retorno = this.displayConfigUpdateForced();
            } else if (dialogId == DialogUpdateConfigType.DIALOG_ID_CONFIG_UPDATE_OPTIONAL.getValue()) {
                retorno = this.displayConfigUpdateOptional();
            } else if (dialogId == DialogUpdateConfigType.DIALOG_ID_CONFIG_WARNING.getValue()) {
                retorno = this.displayConfigWarningDialog();

            }
        } else {
            Log.e(TAG, "getActivity é null");
        }
        return retorno;
    }

    private void setListener(DialogControllerListener listener) {
        this.mListener = listener;
    }

    private void setVersionConfig(VersionsBean versionsBean) {
        this.mVersionBean = versionsBean;
    }

    /**
     * Only this dialog also calls setCancelable(false). Every dialog consumes the back key through
     * its key listener and disables dismissal by outside touch.
     */
    private Dialog displayConfigBlockDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
        // With a null bean the dialog is still built, but it has no title, message or buttons.
        if (this.mVersionBean != null) {
            builder.setTitle(this.mVersionBean.getRemoteBlock().getTitle());
            builder.setMessage(this.mVersionBean.getRemoteBlock().getDescription());
            // The blocked button never opens a URL; it only asks the listener to close the
            // activity.
            builder.setNeutralButton(this.mVersionBean.getRemoteBlock().getButtonTitle(), this.mClickListenerDisplayConfigBlocked);
        }
        builder.setCancelable(false);
        // KeyListenerDisplayDialogBackForced returns true for every key, so back never dismisses
        // the dialog. It only notifies dialogCloseActivity.
        builder.setOnKeyListener(this.mKeyListenerDisplayDialogBackForced);

        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnShowListener(new DialogOnShowListener());
        return dialog;
    }

    private Dialog displayConfigUpdateForced() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
        if (this.mVersionBean != null) {
            // The URL is taken from the required-version section. The neutral button opens it and
            // then calls dialogCloseActivity.
            this.mUpdateUrl = this.mVersionBean.getRequiredVersion().getUrl();
            builder.setTitle(this.mVersionBean.getRequiredVersion().getTitle());
            builder.setMessage(this.mVersionBean.getRequiredVersion().getDescription());
            builder.setNeutralButton(this.mVersionBean.getRequiredVersion().getButtonTitle(), this.mClickListenerDisplayConfigUpdateForced);
        }
        builder.setOnKeyListener(this.mKeyListenerDisplayDialogBackForced);

        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnShowListener(new DialogOnShowListener());
        return dialog;
    }

    private Dialog displayConfigUpdateOptional() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
        if (this.mVersionBean != null) {
            // The positive button reuses the forced-update listener, which opens this URL and then
            // closes the activity. The negative button calls dialogPositiveButtonClicked.
            this.mUpdateUrl = this.mVersionBean.getLastUpdate().getUrl();
            builder.setTitle(this.mVersionBean.getLastUpdate().getTitle());
            builder.setMessage(this.mVersionBean.getLastUpdate().getDescription());
            builder.setPositiveButton(this.mVersionBean.getLastUpdate().getConfirmButtonTitle(), this.mClickListenerDisplayConfigUpdateForced);
            builder.setNegativeButton(this.mVersionBean.getLastUpdate().getCancelButtonTitle(), this.mClickListenerDisplayConfigOpenApp);
        }
        builder.setOnKeyListener(this.mKeyListenerDisplayDialogBackPressed);

        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnShowListener(new DialogOnShowListener());
        return dialog;
    }

    private Dialog displayConfigWarningDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
        if (this.mVersionBean != null) {
            builder.setTitle(this.mVersionBean.getRemoteWarning().getTitle());
            builder.setMessage(this.mVersionBean.getRemoteWarning().getDescription());
            // The warning button calls dialogPositiveButtonClicked and opens no URL.
            builder.setNeutralButton(this.mVersionBean.getRemoteWarning().getButtonTitle(), this.mClickListenerDisplayConfigOpenApp);
        }
        builder.setOnKeyListener(this.mKeyListenerDisplayDialogBackPressed);

        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnShowListener(new DialogOnShowListener());
        return dialog;
    }

    /**
     * A null URL opens nothing. The caller still notifies the listener afterwards.
     */
    private void startViewIntentForURL(final String url) {
        if (url != null) {
            // Uri.parse does not check the string; if no installed app handles the view intent,
            // startActivity throws ActivityNotFoundException.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            this.startActivity(intent);
        }
    }

    class ClickListenerDisplayConfigUpdateForced implements DialogInterface.OnClickListener {

        private ClickListenerDisplayConfigUpdateForced() {
        }

        @Override
        public void onClick(final DialogInterface dialogInterface, final int i) {
            // The URL intent is started before the listener is told to close the activity.
            RemoteDialogFragment.this.startViewIntentForURL(RemoteDialogFragment.this.mUpdateUrl);
            if (RemoteDialogFragment.this.mListener != null) {
                RemoteDialogFragment.this.mListener.dialogCloseActivity();
            }
        }
    }

    class ClickListenerDisplayConfigOpenApp implements DialogInterface.OnClickListener {

        private ClickListenerDisplayConfigOpenApp() {
        }

        @Override
        public void onClick(final DialogInterface dialogInterface, final int i) {
            if (RemoteDialogFragment.this.mListener != null) {
                RemoteDialogFragment.this.mListener.dialogPositiveButtonClicked();
            }
        }
    }

    class ClickListenerDisplayConfigBlocked implements DialogInterface.OnClickListener {

        private ClickListenerDisplayConfigBlocked() {
        }

        @Override
        public void onClick(final DialogInterface dialogInterface, final int i) {
            if (RemoteDialogFragment.this.mListener != null) {
                RemoteDialogFragment.this.mListener.dialogCloseActivity();
            }
        }
    }

    class KeyListenerDisplayDialogBackForced implements DialogInterface.OnKeyListener {

        private KeyListenerDisplayDialogBackForced() {
        }

        @Override
        public boolean onKey(final DialogInterface dialogInterface, final int keyCode, final KeyEvent event) {
            // This listener reacts on key down, while KeyListenerDisplayDialogBackPressed reacts
            // on key up. Both return true, so every key event is consumed and the dialog stays
            // open.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                if (RemoteDialogFragment.this.mListener != null) {
                    RemoteDialogFragment.this.mListener.dialogCloseActivity();
                }
            }
            // Returning true for all keys, not only back, also blocks other key handling in the
            // dialog.
            return true;
        }
    }

    class KeyListenerDisplayDialogBackPressed implements DialogInterface.OnKeyListener {

        private KeyListenerDisplayDialogBackPressed() {
        }

        @Override
        public boolean onKey(final DialogInterface dialogInterface, final int keyCode, final KeyEvent event) {
            // The key-up check runs the callback once per back press, not once per down and up
            // event.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                if (RemoteDialogFragment.this.mListener != null) {
                    RemoteDialogFragment.this.mListener.dialogBackPressed();
                }
            }
            return true;
        }
    }


    /**
     * Implementado para modificar a fonte
     */
    class DialogOnShowListener implements DialogInterface.OnShowListener {

        private DialogOnShowListener() {
        }

        @Override
        public void onShow(DialogInterface dialogInterface) {

            // The same listener instance type is attached by every builder, so the font swap
            // applies to all four dialogs.
            if(dialogInterface!=null) {

                // The cast holds because every builder creates a support AlertDialog.
                AlertDialog dialog = (AlertDialog) dialogInterface;
                Context context = dialog.getContext();

                // The font manager is initialized with the dialog's context, and the typeface is
                // loaded from assets on every show.
                FontManager.initialize(context);
                Typeface typeface = TypefaceCache.createFromAsset(context.getAssets(), "fonts/UOLtext_regular_v3.ttf");

                // The title view has no public id constant, so it is looked up by the name
                // alertTitle in the android package. If that name does not resolve, getIdentifier
                // returns 0 and findViewById yields null, which the check below skips.
                TextView title = (TextView)dialog.findViewById(RemoteDialogFragment.this.getResources().getIdentifier("alertTitle", "id", "android"));
                TextView message = (TextView)dialog.findViewById(android.R.id.message);
                // getButton returns null for buttons the builder never set, such as the positive
                // and negative buttons of the single-button dialogs. The null checks skip those.
                Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                Button negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                Button neutralButton = dialog.getButton(AlertDialog.BUTTON_NEUTRAL);

                if(title!=null) {
                    title.setTypeface(typeface);
                }

                if(message!=null) {
                    message.setTypeface(typeface);
                }

                if(positiveButton!=null) {
                    positiveButton.setTypeface(typeface);
                }

                if(negativeButton!=null) {
                    negativeButton.setTypeface(typeface);
                }

                if(neutralButton!=null) {
                    neutralButton.setTypeface(typeface);
                }
            }

        }
    }
}
