/*
 * Shows the stock groups that the user may edit and lets the user create, rename and delete them.
 * LoadGroupTask reads the groups from StockGroupBO in the background and fills the shared adapter.
 * Deletes go from the action-mode menu through a confirm dialog into DeleteGroupTask. Create and
 * rename requests arrive as a broadcast carrying a StockGroupBean and a new-group flag, which
 * CreateUpdateReceiver hands to CreateUpdateGroupTask. Both change tasks set
 * mCurrentUserOperation, show a progress dialog and then push the wallet to the server through
 * SyncManager, whose callbacks in StockGroupSyncListener clear the operation and, unless the sync
 * fails, reload the list.
 */
package br.com.obnelia.cotacoes.view.stockgroup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import br.com.obnelia.cotacoes.R;
import br.com.obnelia.cotacoes.controller.adapter.StockGroupAdapter;
import br.com.obnelia.cotacoes.model.bean.db.StockGroupBean;
import br.com.obnelia.cotacoes.model.business.StockGroupBO;
import br.com.obnelia.cotacoes.model.business.mywallet.MyWalletBO;
import br.com.obnelia.cotacoes.model.business.mywallet.MyWalletManager;
import br.com.obnelia.cotacoes.model.business.sync.SyncManager;
import br.com.obnelia.cotacoes.model.tracks.StockDetailsEditActionsMetricsTrack;
import br.com.obnelia.cotacoes.model.tracks.StockDetailsEditGroupMetricsTrack;
import br.com.obnelia.cotacoes.tools.inputDialog.GroupInputDialog;
import br.com.obnelia.cotacoes.util.constants.Constants;
import br.com.obnelia.cotacoes.view.base.CotacoesBackKeyPressedListener;
import br.com.obnelia.cotacoes.view.mywallet.MyWalletSyncBaseFragment;
import br.com.obnelia.tools.base.UOLApplication;
import br.com.obnelia.tools.base.UOLSingleton;
import br.com.obnelia.tools.base.controller.AbstractAsyncTask;
import br.com.obnelia.tools.base.controller.AbstractSelectableRecyclerViewListAdapter;
import br.com.obnelia.tools.base.model.business.exception.BusinessException;
import br.com.obnelia.tools.base.util.UtilsReceiver;
import br.com.obnelia.tools.base.view.dialog.UOLAlertDialogFragment;
import br.com.obnelia.tools.base.view.dialog.UOLAlertDialogHolder;
import br.com.obnelia.tools.metricstracker.UOLMetricsTrackerManager;
import br.com.obnelia.tools.views.typefacespan.FontManager;
import br.com.obnelia.tools.views.typefacespan.TypefaceSpan;
import br.com.obnelia.tools.views.util.UtilsView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Fragment behind the group editing screen; it also answers the back key so the activity can
 * report whether groups were changed.
 */
public class StockGroupFragment extends MyWalletSyncBaseFragment implements CotacoesBackKeyPressedListener {

    private static final String LOG_TAG = "StockGroupFragment";

    /**
     * Tag of the group name input dialog; onPause uses it to find that dialog in the fragment
     * manager.
     */
    private static final String DIALOG_CREATE_GROUP_TAG = "br.com.obnelia.cotacoes.view.stockgroup" +
            ".DIALOG_CREATE_GROUP_TAG";

    /**
     * Tag of the delete confirmation; onDialogPositiveButtonClick matches it to start the
     * deletion.
     */
    private static final String DIALOG_CONFIRM_DELETE_GROUPS_TAG = "br.com.obnelia.cotacoes.view" +
            ".stockgroup.DIALOG_CONFIRM_DELETE_GROUPS";

    /**
     * Tag of the progress dialog shown while a create, update or delete is being saved and synced.
     */
    private static final String DIALOG_CREATING_GROUP_TAG = "br.com.obnelia.cotacoes.view.stockgroup" +
            ".DIALOG_CREATING_GROUP_TAG";

    /**
     * Tag of the dialog shown when the add button is pressed at the group limit.
     */
    private static final String DIALOG_LIMIT_GROUPS_TAG = "br.com.obnelia.cotacoes.view.stockgroup" +
            ".DIALOG_LIMIT_GROUPS";

    /**
     * Created in the constructor, not in onCreateView, so its items and selection belong to the
     * fragment and outlive a rebuilt view; the UI, the tasks and the action mode all read it.
     */
    private final StockGroupAdapter mStockGroupAdapter;

    private final SelectStockGroupActionMode mSelectStockGroupActionMode;

    /**
     * Rebuilt on every onCreateView, so it always points at the current view hierarchy.
     */
    private UI mUI;

    /**
     * Only the latest load is kept; loadFragment cancels the previous one before starting another.
     */
    private LoadGroupTask mGroupTask;

    private UOLAlertDialogHolder mDeleteDialog;

    private DeleteGroupTask mDeleteGroupTask;

    private GroupInputDialog mGroupInputDialog;

    private CreateUpdateGroupTask mCreateUpdateGroupTask;

    private CreateUpdateReceiver mCreateUpdateReceiver;

    private final StockGroupSyncListener mStockGroupSyncListener;

    private UOLAlertDialogHolder mLimitGroupsDialog;

    private UOLAlertDialogHolder mChangingGroupsProgressDialog;

    /**
     * Non-null from a change task's onPreExecute until the sync listener clears it; onResume uses
     * it to show the progress dialog again after onPause hid it.
     */
    private EditGroupAction mCurrentUserOperation;

    /**
     * Set once a delete is confirmed or a sync finishes through onFinish; read by onBackKeyPressed
     * to pick the activity result.
     */
    private boolean mHasChanges;

    public StockGroupFragment() {
        mStockGroupAdapter = new StockGroupAdapter();
        mStockGroupAdapter.setItemSelectionListener(new StockGroupSelectionListener());
        mStockGroupAdapter.setListener(new StockGroupClickListener());
        mSelectStockGroupActionMode = new SelectStockGroupActionMode();
        mCreateUpdateReceiver = new CreateUpdateReceiver();
        mStockGroupSyncListener = new StockGroupSyncListener();

        // The receiver only gets broadcasts whose action equals this string, so senders must use
        // the same action.
        IntentFilter filter = new IntentFilter("br.com.obnelia.cotacoes.view.StockGroupFragment.INTENT_UPDATE_GROUP");
        Context applicationContext = UOLSingleton.getInstance().getApplicationContext();
        // Registered on the application context when the fragment is constructed and unregistered
        // in onDestroy, so create and update requests are received while the fragment exists,
        // whether or not its view is shown.
        UtilsReceiver.registerPrivateReceiver(applicationContext, mCreateUpdateReceiver, filter);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.stock_group_fragment, container, false);
        mUI = new UI(view);
        // A new view starts with no recorded changes.
        mHasChanges = false;
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads the list from StockGroupBO.
        loadFragment();

        // A create, update or delete still waiting for its sync gets its progress dialog back,
        // since onPause dismissed it.
        if (mCurrentUserOperation != null) {
            showChangingGroupsProgressDialog();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Selection is not kept across a pause.
        if (mStockGroupAdapter.getSelectionCount() > 0) {
            mStockGroupAdapter.clearSelection();
        }

        // The running load is dropped here; onResume starts a fresh one.
        if (mGroupTask != null) {
            mGroupTask.cancel(true);
        }

        if (mDeleteDialog != null) {
            mDeleteDialog.dismiss();
        }

        if (mLimitGroupsDialog != null) {
            mLimitGroupsDialog.dismiss();
        }

        // Looking the input dialog up by tag reaches whatever instance the fragment manager holds
        // under that tag, not only the one stored in mGroupInputDialog.
        Fragment fragment = getFragmentManager().findFragmentByTag(DIALOG_CREATE_GROUP_TAG);

        if (fragment instanceof DialogFragment) {
            DialogFragment dialogFragment = (DialogFragment) fragment;
            dialogFragment.getDialog().dismiss();
        }

        hideChangingGroupProgressDialog();
    }

    @Override
    public boolean onBackKeyPressed() {
        // The result code is set before returning false, which leaves the activity to handle the
        // back press itself.
        if (mHasChanges) {
            getActivity().setResult(Constants.RESULT_CODE_STOCK_GROUP_CHANGED);
        }

        return false;
    }

    @Override
    public void onDestroy() {
        // Matches the registration made in the constructor on the same application context.
        if (mCreateUpdateReceiver != null) {
            Context applicationContext = UOLSingleton.getInstance().getApplicationContext();
            applicationContext.unregisterReceiver(mCreateUpdateReceiver);
        }

        super.onDestroy();
    }

    @Override
    public void onDialogPositiveButtonClick(String tag, Serializable data) {
        // A confirmed delete counts as a change at once, sends the removal metric and replaces any
        // delete task still running with a new one.
        if (DIALOG_CONFIRM_DELETE_GROUPS_TAG.equals(tag)) {
            mHasChanges = true;

            StockDetailsEditActionsMetricsTrack track = new StockDetailsEditActionsMetricsTrack("remover grupo");
            UOLMetricsTrackerManager.getInstance().sendTrack(track);

            if (mDeleteGroupTask != null) {
                mDeleteGroupTask.cancel(true);
            }

            mDeleteGroupTask = new DeleteGroupTask();
            mDeleteGroupTask.executeAsyncTask();
        } else if ("br.com.obnelia.cotacoes.view.mywallet.DIALOG_REMOTE_WALLET_REPLACE_LOCAL_DATA_TAG".equals(tag)) {
            getActivity().setResult(Constants.RESULT_CODE_REPLACE_MY_WALLET);
            getActivity().finish();
        }
    }

    @Override
    public void onResumeAfterResetTime() {
        // Reloads the list just as onResume does.
        loadFragment();
    }

    @Override
    public void sendMetricsOnResume() {
        // Reads the company extra from the activity intent; getStringExtra gives null when it is
        // absent, and that value goes to the metric as is.
        Intent intent = getActivity().getIntent();
        String stockCompany = intent.getStringExtra(
                "br.com.obnelia.cotacoes.view.stockgroup.StockGroupActivity.STOCK_COMPANY_EXTRA");
        StockDetailsEditGroupMetricsTrack track = new StockDetailsEditGroupMetricsTrack(stockCompany);
        UOLMetricsTrackerManager.getInstance().sendTrack(track);
    }

    private void loadFragment() {
        // The progress bar is shown before the load starts and is hidden again in
        // LoadGroupTask.onPostExecute.
        mUI.toLoadingState();

        if (mGroupTask != null) {
            mGroupTask.cancel(true);
        }

        mGroupTask = new LoadGroupTask();
        mGroupTask.executeAsyncTask();
    }

    private void showConfirmDeleteDialog() {
        if (!isFragmentValid()) {
            return;
        }

        UOLAlertDialogHolder.Builder builder = new UOLAlertDialogHolder.Builder(UOLAlertDialogFragment.DialogType.ALERT,
                getFragmentManager(), DIALOG_CONFIRM_DELETE_GROUPS_TAG);

        // The selection count only picks the plural form; for example, one selected group gives
        // the singular title and message, three give the plural ones, and no number is formatted
        // into either.
        int itemCount = mStockGroupAdapter.getSelectionCount();
        Resources resources = getResources();
        String title = resources.getQuantityString(R.plurals.stock_group_fragment_confirm_delete_groups_dialog_title,
                itemCount);
        String message = resources.getQuantityString(R.plurals.stock_group_fragment_confirm_delete_groups_dialog_message,
                itemCount);

        builder.withTitle(title);
        builder.withMessage(message);
        builder.withPositiveButton(R.string.stock_group_fragment_confirm_delete_groups_dialog_ok);
        builder.withNegativeButton(R.string.cancel_button);

        mDeleteDialog = builder.create();
        mDeleteDialog.show();
    }

    private void showChangingGroupsProgressDialog() {
        // Without a pending operation there is no message to show, so nothing is displayed.
        if (mCurrentUserOperation == null || !isFragmentValid()) {
            return;
        }

        UOLAlertDialogHolder.Builder builder = new UOLAlertDialogHolder.Builder(UOLAlertDialogFragment.DialogType.PROGRESS,
                getFragmentManager(), DIALOG_CREATING_GROUP_TAG);
        builder.withTitle(R.string.stock_group_fragment_changing_group_dialog_title);

        // Picks the message that matches the operation; the title is the same for all three.
        switch (mCurrentUserOperation) {
            case CREATING:
                builder.withMessage(R.string.stock_group_fragment_creating_group_dialog_message);
                break;
            case UPDATING:
                builder.withMessage(R.string.stock_group_fragment_updating_group_dialog_message);
                break;
            case REMOVING:
                builder.withMessage(R.string.stock_group_fragment_deleting_group_dialog_message);
                break;
        }

        mChangingGroupsProgressDialog = builder.create();
        mChangingGroupsProgressDialog.show();
    }

    private void hideChangingGroupProgressDialog() {
        // Dismissing needs a live activity, so a missing activity leaves the dialog alone.
        if (mChangingGroupsProgressDialog != null && isActivityValid()) {
            mChangingGroupsProgressDialog.dismiss();
        }
    }

    private void showGroupInputDialog(final StockGroupBean group) {
        // Prevents a second input dialog while one is already on screen, for example after a quick
        // double tap.
        if (mGroupInputDialog != null && mGroupInputDialog.getDialog() != null &&
                mGroupInputDialog.getDialog().isShowing()) {
            return;
        }

        mGroupInputDialog = new GroupInputDialog();

        // A null group means the dialog creates a new group; a non-null group means it renames
        // that group.
        int titleResId = (group == null) ? R.string.group_input_dialog_create_title :
                R.string.group_input_dialog_rename_title;

        // Every listed group name plus the default group name is passed to the dialog as the names
        // already taken; with groups "A" and "B" the list is A, B and then the default name.
        List<String> actualGroupsName = new ArrayList<>();

        for (StockGroupBean groupBean : mStockGroupAdapter.getItems()) {
            actualGroupsName.add(groupBean.getName());
        }

        String favoriteDefaultGroupName = getString(R.string.my_wallet_default_group_name);
        actualGroupsName.add(favoriteDefaultGroupName);
        Bundle arguments = GroupInputDialog.createArguments(titleResId, group, actualGroupsName);
        mGroupInputDialog.setArguments(arguments);
        mGroupInputDialog.show(getFragmentManager(), DIALOG_CREATE_GROUP_TAG);
    }

    private void showLimitGroupDialog() {
        if (!isFragmentValid()) {
            return;
        }

        // Built once and reused on later presses; only show runs each time.
        if (mLimitGroupsDialog == null) {
            UOLAlertDialogHolder.Builder builder = new UOLAlertDialogHolder.Builder(UOLAlertDialogFragment
                    .DialogType.ALERT, getFragmentManager(), DIALOG_LIMIT_GROUPS_TAG);

            Resources resources = getResources();

            String message = resources.getString(R.string.stock_group_fragment_limit_groups_dialog_message_text,
                    Constants.LIMIT_OF_GROUPS);

            builder.withTitle(resources.getString(R.string.stock_group_fragment_limit_groups_dialog_title_text));
            builder.withMessage(message);
            builder.withPositiveButton(R.string.ok_button);

            mLimitGroupsDialog = builder.create();
        }

        mLimitGroupsDialog.show();
    }

    /**
     * No action is needed on this screen for this base-class callback.
     */
    @Override
    public void onFinishSyncWithError() {

    }

    /**
     * No action is needed on this screen for this base-class callback.
     */
    @Override
    public void onSuccessReceiveMyWallet() {

    }

    /**
     * No action is needed on this screen for this base-class callback.
     */
    @Override
    public void onSuccessSendMyWallet() {

    }

    /**
     * Loads the editable groups off the main thread and returns null when StockGroupBO throws.
     */
    class LoadGroupTask extends AbstractAsyncTask<Void, Void, List<StockGroupBean>> {

        @Override
        protected List<StockGroupBean> doInBackground(final Void... params) {
            StockGroupBO bo = new StockGroupBO();
            List<StockGroupBean> groups;

            try {
                groups = bo.getEditableGroups();
            } catch (BusinessException e) {
                Log.e(LOG_TAG, "Erro ao carregar a lista de grupos", e);
                groups = null;
            }

            return groups;
        }

        @Override
        protected void onPostExecute(final List<StockGroupBean> groups) {

            // Keeps the current items when the load failed, was cancelled or the activity is gone,
            // but always leaves the loading state so the progress bar does not stay up.
            if (groups != null && !isCancelled() && isActivityValid()) {
                mStockGroupAdapter.setItems(groups);
                mStockGroupAdapter.notifyDataSetChanged();
            }

            mUI.toNormalState();
        }
    }

    /**
     * Deletes the selected groups, then syncs the wallet; the progress dialog stays up until the
     * sync listener ends the operation.
     */
    class DeleteGroupTask extends AbstractAsyncTask<Void, Void, Void> {

        private List<StockGroupBean> mSelectedGroups;

        @Override
        protected void onPreExecute() {
            // The selection must be copied before endEditMode, because finishing the action mode
            // runs onDestroyActionMode, which clears the adapter's selection.
            mSelectedGroups = mStockGroupAdapter.getSelectedGroups();
            mSelectStockGroupActionMode.endEditMode();

            mCurrentUserOperation = EditGroupAction.REMOVING;
            showChangingGroupsProgressDialog();
        }

        @Override
        protected Void doInBackground(final Void... params) {
            StockGroupBO bo = new StockGroupBO();

            try {
                // After the delete, switchToDefaultGroup runs for each removed group and the
                // wallet is loaded again so MyWalletManager matches the database.
                bo.deleteGroups(mSelectedGroups);

                MyWalletBO myWalletBO = new MyWalletBO();

                for (StockGroupBean group : mSelectedGroups) {
                    myWalletBO.switchToDefaultGroup(group);
                }

                MyWalletManager.getInstance().loadMyWallet();
            } catch (BusinessException e) {
                // TODO Tratar erro
            }

            // The sync request is sent whether or not the delete threw; its listener is what
            // closes the progress dialog.
            SyncManager syncManager = SyncManager.getInstance();
            syncManager.sendMyWalletToServer(mStockGroupSyncListener);

            return null;
        }
    }

    /**
     * Turns selection count changes into action mode changes by comparing each count with the
     * previous one.
     */
    class StockGroupSelectionListener implements AbstractSelectableRecyclerViewListAdapter.ItemSelectionListener {

        private int mPreviousSelectionCount;

        @Override
        public void onSelectionChanged(final int selectionCount) {
            // For example, going from 0 to 1 starts the action mode and hides the add button, 1 to
            // 2 updates the header to 2, and 2 to 0 ends edit mode; the first header is set by
            // onCreateActionMode.
            if (selectionCount > 0 && mPreviousSelectionCount == 0) {
                getUOLActivity().getToolbar().startActionMode(mSelectStockGroupActionMode);
                mUI.hideAddGroupButton();
            } else if (selectionCount == 0) {
                mSelectStockGroupActionMode.endEditMode();
            } else {
                mSelectStockGroupActionMode.updateHeader(selectionCount);
            }

            mPreviousSelectionCount = selectionCount;
        }
    }

    /**
     * Contextual action bar shown while groups are selected; its only action is delete.
     */
    class SelectStockGroupActionMode implements ActionMode.Callback {

        private static final int ACTION_ITEM_DELETE = 1;

        private ActionMode mActionMode;

        private final SpannableStringBuilder mSpannableStringBuilder;

        public SelectStockGroupActionMode() {
            UOLApplication uolApplication = UOLApplication.getInstance();
            Context applicationContext = uolApplication.getApplicationContext();
            // Both spans are zero-length and inclusive at both ends, so the text updateHeader
            // inserts at position 0 falls inside them and is drawn in the light font and in black.
            TypefaceSpan typefaceSpan = new TypefaceSpan(applicationContext,
                    FontManager.Font.UOL, FontManager.FontStyle.LIGHT);
            mSpannableStringBuilder = new SpannableStringBuilder();
            mSpannableStringBuilder.setSpan(typefaceSpan, 0, 0, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(applicationContext.getResources().getColor(R.color
                    .black));
            mSpannableStringBuilder.setSpan(colorSpan, 0, 0, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }

        @Override
        public boolean onCreateActionMode(final ActionMode mode, final Menu menu) {
            mActionMode = mode;
            MenuItem menuItem = menu.add(Menu.NONE, ACTION_ITEM_DELETE, Menu.NONE, R.string.action_delete);
            menuItem.setIcon(R.drawable.ic_action_discard_green);
            MenuItemCompat.setShowAsAction(menuItem, MenuItem.SHOW_AS_ACTION_ALWAYS);
            updateHeader(mStockGroupAdapter.getSelectionCount());
            return true;
        }

        @Override
        public boolean onPrepareActionMode(final ActionMode mode, final Menu menu) {
            // Returns false because the menu built in onCreateActionMode never changes.
            return false;
        }

        @Override
        public boolean onActionItemClicked(final ActionMode mode, final MenuItem item) {
            boolean hasClicked = false;

            // Only the delete item is handled; any other item returns false.
            switch (item.getItemId()) {
                case ACTION_ITEM_DELETE:
                    showConfirmDeleteDialog();
                    hasClicked = true;
                    break;
            }

            return hasClicked;
        }

        @Override
        public void onDestroyActionMode(final ActionMode mode) {
            mActionMode = null;
            mStockGroupAdapter.clearSelection();
            mStockGroupAdapter.notifyDataSetChanged();
        }

        /**
         * Encerra o modo de edição.
         */
        public void endEditMode() {
            // Safe to call with no active mode; the add button is shown again in either case.
            if (mActionMode != null) {
                mActionMode.finish();
            }
            mUI.showAddGroupButton();
        }

        private void updateHeader(final int selectedItemsCount) {
            // The count is passed twice, once to choose the plural and once as the format
            // argument, so three selected groups give the plural title with 3 in it; mActionMode
            // must already be set by onCreateActionMode.
            String title = getActivity().getResources()
                    .getQuantityString(R.plurals.stock_group_fragment_select_groups_title, selectedItemsCount,
                            selectedItemsCount);
            mSpannableStringBuilder.clear();
            mSpannableStringBuilder.insert(0, title);

            mActionMode.setTitle(mSpannableStringBuilder);
        }
    }

    class StockGroupClickListener implements StockGroupAdapter.StockGroupAdapterClickListener {

        @Override
        public void onGroupClick(final StockGroupBean group) {
            // Tapping a group opens the input dialog in rename mode for that group.
            showGroupInputDialog(group);
        }
    }

    class AddStockGroupClickListener implements View.OnClickListener {

        @Override
        public void onClick(final View v) {
            mSelectStockGroupActionMode.endEditMode();
            // Counts the group about to be added; if the limit were 10, nine listed groups give 10
            // and show the limit dialog, while eight give 9 and open the input dialog.
            int itemCount = mStockGroupAdapter.getItemCount() + 1;

            if (itemCount >= Constants.LIMIT_OF_GROUPS) {
                showLimitGroupDialog();
            } else {
                showGroupInputDialog(null);
            }
        }
    }

    /**
     * Saves a new or renamed group off the main thread and then syncs the wallet.
     */
    class CreateUpdateGroupTask extends AbstractAsyncTask<Void, Void, Void> {

        private final boolean mIsNewGroup;

        private final StockGroupBean mGroup;

        public CreateUpdateGroupTask(StockGroupBean group, boolean isNewGroup) {
            mGroup = group;
            mIsNewGroup = isNewGroup;
        }

        @Override
        protected void onPreExecute() {
            // The flag picks the operation, which decides the progress dialog message and whether
            // createGroup or updateGroup runs.
            if (mIsNewGroup) {
                mCurrentUserOperation = EditGroupAction.CREATING;
            } else {
                mCurrentUserOperation = EditGroupAction.UPDATING;
            }
            showChangingGroupsProgressDialog();
        }

        @Override
        protected Void doInBackground(final Void... params) {
            StockGroupBO stockGroupBO = new StockGroupBO();

            try {
                if (mIsNewGroup) {
                    stockGroupBO.createGroup(mGroup);
                } else {
                    stockGroupBO.updateGroup(mGroup);
                }
            } catch (BusinessException e) {
                // The sync below is still requested after a failure, so the progress dialog is
                // closed by the sync listener.
                Log.e(LOG_TAG, "Ocorreu um erro ao criar o grupo.");
            }

            SyncManager syncManager = SyncManager.getInstance();
            syncManager.sendMyWalletToServer(mStockGroupSyncListener);

            return null;
        }
    }

    /**
     * Receiver responsável por receber o Intent de criação ou atualização de grupos.
     */
    class CreateUpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            // A missing new-group flag defaults to false, which treats the request as a rename.
            StockGroupBean groupBean = (StockGroupBean) intent.getSerializableExtra(
                    "br.com.obnelia.cotacoes.view.StockGroupFragment.EXTRA_UPDATE_GROUP_BEAN");
            boolean isNewGroup = intent.getBooleanExtra(
                    "br.com.obnelia.cotacoes.view.StockGroupFragment.EXTRA_UPDATE_GROUP_IS_NEW", false);

            // A newer request cancels any create or update task still running.
            if (mCreateUpdateGroupTask != null) {
                mCreateUpdateGroupTask.cancel(true);
            }

            mCreateUpdateGroupTask = new CreateUpdateGroupTask(groupBean, isNewGroup);
            mCreateUpdateGroupTask.executeAsyncTask();
        }
    }

    /**
     * Receives the result of every wallet sync started by the change tasks and ends the current
     * operation.
     */
    class StockGroupSyncListener implements SyncManager.SyncListener {

        @Override
        public void onFinishSync(final boolean isSuccess) {
            // On success the timestamp is updated before the shared finish; on failure the list is
            // not reloaded and the user is asked about replacing local data, which
            // onDialogPositiveButtonClick handles.
            if (isSuccess) {
                updateCurrentTimestamp();
                onFinish();
            } else {
                hideChangingGroupProgressDialog();
                mCurrentUserOperation = null;
                showRemoteWalletReplaceLocalDataDialog();
            }
        }

        @Override
        public void onSkipSync() {
            onFinish();
        }

        @Override
        public void onError() {
            onFinish();
        }

        /**
         * Marks the screen as changed, closes the progress dialog, clears the operation so
         * onResume will not show it again, and reloads the groups.
         */
        private void onFinish() {
            mHasChanges = true;
            hideChangingGroupProgressDialog();
            mCurrentUserOperation = null;
            loadFragment();
        }
    }

    /**
     * Holds the views of the current layout and switches them between the loading and normal
     * states.
     */
    class UI {

        private final FloatingActionButton mAddGroupButton;

        private final RecyclerView mStockGroupList;

        private final ProgressBar mProgressBar;

        public UI(final View container) {
            mStockGroupList = (RecyclerView) container.findViewById(R.id.stock_group_fragment_list);
            mAddGroupButton = (FloatingActionButton) container.findViewById(R.id.stock_group_fragment_add_button);
            mProgressBar = (ProgressBar) container.findViewById(R.id.stock_group_fragment_progress);
            setupUI();
        }

        private void setupUI() {
            // Wires the shared adapter into the new list, so items loaded before the view was
            // rebuilt appear at once.
            mStockGroupList.setLayoutManager(new LinearLayoutManager(getActivity()));
            mStockGroupList.setAdapter(mStockGroupAdapter);
            mAddGroupButton.setOnClickListener(new AddStockGroupClickListener());
        }

        private void toLoadingState() {
            // Shows the progress bar and hides both the list and the add button, so the add button
            // cannot be pressed while groups load.
            UtilsView.updateVisibility(new View[]{mProgressBar}, null, new View[]{mStockGroupList, mAddGroupButton});
        }

        private void toNormalState() {
            // Shows the list and the add button again and hides the progress bar.
            UtilsView.updateVisibility(new View[]{mStockGroupList, mAddGroupButton}, null, new View[]{mProgressBar});
        }

        private void hideAddGroupButton() {
            if (mAddGroupButton != null) {
                mAddGroupButton.setVisibility(View.GONE);
            }
        }

        private void showAddGroupButton() {
            if (mAddGroupButton != null) {
                mAddGroupButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Which change is waiting for its sync; it picks the progress dialog message.
     */
    enum EditGroupAction {
        CREATING, UPDATING, REMOVING
    }
}
