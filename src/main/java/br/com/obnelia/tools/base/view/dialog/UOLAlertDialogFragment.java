/*
 * Shows alert or progress dialogs whose whole content comes from an arguments Bundle built by
 * createArguments, and reports presses as app-wide broadcasts rather than callbacks. Each button
 * or Back press builds an intent with a package-prefixed action and extras plus a per-process
 * random token. A UOLAlertDialogReceiver subclass, registered through registerReceiver, drops
 * intents without that token and dispatches the rest by button with the dialog tag and any stored
 * value. A dismiss requested while paused is deferred until the next onResume, and that state
 * survives recreation.
 */
package br.com.obnelia.tools.base.view.dialog;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.TextView;

import br.com.obnelia.base.R;
import br.com.obnelia.tools.base.UOLApplication;
import br.com.obnelia.tools.base.UOLSingleton;
import br.com.obnelia.tools.views.customtextview.view.CustomTextView;
import br.com.obnelia.tools.views.typefacespan.FontManager;

import java.io.Serializable;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;

public class UOLAlertDialogFragment extends DialogFragment {
    /**
     * These are only suffixes: getDialogIntentAction and getDialogIntentExtra put the package name
     * in front, giving for example an action of the form "<package>.ACTION.ALERT_DIALOG".
     */
    private static final String ALERT_DIALOG_ACTION = ".ACTION.ALERT_DIALOG";
    private static final String DIALOG_TAG_EXTRA = ".EXTRA.TAG";
    private static final String DIALOG_BUTTON_EXTRA = ".EXTRA.BUTTON";
    private static final String DIALOG_BUTTON_VALUE_EXTRA = ".EXTRA.BUTTON_VALUE";
    private static final String DIALOG_TOKEN_EXTRA = ".EXTRA.TOKEN";
    /**
     * Generated once when the class loads, so only intents built in this same process carry a
     * matching token.
     */
    private static final String DIALOG_TOKEN = UUID.randomUUID().toString();

    /**
     * True between onResume and onPause; dismiss calls the framework dismiss only while this is
     * set.
     */
    private boolean mVisible;
    /**
     * Set when dismiss is requested while the fragment is not visible; onResume then performs the
     * pending dismissal.
     */
    private boolean mDismissOnResume;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both flags are restored after recreation, so a dismissal requested before the state was
        // saved is not lost.
        if (savedInstanceState != null) {
            mVisible = savedInstanceState.getBoolean(SaveStateKey.VISIBLE.name());
            mDismissOnResume = savedInstanceState.getBoolean(SaveStateKey.DISMISS_ON_RESUME.name());
        }
        // Initialized here so that DialogShowListener can fetch the typeface when the dialog
        // appears.
        FontManager.initialize(UOLSingleton.getInstance().getApplicationContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        mVisible = true;
        // This is the second half of the deferred dismissal: mVisible is already true, so dismiss
        // now reaches super.dismiss and clears the flag.
        if (mDismissOnResume) {
            dismiss();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mVisible = false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(SaveStateKey.VISIBLE.name(), mVisible);
        outState.putBoolean(SaveStateKey.DISMISS_ON_RESUME.name(), mDismissOnResume);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A missing type reads as null. Like any unknown type, it matches neither branch and ends
        // in the exception.
        DialogType dialogType = (DialogType) getSerializableArg(DialogArg.TYPE.name());
        AlertDialog dialog;
        if (dialogType == DialogType.ALERT) {
            dialog = createAlertDialog();
        } else if (dialogType == DialogType.PROGRESS) {
            dialog = createProgressDialog();
        } else {
            throw new RuntimeException("Tipo de diálogo não implementado.");
        }
        return dialog;
    }

    @Override
    public void dismiss() {
        if (mVisible) {
            super.dismiss();
        }
        mDismissOnResume = !mVisible;
    }

    public static void dismissDialog(String tag, FragmentManager fragmentManager) {
        // The fragment is looked up by tag, so a caller need not hold it; a tag bound to another
        // fragment type is ignored.
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment instanceof UOLAlertDialogFragment) {
            ((UOLAlertDialogFragment) fragment).dismiss();
        }
    }

    public static boolean isShowingDialog(String dialogTag, FragmentManager supportFragmentManager) {
        // Reports only that a fragment of this class is attached under the tag, not that its
        // dialog is on screen. A null manager gives false.
        return supportFragmentManager != null && supportFragmentManager.findFragmentByTag(dialogTag) instanceof UOLAlertDialogFragment;
    }

    public static void registerReceiver(UOLAlertDialogReceiver receiver, Context context) {
        // The filter matches the package-scoped action, so one receiver hears presses from every
        // dialog of this app and tells them apart by tag. Nothing here unregisters it.
        context.registerReceiver(receiver, new IntentFilter(getDialogIntentAction()));
    }

    public static Bundle createArguments(final UOLAlertDialogHolder dialogHolder) {
        Bundle args = new Bundle();
        args.putSerializable(DialogArg.TYPE.name(), dialogHolder.getDialogType());
        args.putString(DialogArg.TAG.name(), dialogHolder.getTag());
        // Blank titles are left out of the Bundle, so later reads return null and
        // createAlertDialog adds no button for them.
        if (StringUtils.isNotBlank(dialogHolder.getTitle())) {
            args.putString(DialogArg.TITLE.name(), dialogHolder.getTitle());
        }
        args.putString(DialogArg.MESSAGE.name(), dialogHolder.getMessage());
        if (StringUtils.isNotBlank(dialogHolder.getPositiveButtonTitle())) {
            args.putString(DialogArg.POSITIVE_BUTTON_TITLE.name(), dialogHolder.getPositiveButtonTitle());
        }
        // Button values must be Serializable because they travel first in this Bundle and then in
        // the broadcast intent.
        if (dialogHolder.getPositiveButtonValue() != null) {
            args.putSerializable(DialogArg.POSITIVE_BUTTON_VALUE.name(), dialogHolder.getPositiveButtonValue());
        }
        if (StringUtils.isNotBlank(dialogHolder.getNegativeButtonTitle())) {
            args.putString(DialogArg.NEGATIVE_BUTTON_TITLE.name(), dialogHolder.getNegativeButtonTitle());
        }
        if (dialogHolder.getNegativeButtonValue() != null) {
            args.putSerializable(DialogArg.NEGATIVE_BUTTON_VALUE.name(), dialogHolder.getNegativeButtonValue());
        }
        args.putBoolean(DialogArg.CANCELABLE.name(), dialogHolder.isCancelable());
        args.putBoolean(DialogArg.CANCELABLE_BY_BACK_BUTTON.name(), dialogHolder.isCancelableByBackButton());
        return args;
    }

    private AlertDialog createAlertDialog() {
        DialogInterface.OnClickListener listener;
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getStringArg(DialogArg.TITLE.name()));
        builder.setMessage(getStringArg(DialogArg.MESSAGE.name()));
        String positiveButtonTitle = getStringArg(DialogArg.POSITIVE_BUTTON_TITLE.name());
        // A button appears only when its title is not blank; for ALERT,
        // UOLAlertDialogHolder.Builder.create ensures at least one title is set.
        if (StringUtils.isNotBlank(positiveButtonTitle)) {
            listener = new PositiveButtonClickListener();
            builder.setPositiveButton(positiveButtonTitle, listener);
        }
        String negativeButtonTitle = getStringArg(DialogArg.NEGATIVE_BUTTON_TITLE.name());
        if (StringUtils.isNotBlank(negativeButtonTitle)) {
            listener = new NegativeButtonClickListener();
            builder.setNegativeButton(negativeButtonTitle, listener);
        }
        builder.setCancelable(getArguments().getBoolean(DialogArg.CANCELABLE.name()));
        AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new DialogShowListener());
        // The key listener sees key events before the dialog's default Back handling, so
        // CANCELABLE_BY_BACK_BUTTON, not CANCELABLE alone, decides what Back does.
        dialog.setOnKeyListener(new BackButtonClickListener());
        // Touching outside never closes either dialog type, so closing goes through a button, Back
        // or dismiss.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    private AlertDialog createProgressDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // This layout takes the place of a builder message. Its text view is filled by
        // DialogShowListener once the view exists.
        builder.setView(R.layout.custom_progress_bar_dialog);
        String title = getStringArg(DialogArg.TITLE.name());
        if (StringUtils.isNotBlank(title)) {
            builder.setTitle(title);
        }
        builder.setCancelable(getArguments().getBoolean(DialogArg.CANCELABLE.name()));
        AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new DialogShowListener());
        dialog.setOnKeyListener(new BackButtonClickListener());
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    private static String getDialogIntentAction() {
        return UOLApplication.getInstance().getPackageName() + ALERT_DIALOG_ACTION;
    }

    private static String getDialogIntentExtra(String extraKey) {
        return UOLApplication.getInstance().getPackageName() + extraKey;
    }

    private static Intent createDialogIntent() {
        Intent intent = new Intent(getDialogIntentAction());
        // Restricts delivery of the broadcast to receivers inside this app.
        intent.setPackage(UOLApplication.getInstance().getPackageName());
        // The token lets UOLAlertDialogReceiver reject intents that this class did not build in
        // this process.
        intent.putExtra(getDialogIntentExtra(DIALOG_TOKEN_EXTRA), DIALOG_TOKEN);
        return intent;
    }

    private String getStringArg(String key) {
        return getArguments().getString(key);
    }

    private Serializable getSerializableArg(String key) {
        return getArguments().getSerializable(key);
    }

    enum DialogArg {
        TYPE,
        TAG,
        TITLE,
        MESSAGE,
        POSITIVE_BUTTON_TITLE,
        POSITIVE_BUTTON_VALUE,
        NEGATIVE_BUTTON_TITLE,
        NEGATIVE_BUTTON_VALUE,
        CANCELABLE,
        CANCELABLE_BY_BACK_BUTTON
    }

    enum DialogButton {
        POSITIVE,
        NEGATIVE,
        BACK
    }

    enum SaveStateKey {
        VISIBLE,
        DISMISS_ON_RESUME
    }

    /**
     * Styling happens on show because the buttons and title view of an AlertDialog exist only
     * after it is shown.
     */
    class DialogShowListener implements DialogInterface.OnShowListener {
        @Override
        public void onShow(DialogInterface dialog) {
            Typeface typeface = FontManager.getInstance().getTypeface(FontManager.Font.UOL, FontManager.FontStyle.REGULAR);
            // The title view id is looked up by name in the app's package at runtime instead of
            // through a compile-time R constant.
            int alertTitleResId = getResources().getIdentifier("alertTitle", "id", getActivity().getPackageName());
            AlertDialog alertDialog = (AlertDialog) dialog;
            Button positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            Button negativeButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            TextView titleTextView = (TextView) alertDialog.findViewById(alertTitleResId);

            // getDimension returns pixels, hence COMPLEX_UNIT_PX in the setTextSize calls below.
            float textSize = getResources().getDimension(R.dimen.custom_dialog_button_textSize);
            if (positiveButton != null) {
                positiveButton.setTypeface(typeface);
                positiveButton.setTextColor(negativeButton.getTextColors());
                positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }
            if (negativeButton != null) {
                negativeButton.setTypeface(typeface);
                negativeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }
            if (titleTextView != null) {
                titleTextView.setTypeface(typeface);
            }

            // Progress dialogs have no builder message, so the text is set on the custom layout's
            // view. Alert dialogs only get the font applied to the standard message view.
            if (((DialogType) getSerializableArg(DialogArg.TYPE.name())) == DialogType.PROGRESS) {
                CustomTextView progressBarTextView =
                        (CustomTextView) alertDialog.findViewById(R.id.custom_progress_bar_dialog_message);
                progressBarTextView.setText(getStringArg(DialogArg.MESSAGE.name()));
            } else {
                TextView messageTextView = (TextView) alertDialog.findViewById(android.R.id.message);
                if (messageTextView != null) {
                    messageTextView.setTypeface(typeface);
                }
            }
        }
    }

    class BackButtonClickListener implements DialogInterface.OnKeyListener {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Returning true consumes the event. Only the key-up of Back is consumed; the key-down
            // and every other key pass through.
            boolean back = false;
            boolean cancelable = getArguments().getBoolean(DialogArg.CANCELABLE_BY_BACK_BUTTON.name());
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                back = true;
                // When Back is not allowed to cancel, the key-up is still consumed, so pressing
                // Back does nothing.
                if (cancelable) {
                    Intent intent = createDialogIntent();
                    intent.putExtra(getDialogIntentExtra(DIALOG_TAG_EXTRA), getStringArg(DialogArg.TAG.name()));
                    intent.putExtra(getDialogIntentExtra(DIALOG_BUTTON_EXTRA), DialogButton.BACK);
                    UOLApplication.getInstance().sendBroadcast(intent);
                    dialog.cancel();
                }
            }
            return back;
        }
    }

    class PositiveButtonClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The tag tells the receiver which dialog was pressed, since every dialog shares one
            // action.
            Intent intent = createDialogIntent();
            intent.putExtra(getDialogIntentExtra(DIALOG_TAG_EXTRA), getStringArg(DialogArg.TAG.name()));
            intent.putExtra(getDialogIntentExtra(DIALOG_BUTTON_EXTRA), DialogButton.POSITIVE);
            // This is the value given to withPositiveButton. When it is absent, the extra is left
            // out and the receiver gets null.
            Serializable value = getSerializableArg(DialogArg.POSITIVE_BUTTON_VALUE.name());
            if (value != null) {
                intent.putExtra(getDialogIntentExtra(DIALOG_BUTTON_VALUE_EXTRA), value);
            }
            UOLApplication.getInstance().sendBroadcast(intent);
            dialog.dismiss();
        }
    }

    class NegativeButtonClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            Intent intent = createDialogIntent();
            intent.putExtra(getDialogIntentExtra(DIALOG_TAG_EXTRA), getStringArg(DialogArg.TAG.name()));
            intent.putExtra(getDialogIntentExtra(DIALOG_BUTTON_EXTRA), DialogButton.NEGATIVE);
            // Same as the positive case, using the value given to withNegativeButton.
            Serializable value = getSerializableArg(DialogArg.NEGATIVE_BUTTON_VALUE.name());
            if (value != null) {
                intent.putExtra(getDialogIntentExtra(DIALOG_BUTTON_VALUE_EXTRA), value);
            }
            UOLApplication.getInstance().sendBroadcast(intent);
            dialog.dismiss();
        }
    }

    public enum DialogType {
        ALERT,
        PROGRESS
    }

    public abstract static class UOLAlertDialogReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // A null intent, or one without the matching token, is dropped silently.
            if (intent == null || !DIALOG_TOKEN.equals(intent.getStringExtra(getDialogIntentExtra(DIALOG_TOKEN_EXTRA)))) {
                return;
            }
            String tag = intent.getStringExtra(getDialogIntentExtra(DIALOG_TAG_EXTRA));
            // A missing or unknown button matches no branch below and is ignored.
            DialogButton button = (DialogButton) intent.getSerializableExtra(getDialogIntentExtra(DIALOG_BUTTON_EXTRA));
            Serializable value = intent.getSerializableExtra(getDialogIntentExtra(DIALOG_BUTTON_VALUE_EXTRA));
            if (button == DialogButton.POSITIVE) {
                onPositiveButtonClick(tag, value);
            } else if (button == DialogButton.NEGATIVE) {
                onNegativeButtonClick(tag, value);
            } else if (button == DialogButton.BACK) {
                // Back carries no value, only the dialog tag.
                onBackButtonClick(tag);
            }
        }

        protected abstract void onPositiveButtonClick(String tag, Serializable value);

        protected abstract void onNegativeButtonClick(String tag, Serializable value);

        protected abstract void onBackButtonClick(String tag);
    }
}
