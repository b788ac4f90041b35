/*
 * Shows a list of calculator entries loaded through CalculatorBO and opens a details screen when
 * one is tapped. onCreateView inflates the layout, builds the UI helper that binds the shared
 * adapter, and starts in the loading state. onStart then asks for fresh data, and RequestListener
 * fills the adapter and switches the UI to the list or to the empty message. The adapter and
 * business object are created once per fragment, while mUI is only set once a view exists, so
 * every callback checks it for null.
 */
package br.com.obnelia.cotacoes.view.calculator;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.obnelia.cotacoes.R;
import br.com.obnelia.cotacoes.controller.adapter.CalculatorAdapter;
import br.com.obnelia.cotacoes.model.bean.CalculatorBean;
import br.com.obnelia.cotacoes.model.bean.CalculatorListBean;
import br.com.obnelia.cotacoes.model.business.CalculatorBO;
import br.com.obnelia.cotacoes.model.tracks.CalculatorDetailsMetricsTrack;
import br.com.obnelia.cotacoes.model.tracks.CalculatorListMetricsTrack;
import br.com.obnelia.tools.ads.view.UOLAds;
import br.com.obnelia.tools.base.model.business.UIRequestListener;
import br.com.obnelia.tools.base.view.AbstractUOLFragment;
import br.com.obnelia.tools.communication.request.exception.UOLRequestException;
import br.com.obnelia.tools.metricstracker.UOLMetricsTrackerManager;
import br.com.obnelia.tools.views.util.UtilsView;

import java.util.List;
import java.util.Map;

import org.apache.http.cookie.Cookie;

public class CalculatorListFragment extends AbstractUOLFragment {

    private static final String LOG_TAG = CalculatorListFragment.class.getSimpleName();

    private UI mUI;
    /**
     * Shared by the list view, the request listener that fills it and the click handler that reads
     * items back by position.
     */
    private final CalculatorAdapter mAdapter;

    private final CalculatorBO mCalculatorBO;

    public CalculatorListFragment() {
        this.mAdapter = new CalculatorAdapter();
        this.mCalculatorBO = new CalculatorBO();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.calculator_list_fragment, container, false);

        this.mUI = new UI(rootView);

        // The spinner stays up and the list hidden until a request callback picks the next state.
        this.mUI.toLoadingState();

        return rootView;
    }

    @Override
    public void sendMetricsOnResume() {

        CalculatorListMetricsTrack track = new CalculatorListMetricsTrack();

        UOLMetricsTrackerManager.getInstance().sendTrack(track);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Any request still outstanding from an earlier start is cancelled before a new one is
        // issued, so each start begins a fresh load.
        this.mCalculatorBO.cancelRequestData();
        this.mCalculatorBO.getData(new RequestListener());
    }

    @Override
    public void onDestroy() {

        // Cancelled before teardown, matching the cancel done before each new request in onStart.
        this.mCalculatorBO.cancelRequestData();

        super.onDestroy();
    }

    class RequestListener implements UIRequestListener<CalculatorListBean> {

        private RequestListener() {
        }

        @Override
        public void onFinish(boolean status, CalculatorListBean result, List<Cookie> cookies,
                Map<String, String> headers) {

            // The list is shown only for a successful call with a non-null result; a failed status
            // or a null result shows the empty message instead.
            if (status && result != null) {
                if (mUI != null) {
                    mUI.toNormalState();
                }
                // Items are stored even when no view exists yet, so a list view bound later
                // through setupUI shows them.
                mAdapter.setItems(result.getItems());
            } else {
                if (mUI != null) {
                    mUI.toEmptyState();
                }
            }
        }

        /**
         * Errors and timeouts both end in the same empty state as an unsuccessful finish.
         */
        @Override
        public void onError(int statusCode, UOLRequestException requestException) {
            if (mUI != null) {
                mUI.toEmptyState();
            }
        }

        @Override
        public void onTimeout() {
            if (mUI != null) {
                mUI.toEmptyState();
            }
        }
    }

    class ItemClick implements AdapterView.OnItemClickListener {

        private ItemClick() {
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // The position comes from the list backed by mAdapter, so it indexes the adapter's
            // current items; a null item is ignored.
            CalculatorBean item = (CalculatorBean) mAdapter.getItem(position);

            if (item != null) {
                final Intent intent = new Intent(getActivity(), CalculatorDetailsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The extras carry the item's name as share title, its URL, a details metrics
                // track built from the name, and the list activity as parent class; the help URL
                // is added only when the item has one.
                intent.putExtra("br.com.obnelia.tools.nfvb.extra.EXTRA_CONTENT_SHARE_TITLE", item.getName());
                intent.putExtra("br.com.obnelia.tools.nfvb.extra.EXTRA_CONTENT_URL", item.getUrl());
                intent.putExtra(
                        "br.com.obnelia.tools.nfvb.extra.EXTRA_BROWSER_METRICS_TRACK",
                        new CalculatorDetailsMetricsTrack(item.getName()));
                intent.putExtra(
                        "br.com.obnelia.tools.base.extra.EXTRA_ACTIVITY_PARENT_CLASS",
                        CalculatorListActivity.class);
                if (item.getHelp() != null) {
                    intent.putExtra("br.com.obnelia.cotacoes.intent.EXTRA_HELP_URL", item.getHelp());
                }
                getUOLActivity().startActivity(intent);
            }
        }
    }

    /**
     * Holds the views of one inflated layout and switches them between loading, empty and list
     * states.
     */
    class UI {

        private ListView mListView;
        private LinearLayout mEmptyArea;
        private ProgressBar mProgress;
        private TextView mEmptyText;

        UI(View rootView) {

            this.mListView = (ListView) rootView.findViewById(R.id.calculator_fragment_list);
            this.mEmptyArea = (LinearLayout) rootView.findViewById(R.id.empty_layout_empty_area);
            this.mProgress = (ProgressBar) rootView.findViewById(R.id.empty_layout_progress);
            this.mEmptyText = (TextView) rootView.findViewById(R.id.empty_layout_empty_label);

            // The banner view is handed to setAds from the base fragment.
            UOLAds ads = (UOLAds) rootView.findViewById(R.id.calculator_fragment_ads_banner);
            setAds(ads);

            this.setupUI();
        }

        void setupUI() {

            // Binding the shared adapter makes the list show whatever items it already holds.
            this.mListView.setAdapter(mAdapter);
            this.mListView.setOnItemClickListener(new ItemClick());
        }

        private void toLoadingState() {

            UtilsView.updateVisibility(
                    new View[] { this.mEmptyArea, this.mProgress },
                    null,
                    new View[] { this.mEmptyText, this.mListView });
        }

        private void toEmptyState() {

            UtilsView.updateVisibility(
                    new View[] { this.mEmptyArea, this.mEmptyText },
                    null,
                    new View[] { this.mProgress, this.mListView });
        }

        private void toNormalState() {

            // Unlike the other two states, only the list and the empty area change here; the
            // progress bar and label keep their earlier visibility.
            UtilsView.updateVisibility(
                    new View[] { this.mListView },
                    null,
                    new View[] { this.mEmptyArea });
        }

    }

}
