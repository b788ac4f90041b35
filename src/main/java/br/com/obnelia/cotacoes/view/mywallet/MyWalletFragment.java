/*
 * Shows the user's stock wallet as a list with a footer that holds alert switches, a total-alerts
 * row and a login or logout button. It loads quotes for the stored codes through
 * StockDataDownloadManager and syncs the wallet with a server through the base class's send and
 * receive calls. onCreateView builds the UI helper, wires the adapter listeners and picks one of
 * three start paths from SyncManager's state. Results from the search, details and alerts screens
 * come back through onActivityResult and lead to a full reload, a local list update or a server
 * fetch. Login runs from the footer button through a background change check, a login screen, a
 * broadcast and LoginTask, which stores the user and asks for a server fetch. Several boolean
 * fields carry work across lifecycle points, such as the dialog and server fetch that onStart runs
 * once the activity can show them.
 */
package br.com.obnelia.cotacoes.view.mywallet;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.obnelia.cotacoes.R;
import br.com.obnelia.cotacoes.controller.adapter.AbstractIndexAdapter;
import br.com.obnelia.cotacoes.controller.adapter.MyWalletAdapter;
import br.com.obnelia.cotacoes.controller.adapter.MyWalletWithFooterAdapter;
import br.com.obnelia.cotacoes.controller.dialog.SearchDialogControl;
import br.com.obnelia.cotacoes.enums.StockSearchType;
import br.com.obnelia.cotacoes.model.bean.StockItemBean;
import br.com.obnelia.cotacoes.model.bean.StockListBean;
import br.com.obnelia.cotacoes.model.bean.UserLoginBean;
import br.com.obnelia.cotacoes.model.bean.db.GeneralAlertBean;
import br.com.obnelia.cotacoes.model.bean.db.MyWalletBean;
import br.com.obnelia.cotacoes.model.business.mywallet.MyWalletManager;
import br.com.obnelia.cotacoes.model.business.mywallet.StockDataDownloadManager;
import br.com.obnelia.cotacoes.model.business.push.PushUtils;
import br.com.obnelia.cotacoes.model.business.sync.SyncManager;
import br.com.obnelia.cotacoes.model.tracks.LoginInternalActionMetricsTrack;
import br.com.obnelia.cotacoes.model.tracks.LoginMetricsTrack;
import br.com.obnelia.cotacoes.model.tracks.MyWalletActionsMetricsTrack;
import br.com.obnelia.cotacoes.model.tracks.MyWalletMetricsTrack;
import br.com.obnelia.cotacoes.util.constants.Constants;
import br.com.obnelia.cotacoes.view.details.StockDetailsActivity;
import br.com.obnelia.cotacoes.view.search.StockSearchActivity;
import br.com.obnelia.tools.ads.view.UOLAds;
import br.com.obnelia.tools.base.UOLSingleton;
import br.com.obnelia.tools.base.controller.AbstractAsyncTask;
import br.com.obnelia.tools.base.model.business.UIRequestListener;
import br.com.obnelia.tools.base.model.business.exception.BusinessException;
import br.com.obnelia.tools.base.util.UtilsDisplay;
import br.com.obnelia.tools.base.util.UtilsReceiver;
import br.com.obnelia.tools.base.view.dialog.UOLAlertDialogFragment;
import br.com.obnelia.tools.base.view.dialog.UOLAlertDialogHolder;
import br.com.obnelia.tools.communication.request.exception.UOLRequestException;
import br.com.obnelia.tools.metricstracker.UOLMetricsTrackerManager;
import br.com.obnelia.tools.push.controller.PushTokenDialogControl;
import br.com.obnelia.tools.push.model.business.manager.PushManager;
import br.com.obnelia.tools.sociallogin.model.bean.SocialNetwork;
import br.com.obnelia.tools.sociallogin.model.bean.SocialUserBean;
import br.com.obnelia.tools.sociallogin.model.business.manager.SocialLoginManager;
import br.com.obnelia.tools.sociallogin.view.LoginActivity;
import br.com.obnelia.tools.views.customtextview.view.CustomTextView;
import br.com.obnelia.tools.views.customtoast.view.CustomToast;
import br.com.obnelia.tools.views.uolbutton.view.UOLButton;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.http.cookie.Cookie;

public class MyWalletFragment extends MyWalletBaseFragment {

    private static final String LOG_TAG = MyWalletFragment.class.getSimpleName();
    /**
     * Dialog tags route button callbacks: onDialogPositiveButtonClick compares the incoming tag
     * against these values, so each tag must differ from every other tag the fragment or its base
     * class uses.
     */
    private static final String DIALOG_EMPTY_WALLET_TAG = "br.com.obnelia.cotacoes.view.mywallet.DIALOG_EMPTY_WALLET";
    private static final String DIALOG_CONFIRM_DELETE_STOCKS_TAG =
        "br.com.obnelia.cotacoes.view.mywallet.DIALOG_CONFIRM_DELETE_STOCKS";
    private static final String DIALOG_LOGOUT_TAG = "br.com.obnelia.cotacoes.view.mywallet.DIALOG_LOGOUT";
    /**
     * Extra read from the alerts screen's result to learn which stock code was deleted there.
     */
    private static final String REMOVED_STOCK_CODE_EXTRA = "removed_stock_code";
    private static final String REMOTE_WALLET_LOGIN_DIALOG_TAG =
        "br.com.obnelia.cotacoes.view.mywallet.REMOTE_WALLET_LOGIN_DIALOG_TAG";
    /**
     * Sent as the "RequestTag" extra to the login screen and compared, ignoring case, with the tag
     * carried by the login broadcast, so this fragment only runs LoginTask for logins it started
     * itself.
     */
    private static final String LOGIN_TAG = MyWalletFragment.class.getSimpleName();
    /**
     * When true, updateData rebuilds the grouped list through createAdapterList instead of only
     * filtering out removed codes; activity results set or clear it.
     */
    private boolean mReloadGroupList;
    private UI mUI;
    /**
     * Kept so onPause can dismiss an open delete confirmation.
     */
    private UOLAlertDialogHolder mDeleteDialogHolder;
    /**
     * Built lazily on first use and then reused for every later display.
     */
    private UOLAlertDialogHolder mRemoteWalletLoginDialog;
    private LoginReceiver mLoginReceiver;
    /**
     * One-shot request to scroll to the footer, where the login button sits;
     * verifyScrollToLoginButton consumes it after a list update.
     */
    private boolean mScrollToLoginButton;
    /**
     * Kept so onPause can cancel a running check; cancelling makes the task re-enable the login
     * button in onCancelled.
     */
    private LoginClickCheckMyWalletChanged mLoginClickCheckMyWalletChanged;
    /**
     * Set when a login sync finds an empty wallet while the activity is not visible; onStart shows
     * the dialog later and clears the flag.
     */
    private boolean mPendingToDisplayDialogEmptyWallet;
    /**
     * Set by a successful LoginTask so the next onSuccessReceiveMyWallet knows the fetch came from
     * a login and checks for an empty wallet.
     */
    private boolean mIsSyncLogin;
    /**
     * Set when a login succeeds while the activity is hidden; onStart runs the deferred server
     * fetch.
     */
    private boolean mPendingUpdateMyWalletFromServer;
    private UpdateMyWalletReceiver mUpdateMyWalletReceiver;

    private final PushTokenDialogControl mPushTokenDialogControl = new PushTokenDialogControl();
    /**
     * Created once per fragment instance and reused across onCreateView calls, while mUI is
     * rebuilt with each new view.
     */
    private final MyWalletWithFooterAdapter mAdapter = new MyWalletWithFooterAdapter();
    private final WalletActionMode mActionModeEditingManager = new WalletActionMode();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both receivers live from onCreate to onDestroy on the application context, so they can
        // fire while the fragment has no view; their handlers check getActivity or isFragmentValid
        // before touching the UI.
        mLoginReceiver = new LoginReceiver();
        mUpdateMyWalletReceiver = new UpdateMyWalletReceiver();

        // A launching intent can ask to focus the login button; the flag takes effect after the
        // next list update scrolls to the footer.
        if (getActivity() != null && getActivity().getIntent()
                .getBooleanExtra("EXTRA_FOCUS_ON_LOGIN", false)) {
            mScrollToLoginButton = true;
        }

        IntentFilter updateMyWalletIntentFilter =
                new IntentFilter("br.com.obnelia.cotacoes.view.details.StockDetailsFragment.INTENT_MY_WALLET_UPDATED");
        IntentFilter loginIntentFilter = new IntentFilter("br.com.obnelia.sociallogin.action.LOGIN_RESULT");

        // The login-result receiver is registered through UtilsReceiver's private helper, while
        // the wallet-update receiver uses a plain registerReceiver call.
        UtilsReceiver.registerPrivateReceiver(UOLSingleton.getInstance().getApplicationContext(),
                mLoginReceiver, loginIntentFilter);
        UOLSingleton.getInstance().getApplicationContext()
                .registerReceiver(mUpdateMyWalletReceiver, updateMyWalletIntentFilter);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my_wallet_fragment, container, false);

        // mUI must exist before the start paths below run, because loadFragment and the sync
        // callbacks call into it.
        mUI = new UI(view, inflater);

        mAdapter.setListener(new MyWalletSelectModeListener());
        mAdapter.setItemClickListener(new MyWalletItemClickListener());
        mUI.setAdapter(mAdapter);

        // Unsent local changes are uploaded first; if the last server fetch failed it is retried;
        // otherwise only quotes for the stored codes are downloaded. The success callbacks of both
        // sync paths end in loadFragment.
        if (SyncManager.getInstance().isDataChanged()) {
            sendMyWallet();
        } else if (SyncManager.getInstance().isGetError()) {
            updateMyWalletFromServer();
        } else {
            loadFragment();
        }

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Deferred work that needed a visible activity runs here, once each: the empty-wallet
        // dialog is shown before its flag clears, and the server-fetch flag is cleared before the
        // fetch starts.
        if (mPendingToDisplayDialogEmptyWallet) {
            showDialogEmptyWallet();
            mPendingToDisplayDialogEmptyWallet = false;
        }
        if (mPendingUpdateMyWalletFromServer) {
            mPendingUpdateMyWalletFromServer = false;
            updateMyWalletFromServer();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Leaving the screen drops any selection, closes the delete dialog and stops the login
        // check, so no edit or login step continues in the background.
        if (mAdapter.getSelectionCount() > 0) {
            mAdapter.clearSelection();
        }

        if (mDeleteDialogHolder != null) {
            mDeleteDialogHolder.dismiss();
        }

        if (mLoginClickCheckMyWalletChanged != null) {
            mLoginClickCheckMyWalletChanged.cancel(true);
        }

        // Active alert tags go to the push service on every pause, so switch changes made on this
        // screen reach it even if a save task's own registration did not run.
        registerTags();
    }

    @Override
    public void onDestroy() {
        // Stops any quote download before the receivers are removed, so no RequestListener
        // callback is started by a download from this fragment after it is destroyed.
        StockDataDownloadManager.getInstance().cancelDownloadData();

        if (mLoginReceiver != null) {
            UOLSingleton.getInstance().getApplicationContext().unregisterReceiver(mLoginReceiver);
        }
        if (mUpdateMyWalletReceiver != null) {
            UOLSingleton.getInstance().getApplicationContext()
                    .unregisterReceiver(mUpdateMyWalletReceiver);
        }

        super.onDestroy();
    }

    @Override
    public void sendMetricsOnResume() {
        MyWalletMetricsTrack track = new MyWalletMetricsTrack();
        UOLMetricsTrackerManager.getInstance().sendTrack(track);
    }

    /**
     * Refreshes the list without downloading: it copies the adapter's items, drops those whose
     * codes are no longer in the wallet and optionally regroups. Example: items A, B, C with
     * wallet codes [A, C] leave A and C.
     */
    @Override
    protected void updateData() {
        updateCurrentTimestamp();

        // Working on a copy keeps the adapter's own list untouched until setItems swaps it in.
        List<StockItemBean> list = new ArrayList<>(mAdapter.getItems());

        List<String> tmpCodes = MyWalletManager.getInstance().getMyWalletCodes();

        Iterator<StockItemBean> iterator = list.iterator();

        while (iterator.hasNext()) {
            StockItemBean stockItemBean = iterator.next();
            if (!tmpCodes.contains(stockItemBean.getCode())) {
                iterator.remove();
            }
        }

        // Regrouping happens only when an earlier activity result asked for it; otherwise the
        // filtered list keeps its current order.
        if (mReloadGroupList) {
            list = createAdapterList(list, tmpCodes);
        }

        // Selection is cleared before the items change so old positions are not left selected, and
        // the footer is added back after setItems replaces the list.
        mAdapter.clearSelection();
        mAdapter.setItems(list);
        mAdapter.notifyDataSetChanged();
        mAdapter.addFooterItem();

        // An empty list hides the timestamp and total-alerts row, and updateSwipeToRefresh then
        // turns off swipe-to-refresh because the wallet has no stocks.
        if (list.isEmpty()) {
            mUI.dismissUpdateInformation();
            mUI.dismissTotalAlertsContainer();
            mUI.updateSwipeToRefresh();
        } else {
            mUI.updateTotalAlerts();
        }

        verifyScrollToLoginButton();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (getActivity() != null) {
            // From search, RESULT_OK reloads the quotes and shows a toast, while the
            // replace-wallet code starts a server fetch instead.
            if (requestCode == Constants.REQUEST_CODE_START_SEARCH_ACTIVITY) {
                if (resultCode == Activity.RESULT_OK) {
                    updateCurrentTimestamp();
                    loadFragment();
                    showToast(CustomToast.createCustomToast(getActivity(),
                            "fonts/UOLtext_regular_v3.ttf",
                            getString(R.string.stock_added_dialog_message_text),
                            0));
                } else if (resultCode == Constants.RESULT_CODE_REPLACE_MY_WALLET) {
                    updateMyWalletFromServer();
                }
            } else if (requestCode == Constants.REQUEST_CODE_START_STOCK_DETAILS_ACTIVITY) {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    boolean stockRemoved = data.getBooleanExtra("RESULT_CODE_EXTRA_STOCK_REMOVED", false);

                    boolean focusOnLogin = data.getBooleanExtra("RESULT_CODE_EXTRA_FOCUS_ON_LOGIN",
                            false);
                    boolean groupListChanged = data.getBooleanExtra("RESULT_CODE_EXTRA_GROUP_CHANGED",
                            false);
                    boolean stockConfigSaved = data.getBooleanExtra("RESULT_CODE_EXTRA_STOCK_CONFIG_SAVED",
                            false);
                    boolean stockConfigChanged = data
                            .getBooleanExtra("RESULT_CODE_EXTRA_STOCK_CONFIG_CHANGED", false);

                    // The details screen can report several changes at once; the branches below
                    // give them a fixed precedence. Example: stockConfigSaved and stockRemoved
                    // both true runs only the first branch, with regrouping on.
                    if (focusOnLogin) {
                        mScrollToLoginButton = true;
                    }

                    // The regroup flag is assigned before updateStocksList runs, so that call sees
                    // the new value.
                    if (stockConfigSaved) {
                        mReloadGroupList = true;
                        updateStocksList(false);
                    } else if (groupListChanged) {
                        mReloadGroupList = false;
                        updateStocksList(false);
                    } else if (stockConfigChanged || stockRemoved) {
                        updateData();
                        mReloadGroupList = false;
                    } else {
                        // With no reported change, only a pending scroll to the login button is
                        // handled.
                        verifyScrollToLoginButton();
                    }
                }
            } else if (requestCode == Constants.REQUEST_CODE_START_STOCKS_WITH_ALERTS_ACTIVITY) {
                // A delete from the alerts screen carries the removed code; if the code no longer
                // maps to a wallet entry, getStockInformation's null result skips the delete.
                if (resultCode == Constants.RESULT_CODE_STOCK_CONFIG_DELETE
                        && data != null && data.getStringExtra(REMOVED_STOCK_CODE_EXTRA) != null) {
                    MyWalletBean bean =
                            MyWalletManager.getInstance().getStockInformation(data.getStringExtra(REMOVED_STOCK_CODE_EXTRA));
                    if (bean != null) {
                        deleteStock(Collections.singletonList(bean));
                    }
                } else if (resultCode == Constants.RESULT_CODE_STOCK_CONFIG_SAVE) {
                    // In these branches the regroup flag is assigned after updateStocksList
                    // returns, so the call runs with the previous value and the new one applies to
                    // later updates.
                    updateStocksList(false);
                    mReloadGroupList = false;
                } else if (resultCode == Constants.RESULT_CODE_STOCK_CONFIG_CHANGED) {
                    updateStocksList(true);
                    mReloadGroupList = false;
                } else if (resultCode == Constants.RESULT_CODE_STOCK_GROUP_CHANGED) {
                    updateStocksList(true);
                    mReloadGroupList = true;
                } else if (resultCode == Constants.RESULT_CODE_REPLACE_MY_WALLET) {
                    updateMyWalletFromServer();
                }
            }
        }
    }

    @Override
    public void onResumeAfterResetTime() {
        loadFragment();
    }

    @Override
    public void onDialogPositiveButtonClick(String tag, Serializable info) {
        // Confirmed deletion maps the adapter's selected codes to wallet entries, records a metric
        // and deletes them.
        if (DIALOG_CONFIRM_DELETE_STOCKS_TAG.equals(tag)) {
            List<MyWalletBean> beansToRemove =
                    MyWalletManager.getInstance().getMyWalletItems(mAdapter.getSelectedStocks());
            sendMyWalletActionMetrics("remover item da lista", "");
            deleteStock(beansToRemove);
        } else if (DIALOG_EMPTY_WALLET_TAG.equals(tag)) {
            openStockSearchActivity();
        } else if (DIALOG_LOGOUT_TAG.equals(tag)) {
            // Logout runs in the background for the social network of the stored user; LogoutTask
            // reports failure when that network is null.
            new LogoutTask(MyWalletManager.getInstance().getUserLogin().getSocialNetwork()).executeAsyncTask();
        } else if (REMOTE_WALLET_LOGIN_DIALOG_TAG.equals(tag)) {
            // The remote-wallet login dialog's OK records a login metric before opening the login
            // screen.
            LoginMetricsTrack track = new LoginMetricsTrack();
            UOLMetricsTrackerManager.getInstance().sendTrack(track);
            openLoginActivity();
        } else if ("br.com.obnelia.cotacoes.view.mywallet.DIALOG_REMOTE_WALLET_REPLACE_LOCAL_DATA_TAG".equals(tag)) {
            // Replacing local data with the server copy only runs while the activity is visible,
            // and any edit mode is ended first so no selection refers to items about to be
            // replaced.
            if (getUOLActivity().isActivityVisible()) {
                if (mActionModeEditingManager.getCount() > 0) {
                    mActionModeEditingManager.endEditMode();
                }
                updateMyWalletFromServer();
            }
        } else {
            // Unknown tags go to the base class, which may own dialogs of its own.
            super.onDialogPositiveButtonClick(tag, info);
        }
    }

    @Override
    public void onDialogNegativeButtonClick(String tag, Serializable data) {
        // Declining a sync retry falls back to loading quotes for the local codes; negative clicks
        // on other tags do nothing and are not passed to the base class.
        if ("br.com.obnelia.cotacoes.view.mywallet.DIALOG_TRY_SYNC_AGAIN_TAG".equals(tag) && isActivityValid()) {
            loadFragment();
        }
    }

    @Override
    protected void onSuccessSendMyWallet() {
        super.onSuccessSendMyWallet();
        // After an upload succeeds, edit mode ends and the list reloads from the stored codes.
        mActionModeEditingManager.endEditMode();
        loadFragment();
    }


    @Override
    protected void onSuccessReceiveMyWallet() {
        loadFragment();

        updateCurrentTimestamp();

        // Only a fetch triggered by a login checks for an empty wallet; the flag is cleared at
        // once so later fetches skip the check, and the dialog is deferred to onStart when the
        // activity is hidden.
        if (mIsSyncLogin) {
            mIsSyncLogin = false;
            if (!MyWalletManager.getInstance().hasStocks()) {
                mUI.updateSwipeToRefresh();
                if (getUOLActivity().isActivityVisible()) {
                    showDialogEmptyWallet();
                } else {
                    mPendingToDisplayDialogEmptyWallet = true;
                }
            }
        }
    }

    @Override
    protected void updateMyWalletFromServer() {
        // The spinner replaces the list before the base class starts the fetch; the success path's
        // loadFragment later shows content again.
        mUI.showLoadingContent();

        super.updateMyWalletFromServer();
    }

    private void sendMyWalletActionMetrics(String detail, String contentDetail) {
        MyWalletActionsMetricsTrack track = new MyWalletActionsMetricsTrack(detail, contentDetail);
        UOLMetricsTrackerManager.getInstance().sendTrack(track);
    }

    /**
     * Cancels any running download before a new one starts, so only one quote request is in flight
     * from here at a time.
     */
    private void loadFragment() {
        StockDataDownloadManager.getInstance().cancelDownloadData();

        // With stocks, the spinner shows and RequestListener receives the quotes; with none, the
        // list is cleared down to its footer, extra rows are hidden and content is shown without
        // any request.
        if (MyWalletManager.getInstance().hasStocks()) {
            mUI.showLoadingContent();

            StockDataDownloadManager.getInstance().downloadData(MyWalletManager.getInstance().getMyWalletCodes(),
                    new RequestListener());
        } else {
            mUI.dismissListInformation(false);

            mAdapter.notifyDataSetChanged();
            mUI.dismissUpdateInformation();
            mUI.dismissTotalAlertsContainer();
            mUI.showContent();
        }
    }

    /**
     * Any failure while registering push tags is logged and swallowed so onPause always completes.
     */
    private void registerTags() {
        try {
            PushManager.getInstance().setTagsAndRegisterOnServer(MyWalletManager.getInstance().getActivePushTags());
        } catch (Exception e) {
            Log.e(LOG_TAG, "Erro ao cadastrar as tags para push.", e);
        }
    }

    private void showDialogConfirmDeleteStocks() {
        Resources resources = getResources();
        UOLAlertDialogHolder.Builder alertDialogHolderBuilder =
                new UOLAlertDialogHolder.Builder(UOLAlertDialogFragment.DialogType.ALERT,
                        getFragmentManager(), DIALOG_CONFIRM_DELETE_STOCKS_TAG);

        // The plural title and message are picked by the selection count, so one selected stock
        // and several selected stocks get different wording as the locale's plural rules define.
        int selectionCount = mAdapter.getSelectionCount();

        alertDialogHolderBuilder
                .withTitle(resources.
                        getQuantityString(R.plurals.confirm_delete_action_dialog_title, selectionCount));
        alertDialogHolderBuilder
                .withMessage(resources.
                        getQuantityString(R.plurals.confirm_delete_action_dialog_message, selectionCount));
        alertDialogHolderBuilder.withPositiveButton(R.string.confirm_delete_action_dialog_ok);
        alertDialogHolderBuilder.withNegativeButton(R.string.cancel_button);

        // The holder is kept so onPause can dismiss it.
        mDeleteDialogHolder = alertDialogHolderBuilder.create();
        mDeleteDialogHolder.show();
    }


    private void showDialogEmptyWallet() {
        UOLAlertDialogHolder.Builder builder =
                new UOLAlertDialogHolder.Builder(UOLAlertDialogFragment.DialogType.ALERT,
                        getFragmentManager(), DIALOG_EMPTY_WALLET_TAG);

        builder.withTitle(R.string.empty_wallet_dialog_title_text)
                .withMessage(R.string.empty_wallet_dialog_message_text)
                .withPositiveButton(R.string.empty_wallet_dialog_ok)
                .withNegativeButton(R.string.empty_wallet_dialog_cancel);

        builder.create().show();
    }


    private void openStockSearchActivity() {
        // Tablets search in a dialog; phones open a search activity whose result returns through
        // the REQUEST_CODE_START_SEARCH_ACTIVITY branch of onActivityResult.
        if (UtilsDisplay.isTablet()) {
            openSearchTablet();
        } else {
            openSearchPhone();
        }
    }

    private void openSearchPhone() {
        if (getActivity() != null) {
            Intent stockActivityIntent = new Intent(getActivity(), StockSearchActivity.class);
            stockActivityIntent.putExtra("stockSearchType", StockSearchType.MY_WALLET);
            stockActivityIntent.putExtra("br.com.obnelia.tools.base.extra.EXTRA_ACTIVITY_PARENT_CLASS", MyWalletActivity.class);
            startActivityForResult(stockActivityIntent, Constants.REQUEST_CODE_START_SEARCH_ACTIVITY);
        }
    }

    private void openSearchTablet() {
        if (getActivity() != null) {
            SearchDialogControl.showDialog(getActivity().getSupportFragmentManager(), StockSearchType.MY_WALLET);
        }
    }

    /**
     * The login screen is started without a result request; its outcome returns as a broadcast
     * that LoginReceiver matches against LOGIN_TAG.
     */
    private void openLoginActivity() {
        if (getActivity() != null) {
            Intent intent = new Intent(getUOLActivity(), LoginActivity.class);
            intent.putExtra("RequestTag", LOGIN_TAG);
            intent.putExtra("br.com.obnelia.tools.base.extra.EXTRA_ACTIVITY_PARENT_CLASS", MyWalletActivity.class);
            getActivity().startActivity(intent);
        }
    }

    private void showLogoutDialog() {
        UOLAlertDialogHolder.Builder builder =
                new UOLAlertDialogHolder.Builder(UOLAlertDialogFragment.DialogType.ALERT,
                        getFragmentManager(), DIALOG_LOGOUT_TAG);

        builder.withTitle(R.string.logout_dialog_title_text).withMessage(R.string.logout_dialog_message_text)
                .withPositiveButton(R.string.logout_dialog_ok).withNegativeButton(R.string.logout_dialog_cancel);

        builder.create().show();
    }

    private void showRemoteWalletLoginDialog() {
        // Built only on the first call; later calls just show the same holder again.
        if (mRemoteWalletLoginDialog == null) {
            UOLAlertDialogHolder.Builder builder =
                    new UOLAlertDialogHolder.Builder(UOLAlertDialogFragment.DialogType.ALERT,
                            getFragmentManager(), REMOTE_WALLET_LOGIN_DIALOG_TAG);

            builder.withTitle(R.string.dialog_warning_title)
                    .withMessage(R.string.my_wallet_fragment_remote_wallet_login_dialog_message)
                    .withPositiveButton(R.string.ok_button)
                    .withNegativeButton(R.string.cancel_button);
            mRemoteWalletLoginDialog = builder.create();
        }
        mRemoteWalletLoginDialog.show();
    }

    private void verifyScrollToLoginButton() {
        // The flag is cleared before scrolling so each request scrolls once.
        if (mScrollToLoginButton) {
            mScrollToLoginButton = false;
            mUI.scrollToEnd();
        }
    }

    /**
     * Contextual action bar for list selection with a single delete action, id 1, which opens the
     * confirmation dialog.
     */
    private class WalletActionMode extends ActionModeEditingManager {

        private static final int ACTION_ITEM_DELETE = 1;

        WalletActionMode() {
            super(ACTION_ITEM_DELETE, R.drawable.ic_action_discard_green, R.string.action_delete);
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            boolean handled = true;
            // Returning false for other ids leaves them to the action mode's default handling.
            if (item.getItemId() == ACTION_ITEM_DELETE) {
                showDialogConfirmDeleteStocks();
            } else {
                handled = false;
            }
            return handled;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            super.onDestroyActionMode(mode);
            // Closing the action bar, for example with its back control, also clears the adapter's
            // selection.
            mAdapter.clearSelection();
        }

        @Override
        protected int getCount() {
            // The base class reads this count; onDialogPositiveButtonClick also uses it to decide
            // whether edit mode needs ending.
            return mAdapter.getSelectionCount();
        }
    }

    /**
     * Holds the fragment's views and the footer's views. The footer is inflated separately and
     * handed to the adapter as its last row, so its controls scroll with the list.
     */
    private class UI {

        private final AlertToggler mNewsAlertToggler;
        private final AlertToggler mBovespaAlertToggler;
        private final AlertToggler mDollarAlertToggler;
        private final CustomTextView mTitleTextView;
        private final RecyclerView mStockList;
        private final View mSearchButton;
        private final CustomTextView mUpdate;
        private final ProgressBar mProgressBar;
        private final View mTotalAlertsContainer;
        private final CustomTextView mTotalAlertsTextView;
        private final CustomTextView mErrorTextView;
        private final UOLButton mLoginButton;
        private final ImageView mTotalAlertsIndicator;
        private final SwipeRefreshLayout mSwipeRefreshLayout;


        UI(View view, LayoutInflater layoutInflater) {
            final View mAdsBanner;

            mSearchButton = view.findViewById(R.id.my_wallet_fragment_search_button);
            mStockList = (RecyclerView) view.findViewById(R.id.my_wallet_fragment_stock_list);
            mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.my_wallet_fragment_stock_list_swipeToRefresh);
            mProgressBar = (ProgressBar) view.findViewById(R.id.my_wallet_fragment_loading_progressBar);
            mUpdate = (CustomTextView) view.findViewById(R.id.my_wallet_fragment_update);

            // The footer is inflated without a parent because the adapter places it in the list.
            View footer = layoutInflater.inflate(R.layout.my_wallet_fragment_footer, null, false);
            mAdapter.setFooterView(footer);

            mNewsAlertToggler = new AlertToggler(footer.findViewById(R.id.my_wallet_fragment_footer_alerts_news));
            mBovespaAlertToggler = new AlertToggler(footer.findViewById(R.id.my_wallet_fragment_footer_alerts_bovespa));
            mDollarAlertToggler = new AlertToggler(footer.findViewById(R.id.my_wallet_fragment_footer_alerts_dollar));
            mTitleTextView = (CustomTextView) footer.findViewById(R.id.my_wallet_fragment_footer_alerts_title);

            mLoginButton = (UOLButton) footer.findViewById(R.id.my_wallet_fragment_footer_login_button);
            mTotalAlertsContainer = footer.findViewById(R.id.my_wallet_fragment_footer_total_alerts_container);
            mTotalAlertsTextView =
                    (CustomTextView) footer.findViewById(R.id.my_wallet_fragment_footer_total_alerts_text);
            mTotalAlertsIndicator =
                    (ImageView) footer.findViewById(R.id.my_wallet_fragment_footer_total_alerts_indicator);
            mErrorTextView =
                    (CustomTextView) footer.findViewById(R.id.my_wallet_fragment_footer_error_label);

            mAdsBanner = view.findViewById(R.id.my_wallet_fragment_ads_banner);
            // Tablets hide the ad banner; phones pass it to setAds.
            if (UtilsDisplay.isTablet()) {
                mAdsBanner.setVisibility(View.GONE);
            } else {
                setAds((UOLAds) mAdsBanner);
            }

            // Runs last because it uses every field assigned above.
            setupUI();
        }

        /**
         * Logged-in users see logout text with an icon chosen by social network; a null user or an
         * unmatched network keeps id 0, which Android treats as no drawable.
         */
        public void updateLoginButton() {
            if (MyWalletManager.getInstance().isLogged()) {

                int loggedDrawableId = 0;
                UserLoginBean userLoginBean = MyWalletManager.getInstance().getUserLogin();
                if (userLoginBean != null) {
                    switch (userLoginBean.getSocialNetwork()) {
                        case FACEBOOK:
                            loggedDrawableId = R.drawable.ic_logout_facebook;
                            break;
                        case TWITTER:
                            loggedDrawableId = R.drawable.ic_logout_twitter;
                            break;
                        case UOL:
                            loggedDrawableId = R.drawable.ic_logout_uol;
                            break;
                        default:
                            break;
                    }
                }

                mLoginButton.setText(R.string.my_wallet_fragment_footer_logout_button_text);
                mLoginButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, loggedDrawableId, 0);
            } else {
                mLoginButton.setText(R.string.my_wallet_fragment_footer_login_button_text);
                mLoginButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }

        private void setupUI() {
            // When the activity is not valid nothing is wired: no layout manager, listeners or
            // initial switch states.
            if (isActivityValid()) {
                MyWalletManager manager = MyWalletManager.getInstance();
                mAdapter.setSelectionEnabled(true);
                setAdapter(mAdapter);

                mStockList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

                // The sticky-header decoration draws group headers, the touch listener makes them
                // respond to taps, and the data observer refreshes the headers whenever the
                // adapter's data changes.
                final StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(mAdapter);
                final AbstractIndexAdapter.IndexHeaderTouchListener touchListener = mAdapter.new IndexHeaderTouchListener(mStockList, headersDecor);

                mStockList.addItemDecoration(headersDecor);
                mStockList.addOnItemTouchListener(touchListener);
                mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshListener());

                mAdapter.registerAdapterDataObserver(new AbstractIndexAdapter.HeaderInvalidatorDataObserver(headersDecor));

                mNewsAlertToggler.getContent().setText(R.string.my_wallet_fragment_footer_alerts_news_content_text);
                mBovespaAlertToggler.getContent()
                        .setText(R.string.my_wallet_fragment_footer_alerts_bovespa_content_text);
                mDollarAlertToggler.getContent().setText(R.string.my_wallet_fragment_footer_alerts_dollar_content_text);

                // Initial switch states are set before the listeners are attached, so loading them
                // does not start save tasks.
                mNewsAlertToggler.getSwitchCompat()
                        .setChecked(manager.isNotificationEnabled(GeneralAlertBean.AlertType.NEWS));
                mBovespaAlertToggler.getSwitchCompat()
                        .setChecked(manager.isNotificationEnabled(GeneralAlertBean.AlertType.BOVESPA));
                mDollarAlertToggler.getSwitchCompat()
                        .setChecked(manager.isNotificationEnabled(GeneralAlertBean.AlertType.DOLLAR));

                mNewsAlertToggler.getSwitchCompat()
                        .setOnCheckedChangeListener(new MyAlertTogglerOnCheckedChangeListener(GeneralAlertBean.AlertType.NEWS));
                mBovespaAlertToggler.getSwitchCompat()
                        .setOnCheckedChangeListener(new MyAlertTogglerOnCheckedChangeListener(GeneralAlertBean.AlertType.BOVESPA));
                mDollarAlertToggler.getSwitchCompat()
                        .setOnCheckedChangeListener(new MyAlertTogglerOnCheckedChangeListener(GeneralAlertBean.AlertType.DOLLAR));

                mTitleTextView.setOnClickListener(new AlertTitleListener());
                mSearchButton.setOnClickListener(new SearchClickListener());
                mLoginButton.setOnClickListener(new LoginClickListener());

                updateLoginButton();

                updateTotalAlerts();

                updateSwipeToRefresh();
            }
        }

        private void updateTotalAlerts() {
            // The text takes the total and a fixed second argument of 5; with zero alerts the row
            // is disabled, loses its click listener and hides its indicator, and otherwise it
            // opens the alerts screen.
            int totalAlerts = MyWalletManager.getInstance().getTotalAlerts();
            mTotalAlertsTextView.setText(getString(R.string.my_wallet_fragment_total_alerts_text,
                    totalAlerts, 5));
            if (totalAlerts == 0) {
                mTotalAlertsContainer.setEnabled(false);
                mTotalAlertsContainer.setOnClickListener(null);
                mTotalAlertsIndicator.setVisibility(View.INVISIBLE);
            } else {
                mTotalAlertsContainer.setEnabled(true);
                mTotalAlertsContainer.setOnClickListener(new TotalAlertsClickListener());
                mTotalAlertsIndicator.setVisibility(View.VISIBLE);
            }
        }

        private void setAdapter(MyWalletAdapter viewAdapter) {
            if (mStockList != null) {
                mStockList.setAdapter(viewAdapter);
            }
        }

        private void dismissTotalAlertsContainer() {
            if (mTotalAlertsContainer != null) {
                mTotalAlertsContainer.setVisibility(View.GONE);
            }
        }

        private void showTotalAlertsContainer() {
            if (mTotalAlertsContainer != null) {
                mTotalAlertsContainer.setVisibility(View.VISIBLE);
            }
        }

        private void dismissErrorInformation() {
            if (mErrorTextView != null) {
                mErrorTextView.setVisibility(View.GONE);
            }
        }

        /**
         * Showing the error also hides the spinner and brings back the list, since the error label
         * sits in the list's footer.
         */
        private void showErrorInformation() {
            if (mErrorTextView != null) {
                mErrorTextView.setVisibility(View.VISIBLE);
            }
            showContent();
        }

        /**
         * showLoadingContent and showContent are opposites: one shows only the spinner, the other
         * hides the spinner and shows the search button and list.
         */
        private void showLoadingContent() {
            mProgressBar.setVisibility(View.VISIBLE);
            mSearchButton.setVisibility(View.GONE);
            mStockList.setVisibility(View.GONE);
        }

        private void showContent() {
            mProgressBar.setVisibility(View.GONE);
            mSearchButton.setVisibility(View.VISIBLE);
            mStockList.setVisibility(View.VISIBLE);
        }

        private void setUpdated(String updated) {
            if (mUpdate != null) {
                // A blank timestamp clears and hides the label rather than showing an empty
                // template.
                if (StringUtils.isNotBlank(updated)) {
                    mUpdate.setText(getString(R.string.my_wallet_fragment_update_text, updated));
                    mUpdate.setVisibility(View.VISIBLE);
                } else {
                    mUpdate.setText("");
                    mUpdate.setVisibility(View.GONE);
                }
            }
        }

        private void dismissUpdateInformation() {
            if (mUpdate != null) {
                mUpdate.setVisibility(View.GONE);
            }
        }

        /**
         * Empties the list but adds the footer back so alerts and login stay reachable, hides the
         * timestamp and totals, and shows or hides the error label as asked.
         */
        private void dismissListInformation(boolean showError) {
            mAdapter.setItems(null);
            mAdapter.notifyDataSetChanged();
            mAdapter.addFooterItem();
            dismissUpdateInformation();
            dismissTotalAlertsContainer();

            if (showError) {
                showErrorInformation();
            } else {
                dismissErrorInformation();
            }
        }

        private void updateSwipeToRefresh() {
            // Pull-to-refresh is allowed only when the wallet has stocks, and any running refresh
            // indicator stops here.
            mSwipeRefreshLayout.setEnabled(MyWalletManager.getInstance().hasStocks());
            mSwipeRefreshLayout.setRefreshing(false);
        }

        private void showSearchButton(boolean show) {
            if (mSearchButton != null) {
                if (show) {
                    mSearchButton.setVisibility(View.VISIBLE);
                } else {
                    mSearchButton.setVisibility(View.GONE);
                }
            }
        }

        private void enableSwipeRefresh(boolean enabled) {
            if (mSwipeRefreshLayout != null) {
                mSwipeRefreshLayout.setEnabled(enabled);
            }
        }

        private void scrollToEnd() {
            // The last adapter position is the footer row added after each list update, so this
            // brings the login button into view.
            mStockList.smoothScrollToPosition(mAdapter.getItemCount() - 1);
        }
    }

    /**
     * Pairs a label with a switch found inside one included footer row.
     */
    static class AlertToggler {

        private TextView mContent;
        private SwitchCompat mSwitchCompat;

        AlertToggler(View toggler) {
            mContent = (TextView) toggler.findViewById(R.id.my_wallet_fragment_alert_toggler_content);
            mSwitchCompat = (SwitchCompat) toggler.findViewById(R.id.my_wallet_fragment_alert_toggler_switch);
        }

        public TextView getContent() {
            return mContent;
        }

        public SwitchCompat getSwitchCompat() {
            return mSwitchCompat;
        }
    }

    private class MyWalletItemClickListener implements MyWalletAdapter.MyWalletItemClickListener {

        @Override
        public void onItemClick(int position) {
            // The clicked bean is passed to the details screen, whose result returns through the
            // REQUEST_CODE_START_STOCK_DETAILS_ACTIVITY branch.
            StockItemBean item = (StockItemBean) mAdapter.getItem(position);

            if (item != null && getActivity() != null) {
                Intent myIntent = new Intent(getActivity(), StockDetailsActivity.class);
                myIntent.putExtra("EXTRA_TITLE", item.getName());
                myIntent.putExtra("EXTRA_INDEX", item);
                myIntent.putExtra("OPEN_FROM_MY_WALLET", true);
                myIntent.putExtra("br.com.obnelia.tools.base.extra.EXTRA_ACTIVITY_PARENT_CLASS", MyWalletActivity.class);
                startActivityForResult(myIntent, Constants.REQUEST_CODE_START_STOCK_DETAILS_ACTIVITY);
            }
        }
    }

    /**
     * Every change, from the user or from code once the listener is attached, starts its own
     * background save for this alert type.
     */
    private class MyAlertTogglerOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

        private GeneralAlertBean.AlertType mAlertType;

        MyAlertTogglerOnCheckedChangeListener(GeneralAlertBean.AlertType alertType) {
            mAlertType = alertType;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            new SaveAlertChangeTask(mAlertType, isChecked).executeAsyncTask();
        }
    }

    private class RequestListener implements UIRequestListener<StockListBean> {

        @Override
        public void onFinish(boolean success, StockListBean object, List<Cookie> cookies,
                             Map<String, String> headers) {
            // Callbacks are ignored once the activity is invalid or no UI exists, so a late
            // download does not touch dead views.
            if (isActivityValid() && mUI != null) {
                mUI.showContent();

                // Success needs the success flag, a result object and a non-null list; anything
                // else is shown like an error, with an empty list and the error label.
                if (success && object != null && object.getList() != null) {
                    List<String> tmpCodes = MyWalletManager.getInstance().getMyWalletCodes();

                    // The downloaded items are grouped against the current wallet codes before
                    // being shown.
                    List<StockItemBean> list = createAdapterList(object.getList(), tmpCodes);

                    mAdapter.setItems(list);
                    mAdapter.notifyDataSetChanged();
                    // Tablets use single-click mode in the adapter.
                    mAdapter.setSingleClickMode(UtilsDisplay.isTablet());
                    mAdapter.addFooterItem();

                    mUI.setUpdated(object.getUpdated());

                    mUI.updateTotalAlerts();

                    mUI.showTotalAlertsContainer();

                    mUI.dismissErrorInformation();
                } else {
                    mUI.dismissListInformation(true);
                }

                // Every outcome stops the refresh indicator and consumes any pending scroll to the
                // login button.
                mUI.updateSwipeToRefresh();

                verifyScrollToLoginButton();
            }
        }

        @Override
        public void onError(int code, UOLRequestException e) {
            if (isActivityValid() && mUI != null) {
                mUI.dismissListInformation(true);
                mUI.updateSwipeToRefresh();
                verifyScrollToLoginButton();
            }
        }

        @Override
        public void onTimeout() {
            if (isActivityValid() && mUI != null) {
                mUI.dismissListInformation(true);
                mUI.updateSwipeToRefresh();
                verifyScrollToLoginButton();
            }
        }
    }

    private class AlertTitleListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (getActivity() != null) {
                // Tapping the alerts title lets PushTokenDialogControl decide whether to open its
                // dialog.
                mPushTokenDialogControl.verifyToOpenDialog(getActivity());
            }
        }
    }

    private class SearchClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            openStockSearchActivity();
        }
    }

    private class TotalAlertsClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (getActivity() != null) {
                Intent intent = new Intent(getActivity(), MyWalletStocksWithAlertsActivity.class);
                intent.putExtra("br.com.obnelia.tools.base.extra.EXTRA_ACTIVITY_PARENT_CLASS", MyWalletActivity.class);
                startActivityForResult(intent, Constants.REQUEST_CODE_START_STOCKS_WITH_ALERTS_ACTIVITY);
            }
        }
    }

    private class LoginClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // When logged out, the button is made unclickable while the background change check
            // runs; onPostExecute or onCancelled makes it clickable again. When logged in, a
            // logout confirmation is shown.
            if (!MyWalletManager.getInstance().isLogged()) {
                mUI.mLoginButton.setClickable(false);
                mLoginClickCheckMyWalletChanged = new LoginClickCheckMyWalletChanged();
                mLoginClickCheckMyWalletChanged.executeAsyncTask();
            } else {
                showLogoutDialog();
            }
        }
    }

    private class SwipeRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh() {
            // A manual refresh starts a new download without the full-screen spinner;
            // RequestListener stops the indicator when it finishes.
            mUI.mSwipeRefreshLayout.setRefreshing(true);
            StockDataDownloadManager.getInstance().cancelDownloadData();
            StockDataDownloadManager.getInstance().downloadData(MyWalletManager.getInstance().getMyWalletCodes(),
                    new RequestListener());
        }
    }

    /**
     * Saves one alert switch change in the background; a BusinessException returns false and shows
     * an error toast, while success records a metric and re-registers push tags.
     */
    private class SaveAlertChangeTask extends AbstractAsyncTask<Void, Void, Boolean> {

        private GeneralAlertBean.AlertType mAlertType;
        private boolean mIsChecked;

        SaveAlertChangeTask(GeneralAlertBean.AlertType alertType, boolean checked) {
            mAlertType = alertType;
            mIsChecked = checked;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                MyWalletManager.getInstance().switchNotification(mAlertType, mIsChecked);
                return true;
            } catch (BusinessException e) {
                Log.e(LOG_TAG, "Não foi possível alterar a preferência de notificação do alerta.", e);
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean saved) {
            if (getActivity() != null) {
                if (!saved) {
                    showToast(CustomToast.createCustomToast(getActivity(), "fonts/UOLtext_regular_v3.ttf",
                            getString(R.string.my_wallet_fragment_error_save_message),
                            0));
                } else {
                    String detail = "";
                    // Maps the alert type to the metric detail text; a type not listed leaves the
                    // detail empty.
                    switch (mAlertType) {
                        case BOVESPA:
                            detail = "bovespa";
                            break;
                        case DOLLAR:
                            detail = "dolar";
                            break;
                        case NEWS:
                            detail = "noticia";
                            break;
                        default:
                            break;
                    }

                    // The metric name depends on whether the alert was turned on or off, with the
                    // type's detail passed alongside.
                    if (mIsChecked) {
                        sendMyWalletActionMetrics("ativar alerta %1$s", detail);
                    } else {
                        sendMyWalletActionMetrics("desativar alerta %1$s", detail);
                    }
                    PushUtils.registerTags();
                }
            }
        }
    }

    /**
     * Checks in the background whether the local wallet has changes; if so the remote-wallet login
     * dialog appears, and its OK opens the login screen, otherwise login opens at once.
     */
    private class LoginClickCheckMyWalletChanged extends AbstractAsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            return MyWalletManager.getInstance().hasMyWalletChanged();
        }

        @Override
        protected void onPostExecute(Boolean wasMyWalletUpdated) {
            // The button is re-enabled even when the activity is hidden and nothing else happens.
            mUI.mLoginButton.setClickable(true);
            if (getUOLActivity().isActivityVisible()) {
                // A null result is treated the same as no change.
                if (wasMyWalletUpdated != null && wasMyWalletUpdated) {
                    showRemoteWalletLoginDialog();
                } else {
                    openLoginActivity();
                }
            }
        }

        @Override
        protected void onCancelled() {
            mUI.mLoginButton.setClickable(true);
        }
    }

    /**
     * Tracks the previous selection count to spot transitions. Example: 0 to 2 starts the action
     * bar, hides search, turns off refresh and records a metric; 2 to 3 only updates the header; 3
     * to 0 ends edit mode and restores both controls.
     */
    private class MyWalletSelectModeListener implements MyWalletAdapter.MyWalletSelectionListener {

        private int mPreviousSelectionCount;

        @Override
        public void onMyWalletSelectionChanged(int count) {
            if (count > 0 && mPreviousSelectionCount == 0) {
                getUOLActivity().getToolbar().startActionMode(mActionModeEditingManager);
                mUI.showSearchButton(false);
                mUI.enableSwipeRefresh(false);
                sendMyWalletActionMetrics("editar lista", "");
            } else if (count == 0) {
                mActionModeEditingManager.endEditMode();
                mUI.showSearchButton(true);
                mUI.enableSwipeRefresh(true);
            } else {
                mActionModeEditingManager.updateHeader();
            }

            mPreviousSelectionCount = count;
        }
    }

    private class LoginTask extends AbstractAsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            boolean isLogged = false;
            SocialNetwork socialNetwork = null;
            SocialUserBean loggedSocialUserBean = null;

            // The networks are checked in a fixed order and the first logged-in one is used, so
            // only one user is stored even if several sessions exist.
            if (SocialLoginManager.getInstance().isUolLoggedIn()) {
                loggedSocialUserBean = SocialLoginManager.getInstance().getUolUser();
                socialNetwork = SocialNetwork.UOL;
            } else if (SocialLoginManager.getInstance().isFacebookLoggedIn()) {
                loggedSocialUserBean = SocialLoginManager.getInstance().getFacebookUser();
                socialNetwork = SocialNetwork.FACEBOOK;
            } else if (SocialLoginManager.getInstance().isTwitterLoggedIn()) {
                loggedSocialUserBean = SocialLoginManager.getInstance().getTwitterUser();
                socialNetwork = SocialNetwork.TWITTER;
            }

            // Login counts only with a network, a user and a non-blank unique id; otherwise the
            // task returns false and the caller shows an error toast.
            if (socialNetwork != null && loggedSocialUserBean != null
                    && StringUtils.isNotBlank(loggedSocialUserBean.getUniqueId())) {
                // The stored user id is the hex MD5 digest of the social network's unique id
                String uniqueId = new String(Hex.encodeHex(DigestUtils.md5(loggedSocialUserBean.getUniqueId())));
                UserLoginBean userLoginBean = new UserLoginBean(uniqueId, socialNetwork);
                MyWalletManager.getInstance().setUserLogin(userLoginBean);
                // SyncManager switches to the new user id before the server fetch that
                // onPostExecute starts.
                SyncManager.getInstance().changeUser(uniqueId);
                isLogged = true;
                LoginInternalActionMetricsTrack track = new LoginInternalActionMetricsTrack(socialNetwork.name());
                UOLMetricsTrackerManager.getInstance().sendTrack(track);
            }

            return isLogged;
        }

        @Override
        protected void onPostExecute(Boolean isSuccess) {
            if (getActivity() != null) {
                if (isSuccess) {
                    mUI.updateLoginButton();
                    // Marks the next fetch as login-driven; the fetch runs now if the activity is
                    // visible, otherwise onStart runs it.
                    mIsSyncLogin = true;
                    if (getUOLActivity().isActivityVisible()) {
                        updateMyWalletFromServer();
                    } else {
                        mPendingUpdateMyWalletFromServer = true;
                    }
                } else {
                    showToast(CustomToast.createCustomToast(getActivity(), "fonts/UOLtext_regular_v3.ttf",
                            getString(R.string.my_wallet_fragment_error_login_message),
                            0));
                }
            }
        }

    }

    private class UpdateMyWalletReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The timestamp updates even when the fragment is not valid; the reload and toast
            // happen only when it is.
            updateCurrentTimestamp();
            if (isFragmentValid()) {
                loadFragment();
                showToast(CustomToast.createCustomToast(getActivity(), "fonts/UOLtext_regular_v3.ttf",
                        getString(R.string.stock_added_dialog_message_text),
                        0));
            }
        }
    }

    private class LoginReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (getActivity() != null) {
                String socialRequestTag = intent.getStringExtra("br.com.obnelia.sociallogin.extra.REQUEST_TAG");

                // Any broadcast with a missing or different request tag shows a login error toast,
                // including results of logins started by other screens.
                if (socialRequestTag != null && socialRequestTag.equalsIgnoreCase(LOGIN_TAG)) {
                    new LoginTask().executeAsyncTask();
                } else {
                    showToast(CustomToast.createCustomToast(getActivity(), "fonts/UOLtext_regular_v3.ttf",
                            getString(R.string.my_wallet_fragment_error_login_message),
                            0));
                }
            }
        }

    }

    private class LogoutTask extends AbstractAsyncTask<Void, Void, Boolean> {

        private final SocialNetwork mSocialNetwork;

        LogoutTask(SocialNetwork socialNetwork) {
            mSocialNetwork = socialNetwork;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            boolean isLogout = false;

            // A null network makes the task fail with an error toast; otherwise the user is logged
            // out and cleared, and a failure to turn off alerts is only logged, so logout still
            // counts as done.
            if (mSocialNetwork != null) {
                SocialLoginManager.getInstance().logout(mSocialNetwork);
                MyWalletManager.getInstance().clearUserLogin();
                try {
                    MyWalletManager.getInstance().disableAllAlerts();
                } catch (BusinessException e) {
                    Log.e(LOG_TAG, "Não foi possível desabilitar os alertas das ações.", e);
                }
                isLogout = true;
            }

            return isLogout;
        }

        @Override
        protected void onPostExecute(Boolean isLogout) {
            if (getActivity() != null) {
                if (isLogout) {
                    // After logout the list rows, login button and total alerts are redrawn, since
                    // alerts were turned off.
                    mAdapter.notifyDataSetChanged();
                    mUI.updateLoginButton();
                    mUI.updateTotalAlerts();
                } else {
                    showToast(CustomToast.createCustomToast(getActivity(), "fonts/UOLtext_regular_v3.ttf",
                            getString(R.string.my_wallet_fragment_error_logout_message),
                            0));
                }
            }
        }
    }
}
