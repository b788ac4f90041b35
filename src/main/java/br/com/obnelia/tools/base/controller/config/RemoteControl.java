package br.com.obnelia.tools.base.controller.config;

import android.content.Context;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import br.com.obnelia.tools.base.UOLSingleton;
import br.com.obnelia.tools.base.model.bean.config.VersionsBean;
import br.com.obnelia.tools.base.model.bean.config.enums.DialogUpdateConfigType;
import br.com.obnelia.tools.base.model.persistence.SharedPreferencesManager;
import br.com.obnelia.tools.base.view.config.RemoteDialogFragment;

import org.apache.commons.lang3.StringUtils;

/**
 * <p/>
 * Controls all logic for Dialog Config.
 */
public class RemoteControl {
    private static final String LOG_TAG = RemoteControl.class.getSimpleName();
    private DialogFragment mDialogFragment;

    /**
     * Receives the version config and the current context from the app, then verifies which dialog should be displayed, if any at all.
     *
     * @param pContext       The activity context
     * @param pVersionConfig The version config, obtained from the config server
     * @return The id of the dialog to be shown
     */
    public int handleRemoteConfig(Context pContext, VersionsBean pVersionConfig) {
        // Starts as "no update". Each later check fires only while the flag still holds this
        // value, so the first match wins: blocked, then forced update, then optional update, then
        // warning.
        int dialogFlag = DialogUpdateConfigType.DIALOG_CONFIG_SEM_UPDATE.getValue();
        // With a null context the "no update" value is returned and pVersionConfig is never read.
        if (pContext != null) {
            String currentVersionName = UtilsConfig.getApplicationVersionName(pContext);

            // The block check comes first and needs no version comparison, so an enabled block
            // hides every other dialog.
            if (pVersionConfig.getRemoteBlock() != null && pVersionConfig.getRemoteBlock().getEnabled()) {
                dialogFlag = DialogUpdateConfigType.DIALOG_ID_CONFIG_BLOCKED.getValue();
            }
            // A forced update is shown only when the required version is strictly greater than the
            // installed one. An equal version does not trigger it.
            if (pVersionConfig.getRequiredVersion() != null && !StringUtils.isBlank(pVersionConfig.getRequiredVersion().getVersion()) && dialogFlag == DialogUpdateConfigType.DIALOG_CONFIG_SEM_UPDATE.getValue() && UtilsConfig.compareVersionString(pVersionConfig.getRequiredVersion().getVersion(), currentVersionName) > 0) {
                dialogFlag = DialogUpdateConfigType.DIALOG_ID_CONFIG_UPDATE_FORCED.getValue();
            }
            // An optional update is also limited by its repeat interval in seconds, kept under
            // "expiredUpdateTimer". mustShowDialog is evaluated last, so preferences are read only
            // when every other condition already holds.
            if (pVersionConfig.getLastUpdate() != null && !StringUtils.isBlank(pVersionConfig.getLastUpdate().getVersion()) && dialogFlag == DialogUpdateConfigType.DIALOG_CONFIG_SEM_UPDATE.getValue() && UtilsConfig.compareVersionString(pVersionConfig.getLastUpdate().getVersion(), currentVersionName) > 0 && mustShowDialog(pContext, pVersionConfig.getLastUpdate().getRepeat().intValue(), "expiredUpdateTimer")) {
                dialogFlag = DialogUpdateConfigType.DIALOG_ID_CONFIG_UPDATE_OPTIONAL.getValue();
            }
            // A warning needs no version check. Its repeat interval is tracked separately under
            // "expiredWarningTimer".
            if (pVersionConfig.getRemoteWarning() != null && pVersionConfig.getRemoteWarning().getEnabled() && dialogFlag == DialogUpdateConfigType.DIALOG_CONFIG_SEM_UPDATE.getValue() && mustShowDialog(pContext, pVersionConfig.getRemoteWarning().getRepeat().intValue(), "expiredWarningTimer")) {
                dialogFlag = DialogUpdateConfigType.DIALOG_ID_CONFIG_WARNING.getValue();
            }
        }

        return dialogFlag;
    }

    /**
     * Shows the dialog with the given id.
     *
     * @param pDialogId       The dialog id, Use {@link DialogUpdateConfigType} to obtain the dialog you want shown
     * @param pListener       The dialog linstener, used to tell the dialog result
     * @param pFragmentManager The FragmentManager, used to show the dialog
     * @param pVersionConfig  The config server response, containing the text and info for the dialog
     */
    public void displayDialog(int pDialogId, RemoteDialogFragment.DialogControllerListener pListener, FragmentManager pFragmentManager, VersionsBean pVersionConfig) {
        // An id of -1, a null listener or a null manager shows nothing and leaves the previous
        // dialog reference untouched.
        if (pDialogId != -1 && pListener != null && pFragmentManager != null) {
            // The wrapper records when the dialog was shown before it forwards the result to the
            // caller's listener.
            DialogListener dialogListener = new DialogListener();
            dialogListener.setDialogListener(pListener);
            dialogListener.setDialogId(pDialogId);

            // The reference is kept so dismiss() can close this dialog later.
            mDialogFragment = RemoteDialogFragment.newInstance(pDialogId, dialogListener, pVersionConfig);

            mDialogFragment.show(pFragmentManager, "dialog");
        }
    }

    /**
     * Dismiss the currently showing dialog, if there's one.
     */
    public void dismiss() {
        if (mDialogFragment != null && mDialogFragment.getDialog() != null && mDialogFragment.getDialog().isShowing()) {
            // dismissAllowingStateLoss lets the dialog be closed even after the host's instance
            // state has been saved.
            mDialogFragment.dismissAllowingStateLoss();
        }
    }

    /**
     * Check if it is time to show the dialog.
     *
     * @param pContext The context from the app
     * @param pDelay   The delay in between dialog shows
     * @param pKey     The key to retrieve the last time the dialog was shown, in shared preferences
     * @return True if it is time to show the dialog, False otherwise
     */
    private boolean mustShowDialog(Context pContext, long pDelay, String pKey) {
        long lastTimeMillis = SharedPreferencesManager.readPreferenceLong(pContext, pKey);
        long currentTimeMillis = System.currentTimeMillis();

        // pDelay is in seconds and the comparison is strict. Example: last shown at 1,000,000 ms
        // with a delay of 3600 means the dialog shows again only once the clock passes 4,600,000
        // ms.
        return currentTimeMillis > (lastTimeMillis + (pDelay * 1000l));
    }

    /**
     * Save the dialog with the given key as having been shown
     *
     * @param pKey The key to save in the shared preferences
     */
    private static void saveLastShowTime(String pKey) {
        // This is static, so it writes through the application context held by UOLSingleton
        // instead of a caller's context.
        SharedPreferencesManager.writePreferenceLong(UOLSingleton.getInstance().getApplicationContext(), pKey, System.currentTimeMillis());
    }


    /**
     * Wraps the app's listener so that closing or confirming a rate-limited dialog stores the time
     * it was shown.
     */
    class DialogListener implements RemoteDialogFragment.DialogControllerListener {
        private RemoteDialogFragment.DialogControllerListener mDialogListener;
        private int mDialogId;

        private DialogListener() {
        }

        void setDialogId(int pDialogId) {
            mDialogId = pDialogId;
        }

        void setDialogListener(RemoteDialogFragment.DialogControllerListener pDialogListener) {
            mDialogListener = pDialogListener;
        }

        @Override
        public void dialogCloseActivity() {
            verifyToSaveLastShowTime();
            if (mDialogListener != null) {
                mDialogListener.dialogCloseActivity();
            }
        }

        @Override
        public void dialogPositiveButtonClicked() {
            verifyToSaveLastShowTime();
            if (mDialogListener != null) {
                mDialogListener.dialogPositiveButtonClicked();
            }
        }

        @Override
        public void dialogBackPressed() {
            // Back press is forwarded as a close but saves no show time. An optional update or
            // warning left this way can therefore appear again on the next check.
            if (mDialogListener != null) {
                mDialogListener.dialogCloseActivity();
            }
        }

        /**
         * Only the optional update and the warning are rate-limited. Blocked and forced-update
         * dialogs keep no timestamp and show on every check.
         */
        private void verifyToSaveLastShowTime() {
            if (mDialogId == DialogUpdateConfigType.DIALOG_ID_CONFIG_UPDATE_OPTIONAL.getValue()) {
                saveLastShowTime("expiredUpdateTimer");
            } else if (mDialogId == DialogUpdateConfigType.DIALOG_ID_CONFIG_WARNING.getValue()) {
                saveLastShowTime("expiredWarningTimer");
            }
        }
    }
}
