/*
 * Shows the details of one index (a stock, market item, exchange, search result or push payload)
 * as a header of current values over a tab strip and a view pager whose pages come from
 * StockDetailPagesAdapter. The index comes from the activity intent or saved state. On tablets a
 * broadcast handled by LoadDetailReceiver can swap it at runtime, which rebuilds the adapter and
 * header. loadHeader cancels pending requests and asks IntradayItemBO for header data, and
 * RequestListener keeps the last returned item, pushes it into the index and broadcasts it. On
 * phones the options menu adds the stock to the wallet or opens StockConfigActivity, whose result
 * flags build up in mResultData and are returned to the host activity.
 */
package br.com.obnelia.cotacoes.view.details;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import br.com.obnelia.cotacoes.R;
import br.com.obnelia.cotacoes.controller.adapter.StockDetailPagesAdapter;
import br.com.obnelia.cotacoes.enums.StockDetailItemType;
import br.com.obnelia.cotacoes.enums.StockDetailTabletType;
import br.com.obnelia.cotacoes.model.bean.DetailsItemBean;
import br.com.obnelia.cotacoes.model.bean.DetailsListBean;
import br.com.obnelia.cotacoes.model.bean.ExchangeBean;
import br.com.obnelia.cotacoes.model.bean.StockDetailValuesBean;
import br.com.obnelia.cotacoes.model.bean.StockItemBean;
import br.com.obnelia.cotacoes.model.bean.StockMarketItemBean;
import br.com.obnelia.cotacoes.model.bean.StockSearchBean;
import br.com.obnelia.cotacoes.model.bean.db.MyWalletBean;
import br.com.obnelia.cotacoes.model.bean.interf.Index;
import br.com.obnelia.cotacoes.model.bean.interf.Stock;
import br.com.obnelia.cotacoes.model.bean.push.PushDataAppBean;
import br.com.obnelia.cotacoes.model.business.IntradayItemBO;
import br.com.obnelia.cotacoes.model.business.StockDetailBO;
import br.com.obnelia.cotacoes.model.business.graph.GraphManager;
import br.com.obnelia.cotacoes.model.business.mywallet.MyWalletManager;
import br.com.obnelia.cotacoes.model.business.sync.SyncManager;
import br.com.obnelia.cotacoes.model.tracks.StockDetailsActionsMetricsTrack;
import br.com.obnelia.cotacoes.model.tracks.StockDetailsMetricsTrack;
import br.com.obnelia.cotacoes.tools.customviewpager.UOLViewPager;
import br.com.obnelia.cotacoes.util.constants.Constants;
import br.com.obnelia.cotacoes.view.details.tablet.IndexDetailsTitleView;
import br.com.obnelia.cotacoes.view.mywallet.MyWalletActivity;
import br.com.obnelia.cotacoes.view.mywallet.MyWalletBaseFragment;
import br.com.obnelia.cotacoes.view.stockconfig.StockConfigActivity;
import br.com.obnelia.tools.ads.view.UOLAds;
import br.com.obnelia.tools.base.UOLSingleton;
import br.com.obnelia.tools.base.model.business.UIRequestListener;
import br.com.obnelia.tools.base.util.UtilsDisplay;
import br.com.obnelia.tools.base.util.constants.BaseIntentConstants;
import br.com.obnelia.tools.communication.request.exception.UOLRequestException;
import br.com.obnelia.tools.metricstracker.UOLMetricsTrackerManager;
import br.com.obnelia.tools.views.customtextview.view.CustomTextView;
import br.com.obnelia.tools.views.customtoast.view.CustomToast;
import br.com.obnelia.tools.views.util.UtilsView;

import com.viewpagerindicator.view.TabPageIndicator;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.cookie.Cookie;

/**
 * Display the Stock Details.
 */
public class StockDetailsFragment extends MyWalletBaseFragment {

    private static final String LOG_TAG = StockDetailsFragment.class.getSimpleName();

    /**
     * Bundle key for indices mode. It is written only when the mode is on and read back with a
     * false default in onCreateView.
     */
    private static final String EXTRA_INDICE_MODE = "EXTRA_INDICE_MODE";

    /** The current user action */
    enum UserAction {
        /**
         * Recorded when a wallet add or removal is started, so onSuccessSendMyWallet can pick the
         * matching toast and metric once the send succeeds.
         */
        ADDING_STOCK,
        REMOVING_STOCK
    }

    /**
     * True while a wallet sync runs, and onCreateOptionsMenu hides both stock items while it is
     * set. onStart reads it from SyncManager, updateMyWalletFromServer sets it and
     * onSuccessReceiveMyWallet clears it.
     */
    private boolean mUpdatingMyWallet;

    /**
     * Only ever assigned ADDING_STOCK or REMOVING_STOCK, and it keeps its last value until another
     * add or removal replaces it. Null until the first action, in which case onSuccessSendMyWallet
     * shows no toast.
     */
    private UserAction mCurrentUserAction;

    // BOs
    private final StockDetailBO mStockDetailBO = new StockDetailBO();
    /**
     * Both business objects are cancelled together before each header request, when the index is
     * switched and in onDestroy. Only IntradayItemBO actually issues a request in this fragment.
     */
    private final IntradayItemBO mIntradayBO = new IntradayItemBO();

    // Adapters
    private StockDetailPagesAdapter mAdapter;

    // UI
    private UI mUI;

    // Receivers
    private final LoadReceiver mLoadReceiver = new LoadReceiver();
    /**
     * Handles the home item-detail action. It switches the index on tablets or moves the pane to
     * the loading, no-info or indices state.
     */
    private final LoadDetailReceiver mLoadDetailReceiver = new LoadDetailReceiver();
    /**
     * Registered only on tablets and unregistered under the same check in onDestroy. It shows the
     * header spinner and requests fresh header values.
     */
    private final ReloadReceiver mReloadReceiver = new ReloadReceiver();

    // Auxiliar variables
    private int mViewPagerCurrentPage;
    /**
     * True while the pane shows the indices message instead of an index. openIndice sets it,
     * openLoading, openNoInfo and openDetails clear it, and onSaveInstanceState keeps it across
     * recreation.
     */
    private boolean mIndiceMode;

    /** The current stock */
    private Index mDetailIndex;
    /** The result data intent */
    private final Intent mResultData = new Intent();

    /**
     * The last item of the most recent successful header response, and null until one arrives with
     * items. openSettings falls back to its price when the index is not a StockItemBean.
     */
    private StockDetailValuesBean mCurrentValues;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Activity activity = getActivity();

        if (activity != null) {
            // The add and settings menu exists only on phones. On tablets the same actions come
            // from the title view through IndexDetailsTitleAddListener.
            setHasOptionsMenu(!UtilsDisplay.isTablet());

            mViewPagerCurrentPage = 0;
            // The intent extra wins. Saved state is read only when the intent carries no index,
            // such as an index that openDetails set later and onSaveInstanceState stored.
            mDetailIndex = (Index) getActivity().getIntent().getSerializableExtra("EXTRA_INDEX");

            if(savedInstanceState != null && mDetailIndex == null) {
                mDetailIndex = (Index) savedInstanceState.getSerializable("EXTRA_INDEX");
            }

            // The adapter must exist before onCreateView, because UI.setupUI attaches mAdapter to
            // the pager. It is built even when the index is null.
            mAdapter = new StockDetailPagesAdapter(getActivity(), getFragmentManager(), mDetailIndex);

            // The receivers are registered on the application context, so they outlive the view
            // and must be removed in onDestroy. A header-update broadcast simply calls loadHeader
            // again.
            UOLSingleton.getInstance().getApplicationContext().registerReceiver(mLoadReceiver, new IntentFilter("br.com.obnelia.cotacoes.view.StockDetailsActivity.INTENT_UPDATE_STOCK_DETAILS_HEADER"));
            UOLSingleton.getInstance().getApplicationContext().registerReceiver(mLoadDetailReceiver, new IntentFilter("br.com.obnelia.cotacoes.view.MainActivity.INTENT_ITEM_DETAIL_HOME"));

            // The reload receiver is tablet-only, and onDestroy unregisters it under the same
            // isTablet check so registration and removal stay paired.
            if(UtilsDisplay.isTablet()) {
                UOLSingleton.getInstance().getApplicationContext().registerReceiver(mReloadReceiver, new IntentFilter("br.com.obnelia.cotacoes.view.MainActivity.INTENT_RELOAD_HOME"));
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.stock_details_fragment, container, false);

        // UI looks up every view and wires the pager, tabs, ads banner and header, so it must be
        // built before any state method or loadHeader touches mUI.
        mUI = new UI(rootView);

        // A tablet pane with nothing selected hides the pager, tabs, header, message, tab line and
        // progress. The title view is not in that list.
        if(mDetailIndex == null && UtilsDisplay.isTablet()) {
            mUI.toEmptyState();
        }

        // Does nothing when there is no index or its code is blank. Otherwise a RequestListener
        // later fills or restores the header.
        loadHeader();

        // Lets the chart intercept the touch events of the view pager
        View viewPagerView = rootView.findViewById(R.id.stock_details_fragment_view_pager);

        // The instanceof check lets the layout use a plain ViewPager, in which case the chart gets
        // no touch interception.
        if(viewPagerView instanceof UOLViewPager) {
            ((UOLViewPager) viewPagerView).addInterceptTouchView(R.id.stock_details_graph_fragment_chart);
        }

        if (savedInstanceState != null) {
            mIndiceMode = savedInstanceState.getBoolean(EXTRA_INDICE_MODE, false);
        }

        // Applied after the empty-state check, so a recreated tablet pane in indices mode shows
        // its message instead of the blank pane.
        if (mIndiceMode) {
            mUI.toIndicesState();
        }

        return rootView;
    }

    @Override
    public void onResume() {
        // Atualiza o header com o nome e codigo do indice atual quando o fragmento eh retomado.
        super.onResume();

        // findViewById can return null for the title view, so it is checked here and wherever else
        // it is used. Without an index there is nothing to show.
        if (mUI.mIndexDetailsTitleView != null && mDetailIndex != null) {
            mUI.mIndexDetailsTitleView.updateHeader(mDetailIndex);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Nothing is written for a null index, so a restore also reads null and falls back to the
        // empty or loading states.
        if(mDetailIndex != null) {
            outState.putSerializable("EXTRA_INDEX", mDetailIndex);
        }

        // Only a true flag is stored. A missing key reads back as false in onCreateView.
        if (mIndiceMode) {
            outState.putBoolean(EXTRA_INDICE_MODE, mIndiceMode);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        Activity activity = getActivity();

        if (activity != null) {
            // The sync state is read again on every start, since a sync may have begun or ended
            // while the fragment was stopped. The menu is then rebuilt to match.
            mUpdatingMyWallet = SyncManager.getInstance().isSynchronizing();
            activity.invalidateOptionsMenu();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Only STOCK indices get the menu. When no sync runs, exactly one item shows: add when the
        // code is not in the wallet, settings when it is.
        if (mDetailIndex != null && mDetailIndex.getType() == Index.Type.STOCK) {
            inflater.inflate(R.menu.menu_stock_details, menu);

            MenuItem addMenuItem = menu.findItem(R.id.menu_stock_details_add);
            MenuItem settingsMenuItem = menu.findItem(R.id.menu_stock_details_settings);

            // Hides both items while the wallet is being updated
            if(mUpdatingMyWallet) {
                addMenuItem.setVisible(false);
                settingsMenuItem.setVisible(false);
            } else {
                if (MyWalletManager.getInstance().isInMyWallet(mDetailIndex.getCode())) {
                    addMenuItem.setVisible(false);
                    settingsMenuItem.setVisible(true);
                }
                else {
                    addMenuItem.setVisible(true);
                    settingsMenuItem.setVisible(false);
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean resultFlag;

        switch (item.getItemId()) {
            case R.id.menu_stock_details_add:
                resultFlag = true;

                // The cast to Stock is valid because the menu is inflated only for STOCK indices.
                // The action is recorded so the later send result can show the added toast and
                // send the metric.
                addStock(new MyWalletBean((Stock) mDetailIndex));
                mCurrentUserAction = UserAction.ADDING_STOCK;
                break;
            case R.id.menu_stock_details_settings:
                resultFlag = true;
                openSettings(mDetailIndex);
                break;
            default:
                resultFlag = false;
                break;
        }

        // Handled items return true. Any other id is passed to the superclass.
        return resultFlag ? resultFlag : super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        // Cancelling first keeps a pending response from reaching a RequestListener after the
        // fragment is gone.
        mStockDetailBO.cancelRequestData();
        mIntradayBO.cancelRequestHeaderData();

        // Mirrors the registrations in onCreate, which run only when an activity was attached.
        UOLSingleton.getInstance().getApplicationContext().unregisterReceiver(mLoadReceiver);
        UOLSingleton.getInstance().getApplicationContext().unregisterReceiver(mLoadDetailReceiver);

        if(UtilsDisplay.isTablet()) {
            UOLSingleton.getInstance().getApplicationContext().unregisterReceiver(mReloadReceiver);
        }

        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results of the stock config request are handled here, and only while attached.
        // Other request codes, or a detached fragment, go to the superclass.
        Activity activity = getActivity();

        // The timestamp is updated for any result code, including a cancel.
        if (requestCode == Constants.REQUEST_CODE_START_STOCK_CONFIG_ACTIVITY && activity != null) {
            // The timestamp is refreshed before the result code is checked, so a cancel also
            // updates it.
            updateCurrentTimestamp();

            // Each flag is read on its own, so one result can trigger several steps. They run in a
            // fixed order: wallet refresh, group, saved, changed, login focus, then removal.
            if (resultCode == Activity.RESULT_OK && data != null) {
                boolean isStockRemove = data.getBooleanExtra("RESULT_CODE_EXTRA_STOCK_REMOVED", false);
                boolean isUpdateMyWallet = data.getBooleanExtra("RESULT_CODE_EXTRA_UPDATE_MY_WALLET", false);
                boolean isFocusOnLogin = data.getBooleanExtra("RESULT_CODE_EXTRA_FOCUS_ON_LOGIN", false);
                boolean isUpdateGroup = data.getBooleanExtra("RESULT_CODE_EXTRA_GROUP_CHANGED", false);
                boolean isConfigSaved = data.getBooleanExtra("RESULT_CODE_EXTRA_STOCK_CONFIG_SAVED", false);
                boolean isConfigChanged = data.getBooleanExtra("RESULT_CODE_EXTRA_STOCK_CONFIG_CHANGED", false);

                if (isUpdateMyWallet) {
                    updateMyWalletFromServer();
                }

                if (isUpdateGroup) {
                    updateResultNotifyGroupChanged();
                }

                if (isConfigSaved) {
                    updateResultNotifyConfigSaved();
                }

                if (isConfigChanged) {
                    updateResultNotifyConfigChanged();
                }

                if (isFocusOnLogin) {
                    Intent intent = getActivity().getIntent();
                    // If the details were opened from the wallet screen, a result flag tells that
                    // screen to focus on login and this activity closes. Otherwise the wallet
                    // screen is started and this activity finishes inside
                    // openMyWalletFocusedOnLogin.
                    boolean openFromMyWalletScreen = intent.getBooleanExtra("OPEN_FROM_MY_WALLET", false);

                    if (openFromMyWalletScreen) {
                        updateResultToFocusOnLogin();
                        activity.finish();
                    } else {
                        openMyWalletFocusedOnLogin();
                    }
                }

                if (isStockRemove) {
                    // The removed flag is returned for any index type. The local wallet delete
                    // below runs only for STOCK indices.
                    updateResultNotifyStockRemoved();

                    if (mDetailIndex.getType() == Index.Type.STOCK) {
                        Stock stock = (Stock) mDetailIndex;

                        // Set before deleteStock so the toast in onSuccessSendMyWallet shows the
                        // removed message.
                        mCurrentUserAction = UserAction.REMOVING_STOCK;
                        deleteStock(Collections.<MyWalletBean>singletonList(new MyWalletBean(stock)));
                    }
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * No-op for a null index or blank code. Each call cancels earlier requests and passes a fresh
     * RequestListener, so only the latest request is meant to update the header.
     */
    protected void loadHeader() {
        if(mDetailIndex != null && StringUtils.isNotBlank(mDetailIndex.getCode())) {
            // Cancel all data requests, last call wins
            mStockDetailBO.cancelRequestData();
            mIntradayBO.cancelRequestHeaderData();

            // Make the call
            mIntradayBO.getHeaderData(new RequestListener(), mDetailIndex.getCode());
        }
    }

    @Override
    public void sendMetricsOnResume() {
        // Reports the tab the pager currently shows, not mViewPagerCurrentPage.
        sendDetailsMetrics(mUI.mViewPager.getCurrentItem());
    }

    @Override
    public void onDialogPositiveButtonClick(String tag, Serializable data) {
        // Refreshes from the server only for the replace-local-data dialog and only while the
        // activity is visible. The superclass still receives every click.
        if ("br.com.obnelia.cotacoes.view.mywallet.DIALOG_REMOTE_WALLET_REPLACE_LOCAL_DATA_TAG".equals(tag) && getUOLActivity().isActivityVisible()) {
            updateMyWalletFromServer();
        }

        super.onDialogPositiveButtonClick(tag, data);
    }

    @Override
    public void updateMyWalletFromServer() {
        Activity activity = getActivity();

        if (activity != null) {
            // The flag is set and the menu rebuilt before the superclass starts the update, so the
            // add and settings items stay hidden during it.
            mUpdatingMyWallet = true;
            activity.invalidateOptionsMenu();

            super.updateMyWalletFromServer();
        }
    }

    @Override
    public void onSuccessReceiveMyWallet() {
        // Cleared even when the activity is not visible, so the next menu build shows the items
        // again. The menu rebuild and the toast happen only while visible.
        mUpdatingMyWallet = false;

        if (isActivityVisible()) {
            Activity activity = getActivity();

            if (activity != null) {
                activity.invalidateOptionsMenu();

                CustomToast.show(activity, "fonts/UOLtext_regular_v3.ttf", getString(R.string.stock_details_fragment_my_wallet_updated), 0);
            }
        }
    }

    @Override
    public void onSuccessSendMyWallet() {
        super.onSuccessSendMyWallet();

        if (isActivityVisible()) {
            Activity activity = getActivity();

            if (activity != null) {
                activity.invalidateOptionsMenu();

                String toastMessage = null;

                // With no recorded action only the menu refresh and the broadcast happen. An add
                // also sends a user-action metric before its toast.
                if (mCurrentUserAction != null) {
                    switch (mCurrentUserAction) {
                        case ADDING_STOCK:
                            StockDetailsActionsMetricsTrack userActionTrack = new StockDetailsActionsMetricsTrack("adicionar a carteira");

                            UOLMetricsTrackerManager.getInstance().sendTrack(userActionTrack);

                            toastMessage = getString(R.string.stock_details_fragment_stock_added);
                            break;
                        case REMOVING_STOCK:
                            toastMessage = getString(R.string.stock_details_fragment_stock_removed);
                            break;
                        default:
                            break;
                    }

                    if (toastMessage != null) {
                        CustomToast.show(activity, "fonts/UOLtext_regular_v3.ttf", toastMessage, 0);
                    }
                }

                // Sets a broadcast to inform other activities
                Intent broadcastIntent = new Intent("br.com.obnelia.cotacoes.view.details.StockDetailsFragment.INTENT_MY_WALLET_UPDATED");
                // Sent only while the activity is visible and attached, so other screens showing
                // wallet data can react to the change.
                activity.sendBroadcast(broadcastIntent);
            }
        }
    }

    @Override
    public void updateData() {
        Activity activity = getActivity();

        if (activity != null) {
            // Rebuilds the menu so wallet membership shown by add or settings matches the current
            // data.
            activity.invalidateOptionsMenu();
        }
    }

    private void updateResultToFocusOnLogin() {
        // Each of these helpers sets one true extra on the shared mResultData and republishes it,
        // so flags add up: after a group change and a removal the intent carries both.
        mResultData.putExtra("RESULT_CODE_EXTRA_FOCUS_ON_LOGIN", true);

        updateResult();
    }

    private void updateResultNotifyStockRemoved() {
        mResultData.putExtra("RESULT_CODE_EXTRA_STOCK_REMOVED", true);

        updateResult();
    }

    private void updateResultNotifyGroupChanged() {
        mResultData.putExtra("RESULT_CODE_EXTRA_GROUP_CHANGED", true);

        updateResult();
    }

    private void updateResultNotifyConfigChanged() {
        mResultData.putExtra("RESULT_CODE_EXTRA_STOCK_CONFIG_CHANGED", true);

        updateResult();
    }

    private void updateResultNotifyConfigSaved() {
        mResultData.putExtra("RESULT_CODE_EXTRA_STOCK_CONFIG_SAVED", true);

        updateResult();
    }

    /**
     * Publishes the accumulated intent through StockDetailsActivity.saveResult when hosted there,
     * and through setResult in every case, always with RESULT_OK.
     */
    private void updateResult() {
        Activity activity = getActivity();

        if (activity != null) {
            if (getActivity() instanceof StockDetailsActivity) {
                ((StockDetailsActivity) getActivity()).saveResult(Activity.RESULT_OK, mResultData);
            }

            activity.setResult(Activity.RESULT_OK, mResultData);
        }
    }

    private void sendDetailsMetrics(int position) {
        if (UtilsDisplay.isTablet()) {
            if (mDetailIndex != null) {
                switch (mAdapter.getTypeAt(position)) {
                    case GRAPH:
                        break;
                    case HISTORY:
                        break;
                    case INTRADAY:
                        break;
                }
            }
        } else {
            // On phones a track is built only for a known index and one of the three tab types. It
            // stays null otherwise and nothing is sent.
            StockDetailsMetricsTrack track = null;

            if (mDetailIndex != null) {
                switch (mAdapter.getTypeAt(position)) {
                    case GRAPH:
                        track = new StockDetailsMetricsTrack(mDetailIndex.getName(), StockDetailsMetricsTrack.Tab.GRAPH);
                        break;
                    case HISTORY:
                        track = new StockDetailsMetricsTrack(mDetailIndex.getName(), StockDetailsMetricsTrack.Tab.HISTORY);
                        break;
                    case INTRADAY:
                        track = new StockDetailsMetricsTrack(mDetailIndex.getName(), StockDetailsMetricsTrack.Tab.INTRADAY);
                        break;
                }
            }

            if (track != null) {
                UOLMetricsTrackerManager.getInstance().sendTrack(track);
            }
        }
    }

    // Launches
    private void openSettings(Index index) {
        // Sends code, name and current price to StockConfigActivity. Its answer comes back through
        // onActivityResult with the same request code.
        Activity activity = getActivity();

        if (activity != null) {
            Intent intent = new Intent(activity, StockConfigActivity.class);

            intent.putExtra("br.com.obnelia.cotacoes.view.stockconfig.StockConfigActivity.EXTRA.STOCK_CODE", index.getCode());

            // A search result carries an abbreviated company name. Any other index is cast to
            // Stock for its full company name.
            if (index instanceof StockSearchBean) {
                intent.putExtra("br.com.obnelia.cotacoes.view.stockconfig.StockConfigActivity.EXTRA.STOCK_NAME", ((StockSearchBean) index).getCompanyAbvName());
            } else {
                intent.putExtra("br.com.obnelia.cotacoes.view.stockconfig.StockConfigActivity.EXTRA.STOCK_NAME", ((Stock) index).getCompanyName());
            }

            String currentValue = null;

            // A StockItemBean carries its own price. Other types use the latest header response,
            // and the extra is null when no response has arrived yet.
            if (index instanceof StockItemBean) {
                currentValue = ((StockItemBean)index).getPrice();
            } else if (mCurrentValues != null) {
                currentValue = mCurrentValues.getPrice();
            }

            intent.putExtra("br.com.obnelia.cotacoes.view.stockconfig.StockConfigActivity.EXTRA.CURRENT_STOCK_VALUE", currentValue);
            intent.putExtra("br.com.obnelia.tools.base.extra.EXTRA_ACTIVITY_PARENT_CLASS", StockDetailsActivity.class);
            intent.setAction(BaseIntentConstants.INTENT_ACTIVITY_NAVIGATION_FLOW);

            startActivityForResult(intent, Constants.REQUEST_CODE_START_STOCK_CONFIG_ACTIVITY);
        }
    }

    private void openMyWalletFocusedOnLogin() {
        Activity activity = getActivity();

        if (activity != null) {
            // Opens the wallet screen with the login-focus extra, then finishes this activity so
            // Back does not return to these details.
            Intent intent = new Intent(activity, MyWalletActivity.class);

            intent.putExtra("EXTRA_FOCUS_ON_LOGIN", true);

            startActivity(intent);
            activity.finish();
        }
    }

    /**
     * Tablet title-view counterpart of the options menu. fromAdd adds the current index and
     * switches the title to config mode at once, without waiting for the send result. Otherwise it
     * opens settings.
     */
    class IndexDetailsTitleAddListener implements IndexDetailsTitleView.IndexDetailsTitleViewListener {

        private IndexDetailsTitleAddListener() { }

        @Override
        public void onClickListener(boolean fromAdd) {
            if (fromAdd) {
                addStock(new MyWalletBean((Stock) mDetailIndex));
                mCurrentUserAction = UserAction.ADDING_STOCK;

                mUI.mIndexDetailsTitleView.changeToConfigMode();

            } else {
                openSettings(mDetailIndex);
            }
        }
    }

    /**
     * Registered on both the pager and the tab indicator in UI. It tracks the selected page to
     * drive metrics, ads, rotation lock and chart touch handling.
     */
    class StockDetailsPageChangeListener implements ViewPager.OnPageChangeListener {

        private StockDetailsPageChangeListener() { }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

        @Override
        public void onPageSelected(int position) {
            Activity activity = getActivity();

            if (activity != null) {
                // Send the metrics when the tab changes
                if (mViewPagerCurrentPage != position) {
                    sendDetailsMetrics(position);

                    // Atualiza o contador de anuncios e o banner
                    incrementInterstitialCount();
                    if (getAds() != null) {
                        getAds().updateOnResume(isActivityComingFromBackground(), isActivityComingFromBackgroundAfterSplash(), isInterstitialDisplayed());
                    }
                }

                View viewPager = null;

                if (getView() != null) {
                    viewPager = getView().findViewById(R.id.stock_details_fragment_view_pager);
                }

                // Only the graph tab lets the chart intercept touches and rotate the screen
                if (StockDetailItemType.GRAPH == mAdapter.getTypeAt(position)) {
                    // The graph tab unlocks phone rotation and lets the chart intercept touches.
                    // Every other tab locks rotation and removes the interception so swipes reach
                    // the pager.
                    UtilsDisplay.unlockPhoneScreenRotation(activity);

                    if (viewPager != null && viewPager instanceof UOLViewPager) {
                        ((UOLViewPager) viewPager).addInterceptTouchView(R.id.stock_details_graph_fragment_chart);
                    }
                } else {
                    UtilsDisplay.lockPhoneScreenRotation(activity);

                    if (viewPager != null && viewPager instanceof UOLViewPager) {
                        ((UOLViewPager) viewPager).removeInterceptTouchView(R.id.stock_details_graph_fragment_chart);
                    }
                }

                // Stored last, after the comparison above, so the next selection is compared with
                // this one.
                mViewPagerCurrentPage = position;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) { }
    }

    /**
     * A receiver used to reload details
     */
    class LoadReceiver extends BroadcastReceiver {

        private LoadReceiver() { }

        /** {@inheritDoc} */
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads for the current mDetailIndex. The broadcast's own extras are not read.
            loadHeader();
        }
    }

    /**
     * A receiver used to load the details
     */
    class LoadDetailReceiver extends BroadcastReceiver {

        private LoadDetailReceiver() { }

        /** {@inheritDoc} */
        @Override
        public void onReceive(Context context, Intent intent) {
            // A StockDetailTabletType in EXTRA_TYPE takes priority. EXTRA_INDEX is used only when
            // no such type is present.
            Index stockItemBean = (Index) intent.getSerializableExtra("EXTRA_INDEX");
            Object type = intent.getSerializableExtra("EXTRA_TYPE");

            if (type instanceof StockDetailTabletType) {
                switch ((StockDetailTabletType)type) {
                    case TO_LOADING:
                        openLoading();
                        break;
                    case NO_DETAILS:
                        openNoInfo();
                        break;
                    case INDICES_DETAILS:
                        openIndice();
                        break;
                    default:
                        break;
                }
            } else {
                // Ignores null or already displayed stocks
                if (stockItemBean != null) {
                    // Relies on Index.equals. Selecting the index already shown keeps the current
                    // pages and selected tab instead of rebuilding them.
                    if (!stockItemBean.equals(mDetailIndex)) {
                        openDetails(stockItemBean);
                    }
                }
            }
        }

        /** Opens the details as a Loading state */
        void openLoading() {
            // mUI is null until onCreateView, so an early broadcast only updates the fields.
            if (mUI != null) {
                mUI.toLoadingState();
            }

            // Clearing the index turns later loadHeader and reload broadcasts into no-ops until
            // openDetails sets a new one.
            mDetailIndex = null;
            mIndiceMode = false;
        }

        /** Goes to no info state */
        void openNoInfo() {
            if (mUI != null) {
                mUI.toNoInfoState();
            }

            mDetailIndex = null;
            mIndiceMode = false;
        }

        /**
         * Opens the detail to display the indice
         */
        void openIndice() {
            if (mUI != null) {
                mUI.toIndicesState();
            }

            mDetailIndex = null;
            // The index is cleared here too, and the true flag is what onSaveInstanceState keeps,
            // so recreation shows the indices message again.
            mIndiceMode = true;
        }

        /**
         * Opens the details of the given stock
         *
         * @param index the index
         */
        void openDetails(Index index) {
            Activity activity = getActivity();

            if (activity != null) {
                // The index is replaced before anything else, so the adapter, header view and
                // metrics below all use the new one.
                mIndiceMode = false;
                mDetailIndex = index;

                // Cancel the pending header request of the previous stock
                mStockDetailBO.cancelRequestData();
                // Stops a pending header response for the previous index from overwriting the new
                // one.
                mIntradayBO.cancelRequestHeaderData();

                // Chart data held by GraphManager is cleared before pages for the new index are
                // built.
                GraphManager.getInstance().clearData();

                //Remove todos os fragments do adapter anterior
                if (mAdapter != null) {
                    mAdapter.removeAllfragments();
                }

                // A new adapter is needed because StockDetailPagesAdapter receives the index in
                // its constructor. Page and tab go back to the first position.
                mAdapter = new StockDetailPagesAdapter(getActivity(), getFragmentManager(), mDetailIndex);
                mViewPagerCurrentPage = 0;

                if (mUI != null) {
                    mUI.toNormalState();

                    // Fills the header from the values the index already carries. openDetails
                    // itself does not request fresh header values.
                    mUI.loadHeaderView();

                    // Also ends a forced header spinner left by a ReloadReceiver broadcast for the
                    // previous index.
                    mUI.toStopForcedLoadingHeader();
                    mUI.mViewPager.setAdapter(mAdapter);
                    mUI.mViewPager.setCurrentItem(mViewPagerCurrentPage);
                    mUI.mTabs.setCurrentItem(mViewPagerCurrentPage);

                    // atualiza o header do tablet, se existir
                    if (mUI.mIndexDetailsTitleView != null) {
                        mUI.mIndexDetailsTitleView.updateHeader(mDetailIndex);
                    }

                    // Sends the metrics only for the first page
                    sendDetailsMetrics(mUI.mViewPager.getCurrentItem());
                }
            }
        }
    }

    /**
     * A receiver used to reload the data
     */
    class ReloadReceiver extends BroadcastReceiver {

        private ReloadReceiver() { }

        /** {@inheritDoc} */
        @Override
        public void onReceive(Context context, Intent intent) {
            // Same guard as loadHeader, so the spinner is shown only when a request will be made
            // whose listener will end it.
            if(mDetailIndex != null && StringUtils.isNotBlank(mDetailIndex.getCode())) {
                mUI.toStartForcedLoadingHeader();
                loadHeader();
            }
        }
    }

    /**
     * Holds the fragment's views and switches among the empty, normal, indices, no-info and
     * loading states. Each state method passes the views shown in that state as the first array,
     * and the views hidden from it as the second or third.
     */
    class UI {

        private final TabPageIndicator mTabs;
        private final ViewPager mViewPager;
        private final IndexDetailHeaderView mIndexDetailHeaderView;
        /**
         * Checked for null everywhere it is used, unlike the other views, which are used directly.
         */
        private final IndexDetailsTitleView mIndexDetailsTitleView;
        private final CustomTextView mMessageTextView;
        private final View mTabLine;
        private final ProgressBar mLoadingHeaderProgress;
        private final ProgressBar mProgress;
        private final View mHeaderContainer;

        UI(View rootView) {
            this.mTabs = (TabPageIndicator) rootView.findViewById(R.id.stock_details_fragment_tabs);
            this.mViewPager = (ViewPager) rootView.findViewById(R.id.stock_details_fragment_view_pager);
            this.mIndexDetailHeaderView = (IndexDetailHeaderView) rootView.findViewById(R.id.stock_details_fragment_header_info);
            this.mIndexDetailsTitleView = (IndexDetailsTitleView) rootView.findViewById(R.id.stock_details_fragment_header);
            this.mMessageTextView = (CustomTextView) rootView.findViewById(R.id.stock_details_fragment_message_text);
            this.mTabLine = rootView.findViewById(R.id.stock_details_fragment_tab_line);
            this.mLoadingHeaderProgress = (ProgressBar) rootView.findViewById(R.id.stock_details_fragment_loading_header);
            this.mProgress = (ProgressBar) rootView.findViewById(R.id.stock_details_fragment_progress);
            this.mHeaderContainer = rootView.findViewById(R.id.stock_details_fragment_header_container);

            // Attached in the constructor, so page changes are tracked from the first layout
            // onward.
            this.mViewPager.addOnPageChangeListener(new StockDetailsPageChangeListener());

            // Carrega o banner
            setAds((UOLAds) rootView.findViewById(R.id.stock_details_fragment_ads_banner));

            // Relies on mAdapter from onCreate, because UI is built in onCreateView after it.
            setupUI();
        }

        /**
         * Setups the UI of fragment
         */
        private void setupUI() {
            // openDetails later swaps in a new adapter on this same pager and keeps the tabs bound
            // to it.
            this.mViewPager.setAdapter(mAdapter);
            this.mTabs.setViewPager(mViewPager);
            this.mTabs.setOnPageChangeListener(new StockDetailsPageChangeListener());

            if (mIndexDetailsTitleView != null) {
                mIndexDetailsTitleView.setListener(new IndexDetailsTitleAddListener());
            }

            loadHeaderView();
        }

        /**
         * Loads the header view
         */
        private void loadHeaderView() {
            Activity activity = getActivity();

            if (activity != null) {
                // Se aberto a partir da carteira esconde o header, se não, carrega o header com os dados do indice
                boolean openFromMyWalletScreen;
                openFromMyWalletScreen = activity.getIntent().getBooleanExtra("OPEN_FROM_MY_WALLET", false);

                // Details opened from the wallet hide the header. Otherwise three index types fill
                // it from their own data, search results and push payloads hide it, and any other
                // type leaves it unchanged.
                if (openFromMyWalletScreen) {
                    mIndexDetailHeaderView.hideHeader();
                } else {
                    if (mDetailIndex instanceof StockItemBean) {
                        mIndexDetailHeaderView.updateHeader((StockItemBean) mDetailIndex);
                    } else if (mDetailIndex instanceof StockMarketItemBean) {
                        mIndexDetailHeaderView.updateHeader((StockMarketItemBean) mDetailIndex);
                    } else if (mDetailIndex instanceof ExchangeBean) {
                        mIndexDetailHeaderView.updateHeader((ExchangeBean) mDetailIndex);
                    } else if (mDetailIndex instanceof StockSearchBean) {
                        mIndexDetailHeaderView.hideHeader();
                    } else if (mDetailIndex instanceof PushDataAppBean){
                        mIndexDetailHeaderView.hideHeader();
                    }
                }
            }
        }

        /** To empty state */
        private void toEmptyState() {
            // Used for a tablet pane with no selection. The title view and loading header keep
            // their current visibility.
            UtilsView.updateVisibility(null, null, new View[]{mViewPager, mTabs, mIndexDetailHeaderView, mMessageTextView, mTabLine, mProgress});
        }

        /** To normal state */
        private void toNormalState() {
            // Shows the pager, tabs, header and tab line and hides the message and progress. It
            // does not touch the title view or loading header.
            UtilsView.updateVisibility(new View[]{mViewPager, mTabs, mIndexDetailHeaderView, mTabLine}, null, new View[]{mMessageTextView, mProgress});
        }

        /** To indices details state */
        private void toIndicesState() {
            // Indices and no-info share the same visibility and differ only in the message text.
            mMessageTextView.setText(R.string.stock_details_fragment_indices_text);

            UtilsView.updateVisibility(new View[]{mMessageTextView}, null, new View[]{mViewPager, mTabs, mIndexDetailHeaderView, mIndexDetailsTitleView, mTabLine, mProgress});
        }

        /** To no info state */
        private void toNoInfoState() {
            mMessageTextView.setText(R.string.stock_details_fragment_no_info_text);

            UtilsView.updateVisibility(new View[]{mMessageTextView}, null, new View[]{mViewPager, mTabs, mIndexDetailHeaderView, mIndexDetailsTitleView, mTabLine, mProgress});
        }

        /** To start forced loading header */
        private void toStartForcedLoadingHeader() {
            // The loading header spinner takes the place of the header container until
            // toStopForcedLoadingHeader reverses it.
            UtilsView.updateVisibility(new View[]{mLoadingHeaderProgress}, new View[]{mHeaderContainer}, null);
        }

        /** To stop forced loading header */
        private void toStopForcedLoadingHeader() {
            UtilsView.updateVisibility(new View[]{mHeaderContainer}, null, new View[]{mLoadingHeaderProgress});
        }

        /** To loading state */
        private void toLoadingState() {
            // Shows only the progress bar, title view included in the hidden views, until another
            // state is entered.
            UtilsView.updateVisibility(new View[]{mProgress}, null, new View[]{mViewPager, mTabs, mIndexDetailHeaderView, mIndexDetailsTitleView, mTabLine, mMessageTextView});
        }

        /** Updates the tool bar title in case of push notifications */
        private void updateToolbarOnOpenedByPush(String code, String name) {
            // Applies only to push-opened details hosted in StockDetailsActivity. For a non-stock
            // push with a name, the name becomes the first argument: code "ABC" and name "Alpha"
            // give updateToolbar("Alpha", null). Stock pushes and blank names pass both values
            // through unchanged.
            if (mDetailIndex instanceof PushDataAppBean && getActivity() instanceof StockDetailsActivity) {
                if (((PushDataAppBean)mDetailIndex).getPushType() != PushDataAppBean.PushType.STOCK && StringUtils.isNotBlank(name)) {
                    code = name;
                    name = null;
                }

                ((StockDetailsActivity)getActivity()).updateToolbar(code, name);
            }
        }
    }

    /**
     * A request listener
     */
    class RequestListener implements UIRequestListener<DetailsListBean> {

        private RequestListener() { }

        /** {@inheritDoc} */
        @Override
        public void onFinish(boolean success, DetailsListBean bean, List<Cookie> cookies, Map<String, String> headers) {
            Activity activity = getActivity();

            if (activity != null) {
                // A failed, null or invalid-activity response, an empty item list or a cleared
                // index all fall through to showOldHeaderData.
                if (success && isActivityValid() && bean != null) {
                    List<DetailsItemBean> itens = bean.getList();

                    if (itens != null && !itens.isEmpty() && mDetailIndex != null) {
                        // The toolbar update and the spinner stop come first, so they happen even
                        // before the new values are applied.
                        mUI.updateToolbarOnOpenedByPush(bean.getCode(), bean.getName());
                        mUI.toStopForcedLoadingHeader();

                        // Only the last item is used: for items [a, b, c], c becomes
                        // mCurrentValues and is pushed into the index.
                        mCurrentValues = itens.get(itens.size() - 1);
                        mDetailIndex.updateValues(mCurrentValues);

                        mUI.mIndexDetailHeaderView.updateHeader(mDetailIndex.getType(), mCurrentValues);

                        Intent saveInformationIntent = new Intent("br.com.obnelia.cotacoes.view.StockDetailsActivity.INTENT_STOCK_DETAILS_HEADER_UPDATED");

                        // The code travels with the values so receivers can match the data to
                        // their own item.
                        saveInformationIntent.putExtra("br.com.obnelia.cotacoes.view.StockDetailsActivity.EXTRA_STOCK_DETAILS_HEADER_DATA", mCurrentValues);
                        saveInformationIntent.putExtra("br.com.obnelia.cotacoes.view.StockDetailsActivity.EXTRA_STOCK_DETAILS_HEADER_CODE", mDetailIndex.getCode());

                        activity.sendBroadcast(saveInformationIntent);

                        // Returning here skips the fallback, which runs only when the response
                        // could not be applied.
                        return;
                    }
                }

                // Show the old data
                showOldHeaderData();
            }
        }

        /** {@inheritDoc} */
        @Override
        public void onError(int statusCode, UOLRequestException exception) {
            // Show the old data
            showOldHeaderData();
        }

        /** {@inheritDoc} */
        @Override
        public void onTimeout() {
            // Show the old data
            showOldHeaderData();
        }

        /** Shows the old and invalid data */
        private void showOldHeaderData() {
            // Keeps whatever values the header already had. It only ends the spinner and turns the
            // header and title visible again if they were INVISIBLE, so GONE views stay hidden.
            mUI.toStopForcedLoadingHeader();

            if (mUI.mIndexDetailHeaderView.getVisibility() == View.INVISIBLE) {
                mUI.mIndexDetailHeaderView.setVisibility(View.VISIBLE);
            }

            if (mUI.mIndexDetailsTitleView != null && mUI.mIndexDetailsTitleView.getVisibility() == View.INVISIBLE) {
                mUI.mIndexDetailsTitleView.setVisibility(View.VISIBLE);
            }
        }
    }
}
