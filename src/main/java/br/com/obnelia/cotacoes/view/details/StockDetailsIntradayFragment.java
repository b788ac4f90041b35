/*
 * Shows the current code's intraday quotes in a single, unpaginated RecyclerView with sticky
 * section headers. loadFragment clears the request cache, cancels any earlier request and asks
 * IntradayItemBO for the data. It also broadcasts an action named for updating the stock details
 * header. The RequestListener then replaces the adapter's rows and moves the nested UI into its
 * list, empty or error state. The same load runs when the view is created and when the base class
 * resumes after its reset time.
 */
package br.com.obnelia.cotacoes.view.details;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.obnelia.cotacoes.R;
import br.com.obnelia.cotacoes.controller.adapter.AbstractIndexAdapter;
import br.com.obnelia.cotacoes.controller.adapter.StockDetailsIntradayAdapter;
import br.com.obnelia.cotacoes.model.bean.DetailsItemBean;
import br.com.obnelia.cotacoes.model.bean.DetailsListBean;
import br.com.obnelia.cotacoes.model.business.IntradayItemBO;
import br.com.obnelia.tools.base.model.business.UIRequestListener;
import br.com.obnelia.tools.communication.UOLComm;
import br.com.obnelia.tools.communication.request.exception.UOLRequestException;
import br.com.obnelia.tools.views.customtextview.view.CustomTextView;
import br.com.obnelia.tools.views.util.UtilsView;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.cookie.Cookie;

public class StockDetailsIntradayFragment extends AbstractStockDetailsFragment {

    private final IntradayItemBO mIntradayItemBO = new IntradayItemBO();
    private StockDetailsIntradayAdapter mIntradayAdapter;
    private UI mUI;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built once per fragment instance and attached by each UI created in onCreateView.
        mIntradayAdapter = new StockDetailsIntradayAdapter(getDetailType());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.stock_details_intraday_fragment,container,false);
        // The UI must exist before loadFragment, which switches it into the loading state.
        mUI = new UI(view);

        loadFragment();

        return view;
    }

    @Override
    public void onDestroy() {
        // The request is cancelled only when the fragment itself is destroyed, not when its view
        // is.
        mIntradayItemBO.cancelRequestIntradayData();
        super.onDestroy();
    }

    @Override
    public void onResumeAfterResetTime() {
        loadFragment();
    }

    @Override
    protected void loadFragment(){

        mUI.toLoadingState();

        // With a blank code nothing is requested, and the error state with try-again is shown.
        if (StringUtils.isNotBlank(getCode())) {

            //Clear the request cache.
            UOLComm.getInstance().clearCache();

            // Cancelling before the new request leaves at most one intraday request outstanding.
            mIntradayItemBO.cancelRequestIntradayData();
            mIntradayItemBO.getIntradayData(new RequestListener(), getCode());

            // The broadcast goes out on every load with a code, whatever the request's outcome.
            final Intent intent = new Intent("br.com.obnelia.cotacoes.view.StockDetailsActivity.INTENT_UPDATE_STOCK_DETAILS_HEADER");

            getActivity().sendBroadcast(intent);

        } else {

            mUI.toErrorState();
        }
    }

    class RequestListener implements UIRequestListener<DetailsListBean> {

        @Override
        public void onFinish(final boolean isSuccessful, final DetailsListBean result, final List<Cookie> cookies, final Map<String, String> responseHeader) {
            if (isActivityValid()) {
                // A successful call that returns a null result is handled like a failure and shows
                // the error state.
                if (isSuccessful && result != null) {

                    final List<DetailsItemBean> list = result.getList();

                    if (!list.isEmpty()) {
                        // setItems replaces the rows rather than appending, so a reload does not
                        // duplicate them.
                        mIntradayAdapter.setItems(list);

                        mIntradayAdapter.notifyDataSetChanged();
                        mUI.toNormalState();
                    } else {
                        mUI.toEmptyState();
                    }
                } else {
                    mUI.toErrorState();
                }
            }
        }

        @Override
        public void onError(final int errorCode, final UOLRequestException exception) {
            if (isActivityValid()) {
                mUI.toErrorState();
            }
        }

        @Override
        public void onTimeout() {
            if(isActivityValid()) {
                mUI.toErrorState();
            }
        }
    }

    final class UI {
        private final RecyclerView mRecyclerView;
        private final ProgressBar mLoadingProgressBar;
        private final TextView mEmptyLayoutTextView;
        private CustomTextView mTryAgain;

        private UI(final View view) {
            mRecyclerView = (RecyclerView) view.findViewById(R.id.stock_details_intraday_fragment_list);
            mLoadingProgressBar = (ProgressBar) view.findViewById(R.id.empty_layout_progress);
            mEmptyLayoutTextView = (TextView) view.findViewById(R.id.empty_layout_empty_label);
            mTryAgain = (CustomTextView) view.findViewById(R.id.empty_layout_try_again);

            setupUI();
        }

        private void setupUI() {
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            mRecyclerView.setAdapter(mIntradayAdapter);

            // The decoration draws sticky section headers. The touch listener handles taps on
            // them, and the observer invalidates cached headers whenever the data changes.
            final StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(mIntradayAdapter);
            final AbstractIndexAdapter.IndexHeaderTouchListener touchListener = mIntradayAdapter.new IndexHeaderTouchListener(
                    mRecyclerView, headersDecor);

            mRecyclerView.addItemDecoration(headersDecor);
            mRecyclerView.addOnItemTouchListener(touchListener);
            mIntradayAdapter.registerAdapterDataObserver(new AbstractIndexAdapter.HeaderInvalidatorDataObserver(headersDecor));

            // The try-again control may be missing from the layout, so the click handler is
            // attached only when it exists.
            if (mTryAgain != null) {
                mTryAgain.setOnClickListener(new TryAgainClickListener());
            }

        }

        /**
         * The loading state shows only the progress bar and hides the list, label and try-again
         * control.
         */
        private void toLoadingState() {
            UtilsView.updateVisibility(new View[]{mLoadingProgressBar}, null, new View[]{mRecyclerView, mEmptyLayoutTextView, mTryAgain});
        }

        /**
         * The error state shows the error text with the try-again control and hides the list and
         * progress bar.
         */
        private void toErrorState() {
            mEmptyLayoutTextView.setText(getString(R.string.stock_details_intraday_fragment_error_text_information));
            UtilsView.updateVisibility(new View[]{mEmptyLayoutTextView, mTryAgain}, null, new View[]{mRecyclerView, mLoadingProgressBar});
        }

        /**
         * The empty state shows only the empty-text label; try-again stays hidden because the
         * request succeeded.
         */
        private void toEmptyState() {
            mEmptyLayoutTextView.setText(getString(R.string.stock_details_intraday_fragment_empty_text_information));
            UtilsView.updateVisibility(new View[]{mEmptyLayoutTextView}, null, new View[]{mRecyclerView, mLoadingProgressBar, mTryAgain});
        }

        private void toNormalState() {
            UtilsView.updateVisibility(new View[]{mRecyclerView}, null, new View[]{mLoadingProgressBar, mEmptyLayoutTextView, mTryAgain});
        }
    }

}
