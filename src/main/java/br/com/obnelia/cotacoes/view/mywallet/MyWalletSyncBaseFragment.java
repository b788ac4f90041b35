/*
 * Keeps a private copy of the sync manager's timestamp and warns the user with an alert when the
 * shared timestamp has moved on since this fragment last took it. Subclasses call sendMyWallet to
 * upload and updateMyWalletFromServer to download. The inner listeners route each result to one of
 * three abstract hooks or to one of two lazily built dialogs. The stored timestamp is carried
 * across recreation in the saved state bundle. Every callback does nothing once isFragmentValid
 * returns false.
 */
package br.com.obnelia.cotacoes.view.mywallet;

import android.os.Bundle;

import br.com.obnelia.cotacoes.R;
import br.com.obnelia.cotacoes.model.business.sync.SyncManager;
import br.com.obnelia.cotacoes.view.base.UOLBaseFragment;
import br.com.obnelia.tools.base.util.UtilsDisplay;
import br.com.obnelia.tools.base.view.dialog.UOLAlertDialogFragment;
import br.com.obnelia.tools.base.view.dialog.UOLAlertDialogHolder;

import java.io.Serializable;

public abstract class MyWalletSyncBaseFragment extends UOLBaseFragment {

    private static final String CURRENT_TIMESTAMP_KEY = "CURRENT_TIMESTAMP";

    protected static final String DIALOG_REMOTE_WALLET_REPLACE_LOCAL_DATA_TAG = "br.com.obnelia.cotacoes.view.mywallet.DIALOG_REMOTE_WALLET_REPLACE_LOCAL_DATA_TAG";
    protected static final String DIALOG_TRY_SYNC_AGAIN_TAG = "br.com.obnelia.cotacoes.view.mywallet.DIALOG_TRY_SYNC_AGAIN_TAG";

    private UOLAlertDialogHolder mRemoteWalletReplaceLocalDataDialog;
    private UOLAlertDialogHolder mTrySyncAgainDialog;

    /**
     * The sync manager timestamp this fragment last accepted; onResumeUOL compares the manager's
     * current value against it to detect a remote change.
     */
    private String mCurrentTimestamp;

    @Override
    public void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        if(savedInstanceState != null) {
            // If the bundle lacks the key, the current manager value is used, so the next resume
            // finds no difference and shows no dialog.
            mCurrentTimestamp = savedInstanceState.getString(CURRENT_TIMESTAMP_KEY, SyncManager.getInstance().getTimestamp());
        } else {
            mCurrentTimestamp = SyncManager.getInstance().getTimestamp();
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {

        super.onSaveInstanceState(outState);

        outState.putString(CURRENT_TIMESTAMP_KEY, mCurrentTimestamp);
    }

    @Override
    public void onResumeUOL(final boolean resetTimePassed) {

        super.onResumeUOL(resetTimePassed);

        // On tablets the stored value is refreshed first, so the comparison below matches and
        // resume raises no replace dialog unless the timestamp changes in between.
        if(UtilsDisplay.isTablet()) {
            updateCurrentTimestamp();
        }

        // For example, stored "A" while the manager now reports "B" shows the replace dialog. The
        // manager's value must be non-null because equals is called on it.
        if(!SyncManager.getInstance().getTimestamp().equals(mCurrentTimestamp)) {
            showRemoteWalletReplaceLocalDataDialog();
        }
    }

    protected void sendMyWallet() {

        // When no change is flagged, nothing is sent and no listener callback or subclass hook
        // runs.
        if(SyncManager.getInstance().isDataChanged()) {

            SyncManager.getInstance().sendMyWalletToServer(new SendMyWalletDataListener());
        }
    }

    protected void updateMyWalletFromServer() {

        // The timestamp is taken before the request and taken again by the listener on success.
        updateCurrentTimestamp();

        SyncManager.getInstance().getMyWalletFromServer(new MyWalletSyncGetListener(), true);
    }

    @Override
    public void onDialogPositiveButtonClick(final String tag, final Serializable object) {

        // Only the try-again dialog is handled here, so its positive button restarts the download;
        // the replace dialog's button falls through to the base class.
        if(DIALOG_TRY_SYNC_AGAIN_TAG.equals(tag)) {

            updateMyWalletFromServer();
        } else {

            super.onDialogPositiveButtonClick(tag, object);
        }
    }

    protected abstract void onSuccessSendMyWallet();
    protected abstract void onFinishSyncWithError();
    protected abstract void onSuccessReceiveMyWallet();

    public void showRemoteWalletReplaceLocalDataDialog() {
        if(isFragmentValid()) {
            // Built once and reused, so later calls only show the same holder.
            if(mRemoteWalletReplaceLocalDataDialog == null) {
                final UOLAlertDialogHolder.Builder builder = new UOLAlertDialogHolder.Builder(UOLAlertDialogFragment.DialogType.ALERT, getFragmentManager(), DIALOG_REMOTE_WALLET_REPLACE_LOCAL_DATA_TAG);
                builder.withTitle(R.string.dialog_warning_title)
                        .withMessage(R.string.my_wallet_fragment_remote_wallet_replace_local_data_dialog_message)
                        .withPositiveButton(R.string.ok_button);
                mRemoteWalletReplaceLocalDataDialog = builder.create();
            }
            mRemoteWalletReplaceLocalDataDialog.show();
        }
    }

    public void updateCurrentTimestamp(){
        mCurrentTimestamp = SyncManager.getInstance().getTimestamp();
    }

    private void showTrySyncAgainDialog() {
        if(isFragmentValid()) {
            if(mTrySyncAgainDialog == null) {
                final UOLAlertDialogHolder.Builder builder = new UOLAlertDialogHolder.Builder(UOLAlertDialogFragment.DialogType.ALERT, getFragmentManager(), DIALOG_TRY_SYNC_AGAIN_TAG);
                builder.withTitle(R.string.dialog_warning_title)
                        .withMessage(R.string.my_wallet_fragment_try_sync_again_dialog_message)
                        .withPositiveButton(R.string.my_wallet_fragment_try_sync_again_dialog_positive_button_text)
                        .withNegativeButton(R.string.cancel_button);
                mTrySyncAgainDialog = builder.create();
            }
            mTrySyncAgainDialog.show();
        }
    }

    /**
     * Upload results: success refreshes the timestamp; failure calls the error hook and then shows
     * the replace dialog; skip and error both report success to the subclass.
     */
    class SendMyWalletDataListener implements SyncManager.SyncListener {

        @Override
        public void onFinishSync(final boolean isSuccess) {
            if(isFragmentValid()) {
                if(isSuccess) {
                    updateCurrentTimestamp();

                    onSuccessSendMyWallet();
                } else {
                    onFinishSyncWithError();

                    showRemoteWalletReplaceLocalDataDialog();
                }
            }
        }

        @Override
        public void onSkipSync() {
            if(isFragmentValid()) {
                onSuccessSendMyWallet();
            }
        }

        @Override
        public void onError() {
            if(isFragmentValid()) {
                // The changed flag is set again so the next sendMyWallet retries the upload.
                SyncManager.getInstance().setDataChanged(true);

                onSuccessSendMyWallet();
            }
        }
    }

    /**
     * Download results: success refreshes the timestamp and calls the receive hook; failure or
     * error offers the try-again dialog, whose positive button calls updateMyWalletFromServer
     * again.
     */
    class MyWalletSyncGetListener implements SyncManager.SyncListener {

        @Override
        public void onFinishSync(final boolean isSuccess) {
            if(isFragmentValid()) {
                if(isSuccess) {
                    updateCurrentTimestamp();

                    onSuccessReceiveMyWallet();
                } else {
                    showTrySyncAgainDialog();
                }
            }
        }

        @Override
        public void onError() {
            if(isFragmentValid()) {
                showTrySyncAgainDialog();
            }
        }

        @Override
        public void onSkipSync() {}
    }
}
