/*
 * Shows the paginated price history for the current code in a RecyclerView with sticky section
 * headers, and IndexHistoryBO fetches it one page at a time. loadFragment empties the adapter,
 * resets the page counter and requests the first page. Each successful response appends its rows,
 * advances mCurrentPage and keeps a loading footer while more pages are reported.
 * LoadNextPageScrollListener asks for the next page once the last position is visible and
 * scrolling stops, gated by mIsLoading and mHasNextPage. The nested UI switches between loading,
 * error, empty and list states, and an error that arrives after rows exist shows a toast and keeps
 * the rows.
 */
package br.com.obnelia.cotacoes.view.details;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import br.com.obnelia.cotacoes.R;
import br.com.obnelia.cotacoes.controller.adapter.AbstractIndexAdapter;
import br.com.obnelia.cotacoes.controller.adapter.StockDetailsHistoryAdapter;
import br.com.obnelia.cotacoes.model.bean.DetailsItemBean;
import br.com.obnelia.cotacoes.model.bean.PaginatedDetailsListBean;
import br.com.obnelia.cotacoes.model.business.IndexHistoryBO;
import br.com.obnelia.tools.base.model.business.UIRequestListener;
import br.com.obnelia.tools.communication.UOLComm;
import br.com.obnelia.tools.communication.request.exception.UOLRequestException;
import br.com.obnelia.tools.views.customtextview.view.CustomTextView;
import br.com.obnelia.tools.views.customtoast.view.CustomToast;
import br.com.obnelia.tools.views.util.UtilsView;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.cookie.Cookie;

public class StockDetailsHistoryFragment extends AbstractStockDetailsFragment {

    private final IndexHistoryBO mIndexHistoryBO = new IndexHistoryBO();
    private StockDetailsHistoryAdapter mHistoryAdapter;
    private final RecyclerView.OnScrollListener mLoadNextPageScrollListener = new LoadNextPageScrollListener();
    
    /**
     * Page number sent with the next request. It starts at 1 and advances only after a successful
     * response, so a failed page is requested again with the same number.
     */
    private int mCurrentPage;
    /**
     * Taken from the last successful response; while false, the scroll listener schedules no
     * further pages.
     */
    private boolean mHasNextPage;
    /**
     * True while a page request is outstanding, which keeps the scroll listener from queueing
     * another one.
     */
    private boolean mIsLoading;
    
    private static final int INITIAL_PAGE_NUMBER = 1;
    /**
     * Zero means a next page is scheduled only once the last adapter position is visible, not
     * earlier.
     */
    private static final int ITEMS_LEFT_BEFORE_LOAD_NEXT_PAGE = 0;

    private UI mUI;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built once per fragment instance; every UI created in onCreateView attaches this same
        // adapter.
        mHistoryAdapter = new StockDetailsHistoryAdapter(getDetailType());
        mCurrentPage = INITIAL_PAGE_NUMBER;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.stock_details_history_fragment, container, false);
        // The UI must exist before loadFragment, because loadFragment switches it into the loading
        // state.
        mUI = new UI(view);
        loadFragment();
        return view;
    }

    @Override
    public void onResumeAfterResetTime() {
        loadFragment();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels any page request still outstanding for the destroyed views.
        mIndexHistoryBO.cancelHistoryDataRequest();
    }

    @Override
    protected void loadFragment() {

        mUI.toLoadingState();

        // With a blank code no request is made, and the error state with its try-again control is
        // shown.
        if (StringUtils.isNotBlank(getCode())) {
            //Clear the request cache.
            UOLComm.getInstance().clearCache();
            // Cleared so the reloaded first page replaces the old rows instead of being appended
            // to them; the list restarts from the first page.
            mHistoryAdapter.setItems(null);
            mCurrentPage = INITIAL_PAGE_NUMBER;
            loadPage();
        } else {
            mUI.toErrorState();
        }
    }

    private void loadPage() {
        // Cancelling first leaves at most one request outstanding. mIsLoading is raised before the
        // call, so scroll events during the request cannot schedule another page.
        mIndexHistoryBO.cancelHistoryDataRequest();
        mIsLoading = true;
        mIndexHistoryBO.getHistoryData(new RequestListener(), getCode(), mCurrentPage);
    }

    private void hideLoadingView() {
        // Removes the loading footer and adds it back on a later pass of the list's message queue.
        // mHasNextPage and mCurrentPage are left untouched, so scrolling to the end again requests
        // the same failed page.
        this.mHistoryAdapter.hideLoadingFooter();
        this.mHistoryAdapter.notifyDataSetChanged();
        mUI.mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                mHistoryAdapter.addLoadingFooter();
                mHistoryAdapter.notifyDataSetChanged();
            }
        });
    }

    class RequestListener implements UIRequestListener<PaginatedDetailsListBean> {

        @Override
        public void onFinish(final boolean isSuccessful, final PaginatedDetailsListBean result, final List<Cookie> cookies, final Map<String, String> responseHeader) {
            if (isActivityValid()) {
                if (isSuccessful) {
                    final List<DetailsItemBean> list = result.getList();

                    // Counted only on success, so the next loadPage asks for the following page.
                    mCurrentPage++;

                    // The footer comes off before appending, so new rows follow the old rows
                    // rather than the footer; it is added back below if more pages remain.
                    mHistoryAdapter.hideLoadingFooter();

                    if (list != null) {
                        mHistoryAdapter.appendItems(list);
                    }

                    // Checks the whole adapter, so an empty later page still leaves the earlier
                    // rows on screen.
                    if (mHistoryAdapter.isEmpty()) {
                        mUI.toEmptyState();
                    } else {

                        // Any positive page count from the response keeps paging on; zero ends it,
                        // and then no footer is added.
                        mHasNextPage = result.getPages() > 0;

                        if (mHasNextPage) {
                            mHistoryAdapter.addLoadingFooter();

                            mUI.toNormalState();
                            mHistoryAdapter.notifyDataSetChanged();
                            mUI.mRecyclerView.post(new Runnable() {
                                @Override
                                public void run() {
                                    // When the rows do not fill the list, no scroll can ever
                                    // trigger the next page, so it is loaded at once. Example:
                                    // list height 1000 px, first child 100 px, item count 6 gives
                                    // 100 × 5 = 500 < 1000, so another page is requested.
                                    if (mUI.mRecyclerView != null && mUI.mRecyclerView.getChildAt(0) != null &&
                                            mUI.mRecyclerView.getHeight() > mUI.mRecyclerView.getChildAt(0).getHeight() * (mHistoryAdapter.getItemCount() - 1)) {
                                        mIsLoading = true;
                                        loadPage();
                                    }
                                }
                            });
                        } else {
                            mUI.toNormalState();
                            mHistoryAdapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    // handleErrorState shows the full error state when no rows exist, and
                    // otherwise a toast over the existing rows.
                    mUI.handleErrorState();
                }
                // Runs before the posted fill check above, which may raise the flag again through
                // loadPage.
                mIsLoading = false;
            }
        }

        @Override
        public void onError(int errorCode, UOLRequestException exception) {
            if (isActivityValid()) {
                mUI.handleErrorState();
                mIsLoading = false;
            }
        }

        @Override
        public void onTimeout() {
            if (isActivityValid()) {
                mUI.handleErrorState();
                mIsLoading = false;
            }
        }
    }

    final class UI {
        private final RecyclerView mRecyclerView;
        private final ProgressBar mLoadingProgressBar;
        private final TextView mEmptyLayoutTextView;
        private CustomTextView mTryAgain;

        private UI(final View view) {
            mRecyclerView = (RecyclerView) view.findViewById(R.id.stock_details_history_fragment_list);
            mLoadingProgressBar = (ProgressBar) view.findViewById(R.id.empty_layout_progress);
            mEmptyLayoutTextView = (TextView) view.findViewById(R.id.empty_layout_empty_label);
            mTryAgain = (CustomTextView) view.findViewById(R.id.empty_layout_try_again);

            setupUI();
        }

        /**
         * Attaches the shared adapter and the paging scroll listener. The sticky header decoration
         * gets a touch listener for header taps, and a data observer that invalidates cached
         * headers whenever the adapter's data changes.
         */
        private void setupUI() {
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            mRecyclerView.setAdapter(mHistoryAdapter);
            mRecyclerView.addOnScrollListener(mLoadNextPageScrollListener);

            // Setups for add the header with a section
            final StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(mHistoryAdapter);
            final AbstractIndexAdapter.IndexHeaderTouchListener touchListener = mHistoryAdapter.new IndexHeaderTouchListener(
                    mRecyclerView, headersDecor);

            mRecyclerView.addItemDecoration(headersDecor);
            mRecyclerView.addOnItemTouchListener(touchListener);
            mHistoryAdapter.registerAdapterDataObserver(new AbstractIndexAdapter.HeaderInvalidatorDataObserver(headersDecor));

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
            mEmptyLayoutTextView.setText(getString(R.string.stock_details_history_fragment_error_text_information));
            UtilsView.updateVisibility(new View[]{mEmptyLayoutTextView, mTryAgain}, null, new View[]{mRecyclerView, mLoadingProgressBar});
        }

        /**
         * The empty state shows only the empty-text label; try-again is hidden because the request
         * succeeded.
         */
        private void toEmptyState() {
            mEmptyLayoutTextView.setText(getString(R.string.stock_details_history_fragment_empty_text_information));
            UtilsView.updateVisibility(new View[]{mEmptyLayoutTextView}, null, new View[]{mRecyclerView, mLoadingProgressBar, mTryAgain});
        }

        private void toNormalState() {
            UtilsView.updateVisibility(new View[]{mRecyclerView}, null, new View[]{mLoadingProgressBar, mEmptyLayoutTextView, mTryAgain});
        }

        /**
         * A failure before any rows exist replaces the screen with the error state. Otherwise the
         * loaded rows stay, a long toast in the bundled font reports the page error, and the
         * footer is reset.
         */
        private void handleErrorState() {
            if (mHistoryAdapter.isEmpty()) {
                toErrorState();
            } else {
                CustomToast.show(getActivity(), "fonts/UOLtext_regular_v3.ttf",
                        getString(R.string.stock_details_history_fragment_error_loading_next_page), Toast.LENGTH_LONG);
                hideLoadingView();
            }
        }
    }

    class LoadNextPageScrollListener extends RecyclerView.OnScrollListener {

        /**
         * Set while scrolling reaches the end and consumed once the scroll settles, so one settled
         * scroll triggers at most one page load.
         */
        private boolean mPendingLoadNextPage;

        @Override
        public void onScrolled(final RecyclerView recyclerView, int dx, final int dy) {

            if (!mIsLoading && mHasNextPage) {
                final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

                if (layoutManager instanceof LinearLayoutManager) {
                    // This implementation works for LinearLayoutManager

                    final int lastVisibleItemIndex = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                    final int groupSize = recyclerView.getAdapter().getItemCount();

                    // Example: item count 21 and last visible position 20 give 21 − 20 − 1 = 0,
                    // which meets the threshold and marks a pending load.
                    final int itemsLeftBeforeLoadNextPage = groupSize - lastVisibleItemIndex - 1;

                    if (itemsLeftBeforeLoadNextPage <= ITEMS_LEFT_BEFORE_LOAD_NEXT_PAGE) {
                        mPendingLoadNextPage = true ;
                    }
                }
            }
        }

        @Override
        public void onScrollStateChanged(final RecyclerView recyclerView, final int newState) {
            // Loading waits for the idle state, so a fling is not interrupted by list updates;
            // mIsLoading and mHasNextPage were already checked in onScrolled.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && mPendingLoadNextPage) {
                mPendingLoadNextPage = false;
                loadPage();
            }
        }
    }
}
