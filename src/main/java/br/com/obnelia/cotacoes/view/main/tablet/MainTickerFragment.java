package br.com.obnelia.cotacoes.view.main.tablet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import br.com.obnelia.cotacoes.R;
import br.com.obnelia.cotacoes.controller.adapter.tablet.TickerAdapter;
import br.com.obnelia.cotacoes.model.bean.TickerListBean;
import br.com.obnelia.cotacoes.model.business.StockMarketTickerBO;
import br.com.obnelia.tools.base.UOLSingleton;
import br.com.obnelia.tools.base.model.business.UIRequestListener;
import br.com.obnelia.tools.base.view.AbstractUOLFragment;
import br.com.obnelia.tools.communication.UOLComm;
import br.com.obnelia.tools.communication.request.exception.UOLRequestException;
import br.com.obnelia.tools.views.util.UtilsView;

import java.util.List;
import java.util.Map;

import org.apache.http.cookie.Cookie;

/**
 * This class is used to display the ticker for tablet.
 */
public class MainTickerFragment extends AbstractUOLFragment {

    /**
     * The UI of the fragment
     */
    private UI mUI;
    /**
     * Bo to publish all the ticker request
     */
    private final StockMarketTickerBO mTickerBO = new StockMarketTickerBO();
    /**
     * The reload receiver
     */
    private final ReloadReceiver mReloadReceiver = new ReloadReceiver();
    /**
     * The adapter of the ticker list
     */
    private final TickerAdapter mTickerAdapter = new TickerAdapter();

    /* (non-Javadoc)
     * @see android.support.v4.app.Fragment#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The receiver is registered on the application context and unregistered on the same
        // context in onDestroy. Android throws IllegalArgumentException when a receiver that is
        // not registered is unregistered.
        final Context context = UOLSingleton.getInstance().getApplicationContext();

        // Registering the receiver for home reload
        context.registerReceiver(mReloadReceiver, new IntentFilter("br.com.obnelia.cotacoes.view.MainActivity.INTENT_RELOAD_HOME"));
    }

    /* (non-Javadoc)
     * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Creating the view
        final View view = inflater.inflate(R.layout.main_ticker_fragment, container, false);
        // Creating the UI
        mUI = new UI(view);
        // This is the full display width in pixels, not the fragment's own width, for example 1280
        // on a 1280x800 landscape screen.
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The width is given to the adapter before loadFragment asks for data.
        mTickerAdapter.setScreenWidth(metrics.widthPixels);
        // Loading home ticker fragment.
        loadFragment();

        return view;
    }

    /* (non-Javadoc)
     * @see android.support.v4.app.Fragment#onDestroy()
     */
    @Override
    public void onDestroy() {
        // Cancelling current request.
        mTickerBO.cancelRequestData();

        // Removing broadcast receivers.
        final Context context = UOLSingleton.getInstance().getApplicationContext();

        // This pairs with the single registration in onCreate.
        context.unregisterReceiver(mReloadReceiver);

        super.onDestroy();
    }

    /**
     * Call the ticker request inside the StockMarketTickerBO
     */
    public void loadFragment() {
        // Setting the fragment in the loading state.
        mUI.toLoadingState();

        // Cancelling the previous request.
        mTickerBO.cancelRequestData();

        // Clearing the cache before requesting the data again.
        UOLComm.getInstance().clearCache();

        // Each load uses a new listener. Its callbacks check mUI and the activity before touching
        // any view, because the answer can arrive after the fragment is gone.
        mTickerBO.getTabletData(new TickerRequestListener());
    }

    /*
     * (non-Javadoc)
     * @see br.com.obnelia.tools.base.view.AbstractUOLFragment#onResumeAfterResetTime()
     */
    @Override
    public void onResumeAfterResetTime() {
        // Loading the fragment
        loadFragment();
    }

    /**
     * This class is used to handle the reload action in case there's a news that needs to reset the page.
     *
     */
    class ReloadReceiver extends BroadcastReceiver {

        private ReloadReceiver() {
        }

        @Override
        public void onReceive(final Context context, final Intent intent) {
            loadFragment();
        }

    }

    /**
     * This class is used to handle all the actions in the UI.
     *
     */
    class UI {
        RecyclerView mReciclerView;
        /**
         * The progress bar
         */
        private final ProgressBar mProgressBar;
        /**
         * The ticker container
         */
        private final RelativeLayout mTickerContainer;

        /**
         * Constructor
         *
         * @param rootView The root view
         */
        UI(final View rootView) {
            mReciclerView = (RecyclerView) rootView.findViewById(R.id.main_ticker_fragment_recyclerview);
            mProgressBar = (ProgressBar) rootView.findViewById(R.id.main_ticker_fragment_loading_progressBar);
            mTickerContainer = (RelativeLayout) rootView.findViewById(R.id.main_ticker_fragment_container);
            mReciclerView = (RecyclerView) rootView.findViewById(R.id.main_ticker_fragment_recyclerview);
            // Horizontal and not reversed, so the ticker scrolls sideways from left to right.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
            mReciclerView.setLayoutManager(linearLayoutManager);

            setupUI();
        }

        /**
         * Setting up the UI.
         */
        void setupUI() {
            // The list stays hidden until the first successful response; toNormalState shows it.
            mReciclerView.setVisibility(View.GONE);
            mReciclerView.setAdapter(mTickerAdapter);
        }

        /**
         * Displays the loading progress bar.
         */
        private void toLoadingState() {
            UtilsView.updateVisibility(new View[]{
                    mTickerContainer, mProgressBar
            }, null, new View[]{
                    mReciclerView
            });
        }

        /**
         * Removes the loading state from the layout.
         */
        private void toNormalState() {
            UtilsView.updateVisibility(new View[]{
                    mTickerContainer, mReciclerView
            }, null, new View[]{
                    mProgressBar
            });
        }

        /**
         * Put the layout in error mode
         */
        private void toErrorState() {
            // The container is hidden too, so the whole ticker area disappears on failure. Only a
            // reload broadcast or a resume after the reset time brings back the loading state.
            UtilsView.updateVisibility(null, null, new View[]{
                    mProgressBar, mReciclerView, mTickerContainer
            });
        }

    }

    /**
     * This class is used to handle the response of the ticker request.
     *
     */
    class TickerRequestListener implements UIRequestListener<TickerListBean> {

        /**
         * Only loadFragment creates these, one per request.
         */
        private TickerRequestListener() {
        }

        /**
         * A successful response with null data is handled as a failure.
         */
        @Override
        public void onFinish(final boolean success, final TickerListBean data, final List<Cookie> cookies, final Map<String, String> params) {
            // Verifying the UI and the Activity validity: check if they are different from null and if the fragment
            // has not been closed.
            if ((mUI == null) || !isActivityValid()) {
                // Invalid UI or Activity.
                return;
            }

            // Verifying if the data was successfully retrieved.
            if (success && (data != null)) {
                // The adapter is notified before the list is made visible.
                mTickerAdapter.setItems(data.getList());
                mTickerAdapter.notifyDataSetChanged();
                mUI.toNormalState();
            } else {
                // Failure.
                mUI.toErrorState();
            }
        }

        /**
         * Request errors end in the same error state as a failed onFinish.
         */
        @Override
        public void onError(final int statusCode, final UOLRequestException exception) {
            // Verifying the UI and the Activity validity: check if they are different from null and if the fragment
            // has not been closed.
            if ((mUI == null) || !isActivityValid()) {
                // Invalid UI or Activity.
                return;
            }

            // Error.
            mUI.toErrorState();
        }

        /**
         * A timeout is treated like any other error.
         */
        @Override
        public void onTimeout() {
            // Verifying the UI and the Activity validity: check if they are different from null and if the fragment
            // has not been closed.
            if ((mUI == null) || !isActivityValid()) {
                // Invalid UI or Activity.
                return;
            }

            // Time out.
            mUI.toErrorState();
        }

    }
}
