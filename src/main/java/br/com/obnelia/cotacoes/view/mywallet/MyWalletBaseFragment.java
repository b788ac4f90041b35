/*
 * Runs the wallet screens' changes (reload, edit, delete, add) as background tasks behind progress
 * dialogs, and reports the results through toasts, dialogs and the abstract updateData hook. Each
 * entry method cancels the previous task of its kind before starting a new one, and onPause
 * cancels all of them. Reload, information-update and add tasks share one update progress dialog,
 * which on tablets also locks screen orientation until dismissProgressDialogAndUnlockScreen sets
 * it back to sensor. After a local change succeeds, the delete, add and information-update paths
 * push the wallet to the server, and the sync callbacks close whichever dialog is still open.
 * createAdapterList builds the list rows, grouped and ordered by stock group.
 */
package br.com.obnelia.cotacoes.view.mywallet;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.support.annotation.CallSuper;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import br.com.obnelia.cotacoes.R;
import br.com.obnelia.cotacoes.model.bean.StockItemBean;
import br.com.obnelia.cotacoes.model.bean.db.MyWalletBean;
import br.com.obnelia.cotacoes.model.bean.db.StockGroupBean;
import br.com.obnelia.cotacoes.model.business.mywallet.MyWalletBO.AddStockResult;
import br.com.obnelia.cotacoes.model.business.mywallet.MyWalletManager;
import br.com.obnelia.cotacoes.model.business.sync.SyncManager;
import br.com.obnelia.tools.base.UOLApplication;
import br.com.obnelia.tools.base.controller.AbstractAsyncTask;
import br.com.obnelia.tools.base.model.business.exception.BusinessException;
import br.com.obnelia.tools.base.util.UtilsDisplay;
import br.com.obnelia.tools.base.view.dialog.UOLAlertDialogFragment;
import br.com.obnelia.tools.base.view.dialog.UOLAlertDialogHolder;
import br.com.obnelia.tools.views.customtoast.view.CustomToast;
import br.com.obnelia.tools.views.typefacespan.FontManager;
import br.com.obnelia.tools.views.typefacespan.TypefaceSpan;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public abstract class MyWalletBaseFragment extends MyWalletSyncBaseFragment {

    private static final String LOG_TAG = MyWalletBaseFragment.class.getSimpleName();
    /**
     * Fragment-manager tags for the three dialogs, so each dialog can be found by its own tag.
     */
    private static final String STOCKS_LIMITE_DIALOG_TAG = "br.com.obnelia.cotacoes.view.mywallet.STOCKS_LIMITE_DIALOG_TAG";
    private static final String UPDATE_STOCKS_PROGRESS_DIALOG_TAG = "br.com.obnelia.cotacoes.view.mywallet.UPDATE_STOCKS_PROGRESS_DIALOG_TAG";
    private static final String DELETE_STOCKS_PROGRESS_DIALOG_TAG = "br.com.obnelia.cotacoes.view.mywallet.DELETE_STOCKS_PROGRESS_DIALOG_TAG";

    /**
     * The limit and update dialog holders are built once and reused. The delete holder is rebuilt
     * on every delete so that its message matches the count.
     */
    private UOLAlertDialogHolder mStocksLimitDialog;
    private UOLAlertDialogHolder mUpdateProgressDialog;
    private UOLAlertDialogHolder mDeleteProgressDialog;

    /**
     * Holds either an UpdateStocksListTask or an UpdateStocksInformationTask, so starting either
     * kind cancels whichever one is running.
     */
    private UpdateStocksTask mUpdateStocksListTask;
    private DeleteStocksTask mDeleteStocksTask;
    private AddStockTask mAddStockTask;

    /**
     * Called on the main thread after a wallet reload succeeds, so the subclass can refresh its
     * views from MyWalletManager.
     */
    protected abstract void updateData();

    @Override
    public void onPause() {
        super.onPause();

        // Cancels the running tasks so their results are not delivered to a paused fragment.
        // UpdateStocksTask.onPostExecute also checks isCancelled before it acts.
        if (mDeleteStocksTask != null && !mDeleteStocksTask.isCancelled()) {
            mDeleteStocksTask.cancel(true);
        }

        if (isActivityValid() && mDeleteProgressDialog != null) {
            mDeleteProgressDialog.dismiss();
        }

        if (mUpdateStocksListTask != null && !mUpdateStocksListTask.isCancelled()) {
            mUpdateStocksListTask.cancel(true);
        }
        // This also dismisses the dialog used by AddStockTask, since adding shares the update
        // dialog, and on tablets it releases the orientation lock.
        dismissProgressDialogAndUnlockScreen();

        if (mAddStockTask != null && !mAddStockTask.isCancelled()) {
            mAddStockTask.cancel(true);
        }
    }

    protected void deleteStock(List<MyWalletBean> stocks) {
        // Only one delete runs at a time; a new request cancels the earlier one instead of queuing
        // it.
        if (mDeleteStocksTask != null) {
            mDeleteStocksTask.cancel(true);
        }
        // The task copies the list, so later changes to the caller's selection do not alter what
        // is deleted.
        mDeleteStocksTask = new DeleteStocksTask(stocks);
        mDeleteStocksTask.executeAsyncTask();
    }

    protected void updateStocksList(boolean skipToast) {
        updateCurrentTimestamp();
        if (mUpdateStocksListTask != null) {
            mUpdateStocksListTask.cancel(true);
        }
        mUpdateStocksListTask = new UpdateStocksListTask(skipToast);
        mUpdateStocksListTask.executeAsyncTask();
    }

    /**
     * If updatedStocks is null, the local update is skipped but still counts as success, so the
     * wallet is still sent. With finishActivity set, the host activity finishes with RESULT_OK
     * after the send or after a failure.
     */
    protected void updateStocksInformation(boolean skipToast, List<MyWalletBean> updatedStocks, boolean finishActivity) {
        if (mUpdateStocksListTask != null) {
            mUpdateStocksListTask.cancel(true);
        }
        mUpdateStocksListTask = new UpdateStocksInformationTask(skipToast, updatedStocks, finishActivity);
        mUpdateStocksListTask.executeAsyncTask();
    }

    public void addStock(MyWalletBean data) {
        if (mAddStockTask != null) {
            mAddStockTask.cancel(true);
        }
        mAddStockTask = new AddStockTask(data);
        mAddStockTask.executeAsyncTask();
    }

    /**
     * Returns rows grouped by StockGroupBean in TreeMap order, which is the groups' natural
     * ordering, each group sorted by StockItemBean's ordering. Quotes with no group or with an
     * error are dropped. Codes still left in stocksCodeCopy get placeholder rows from stored
     * wallet data. The caller's stocksCodeCopy is changed in place. Example: quotes A (group G1)
     * and B (error), with codes [A, B, C]: A is placed and removed from the codes, B is skipped,
     * and B and C then become placeholders if each has a stored group.
     */
    protected List<StockItemBean> createAdapterList(List<StockItemBean> stocksList, List<String> stocksCodeCopy) {
        Map<StockGroupBean, List<StockItemBean>> map = new TreeMap<>();
        for (StockItemBean stock : stocksList) {
            StockGroupBean group = MyWalletManager.getInstance().getStockGroup(stock.getCode());
            if (group != null && !stock.getError()) {
                List<StockItemBean> stockItemBeanList = map.get(group);
                if (stockItemBeanList == null) {
                    stockItemBeanList = new ArrayList<>();
                    map.put(group, stockItemBeanList);
                }

                // Duplicates are judged by StockItemBean.equals. A repeated quote is added once,
                // and its code is removed from the copy only the first time.
                if (!stockItemBeanList.contains(stock)) {
                    stockItemBeanList.add(stock);
                    // List.remove(Object) removes only the first matching code, so a code listed
                    // twice leaves one copy, which later yields a placeholder.
                    stocksCodeCopy.remove(stock.getCode());
                }
            }
        }

        // The remaining codes had no usable quote, either unmatched or in error, and are shown
        // from local wallet data instead.
        if (!stocksCodeCopy.isEmpty()) {
            for (String stockCode : stocksCodeCopy) {
                MyWalletBean stockInformation = MyWalletManager.getInstance().getStockInformation(stockCode);
                if (stockInformation != null) {
                    StockGroupBean stockGroup = stockInformation.getGroup();
                    if (stockGroup != null) {
                        List<StockItemBean> stockItemBeanList = map.get(stockGroup);
                        if (stockItemBeanList == null) {
                            stockItemBeanList = new ArrayList<>();
                            map.put(stockGroup, stockItemBeanList);
                        }

                        // A placeholder row has name and code both set to the stock code plus the
                        // company name, and no quote values.
                        StockItemBean stockItemBean = new StockItemBean();
                        stockItemBean.setName(stockInformation.getCode());
                        stockItemBean.setCode(stockInformation.getCode());
                        stockItemBean.setCompany(stockInformation.getCompanyName());
                        stockItemBeanList.add(stockItemBean);
                    }
                }
            }
        }

        List<StockItemBean> adapterList = new ArrayList<>();
        for (Map.Entry<StockGroupBean, List<StockItemBean>> entry : map.entrySet()) {
            ArrayList<StockItemBean> value = new ArrayList<>(entry.getValue());
            // Sorts a copy of each group's list and appends it, so rows keep the group order first
            // and the item order second.
            Collections.sort(value);
            adapterList.addAll(value);
        }
        return adapterList;
    }

    @Override
    @CallSuper
    protected void onSuccessSendMyWallet() {
        dismissProgressDialogAndUnlockScreen();
        if (mDeleteProgressDialog != null) {
            mDeleteProgressDialog.dismiss();
        }
    }

    @Override
    @CallSuper
    protected void onFinishSyncWithError() {
        dismissProgressDialogAndUnlockScreen();
        if (mDeleteProgressDialog != null) {
            mDeleteProgressDialog.dismiss();
        }

    }

    /**
     * Orientation is restored only when an update dialog exists and the activity is valid. This
     * mirrors the tablet lock applied in showUpdateStockProgressDialog.
     */
    private void dismissProgressDialogAndUnlockScreen() {
        if (mUpdateProgressDialog != null && isActivityValid()) {
            mUpdateProgressDialog.dismiss();
            if (UtilsDisplay.isTablet()) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        }
    }

    private void dismissDeleteDialog() {
        if (mDeleteProgressDialog != null && isActivityValid()) {
            mDeleteProgressDialog.dismiss();
        }
    }

    /**
     * The quantity string picks its plural form from the number of stocks being deleted, e.g. the
     * singular form for 1 and the plural form for 3.
     */
    private void showDeleteStockProgressDialog(int stocks) {
        if (isFragmentValid()) {
            UOLAlertDialogHolder.Builder builder = new UOLAlertDialogHolder.Builder(UOLAlertDialogFragment.DialogType.PROGRESS,
                    getFragmentManager(),
                    DELETE_STOCKS_PROGRESS_DIALOG_TAG);
            String title = getString(R.string.stock_deleting_dialog_title_text);
            String message = getResources().getQuantityString(R.plurals.stock_deleting_dialog_message_text, stocks);
            mDeleteProgressDialog = builder
                    .withTitle(title)
                    .withMessage(message)
                    .create();
            mDeleteProgressDialog.show();
        }
    }

    /**
     * Orientation is locked on tablets before the dialog shows, so the screen cannot rotate while
     * an update runs. The lock is released in dismissProgressDialogAndUnlockScreen.
     */
    private void showUpdateStockProgressDialog() {
        if (isFragmentValid()) {
            if (mUpdateProgressDialog == null) {
                UOLAlertDialogHolder.Builder builder = new UOLAlertDialogHolder.Builder(UOLAlertDialogFragment.DialogType.PROGRESS,
                        getFragmentManager(),
                        UPDATE_STOCKS_PROGRESS_DIALOG_TAG);
                builder
                        .withTitle(R.string.stock_update_dialog_title_text)
                        .withMessage(R.string.stock_update_dialog_message_text);
                mUpdateProgressDialog = builder.create();
            }
            if (UtilsDisplay.isTablet()) {
                UtilsDisplay.lockScreenOrientation(getActivity());
            }
            mUpdateProgressDialog.show();
        }
    }

    /**
     * Shown when adding a stock returns LIMIT_EXCEEDED. It has a single OK button.
     */
    private void showFullWalletDialog() {
        if (isFragmentValid()) {
            if (mStocksLimitDialog == null) {
                mStocksLimitDialog = new UOLAlertDialogHolder.Builder(UOLAlertDialogFragment.DialogType.ALERT,
                        getFragmentManager(),
                        STOCKS_LIMITE_DIALOG_TAG)
                        .withTitle(R.string.full_wallet_dialog_title_text)
                        .withMessage(R.string.full_wallet_dialog_message_text)
                        .withPositiveButton(R.string.ok_button)
                        .create();
            }
            mStocksLimitDialog.show();
        }
    }

    /**
     * Builds a short toast in the app's custom font from a string resource id.
     */
    private Toast createToast(int text) {
        return CustomToast.createCustomToast(getActivity(),
                "fonts/UOLtext_regular_v3.ttf",
                getString(text),
                Toast.LENGTH_SHORT);
    }

    /**
     * Contextual action mode with one action item that is always shown. Its title shows the
     * selected count from getCount, styled with a light font and a green color. The subclass calls
     * updateHeader whenever the selection changes, and endEditMode to close the mode.
     */
    protected abstract class ActionModeEditingManager implements ActionMode.Callback {
        private ActionMode mActionMode;
        private final int mAction;
        private final int mActionHelp;
        private final int mActionIcon;
        private final SpannableStringBuilder mSpannableStringBuilder;

        public ActionModeEditingManager(int action, int actionIcon, int actionHelp) {
            mAction = action;
            mActionHelp = actionHelp;
            mActionIcon = actionIcon;

            Context applicationContext = UOLApplication.getInstance().getApplicationContext();
            TypefaceSpan typefaceSpan = new TypefaceSpan(applicationContext,
                    FontManager.Font.UOL, FontManager.FontStyle.LIGHT);
            mSpannableStringBuilder = new SpannableStringBuilder();
            // The zero-length spans use INCLUSIVE_INCLUSIVE flags so they stretch over text
            // inserted at position 0. That lets updateHeader clear the builder and insert a new
            // title while keeping the font and color.
            mSpannableStringBuilder.setSpan(typefaceSpan, 0, 0, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            mSpannableStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(applicationContext, R.color.green_medium)), 0, 0, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mActionMode = mode;
            // The item's id is the action constant, so the subclass's onActionItemClicked can
            // match it. Its title is the help string.
            MenuItem edit = menu.add(Menu.NONE, mAction, Menu.NONE, mActionHelp);
            edit.setIcon(mActionIcon);
            MenuItemCompat.setShowAsAction(edit, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);

            updateHeader();
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returns false because the menu built in onCreateActionMode never changes afterwards.
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Clearing the reference turns endEditMode and updateHeader into no-ops once the mode
            // has closed.
            mActionMode = null;
        }

        public void endEditMode() {
            if (mActionMode != null) {
                mActionMode.finish();
            }
        }

        public void updateHeader() {
            if (mActionMode != null && getActivity() != null) {
                Context context = getActivity();
                int selected = getCount();
                // The count serves both as the plural selector and as the format argument. For
                // example, 3 selected picks the form for 3 and fills in "3".
                String title = context.getResources().getQuantityString(R.plurals.my_wallet_fragment_action_mode_title, selected, selected);
                mSpannableStringBuilder.clear();
                mSpannableStringBuilder.insert(0, title);
                mActionMode.setTitle(mSpannableStringBuilder);
            }
        }

        /**
         * Number of currently selected items, shown in the action mode title.
         */
        protected abstract int getCount();
    }

    /**
     * Template for wallet update tasks. onPreExecute shows the shared dialog, doInBackground runs
     * updateStocks and times it, and onPostExecute delivers the result to updateInformation,
     * delayed so the dialog stays up for at least 500 ms.
     */
    abstract class UpdateStocksTask extends AbstractAsyncTask<Void, Void, Boolean> {
        private static final int MIN_DURATION_TIME_IN_MILLIS = 500;
        private long mWaitTime;
        private final boolean mSkipToast;

        UpdateStocksTask(boolean skipToast) {
            mSkipToast = skipToast;
        }

        @Override
        protected void onPreExecute() {
            showUpdateStockProgressDialog();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            long startProcess = System.currentTimeMillis();
            boolean success = updateStocks();
            long duration = System.currentTimeMillis() - startProcess;
            // Keeps the progress dialog visible for a minimum time
            if (duration < MIN_DURATION_TIME_IN_MILLIS) {
                // Example: updateStocks takes 120 ms, so mWaitTime is 500 − 120 = 380 ms. A run of
                // 500 ms or more gives 0, and the result is delivered at once.
                mWaitTime = MIN_DURATION_TIME_IN_MILLIS - duration;
            } else {
                mWaitTime = 0;
            }
            return success;
        }

        protected abstract boolean updateStocks();

        @Override
        protected void onPostExecute(final Boolean result) {
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    updateInformation(result);
                }
            };
            // Nothing is delivered if the activity is gone or the task was cancelled, such as in
            // onPause or when a newer update replaced it.
            if (isActivityValid() && !isCancelled()) {
                if (mWaitTime == 0) {
                    task.run();
                } else {
                    // onPostExecute runs on the main thread, so this Handler posts to the main
                    // looper, and updateInformation runs there after the delay.
                    new Handler().postDelayed(task, mWaitTime);
                }
            }
        }

        protected abstract void updateInformation(boolean success);

        /**
         * With skipToast nothing is shown. Otherwise a failure shows the generic update error
         * instead of the given message.
         */
        protected void showUpdateToast(boolean success, int message) {
            if (!mSkipToast) {
                Toast toast;
                if (success) {
                    toast = createToast(message);
                } else {
                    toast = createToast(R.string.stock_update_dialog_message_error);
                }
                showToast(toast);
            }
        }
    }

    /**
     * Reloads the whole wallet through MyWalletManager. A BusinessException is logged and turned
     * into false.
     */
    class UpdateStocksListTask extends UpdateStocksTask {

        UpdateStocksListTask(boolean skipToast) {
            super(skipToast);
        }

        @Override
        protected boolean updateStocks() {
            boolean success;
            try {
                MyWalletManager.getInstance().loadMyWallet();
                success = true;
            } catch (BusinessException e) {
                Log.e(LOG_TAG, "Não foi possível atualizar lista de ações da minha carteira.", e);
                success = false;
            }
            return success;
        }

        @Override
        protected void updateInformation(boolean success) {
            if (isActivityValid()) {
                // The dialog is closed before updateData, so the subclass refreshes views with no
                // dialog on top. The toast then reports the outcome.
                dismissProgressDialogAndUnlockScreen();
                if (success) {
                    updateData();
                }
                showUpdateToast(success, R.string.stock_list_update_dialog_success_message_text);
            }
            // Cleared whether or not the activity is still valid, so a finished task is not
            // cancelled again later.
            mUpdateStocksListTask = null;
        }
    }

    /**
     * Saves edited stock data locally and then sends the wallet through SyncManager. The progress
     * dialog stays open until SendUpdateListener gets the sync result.
     */
    class UpdateStocksInformationTask extends UpdateStocksTask {
        private final List<MyWalletBean> mUpdatedStocks;
        private final boolean mFinishActivity;

        UpdateStocksInformationTask(boolean skipToast, List<MyWalletBean> updatedStocks, boolean finishActivity) {
            super(skipToast);
            mUpdatedStocks = updatedStocks;
            mFinishActivity = finishActivity;
        }

        @Override
        protected boolean updateStocks() {
            boolean success;
            try {
                if (mUpdatedStocks != null) {
                    MyWalletManager.getInstance().updateStocks(mUpdatedStocks);
                }
                success = true;
            } catch (BusinessException e) {
                Log.e(LOG_TAG, "Não foi possível atualizar as informações das ações da minha carteira.", e);
                success = false;
            }
            return success;
        }

        @Override
        protected void updateInformation(boolean success) {
            if (getActivity() != null) {
                if (success) {
                    SyncManager.getInstance().sendMyWalletToServer(new SendUpdateListener(mFinishActivity));
                } else {
                    // false forces the error toast, so the message argument passed here is not
                    // displayed.
                    showUpdateToast(false, R.string.stock_information_update_dialog_success_message_text);
                    dismissProgressDialogAndUnlockScreen();
                    if (mFinishActivity) {
                        getActivity().setResult(Activity.RESULT_OK);
                        getActivity().finish();
                    }
                }
                // Cleared only when an activity is attached.
                mUpdateStocksListTask = null;
            }
        }
    }

    /**
     * Handles the outcome of sending edited stocks. A skipped sync counts as success and an error
     * as failure. Failure opens the inherited dialog that offers replacing local data with the
     * remote wallet.
     */
    class SendUpdateListener implements SyncManager.SyncListener {
        private final boolean mFinishActivity;

        SendUpdateListener(boolean finishActivity) {
            mFinishActivity = finishActivity;
        }

        @Override
        public void onFinishSync(boolean success) {
            // Called before the validity check because dismissProgressDialogAndUnlockScreen makes
            // its own isActivityValid check.
            dismissProgressDialogAndUnlockScreen();
            if (isActivityValid()) {
                if (success) {
                    Toast toast = createToast(R.string.stock_information_update_dialog_success_message_text);
                    showToast(toast);
                    if (mFinishActivity) {
                        getActivity().setResult(Activity.RESULT_OK);
                        getActivity().finish();
                    }
                } else {
                    showRemoteWalletReplaceLocalDataDialog();
                }
            }
        }

        @Override
        public void onSkipSync() {
            onFinishSync(true);
        }

        @Override
        public void onError() {
            onFinishSync(false);
        }
    }

    /**
     * Deletes a copy of the selected stocks locally, then sends the wallet from the background
     * thread. On success the delete dialog is closed by the sync callbacks, not here.
     */
    class DeleteStocksTask extends AbstractAsyncTask<Void, Void, Boolean> {
        private final Collection<MyWalletBean> mStocks;

        DeleteStocksTask(List<MyWalletBean> stocks) {
            mStocks = new ArrayList<>(stocks);
        }

        @Override
        protected void onPreExecute() {
            showDeleteStockProgressDialog(mStocks.size());
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            boolean success;
            try {
                MyWalletManager.getInstance().deleteStocks(mStocks);
                // Runs only if the local delete did not throw, so a failed delete never sends the
                // wallet.
                sendMyWallet();
                success = true;
            } catch (BusinessException e) {
                Log.e(LOG_TAG, "Não foi possível remover ações da minha carteira.");
                success = false;
            }
            return success;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            // Only failure is handled here. On success the dialog stays until
            // onSuccessSendMyWallet or onFinishSyncWithError closes it.
            if (!success && getActivity() != null) {
                dismissDeleteDialog();
                if (isActivityValid()) {
                    Toast toast = CustomToast.createCustomToast(getActivity(),
                            "fonts/UOLtext_regular_v3.ttf",
                            getString(R.string.stock_deleted_dialog_message_error),
                            Toast.LENGTH_SHORT);
                    showToast(toast);
                }
            }
        }
    }

    /**
     * Adds one stock using the shared update dialog. The wallet is sent only when MyWalletManager
     * reports SUCCESS.
     */
    class AddStockTask extends AbstractAsyncTask<Void, Void, AddStockResult> {
        private final MyWalletBean mStock;

        AddStockTask(MyWalletBean stock) {
            mStock = stock;
        }

        @Override
        protected void onPreExecute() {
            showUpdateStockProgressDialog();
        }

        @Override
        protected AddStockResult doInBackground(Void... params) {
            AddStockResult result = MyWalletManager.getInstance().addStock(mStock);
            if (result == AddStockResult.SUCCESS) {
                sendMyWallet();
            }
            return result;
        }

        @Override
        protected void onPostExecute(AddStockResult result) {
            // SUCCESS is left to the sync callbacks, which dismiss the dialog. A null result is
            // ignored and leaves the dialog as it is.
            if (getActivity() != null && result != null && result != AddStockResult.SUCCESS) {
                dismissProgressDialogAndUnlockScreen();
                Toast toast;
                switch (result) {
                    // A full wallet shows the modal limit dialog instead of a toast. Any result
                    // other than LIMIT_EXCEEDED and ALREADY_EXISTS shows the generic add-error
                    // toast.
                    case LIMIT_EXCEEDED:
                        showFullWalletDialog();
                        break;
                    case ALREADY_EXISTS:
                        toast = CustomToast.createCustomToast(getActivity(), "fonts/UOLtext_regular_v3.ttf",
                                getString(R.string.stock_search_fragment_stock_exists), Toast.LENGTH_SHORT);
                        showToast(toast);
                        break;
                    default:
                        toast = CustomToast.createCustomToast(getActivity(), "fonts/UOLtext_regular_v3.ttf",
                                getString(R.string.stock_search_fragment_stock_error), Toast.LENGTH_SHORT);
                        showToast(toast);
                        break;
                }
            }
        }
    }
}
