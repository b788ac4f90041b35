/*
 * Searches stocks as the user types and lists the matches, switching among start, loading, list,
 * no-info and error states. Text changes flow into updateScreen, which needs two trimmed
 * characters before searchData cancels any pending request and starts a new one through
 * StockSearchBO; SearchRequest then fills the shared adapter or picks a state. The search type
 * comes from the activity intent, or else from the fragment arguments, and decides whether a
 * tapped result opens its details or is added to the wallet. On tablets the screen sits in a
 * dialog that closes after a wallet add, a navigation click or a resume after the reset time; on
 * phones the hosting activity finishes instead.
 */
package br.com.obnelia.cotacoes.view.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.obnelia.cotacoes.R;
import br.com.obnelia.cotacoes.controller.adapter.StockSearchAdapter;
import br.com.obnelia.cotacoes.controller.dialog.SearchDialogControl;
import br.com.obnelia.cotacoes.enums.StockSearchType;
import br.com.obnelia.cotacoes.model.bean.StockSearchBean;
import br.com.obnelia.cotacoes.model.bean.StockSearchListBean;
import br.com.obnelia.cotacoes.model.bean.db.MyWalletBean;
import br.com.obnelia.cotacoes.model.business.StockSearchBO;
import br.com.obnelia.cotacoes.model.tracks.MyWalletSearchMetricsTrack;
import br.com.obnelia.cotacoes.model.tracks.SearchMetricsTrack;
import br.com.obnelia.cotacoes.util.constants.Constants;
import br.com.obnelia.cotacoes.view.details.StockDetailsActivity;
import br.com.obnelia.cotacoes.view.mywallet.MyWalletBaseFragment;
import br.com.obnelia.tools.base.model.business.UIRequestListener;
import br.com.obnelia.tools.base.util.UtilsDisplay;
import br.com.obnelia.tools.communication.request.exception.UOLRequestException;
import br.com.obnelia.tools.metricstracker.UOLMetricsTrackerManager;
import br.com.obnelia.tools.metricstracker.model.bean.MetricsSendTrackBaseBean;
import br.com.obnelia.tools.views.customedittext.view.CustomEditText;
import br.com.obnelia.tools.views.util.UtilsView;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.apache.http.cookie.Cookie;

public class StockSearchFragment extends MyWalletBaseFragment {
    private static final String LOG_TAG = StockSearchFragment.class.getSimpleName();

    /**
     * A trimmed length below this clears the results instead of searching. For example, "a" or " b
     * " gives length 1, so nothing is sent, while "ab" is the shortest query that is searched.
     */
    private static final int SEARCH_MINIMUM_CHARS = 2;

    private final StockSearchBO mStockSearchBO;
    private final StockSearchAdapter mAdapter;

    /**
     * Stays null unless the intent or the arguments carry a StockSearchType; while it is null,
     * item clicks and metrics do nothing.
     */
    private StockSearchType mStockSearchType;

    /**
     * Set in onCreateView, and only while an activity is attached.
     */
    private UI mUI;

    /**
     * The business object and adapter live as long as the fragment, so every search and every
     * SearchRequest shares the same adapter and click listener.
     */
    public StockSearchFragment() {
        super();
        this.mStockSearchBO = new StockSearchBO();
        this.mAdapter = new StockSearchAdapter();
        this.mAdapter.setListener(new ItemClick());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.stock_search_fragment, container, false);

        if (getActivity() != null) {
            this.mUI = new UI(view);

            final Activity activity = getActivity();
            // The intent extra wins. The arguments are read only when the intent gives no
            // StockSearchType, and a value of any other type is ignored.
            if (activity != null && activity.getIntent() != null && activity.getIntent().getExtras() != null) {
                Object obj = activity.getIntent().getExtras().get("stockSearchType");
                if (obj instanceof StockSearchType) {
                    this.mStockSearchType = (StockSearchType) obj;
                }
            }
            if (this.mStockSearchType == null) {
                final Bundle bundle = getArguments();
                if (bundle != null) {
                    Object obj = bundle.get("stockSearchType");
                    if (obj instanceof  StockSearchType) {
                        this.mStockSearchType = (StockSearchType) obj;
                    }
                }
            }
        }

        if (UtilsDisplay.isTablet()) {
            // Tablet only: the toolbar of the inflated layout is passed to the inherited
            // changeNavigationIcon.
            changeNavigationIcon((Toolbar) view.findViewById(R.id.toolbar));
        }

        return view;
    }

    @Override
    public void onPause() {
        // Cancelling first keeps a late response from changing views after the pause; then the
        // list is shown and the empty area hidden.
        this.mStockSearchBO.cancelRequestData();
        this.mUI.toNormalState();
        super.onPause();
    }

    /**
     * Called by StockSearchActivity from onPostCreate, when the activity layout exists, so on
     * phones the search field is found in the activity rather than in this fragment's view.
     */
    public void postSetupUI() {
        this.mUI.setupUI(null);
    }

    @Override
    public void sendMetricsOnResume() {
        // Sends one screen track chosen by the search type; nothing is sent while the type is
        // unknown.
        if (this.mStockSearchType != null) {
            MetricsSendTrackBaseBean track = null;
            switch (this.mStockSearchType) {
                case STOCK:
                    track = new SearchMetricsTrack();
                    break;
                case MY_WALLET:
                    track = new MyWalletSearchMetricsTrack();
                    break;
            }

            UOLMetricsTrackerManager.getInstance().sendTrack(track);
        }
    }

    @Override
    public void onResumeUOL(boolean resetTimePassed) {
        super.onResumeUOL(resetTimePassed);

        // On tablets, a resume after the reset time closes any open search dialog. Other resumes
        // run the current text again, but only if no results are shown.
        if (UtilsDisplay.isTablet() && getActivity() != null) {
            if (resetTimePassed) {
                SearchDialogControl.closeDialog(getActivity().getSupportFragmentManager());
            } else {
                if (this.mAdapter.isEmpty()) {
                    // The current field text is run through the same minimum-length rule as
                    // typing.
                    updateScreen(this.mUI.mEditText.getText().toString());
                }
            }
        }
    }

    @Override
    public void onSuccessReceiveMyWallet() {
        //do not anything
    }

    @Override
    public void onSuccessSendMyWallet() {
        super.onSuccessSendMyWallet();

        // After a wallet add, phones return RESULT_OK and close the activity. Tablets broadcast a
        // wallet-updated intent and then close the search dialog.
        if (getActivity() != null) {
            if (!UtilsDisplay.isTablet()) {
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            } else {
                //broadcast the add symbol info
                final Intent broadcast = new Intent("br.com.obnelia.cotacoes.view.details.StockDetailsFragment.INTENT_MY_WALLET_UPDATED");
                getActivity().sendBroadcast(broadcast);

                //close dialog
                SearchDialogControl.closeDialog(getActivity().getSupportFragmentManager());
            }
        }
    }

    @Override
    public void updateData() {
        //method disabled in this fragment
    }

    @Override
    public void onDialogPositiveButtonClick(String dialogTag, Serializable responseObject) {
        // Only the dialog with this tag is handled; its positive answer finishes the activity with
        // Constants.RESULT_CODE_REPLACE_MY_WALLET as the result.
        if ("br.com.obnelia.cotacoes.view.mywallet.DIALOG_REMOTE_WALLET_REPLACE_LOCAL_DATA_TAG".equals(dialogTag)
                && getActivity() != null) {
            getActivity().setResult(Constants.RESULT_CODE_REPLACE_MY_WALLET);
            getActivity().finish();
        }
    }

    /**
     * Sends the trimmed query and cancels any request still running, so only the new SearchRequest
     * updates the screen. The adapter is cleared so old matches don't stay behind the spinner.
     * When the search key calls this directly, no minimum length applies, so a one-character query
     * is searched and a blank one shows the no-info message.
     */
    private void searchData(final String query) {
        if (!query.trim().isEmpty()) {
            this.mStockSearchBO.cancelRequestData();
            this.mStockSearchBO.getData(query.trim(), new SearchRequest());
            this.mUI.toLoadingState();

            this.mAdapter.clear();
        } else {
            this.mUI.toNoInfoState();
        }
    }

    /**
     * Runs on every text change. Typing "pe" trims to length 2 and searches. Deleting back to "p"
     * cancels the request, clears the list and hides both the list and the empty area.
     */
    private void updateScreen(final String query) {
        if (query.trim().length() >= SEARCH_MINIMUM_CHARS) {
            searchData(query);
        } else {
            this.mStockSearchBO.cancelRequestData();

            this.mAdapter.clear();
            this.mUI.toStartState();
        }
    }

    /**
     * Phones only: opens the details screen with the stock code as title and the bean as the index
     * extra, then finishes the search activity. On tablets a tap on a STOCK result does nothing.
     */
    private void openStockDetails(final StockSearchBean stockSearchBean) {
        if (!UtilsDisplay.isTablet() && getActivity() != null) {
            final Intent intent = new Intent(getActivity(), StockDetailsActivity.class);
            intent.putExtra("EXTRA_TITLE", stockSearchBean.getCode());
            intent.putExtra("EXTRA_INDEX", stockSearchBean);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getUOLActivity().startActivity(intent);

            getActivity().finish();
        }
    }

    /**
     * Holds the search screen's views and switches its states. Start hides the list and the empty
     * area, loading shows the spinner, normal shows the list, and no-info and error show a message
     * in the empty area.
     */
    class UI {
        private final TextView mEmptyText;
        private final LinearLayout mEmptyArea;
        private final ProgressBar mProgress;
        private final RecyclerView mListView;
        /**
         * Not final because setupUI assigns it, from the fragment view on tablets or from the
         * activity layout otherwise; it is null until then.
         */
        private CustomEditText mEditText;

        UI(View view) {
            this.mListView = (RecyclerView) view.findViewById(R.id.stock_search_fragment_list);

            this.mEmptyArea = (LinearLayout) view.findViewById(R.id.empty_layout_empty_area);
            this.mProgress = (ProgressBar) view.findViewById(R.id.empty_layout_progress);
            this.mEmptyText = (TextView) view.findViewById(R.id.empty_layout_empty_label);

            // Tablets wire the field from the fragment's own toolbar right away; phones wait for
            // postSetupUI, which passes a null view.
            if (UtilsDisplay.isTablet()) {
                setupUI(view);
            }

            toStartState();
        }

        void setupUI(final View view) {
            if (view != null) {
                // Mutated so the black filter stays on this copy of the shared back icon.
                Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.abc_ic_ab_back_material).mutate();
                drawable.setColorFilter(ContextCompat.getColor(getContext(), R.color.black), PorterDuff.Mode.SRC_ATOP);

                Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
                toolbar.setNavigationIcon(drawable);
                toolbar.setNavigationOnClickListener(new NavigationClick());

                this.mEditText = (CustomEditText) view.findViewById(R.id.toolbar_search_text);
            } else if (getActivity() != null){
                this.mEditText = (CustomEditText) getActivity().findViewById(R.id.toolbar_search_text);
            }

            // Every call to setupUI sets a fresh vertical layout manager and the shared adapter on
            // the list.
            if (this.mListView != null) {
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
                mListView.setLayoutManager(mLayoutManager);
                mListView.setAdapter(mAdapter);
            }

            // Each call to setupUI adds one more text watcher and replaces the editor action
            // listener on the field.
            this.mEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    //method disabled
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    updateScreen(s.toString());
                }

                @Override
                public void afterTextChanged(Editable s) {
                    //method disabled
                }
            });
            this.mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    boolean handled = false;
                    // The search key searches only while the list is empty, so pressing it over
                    // shown results just hides the keyboard. The action counts as handled only
                    // while an activity is attached.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        if (getActivity() != null) {
                            if (mAdapter.getItemCount() == 0) {
                                searchData(v.getText().toString());
                            }

                            Context context = getActivity();
                            if (context != null) {
                                InputMethodManager in = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                                in.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                            }

                            handled = true;
                        }
                    }
                    return handled;
                }
            });
        }

        private void toLoadingState() {
            UtilsView.updateVisibility(new View[]{mEmptyArea, mProgress}, null, new View[]{mEmptyText, mListView});
        }

        private void toNoInfoState() {
            updateEmptyText(R.string.empty_layout_empty_text);
            UtilsView.updateVisibility(new View[]{mEmptyArea, mEmptyText}, null, new View[]{mProgress, mListView});
        }

        private void toErrorState() {
            updateEmptyText(R.string.empty_layout_error_text);
            UtilsView.updateVisibility(new View[]{mEmptyArea, mEmptyText}, null, new View[]{mProgress, mListView});
        }

        private void updateEmptyText(final int stringResourceId) {
            // Both message states share one label, so text and color are set again on each switch.
            this.mEmptyText.setText(this.mEmptyText.getContext().getResources().getString(stringResourceId));
            this.mEmptyText.setTextColor(ContextCompat.getColor(this.mEmptyText.getContext(), R.color.stock_search_empty_text_color));
        }

        private void toNormalState() {
            UtilsView.updateVisibility(new View[]{this.mListView}, null, new View[]{this.mEmptyArea});
        }

        private void toStartState() {
            UtilsView.updateVisibility(null, null, new View[]{this.mListView, this.mEmptyArea});
        }
    }

    /**
     * One instance is made per search request. onError and onTimeout both end in the error state,
     * the same one a failed or null response reaches in onFinish.
     */
    class SearchRequest implements UIRequestListener<StockSearchListBean> {
        @Override
        public void onFinish(boolean success, StockSearchListBean responseObject, List<Cookie> cookieList, Map<String, String> fullHeadersMap) {
            // Responses arriving after the activity is no longer valid are ignored. A null
            // response or a failed request counts as an error, and an empty list shows the no-info
            // message.
            if (isActivityValid()) {
                if (responseObject != null && success) {
                    List<StockSearchBean> list = responseObject.getList();
                    if (!list.isEmpty()) {
                        mUI.toNormalState();
                        // setItems replaces the cleared adapter contents, and the notify call
                        // redraws the list.
                        mAdapter.setItems(list);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        mUI.toNoInfoState();
                    }
                } else {
                    mUI.toErrorState();
                }
            }
        }

        @Override
        public void onError(int responseCode, UOLRequestException exception) {
            if (isActivityValid()) {
                mUI.toErrorState();
            }
        }

        @Override
        public void onTimeout() {
            if (isActivityValid()) {
                mUI.toErrorState();
            }
        }
    }

    /**
     * Back arrow of the tablet toolbar; it closes the search dialog through the activity's
     * fragment manager.
     */
    class NavigationClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (getActivity() != null) {
                SearchDialogControl.closeDialog(getActivity().getSupportFragmentManager());
            }
        }
    }

    /**
     * STOCK taps open details, on phones only. MY_WALLET taps wrap the result in a MyWalletBean
     * and pass it to the inherited addStock.
     */
    class ItemClick implements StockSearchAdapter.StockSearchAdapterClickListener {
        @Override
        public void onItemClick(StockSearchBean stockSearchBean) {
            if (mStockSearchType != null) {
                switch (mStockSearchType) {
                    case STOCK:
                        openStockDetails(stockSearchBean);
                        break;
                    case MY_WALLET:
                        addStock(new MyWalletBean(stockSearchBean));
                        break;
                }
            }
        }
    }
}
