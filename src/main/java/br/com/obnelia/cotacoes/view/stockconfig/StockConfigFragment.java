/*
 * Runs the screen for editing one wallet stock: its alert switch, its minimum and maximum alert
 * values, its group, and its removal. onCreate looks up the stock code passed in the host
 * activity's intent and keeps a clone of that wallet entry in mStock. mStock is the baseline that
 * every change check compares the UI against. onCreateView builds the UI holder and dialogs, then
 * loadFragment fills the fields, requests a quote through StockBO and starts a LoadGroupTask for
 * the group list. Saving copies the UI into a new bean for SaveStockConfigurationTask, which
 * updates the wallet and starts a sync whose SaveStockSyncListener closes the screen. Outcomes
 * reach the caller as boolean extras collected in one result Intent.
 */
package br.com.obnelia.cotacoes.view.stockconfig;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import br.com.obnelia.cotacoes.R;
import br.com.obnelia.cotacoes.controller.adapter.ConfigStockGroupAdapter;
import br.com.obnelia.cotacoes.model.bean.StockItemBean;
import br.com.obnelia.cotacoes.model.bean.StockListBean;
import br.com.obnelia.cotacoes.model.bean.db.MyWalletBean;
import br.com.obnelia.cotacoes.model.bean.db.StockGroupBean;
import br.com.obnelia.cotacoes.model.business.StockBO;
import br.com.obnelia.cotacoes.model.business.StockGroupBO;
import br.com.obnelia.cotacoes.model.business.mywallet.MyWalletBO;
import br.com.obnelia.cotacoes.model.business.mywallet.MyWalletManager;
import br.com.obnelia.cotacoes.model.business.sync.SyncManager;
import br.com.obnelia.cotacoes.model.tracks.StockDetailsEditActionsMetricsTrack;
import br.com.obnelia.cotacoes.model.tracks.StockDetailsEditLimitMetricsTrack;
import br.com.obnelia.cotacoes.model.tracks.StockDetailsEditMetricsTrack;
import br.com.obnelia.cotacoes.tools.currencyedittext.CurrencyEditText;
import br.com.obnelia.cotacoes.util.UtilsNumber;
import br.com.obnelia.cotacoes.util.constants.Constants;
import br.com.obnelia.cotacoes.view.base.CotacoesBackKeyPressedListener;
import br.com.obnelia.cotacoes.view.mywallet.MyWalletDisableAlertsActivity;
import br.com.obnelia.cotacoes.view.mywallet.MyWalletSyncBaseFragment;
import br.com.obnelia.cotacoes.view.stockgroup.StockGroupActivity;
import br.com.obnelia.tools.base.controller.AbstractAsyncTask;
import br.com.obnelia.tools.base.model.business.UIRequestListener;
import br.com.obnelia.tools.base.model.business.exception.BusinessException;
import br.com.obnelia.tools.base.view.dialog.UOLAlertDialogFragment;
import br.com.obnelia.tools.base.view.dialog.UOLAlertDialogHolder;
import br.com.obnelia.tools.communication.request.exception.UOLRequestException;
import br.com.obnelia.tools.metricstracker.UOLMetricsTrackerManager;
import br.com.obnelia.tools.views.customtextview.view.CustomTextView;
import br.com.obnelia.tools.views.customtoast.view.CustomToast;
import br.com.obnelia.tools.views.uolbutton.view.UOLButton;
import br.com.obnelia.tools.views.util.UtilsView;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.CompareToBuilder;
import org.apache.http.cookie.Cookie;

public class StockConfigFragment extends MyWalletSyncBaseFragment implements CotacoesBackKeyPressedListener {

    /**
     * Fade length in milliseconds, used by both the show and hide animations of the alert values
     * area.
     */
    private static final int ANIMATION_DURATION = 400;

    private static final String LOG_TAG = StockConfigFragment.class.getSimpleName();
    /**
     * Each dialog tag is how onDialogPositiveButtonClick and onDialogNegativeButtonClick tell
     * which dialog a button press came from.
     */
    private static final String DIALOG_CONFIRM_SAVE_TAG = "br.com.obnelia.cotacoes.view.stockconfig.DIALOG_CONFIRM_SAVE_TAG";
    private static final String DIALOG_CONFIRM_DELETE_STOCKS_TAG = "br.com.obnelia.cotacoes.view.stockconfig.DIALOG_CONFIRM_DELETE_STOCKS";
    private static final String DIALOG_SAVE_CONFIG_PROGRESS_TAG = "br.com.obnelia.cotacoes.view.stockconfig.DIALOG_SAVE_CONFIG_PROGRESS_TAG";
    private static final String DIALOG_LIMIT_STOCKS_WITH_ALERTS_TAG = "br.com.obnelia.cotacoes.view.stockconfig.DIALOG_LIMIT_STOCKS_WITH_ALERTS";
    private static final String DIALOG_LOGIN_REQUIRED_TAG = "br.com.obnelia.cotacoes.view.stockconfig.DIALOG_LOGIN_REQUIRED";

    /**
     * Holds the group list together with the header and footer views built by UI; its current
     * group is the user's selection, which groupHasChanged compares with mStock's group.
     */
    private final ConfigStockGroupAdapter mAdapterGroup;
    /**
     * A single listener instance is handed to SyncManager on every save.
     */
    private final SaveStockSyncListener mSaveStockSyncListener;
    private final StockBO mStockBO;
    /**
     * One Intent for the whole screen: each flag setter adds its extra and sets the result again,
     * so extras pile up. For example, a save after a group edit returns both the group-changed and
     * the config-saved flags.
     */
    private final Intent mResultData;

    /**
     * Clone of the wallet entry as it was when the screen opened, used as the baseline for change
     * checks. It stays null when the code is not in the wallet, and then loading, saving and
     * change checks do nothing.
     */
    private MyWalletBean mStock;
    private UI mUI;
    private UOLAlertDialogHolder mLimitDialog;
    private UOLAlertDialogHolder mDeleteDialog;
    private UOLAlertDialogHolder mSaveDialog;
    private UOLAlertDialogHolder mLoginRequiredDialog;
    private LoadGroupTask mGroupTask;
    /**
     * Quote text passed in by the caller; null makes loadFragment show the unavailable text until
     * the quote request answers.
     */
    private String mCurrentStockValue;
    /**
     * Set in onActivityResult so that the next onResume skips the unsaved-changes prompt; onResume
     * clears it again.
     */
    private boolean mResumeFromAnotherActivity;
    /**
     * True from the start of a save until it fails or the screen closes. onResume uses it to show
     * the progress dialog again, because onPause dismisses it.
     */
    private boolean mSavingStock;

    public StockConfigFragment() {
        mAdapterGroup = new ConfigStockGroupAdapter();
        mSaveStockSyncListener = new SaveStockSyncListener();
        mStockBO = new StockBO();
        mResultData = new Intent();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the code is missing or unknown, mStock stays null and the screen shows empty
        // fields.
        String stockCode = getActivity().getIntent().getStringExtra("br.com.obnelia.cotacoes.view.stockconfig.StockConfigActivity.EXTRA.STOCK_CODE");
        MyWalletBean myWalletBean = MyWalletManager.getInstance().getStockInformation(stockCode);
        if (myWalletBean != null) {
            // Works on a clone, so edits made here are not made on the instance returned by
            // MyWalletManager.
            mStock = myWalletBean.clone();
        } else {
            Log.e(LOG_TAG, "O item [ " + stockCode + " ] não existe na minha carteira.");
        }
        mCurrentStockValue = getActivity().getIntent().getStringExtra("br.com.obnelia.cotacoes.view.stockconfig.StockConfigActivity.EXTRA.CURRENT_STOCK_VALUE");

        // Needed for onCreateOptionsMenu to be called, and that is what adds the save item.
        setHasOptionsMenu(true);
    }

    /**
     * The dialogs are built before loadFragment because loadFragment may call setChecked on the
     * switch. That fires ActivateDeactivateListener, which shows mLoginRequiredDialog without a
     * null check.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.stock_config_fragment, container, false);

        mUI = new UI(rootView, inflater);

        createSaveStockDialog();

        createLimitDialog();

        createLoginRequiredDialog();

        createConfirmDeleteDialog();

        mUI.setAdapter(mAdapterGroup);

        // Passing true also copies the saved switch state and the values-area visibility from
        // mStock.
        loadFragment(true);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // If user resumes from another activity, we can't perform some validations
        if (!mResumeFromAnotherActivity && configHasChanged()) {
            showSaveConfirmUpdateDialog();
        }

        // Cleared here so that only the first resume after returning from another activity skips
        // the prompt.
        mResumeFromAnotherActivity = false;

        // Brings back the progress dialog that onPause dismissed while a save was still running.
        if (mSavingStock) {
            mSaveDialog.show();
        }

        // A group task cancelled in onPause is started again on resume, this time reloading the
        // wallet as well.
        if (mGroupTask != null && mGroupTask.isCancelled()) {
            loadGroups(true);
        }
    }

    /**
     * Dismisses every stored dialog and cancels the group load, so neither touches the views while
     * the screen is paused.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (mSaveDialog != null) {
            mSaveDialog.dismiss();
        }

        if (mDeleteDialog != null) {
            mDeleteDialog.dismiss();
        }

        if (mLimitDialog != null) {
            mLimitDialog.dismiss();
        }

        if (mLoginRequiredDialog != null) {
            mLoginRequiredDialog.dismiss();
        }

        if (mGroupTask != null) {
            mGroupTask.cancel(true);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.menu_stock_config, menu);
    }

    /**
     * The save item saves at once without asking; any other item goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        if (item.getItemId() == R.id.menu_stock_config_save) {
            saveConfig();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    /**
     * Returns true, consuming the back press, only when there are unsaved changes and the save
     * prompt is shown. The group-changed flag is set before that check, so the caller learns of a
     * group edit even if the user then discards.
     */
    @Override
    public boolean onBackKeyPressed() {
        boolean result = false;
        if (groupHasChanged() || groupNameHasChanged()) {
            setGroupChangedFlag();
        }
        if (configHasChanged()) {
            showSaveConfirmUpdateDialog();
            result = true;
        }
        return result;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The disable-alerts screen returns OK after the user has turned off alerts on other
        // stocks, so enabling the alert here is tried again against the limit.
        if (requestCode == Constants.REQUEST_CODE_START_MY_WALLET_DISABLE_ALERTS_ACTIVITY) {
            if (resultCode == Activity.RESULT_OK) {
                updateCurrentTimestamp();
                activateDeactivateAlert();
            } else if (resultCode == Constants.RESULT_CODE_REPLACE_MY_WALLET) {
                // Finishes this screen with the update-wallet flag.
                replaceMyWallet();
            }

            // Set for both result codes of this request, so onResume does not prompt for the
            // values.
            mResumeFromAnotherActivity = true;
        } else if (requestCode == Constants.REQUEST_CODE_START_STOCK_GROUP_ACTIVITY) {
            // Groups edited there are reloaded together with the wallet.
            if (resultCode == Constants.RESULT_CODE_STOCK_GROUP_CHANGED) {
                updateCurrentTimestamp();
                setGroupChangedFlag();
                // loadGroups(true) also reloads the wallet, so a group change this stock received
                // on the group screen becomes the new baseline.
                mUI.toLoadingState();
                loadGroups(true);
            } else if (resultCode == Constants.RESULT_CODE_REPLACE_MY_WALLET) {
                replaceMyWallet();
            }

            mResumeFromAnotherActivity = true;
        }
    }

    /**
     * Dispatches positive buttons by tag. The confirm-save case saves the current UI values, and
     * the login case finishes the screen so the caller can focus its login.
     */
    @Override
    public void onDialogPositiveButtonClick(String dialogTag, Serializable data) {
        if (DIALOG_LIMIT_STOCKS_WITH_ALERTS_TAG.equals(dialogTag)) {
            openDisableStocksActivity();
        } else if (DIALOG_CONFIRM_DELETE_STOCKS_TAG.equals(dialogTag)) {
            sendMyWalletEditActionMetrics("remover da minha carteira");
            deleteStock();
        } else if (DIALOG_CONFIRM_SAVE_TAG.equals(dialogTag)) {
            saveConfig();
        } else if (DIALOG_LOGIN_REQUIRED_TAG.equals(dialogTag)) {
            navigateToLoginButton();
        } else if ("br.com.obnelia.cotacoes.view.mywallet.DIALOG_REMOTE_WALLET_REPLACE_LOCAL_DATA_TAG".equals(dialogTag)) {
            replaceMyWallet();
        }
    }

    /**
     * Only the save prompt acts on its negative button: the edits are dropped and the screen
     * closes. Other dialogs just close.
     */
    @Override
    public void onDialogNegativeButtonClick(String dialogTag, Serializable data) {
        if (DIALOG_CONFIRM_SAVE_TAG.equals(dialogTag)) {
            cancelSaveConfig();
        }
    }

    /**
     * Reloads with loadValues false, so the switch and the values-area visibility keep the user's
     * state. The min and max texts and the selected group are still reset from mStock.
     */
    @Override
    public void onResumeAfterResetTime() {
        loadFragment(false);
    }

    /**
     * These sync callbacks need no action on this screen.
     */
    @Override
    public void onFinishSyncWithError() {
    }

    @Override
    public void onSuccessSendMyWallet() {
    }

    @Override
    public void onSuccessReceiveMyWallet() {
    }

    /**
     * Sends the screen-view track, named by the company, only when the stock was found.
     */
    @Override
    public void sendMetricsOnResume() {
        if (mStock != null) {
            String stockName = mStock.getCompanyName();
            StockDetailsEditMetricsTrack metricsTrack = new StockDetailsEditMetricsTrack(stockName);
            UOLMetricsTrackerManager.getInstance().sendTrack(metricsTrack);
        }
    }

    /**
     * Called after the disable-alerts screen returns OK. It checks the alert count against the
     * limit again: below the limit the switch turns on, the values area shows and both the
     * group-changed and config-changed flags are set. Otherwise the switch is forced off and the
     * area hidden.
     */
    private void activateDeactivateAlert() {
        if (MyWalletManager.getInstance().getStocksWithAlertsCodes().size() < Constants.MAX_STOCK_NOTIFICATIONS_REGISTRATION) {
            mUI.setReceiveNotification(true);
            mUI.showValuesArea();
            setGroupChangedFlag();
            setStockConfigChanged();
        } else {
            mUI.setReceiveNotification(false);
            mUI.hideValuesArea();
        }
    }

    /**
     * Hides the soft keyboard using the focused view's window token; it does nothing without a
     * valid activity or a focused view.
     */
    private void closeKeyboard() {
        if (isActivityValid()) {
            View view = getActivity().getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * Builds a new bean holding only the code, the min and max values, the switch state and the
     * selected group. Blank or unparsable fields become null values. Checking the values is left
     * to updateStock, and its result codes become toasts in SaveStockConfigurationTask. Nothing
     * happens when mStock is null.
     */
    private void saveConfig() {
        if (mStock != null) {
            MyWalletBean myWalletBean = new MyWalletBean(mStock.getCode());

            BigDecimal minValue = mUI.getMinValue();
            BigDecimal maxValue = mUI.getMaxValue();
            boolean receiveNotification = mUI.isReceiveNotifications();

            myWalletBean.setMinValue(minValue);
            myWalletBean.setMaxValue(maxValue);
            myWalletBean.setReceiveNotifications(receiveNotification);
            myWalletBean.setGroup(mAdapterGroup.getCurrentGroup());

            // Send the tracks
            if (myWalletBean.isReceiveNotifications() != mStock.isReceiveNotifications()) {
                if (myWalletBean.isReceiveNotifications()) {
                    sendMyWalletEditActionMetrics("ativar notificacoes");
                } else {
                    sendMyWalletEditActionMetrics("desativar notificacoes");
                }
            }

            SaveStockConfigurationTask task = new SaveStockConfigurationTask(myWalletBean);
            task.executeAsyncTask();
        }
    }

    private void navigateToLoginButton() {
        // The login flag is added before setResult so the returned Intent carries it along with
        // any flags already set.
        mResultData.putExtra("RESULT_CODE_EXTRA_FOCUS_ON_LOGIN", true);
        if (getActivity() != null) {
            getActivity().setResult(Activity.RESULT_OK, mResultData);
            getActivity().finish();
        }
    }

    /**
     * Like the other flag setters, this adds an extra to mResultData and sets the result again
     * without finishing; calling it twice is harmless.
     */
    private void setGroupChangedFlag() {
        mResultData.putExtra("RESULT_CODE_EXTRA_GROUP_CHANGED", true);
        if (getActivity() != null) {
            getActivity().setResult(Activity.RESULT_OK, mResultData);
        }
    }

    private void setStockConfigSaved() {
        mResultData.putExtra("RESULT_CODE_EXTRA_STOCK_CONFIG_SAVED", true);
        if (getActivity() != null) {
            getActivity().setResult(Activity.RESULT_OK, mResultData);
        }
    }

    private void setStockConfigChanged() {
        mResultData.putExtra("RESULT_CODE_EXTRA_STOCK_CONFIG_CHANGED", true);
        if (getActivity() != null) {
            getActivity().setResult(Activity.RESULT_OK, mResultData);
        }
    }

    private void setStockRemoved() {
        mResultData.putExtra("RESULT_CODE_EXTRA_STOCK_REMOVED", true);
        if (getActivity() != null) {
            getActivity().setResult(Activity.RESULT_OK, mResultData);
        }
    }

    /**
     * Sets the update-wallet flag and closes the screen at once, whatever else was being edited.
     */
    private void replaceMyWallet() {
        mResultData.putExtra("RESULT_CODE_EXTRA_UPDATE_MY_WALLET", true);
        if (getActivity() != null) {
            getActivity().setResult(Activity.RESULT_OK, mResultData);
            getActivity().finish();
        }
    }

    /**
     * Drops the edits by closing without saving; flags already in the result, such as group
     * changed, are still returned.
     */
    private void cancelSaveConfig() {
        closeKeyboard();
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * The stock is not removed here: the removed flag goes back in the result and the screen
     * closes.
     */
    private void deleteStock() {
        closeKeyboard();
        setStockRemoved();
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * The answer comes back to onActivityResult under the disable-alerts request code.
     */
    private void openDisableStocksActivity() {
        Intent intent = new Intent(getActivity(), MyWalletDisableAlertsActivity.class);
        startActivityForResult(intent, Constants.REQUEST_CODE_START_MY_WALLET_DISABLE_ALERTS_ACTIVITY);
    }

    /**
     * Cancels any pending quote request first, so only this call's RequestListener updates the
     * header. The loading state ends when either the quote answer or the group task calls
     * toNormalState.
     */
    private void loadFragment(boolean loadValues) {
        mStockBO.cancelRequestData();

        mUI.toLoadingState();

        if (mStock != null) {
            if (loadValues) {
                mUI.setReceiveNotification(mStock.isReceiveNotifications());
                if (mStock.isReceiveNotifications()) {
                    mUI.mValuesArea.setVisibility(View.VISIBLE);
                } else {
                    mUI.mValuesArea.setVisibility(View.GONE);
                }
            }

            // The caller's quote text is shown right away; RequestListener later replaces it with
            // the fetched price.
            if (mCurrentStockValue == null) {
                mUI.mCurrentStockValue.setText(R.string.stock_config_fragment_current_stock_value_unavailabe);
            } else {
                mUI.mCurrentStockValue.setText(getString(R.string.stock_config_fragment_current_stock_value, mCurrentStockValue));
            }

            // Null or negative stored values show as an empty field; zero and above are formatted
            // without thousand separators.
            if (mStock.getMinValue() != null && mStock.getMinValue().compareTo(BigDecimal.ZERO) >= 0) {
                mUI.mMinStockValue.setText(UtilsNumber.formatFractionalNumberWithoutThousandSeparator(mStock.getMinValue()));
            } else {
                mUI.mMinStockValue.setText("");
            }

            if (mStock.getMaxValue() != null && mStock.getMaxValue().compareTo(BigDecimal.ZERO) >= 0) {
                mUI.mMaxStockValue.setText(UtilsNumber.formatFractionalNumberWithoutThousandSeparator(mStock.getMaxValue()));
            } else {
                mUI.mMaxStockValue.setText("");
            }

            // The stored group is selected before the groups load, so the list shows it as chosen
            // when it arrives.
            mAdapterGroup.setCurrentGroup(mStock.getGroup());

            List<String> codes = new ArrayList<>();
            codes.add(mStock.getCode());
            // Only one code is requested, so RequestListener reads the first list entry as this
            // stock's quote.
            mStockBO.getData(new RequestListener(), codes);

            loadGroups(false);

        }

    }

    /**
     * Cancels any running task before starting a new one, so only the latest load fills the
     * adapter. mGroupTask is kept for onPause and onResume.
     */
    private void loadGroups(boolean reloadMyWalletStocks) {
        if (mGroupTask != null) {
            mGroupTask.cancel(true);
        }

        mGroupTask = new LoadGroupTask(reloadMyWalletStocks);
        mGroupTask.executeAsyncTask();
    }

    /**
     * Each create method builds its dialog only once; the null check keeps onCreateView from
     * building a second holder when the view is recreated.
     */
    private void createConfirmDeleteDialog() {
        if (mDeleteDialog == null) {
            UOLAlertDialogHolder.Builder builder = new UOLAlertDialogHolder.Builder(UOLAlertDialogFragment.DialogType.ALERT, getFragmentManager(), DIALOG_CONFIRM_DELETE_STOCKS_TAG);
            Resources resources = getResources();
            // Quantity 1 picks the singular wording, since this screen removes exactly one stock.
            String title = resources.getQuantityString(R.plurals.confirm_delete_action_dialog_title, 1);
            String message = resources.getQuantityString(R.plurals.confirm_delete_action_dialog_message, 1);

            builder.withTitle(title);
            builder.withMessage(message);
            builder.withPositiveButton(R.string.confirm_delete_action_dialog_ok);
            builder.withNegativeButton(R.string.cancel_button);

            mDeleteDialog = builder.create();
        }
    }

    /**
     * Progress dialog with no buttons, shown for the length of a save.
     */
    private void createSaveStockDialog() {
        if (mSaveDialog == null) {
            UOLAlertDialogHolder.Builder builder = new UOLAlertDialogHolder.Builder(UOLAlertDialogFragment.DialogType.PROGRESS, getFragmentManager(), DIALOG_SAVE_CONFIG_PROGRESS_TAG);

            builder.withTitle(R.string.stock_config_fragment_save_dialog_title).withMessage(R.string.stock_config_fragment_save_dialog_message);

            mSaveDialog = builder.create();
        }
    }

    /**
     * Its positive button opens the disable-alerts screen so the user can make room for another
     * alert.
     */
    private void createLimitDialog() {
        if (mLimitDialog == null) {
            UOLAlertDialogHolder.Builder builder = new UOLAlertDialogHolder.Builder(UOLAlertDialogFragment.DialogType.ALERT, getFragmentManager(), DIALOG_LIMIT_STOCKS_WITH_ALERTS_TAG);

            builder.withTitle(R.string.limit_stocks_with_alerts_dialog_title_text);
            builder.withMessage(R.string.limit_stocks_with_alerts_dialog_message_text);
            builder.withPositiveButton(R.string.limit_stocks_with_alerts_dialog_ok);
            builder.withNegativeButton(R.string.limit_stocks_with_alerts_dialog_cancel);

            mLimitDialog = builder.create();
        }
    }

    /**
     * Its positive button finishes the screen with the login-focus flag.
     */
    private void createLoginRequiredDialog() {
        if (mLoginRequiredDialog == null) {
            UOLAlertDialogHolder.Builder builder = new UOLAlertDialogHolder.Builder(UOLAlertDialogFragment.DialogType.ALERT, getFragmentManager(), DIALOG_LOGIN_REQUIRED_TAG);

            builder.withTitle(R.string.dialog_warning_title);
            builder.withMessage(R.string.login_required_dialog_message);
            builder.withPositiveButton(R.string.login_required_dialog_positive);
            builder.withNegativeButton(R.string.cancel_button);

            mLoginRequiredDialog = builder.create();
        }
    }

    /**
     * Unlike the other dialogs, this one is built afresh on each call and not stored, so onPause
     * does not dismiss it. Positive saves; negative drops the edits and closes.
     */
    private void showSaveConfirmUpdateDialog() {
        if (isFragmentValid()) {
            UOLAlertDialogHolder.Builder builder = new UOLAlertDialogHolder.Builder(UOLAlertDialogFragment.DialogType.ALERT, getFragmentManager(), DIALOG_CONFIRM_SAVE_TAG);

            builder.withTitle(R.string.stock_config_save_dialog_title_text);
            builder.withMessage(R.string.stock_config_save_dialog_message_text);
            builder.withPositiveButton(R.string.stock_config_save_dialog_positive_button_text);
            builder.withNegativeButton(R.string.stock_config_save_dialog_negative_button_text);

            UOLAlertDialogHolder dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * Values count only while alerts are on. Alerts saved on, min 10, user types 12: the switch
     * matches, but the saved state is on, so the values are compared and 10 against 12 reports a
     * change. Alerts saved off and still off: the values are ignored and only the group decides.
     * Toggling the switch always reports a change. Numbers are compared by CompareToBuilder
     * through compareTo, so 10.0 equals 10.00. Text that fails to parse reads as null.
     */
    private boolean configHasChanged() {
        boolean changed = false;
        if (mStock != null) {
            int notificationChanged = mStock.isReceiveNotifications() != mUI.isReceiveNotifications() ? 1 : 0;
            if (notificationChanged == 0 && mStock.isReceiveNotifications()) {
                notificationChanged = mStock.isReceiveNotifications() ? 1 : 0;
            }

            if (notificationChanged != 0) {
                BigDecimal maxValue = mStock.getMaxValue();
                BigDecimal minValue = mStock.getMinValue();
                BigDecimal newMaxValue = mUI.getMaxValue();
                BigDecimal newMinValue = mUI.getMinValue();

                CompareToBuilder compareToBuilder = new CompareToBuilder();
                compareToBuilder.append(maxValue, newMaxValue)
                        .append(minValue, newMinValue)
                        .append(mStock.isReceiveNotifications(), mUI.isReceiveNotifications());

                notificationChanged = compareToBuilder.toComparison() != 0 ? 1 : 0;
            }

            changed = notificationChanged != 0 || groupHasChanged();

        }

        return changed;
    }

    /**
     * Compares with StockGroupBean.equals and expects mStock's group to be non-null.
     */
    private boolean groupHasChanged() {
        if (mStock != null) {
            return !mStock.getGroup().equals(mAdapterGroup.getCurrentGroup());
        }
        return false;
    }

    /**
     * True when both groups are equal by equals but their names differ ignoring case, e.g. the
     * selected group was renamed on the group screen to a new name. A case-only rename such as
     * "acoes" to "Acoes" is not counted.
     */
    private boolean groupNameHasChanged() {
        if (mStock != null) {
            StockGroupBean stockGroupBeanFromMyStock = mStock.getGroup();
            StockGroupBean stockGroupBeanFromAdapter = mAdapterGroup.getCurrentGroup();

            return stockGroupBeanFromMyStock.equals(stockGroupBeanFromAdapter) && !stockGroupBeanFromMyStock.getName().equalsIgnoreCase(stockGroupBeanFromAdapter.getName());
        }
        return false;
    }

    /**
     * Sends an edit-action track labelled with the given action text.
     */
    private void sendMyWalletEditActionMetrics(final String action) {
        StockDetailsEditActionsMetricsTrack metricsTrack = new StockDetailsEditActionsMetricsTrack(action);
        UOLMetricsTrackerManager.getInstance().sendTrack(metricsTrack);
    }

    /**
     * Opens group management with the company name; a group-changed result reloads the groups in
     * onActivityResult.
     */
    class ManageGroupsClickListener implements View.OnClickListener {

        private ManageGroupsClickListener() {
        }

        @Override
        public void onClick(View v) {
            if (mStock != null) {
                Intent intent = new Intent(getActivity(), StockGroupActivity.class);
                intent.putExtra("br.com.obnelia.cotacoes.view.stockgroup.StockGroupActivity.STOCK_COMPANY_EXTRA", mStock.getCompanyName());
                startActivityForResult(intent, Constants.REQUEST_CODE_START_STOCK_GROUP_ACTIVITY);
            }
        }
    }

    /**
     * In the background it loads all groups and, when asked, reloads the wallet to pick up group
     * edits made elsewhere. A BusinessException leaves the list null, which onPostExecute skips.
     */
    class LoadGroupTask extends AbstractAsyncTask<Void, Void, List<StockGroupBean>> {

        private final boolean mReloadMyWalletStocks;

        public LoadGroupTask(boolean reloadMyWalletStocks) {
            mReloadMyWalletStocks = reloadMyWalletStocks;
        }

        @Override
        protected List<StockGroupBean> doInBackground(Void... params) {
            List<StockGroupBean> groups = null;
            StockGroupBO stockGroupBO = new StockGroupBO();

            try {
                groups = stockGroupBO.getAllGroups();

                if (mReloadMyWalletStocks && mStock != null) {
                    // The baseline and selected groups are read before the wallet reload replaces
                    // the manager's data.
                    StockGroupBean groupBean = mStock.getGroup();
                    StockGroupBean currentGroup = mAdapterGroup.getCurrentGroup();

                    MyWalletManager.getInstance().loadMyWallet();
                    MyWalletBean myWalletBean = MyWalletManager.getInstance().getStockInformation(mStock.getCode());
                    StockGroupBean newGroupBean = myWalletBean.getGroup();

                    // Moves the baseline to the stored group, so a group change made on the group
                    // screen is not reported as an unsaved change here.
                    if (!newGroupBean.equals(groupBean)) {
                        mStock.setGroup(newGroupBean);
                    }

                    // When the user's selection is no longer among the loaded groups, the
                    // selection falls back to the stock's stored group.
                    if (!groups.contains(currentGroup)){
                        mAdapterGroup.setCurrentGroup(newGroupBean);
                    }
                }
            } catch (BusinessException e) {
                // Don't care. I'll dismiss this error
            }

            return groups;
        }

        @Override
        protected void onPostExecute(List<StockGroupBean> myWallet) {
            if (myWallet != null && !isCancelled() && isActivityValid()) {
                mAdapterGroup.setItems(myWallet);
                mAdapterGroup.addHeaderItem();
                mAdapterGroup.addFooterItem();
                mAdapterGroup.notifyDataSetChanged();
            }
            mUI.toNormalState();
        }
    }

    /**
     * Only shows the confirm dialog; the stock is dropped only after its positive button.
     */
    class RemoveClickListener implements View.OnClickListener {

        private RemoveClickListener() {
        }

        @Override
        public void onClick(View v) {
            if (isFragmentValid()) {
                if (mDeleteDialog != null) {
                    mDeleteDialog.show();
                }
            }
        }

    }

    /**
     * Checks run in order: turning on while logged out with a visible activity reverts the switch
     * and asks for login. Next, at the alert limit, a stock that did not already have alerts is
     * reverted and gets the limit dialog and track. Otherwise the values area follows the switch.
     * Reverting with setReceiveNotification(false) runs this listener again with isChecked false.
     */
    class ActivateDeactivateListener implements CompoundButton.OnCheckedChangeListener {

        private ActivateDeactivateListener() {
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Checked
            if (isChecked &&
                    !MyWalletManager.getInstance().isLogged() &&
                    getUOLActivity().isActivityVisible()) {
                mUI.setReceiveNotification(false);
                mLoginRequiredDialog.show();
            } else if (MyWalletManager.getInstance().getStocksWithAlertsCodes().size() >= Constants.MAX_STOCK_NOTIFICATIONS_REGISTRATION &&
                    !(mStock != null && mStock.isReceiveNotifications())) {

                mUI.setReceiveNotification(false);
                if (mLimitDialog != null) {
                    mLimitDialog.show();
                    UOLMetricsTrackerManager.getInstance().sendTrack(new StockDetailsEditLimitMetricsTrack());
                }
            } else if (isChecked){
                mUI.showValuesArea();
            } else {
                mUI.hideValuesArea();
            }
        }
    }

    /**
     * Every outcome returns the UI to its normal state. The checks on isActivityValid and mUI drop
     * answers that arrive after the view is gone.
     */
    class RequestListener implements UIRequestListener<StockListBean> {

        private RequestListener() {
        }

        @Override
        public void onFinish(boolean success, StockListBean data, List<Cookie> cookies, Map<String, String> headers) {
            if (isActivityValid() && mUI != null) {
                mUI.toNormalState();
                // Only a successful answer with at least one entry updates the price and time;
                // empty or failed answers hide the time line.
                if (success && data != null && data.getList() != null && data.getList().size() > 0) {
                    mUI.setCurrentStockValue(((StockItemBean) data.getList().get(0)).getPrice());
                    mUI.setUpdated(data.getUpdated());
                } else {
                    mUI.dismissUpdateInformation();
                }
            }
        }

        @Override
        public void onError(int responseCode, UOLRequestException error) {
            if (isActivityValid() && mUI != null) {
                mUI.toNormalState();
                mUI.dismissUpdateInformation();
            }
        }

        @Override
        public void onTimeout() {
            if (isActivityValid() && mUI != null) {
                mUI.toNormalState();
                mUI.dismissUpdateInformation();
            }
        }

    }

    /**
     * Validates and stores the edited bean off the main thread. Only an OK result starts the sync,
     * and the sync listener then closes the screen. The progress dialog stays up meanwhile.
     */
    class SaveStockConfigurationTask extends AbstractAsyncTask<Void, Void, MyWalletBO.UpdateStockResult> {

        private final MyWalletBean mStockToSave;

        public SaveStockConfigurationTask(MyWalletBean stockToSave) {
            mStockToSave = stockToSave;
        }

        @Override
        protected void onPreExecute() {
            // Set before the validity check, so even a save started while the fragment is not
            // valid gets its dialog shown by onResume.
            mSavingStock = true;
            if (isFragmentValid()) {
                mSaveDialog.show();
            }
        }

        @Override
        protected MyWalletBO.UpdateStockResult doInBackground(Void... params) {
            // Stays null when updateStock throws; onPostExecute shows the generic save error for
            // that case.
            MyWalletBO.UpdateStockResult result = null;
            try {
                MyWalletManager myWalletManager = MyWalletManager.getInstance();
                result = myWalletManager.updateStock(mStockToSave);
                if (result == MyWalletBO.UpdateStockResult.OK) {
                    SyncManager.getInstance().sendMyWalletToServer(mSaveStockSyncListener);
                }
            } catch (BusinessException be) {
                // Don't care, we'll dismiss this error
            }
            return result;
        }

        @Override
        protected void onPostExecute(MyWalletBO.UpdateStockResult updateResult) {
            if (isActivityValid()) {
                // OK needs no action here because SaveStockSyncListener finishes the screen. Any
                // other result ends the save and leaves the user on the screen to change the
                // values.
                if (updateResult != MyWalletBO.UpdateStockResult.OK) {
                    if (getActivity() != null) {
                        mSavingStock = false;
                        mSaveDialog.dismiss();
                        if (updateResult != null) {
                            // Each validation result has its own toast; an unlisted result just
                            // closes the progress dialog.
                            switch (updateResult) {
                                case MIN_VALUE_LESS_THAN_ZERO:
                                    showToast(CustomToast.createCustomToast(getActivity(), "fonts/UOLtext_regular_v3.ttf", getString(R.string.stock_config_fragment_invalid_min_value_error_message), Toast.LENGTH_SHORT));
                                    break;
                                case MAX_VALUE_LESS_THAN_ZERO:
                                    showToast(CustomToast.createCustomToast(getActivity(), "fonts/UOLtext_regular_v3.ttf", getString(R.string.stock_config_fragment_invalid_max_value_error_message), Toast.LENGTH_SHORT));
                                    break;
                                case MIN_VALUE_OR_MAX_VALUE_MUST_BE_DEFINED:
                                    showToast(CustomToast.createCustomToast(getActivity(), "fonts/UOLtext_regular_v3.ttf", getString(R.string.stock_config_fragment_no_values_defined_error_message), Toast.LENGTH_SHORT));
                                    break;
                                case MAX_VALUE_MUST_BE_GREATER_THAN_MIN_VALUE:
                                    showToast(CustomToast.createCustomToast(getActivity(), "fonts/UOLtext_regular_v3.ttf", getString(R.string.stock_config_fragment_max_value_must_be_greater_error_message), Toast.LENGTH_SHORT));
                                    break;
                                default:
                                    break;
                            }
                        } else {
                            showToast(CustomToast.createCustomToast(getActivity(), "fonts/UOLtext_regular_v3.ttf", getString(R.string.stock_config_save_dialog_error_message_text), Toast.LENGTH_SHORT));
                        }
                    }
                }
            }
        }

    }

    /**
     * A successful sync or a skipped sync ends the save and closes the screen, and so does
     * onError. When onFinishSync reports failure, the screen stays and shows the remote-wallet
     * dialog, whose positive button leads to replaceMyWallet.
     */
    class SaveStockSyncListener implements SyncManager.SyncListener {

        private SaveStockSyncListener() {
        }

        @Override
        public void onFinishSync(boolean success) {
            if (success) {
                updateCurrentTimestamp();
                onFinish();
            } else {
                mSavingStock = false;
                mSaveDialog.dismiss();
                closeKeyboard();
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
         * Group flags are set only if the group or its name changed; the saved flag is always set
         * before finishing.
         */
        private void onFinish() {
            closeKeyboard();
            if (groupHasChanged() || groupNameHasChanged()) {
                setGroupChangedFlag();
            }
            setStockConfigSaved();
            mSavingStock = false;

            if (getActivity() != null) {
                getActivity().finish();
            }
        }

    }

    /**
     * Sets GONE only when the fade ends, so the area fades out before it leaves the layout.
     */
    class GoneAnimationListener extends AnimatorListenerAdapter {

        private GoneAnimationListener() {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            mUI.mValuesArea.setVisibility(View.GONE);
        }

    }

    /**
     * Confirms VISIBLE when the fade-in ends; showValuesArea has already made it visible at alpha
     * 0.
     */
    class VisibleAnimationListener extends AnimatorListenerAdapter {

        private VisibleAnimationListener() {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            mUI.mValuesArea.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Wraps the screen's views. The header, with quote, switch and value fields, and the footer,
     * with the remove and manage-groups controls, are handed to the group adapter, so they scroll
     * with the list.
     */
    class UI {

        private final RecyclerView mGroupList;
        private final UOLButton mRemoveButton;
        private final SwitchCompat mActivateNotifications;
        private final ViewGroup mValuesArea;
        private final CurrencyEditText mMinStockValue;
        private final CurrencyEditText mMaxStockValue;
        private final ProgressBar mProgressBar;
        private final CustomTextView mCurrentStockValue;
        private final CustomTextView mManageGroup;
        private final CustomTextView mUpdate;

        public UI(View view, LayoutInflater inflater) {
            mGroupList = (RecyclerView) view.findViewById(R.id.stock_config_fragment_group_list);

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            mGroupList.setLayoutManager(linearLayoutManager);

            // Inflated against the list for layout parameters but not attached; the adapter places
            // the view.
            View headerView = inflater.inflate(R.layout.stock_config_fragment_header, mGroupList, false);
            mAdapterGroup.setHeaderView(headerView);

            View footerView = inflater.inflate(R.layout.stock_config_fragment_footer, mGroupList, false);
            mAdapterGroup.setFooterView(footerView);

            mRemoveButton = (UOLButton) footerView.findViewById(R.id.stock_config_fragment_footer_remove_button);
            mCurrentStockValue = (CustomTextView) headerView.findViewById(R.id.stock_config_fragment_header_value);
            mActivateNotifications = (SwitchCompat) headerView.findViewById(R.id.stock_config_fragment_header_switch);
            mValuesArea = (ViewGroup) headerView.findViewById(R.id.stock_config_fragment_header_values_area);
            mMinStockValue = (CurrencyEditText) headerView.findViewById(R.id.stock_config_fragment_header_min_value);
            mMaxStockValue = (CurrencyEditText) headerView.findViewById(R.id.stock_config_fragment_header_max_value);
            mProgressBar = (ProgressBar) view.findViewById(R.id.stock_config_fragment_loading_progressBar);
            mManageGroup = (CustomTextView) footerView.findViewById(R.id.stock_config_fragment_footer_manage_groups);
            mUpdate = (CustomTextView) view.findViewById(R.id.stock_config_fragment_update);

            // Wires the listeners last, after every view field is assigned.
            setupUI();
        }

        private void setupUI() {
            mRemoveButton.setOnClickListener(new RemoveClickListener());
            mActivateNotifications.setOnCheckedChangeListener(new ActivateDeactivateListener());
            mManageGroup.setOnClickListener(new ManageGroupsClickListener());
        }

        /**
         * Passes the progress bar and the list and update views in the opposite positions from
         * toNormalState.
         */
        private void toLoadingState() {
            UtilsView.updateVisibility(new View[]{mProgressBar}, null, new View[]{mGroupList, mUpdate});
        }

        private void toNormalState() {
            UtilsView.updateVisibility(new View[]{mGroupList, mUpdate}, null, new View[]{mProgressBar});
        }

        /**
         * Enables the fields, then starts the area fully transparent and fades it in over
         * ANIMATION_DURATION.
         */
        private void showValuesArea() {
            mUI.mMinStockValue.setEnabled(true);
            mUI.mMaxStockValue.setEnabled(true);

            mUI.mValuesArea.setAlpha(0f);
            mUI.mValuesArea.setVisibility(View.VISIBLE);
            mUI.mValuesArea.animate()
                    .alpha(1f)
                    .setDuration(ANIMATION_DURATION)
                    .setListener(new VisibleAnimationListener());
        }

        /**
         * The fields are disabled first, so they take no input during the fade.
         */
        private void hideValuesArea() {
            mUI.mMinStockValue.setEnabled(false);
            mUI.mMaxStockValue.setEnabled(false);

            mUI.mValuesArea.animate()
                    .alpha(0f)
                    .setDuration(ANIMATION_DURATION)
                    .setListener(new GoneAnimationListener());
        }

        /**
         * A blank time clears and hides the line instead of showing the format text with nothing
         * in it.
         */
        private void setUpdated(String updated) {
            if (StringUtils.isNotBlank(updated)) {
                mUpdate.setText(getString(R.string.my_wallet_fragment_update_text, updated));
                mUpdate.setVisibility(View.VISIBLE);
            } else {
                mUpdate.setText("");
                mUpdate.setVisibility(View.GONE);
            }
        }

        private void dismissUpdateInformation() {
            mUpdate.setVisibility(View.GONE);
        }

        /**
         * A null price shows the unavailable text, as loadFragment does for a missing caller
         * value.
         */
        private void setCurrentStockValue(String value) {
            if (value == null) {
                mUI.mCurrentStockValue.setText(R.string.stock_config_fragment_current_stock_value_unavailabe);
            } else {
                mUI.mCurrentStockValue.setText(getString(R.string.stock_config_fragment_current_stock_value, value));
            }
        }

        /**
         * Returns null for blank text and for text that fails to parse; saveConfig passes that
         * null on as an unset minimum.
         */
        private BigDecimal getMinValue() {
            BigDecimal value = null;
            if (StringUtils.isNotBlank(mMinStockValue.getText())) {
                try {
                    value = UtilsNumber.parseBrazilianFractionalNumber(mMinStockValue.getText().toString());
                } catch (ParseException pe) {
                    // Don't care, we'll dismiss this error
                }
            }
            return value;
        }

        /**
         * Same rules as getMinValue, for the maximum field.
         */
        private BigDecimal getMaxValue() {
            BigDecimal value = null;
            if (StringUtils.isNotBlank(mMaxStockValue.getText())) {
                try {
                    value = UtilsNumber.parseBrazilianFractionalNumber(mMaxStockValue.getText().toString());
                } catch (ParseException pe) {
                    // Don't care, we'll dismiss this error
                }
            }
            return value;
        }

        private boolean isReceiveNotifications() {
            return mActivateNotifications.isChecked();
        }

        /**
         * setChecked calls ActivateDeactivateListener when the state actually changes, so
         * code-driven changes go through the same login and limit checks.
         */
        private void setReceiveNotification(boolean value) {
            mActivateNotifications.setChecked(value);
        }

        /**
         * Attaches the group adapter to the list; onCreateView calls this once, after the UI is
         * built.
         */
        private void setAdapter(ConfigStockGroupAdapter adapter) {
            if (mGroupList != null) {
                mGroupList.setAdapter(adapter);
            }
        }

    }
}
