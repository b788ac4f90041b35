/*
 * Shows a price line chart for one stock code inside the details screen, with a period filter, a
 * header and a footer date. In onStart the period stored in the GraphManager singleton selects a
 * filter button, and GraphManager is asked for data. GraphRequestListenerImpl receives the
 * GraphData. PrepareGraphDataTask then builds the chart data off the main thread, and its
 * onPostExecute installs the data, sets the line step and highlights the last point. Header values
 * come from an IntradayItemBO request (landscape or tablet only) or from an activity broadcast,
 * and survive recreation through the saved state. The inner UI class owns the views and switches
 * them between the loading, empty, error and normal states.
 */
package br.com.obnelia.cotacoes.view.details;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RadioGroup;

import br.com.obnelia.cotacoes.AppSingleton;
import br.com.obnelia.cotacoes.R;
import br.com.obnelia.cotacoes.enums.GraphPeriod;
import br.com.obnelia.cotacoes.model.bean.DetailsItemBean;
import br.com.obnelia.cotacoes.model.bean.DetailsListBean;
import br.com.obnelia.cotacoes.model.bean.StockDetailValuesBean;
import br.com.obnelia.cotacoes.model.bean.graph.GraphData;
import br.com.obnelia.cotacoes.model.business.IntradayItemBO;
import br.com.obnelia.cotacoes.model.business.StockDetailBO;
import br.com.obnelia.cotacoes.model.business.graph.GraphManager;
import br.com.obnelia.cotacoes.model.tracks.StockDetailsActionsMetricsTrack;
import br.com.obnelia.cotacoes.tools.customchart.UOLLineChart;
import br.com.obnelia.cotacoes.util.UtilsDate;
import br.com.obnelia.tools.base.UOLApplication;
import br.com.obnelia.tools.base.controller.AbstractAsyncTask;
import br.com.obnelia.tools.base.model.business.UIRequestListener;
import br.com.obnelia.tools.base.util.UtilsDisplay;
import br.com.obnelia.tools.communication.request.exception.UOLRequestException;
import br.com.obnelia.tools.metricstracker.UOLMetricsTrackerManager;
import br.com.obnelia.tools.views.customtextview.view.CustomTextView;
import br.com.obnelia.tools.views.typefacespan.FontManager;
import br.com.obnelia.tools.views.util.UtilsView;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Highlight;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.http.cookie.Cookie;

/**
 * Fragmento da tela de details contendo o gráfico.
 */
public class StockDetailsGraphFragment extends AbstractStockDetailsFragment {

    //============================================================================================//
    //                                         CONSTANTS                                          //
    //============================================================================================//

    private static final String LOG_TAG = StockDetailsGraphFragment.class.getSimpleName();

    /**
     * Bundle key for mCurrentHeaderValues: onSaveInstanceState writes it only when the value is
     * non-null, and onCreate reads it back when a saved state exists.
     */
    private static final String CURRENT_HEADER_VALUES_STATE_KEY = "CURRENT_HEADER_VALUES";
    /**
     * Label given to the only data set built by doInBackground; the legend is disabled in
     * setupChart, so the label is not drawn.
     */
    private static final String GRAPH_DATA_SET_LABEL = "GRAPH_DATA_SET_LABEL";

    /**
     * Duration, in milliseconds, passed to animateX in setupChart.
     */
    private static final int CHART_ANIMATION_DURATION = 2500;

    //============================================================================================//
    //                                          FIELDS                                            //
    //============================================================================================//

    private UI mUI;

    /**
     * Last known header values, restored from saved state or set by
     * StockDetailsHeaderUpdatedReceiver; being non-null decides whether the header stays visible
     * while loading and whether onCreateView fills the header at once.
     */
    private StockDetailValuesBean mCurrentHeaderValues;
    /**
     * A single instance is kept so that GraphManager.clearData in onDestroy receives the same
     * listener object that loadGraphContent passed to getData.
     */
    private final GraphManager.GraphRequestListener mGraphRequestListener = new GraphRequestListenerImpl();
    /**
     * Both business objects are shared by loadHeader and onStop, which cancel their pending
     * requests before a new header request and when the fragment stops.
     */
    private final StockDetailBO mStockDetailBO = new StockDetailBO();
    private final IntradayItemBO mIntradayBO = new IntradayItemBO();
    /**
     * Only the latest preparation task is kept; loadGraphContent, onFinishLoad and onDestroy
     * cancel it, and onPostExecute skips cancelled tasks, so an older result never overwrites the
     * chart.
     */
    private PrepareGraphDataTask mPrepareGraphDataTask;

    private final OnChartValueSelectedListener mChartValueSelectedListener = new OnChartValueSelectedListenerImpl();
    /**
     * Registered on the application instance in onCreate and unregistered in onDestroy; the two
     * calls must stay paired, or unregisterReceiver throws for an unregistered receiver.
     */
    private final StockDetailsHeaderUpdatedReceiver mHeaderUpdatedReceiver = new StockDetailsHeaderUpdatedReceiver();
    /**
     * Attached in onStart only after the saved period is checked, and detached in onDestroyView.
     */
    private final RadioGroup.OnCheckedChangeListener mFilterChangeListener = new FilterChangeListener();

    /**
     * Passed to GraphManager.getData as its last argument; set to true for the one-day period in
     * onStart and onResume and by loadFragment, and reset to false by both
     * GraphRequestListenerImpl callbacks once a load ends.
     */
    private boolean mUpdateData = false;

    //============================================================================================//
    //                                     CUSTOM METHODS                                         //
    //============================================================================================//

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The receiver goes on the application context rather than the view, so header broadcasts
        // are still stored while the view is being recreated.
        final IntentFilter intentFilter = new IntentFilter("br.com.obnelia.cotacoes.view.StockDetailsActivity.INTENT_STOCK_DETAILS_HEADER_UPDATED");
        UOLApplication.getInstance().registerReceiver(mHeaderUpdatedReceiver, intentFilter);

        if (savedInstanceState != null) {
            // Restores the header so that onCreateView can fill it before any new request answers.
            mCurrentHeaderValues = (StockDetailValuesBean) savedInstanceState.getSerializable(CURRENT_HEADER_VALUES_STATE_KEY);
        }

        // Must run before onCreateView, because setupChart fetches its typefaces from
        // FontManager.getInstance().
        FontManager.initialize(getActivity().getApplicationContext());

        // The header request is made only in landscape or on a tablet; in other cases the header
        // relies on saved or broadcast values.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                || UtilsDisplay.isTablet()) {
            loadHeader();
        }
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.stock_details_graph_fragment, container, false);
        mUI = new UI(view);

        // The header view is null-checked because the inflated layout may not contain it.
        if (mCurrentHeaderValues != null && mUI.mDetailHeader != null) {
            mUI.mDetailHeader.updateHeader(getDetailType(), mCurrentHeaderValues);
        }

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // A missing stored period falls back to ONE_DAY, which is also the period getResFilter
        // maps unknown values to.
        GraphPeriod graphPeriod = GraphManager.getInstance().getPeriod();
        graphPeriod = graphPeriod == null ? GraphPeriod.ONE_DAY : graphPeriod;

        // The one-day chart is asked with the update flag set on every start.
        if (GraphPeriod.ONE_DAY.equals(graphPeriod)) {
            mUpdateData = true;
        }

        // The button is checked before the listener is attached, so restoring the selection does
        // not run FilterChangeListener, which would load a second time and send a metrics track.
        mUI.mGraphFilterView.check(getResFilter(graphPeriod));
        mUI.updateMarkerViewPeriod(graphPeriod);
        mUI.mGraphFilterView.setOnCheckedChangeListener(mFilterChangeListener);
        // The period is read back from the checked button; getFilterType(getResFilter(p)) returns
        // p for all five periods, e.g. ONE_WEEK to graph_filter_button_one_week and back to
        // ONE_WEEK.
        loadGraphContent(getFilterType(mUI.mGraphFilterView.getCheckedRadioButtonId()));
    }

    @Override
    public void onResume() {
        super.onResume();

        // Repeats the onStart rule, so that a resume without a new start also marks one-day data
        // for update on the next load.
        if (GraphPeriod.ONE_DAY.equals(GraphManager.getInstance().getPeriod())) {
            mUpdateData = true;
        }

        // The drawer is locked in landscape and unlocked otherwise, on every resume.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getUOLActivity().lockDrawerLayout();
        } else {
            getUOLActivity().unlockDrawerLayout();
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);

        // A null value is simply not written, and onCreate then leaves the field null.
        if (mCurrentHeaderValues != null) {
            outState.putSerializable(CURRENT_HEADER_VALUES_STATE_KEY, mCurrentHeaderValues);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Only the header requests are cancelled here; the graph request and the preparation task
        // are cleaned up in onDestroy.
        mStockDetailBO.cancelRequestData();
        mIntradayBO.cancelRequestHeaderData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Detached so that the RadioGroup of a destroyed view no longer calls into this fragment.
        mUI.mGraphFilterView.setOnCheckedChangeListener(null);
    }

    @Override
    public void onDestroy() {
        // The task is cancelled before the receiver and the GraphManager listener are released, so
        // that its onPostExecute sees isCancelled and leaves the chart alone.
        if (mPrepareGraphDataTask != null) {
            mPrepareGraphDataTask.cancel(true);
        }

        UOLApplication.getInstance().unregisterReceiver(mHeaderUpdatedReceiver);

        // Passes the same listener instance given to getData, so GraphManager can drop what it
        // holds for this fragment.
        GraphManager.getInstance().clearData(mGraphRequestListener);

        super.onDestroy();
    }

    @Override
    public void onResumeUOL(final boolean resetTimePassed) {
        super.onResumeUOL(resetTimePassed);

        // Content is reloaded only after the reset time.
        if (resetTimePassed) {
            loadGraphContent(getFilterType(mUI.mGraphFilterView.getCheckedRadioButtonId()));
        }
    }

    /**
     * Sets the update flag before loading, so this reload asks GraphManager for new data whatever
     * the period.
     */
    @Override
    protected void loadFragment() {
        mUpdateData = true;

        loadGraphContent(getFilterType(mUI.mGraphFilterView.getCheckedRadioButtonId()));
    }

    /**
     * Any request still pending on either business object is cancelled first, so only the new
     * RequestListener answers.
     */
    protected void loadHeader() {
        mStockDetailBO.cancelRequestData();
        mIntradayBO.cancelRequestHeaderData();

        mIntradayBO.getHeaderData(new RequestListener(), getCode());
    }

    //============================================================================================//
    //                                      PRIVATE CLASSES                                       //
    //============================================================================================//

    final class UI {

        //========================================================================================//
        //                                         FIELDS                                         //
        //========================================================================================//

        private final UOLLineChart mChart;
        /**
         * May be null when the layout has no header; every use is null-checked except the
         * visibility arrays.
         */
        private final IndexDetailHeaderView mDetailHeader;
        private final RadioGroup mGraphFilterView;
        private final ProgressBar mLoadingProgressBar;
        private final CustomTextView mEmptyLayoutTextView;
        private final View mFooterContainer;
        private final CustomTextView mFooterFieldDate;
        private final CustomTextView mFooterFieldSource;
        /**
         * Not final and null-checked in setupUI, so a layout without the try-again view is
         * tolerated.
         */
        private CustomTextView mTryAgain;

        //========================================================================================//
        //                                   CONSTRUCTORS & FACTORIES                             //
        //========================================================================================//

        private UI(final View parentView) {
            mChart = (UOLLineChart) parentView.findViewById(R.id.stock_details_graph_fragment_chart);
            mGraphFilterView = (RadioGroup) parentView.findViewById(R.id.stock_details_graph_fragment_filter);
            mDetailHeader = (IndexDetailHeaderView) parentView.findViewById(R.id.stock_details_graph_fragment_details);
            mLoadingProgressBar = (ProgressBar) parentView.findViewById(R.id.empty_layout_progress);
            mEmptyLayoutTextView = (CustomTextView) parentView.findViewById(R.id.empty_layout_empty_label);
            mTryAgain = (CustomTextView) parentView.findViewById(R.id.empty_layout_try_again);

            mFooterContainer = parentView.findViewById(R.id.stock_details_graph_fragment_footer);
            mFooterFieldDate = (CustomTextView) parentView.findViewById(R.id.stock_details_graph_fragment_footer_label_date);
            mFooterFieldSource = (CustomTextView) parentView.findViewById(R.id.stock_details_graph_fragment_footer_label_source);

            setupUI();
        }

        //========================================================================================//
        //                                    CUSTOM METHODS                                      //
        //========================================================================================//

        private void setupUI() {
            setupChart();

            // The footer source text comes from the remote configuration held by AppSingleton.
            final String source = AppSingleton.getInstance().getRemoteConfigBean().getAppBean().getChartSource();
            mFooterFieldSource.setText(source);

            if (mTryAgain != null) {
                mTryAgain.setOnClickListener(new TryAgainClickListener());
            }
        }

        private void updateIndexInformation(final DetailsItemBean entryBean) {
            // Uses the parsed time, formatted as a date only, when one exists; otherwise the raw
            // time string is shown as received.
            final Date parsedDateTime = entryBean.getParsedTime();

            if (parsedDateTime != null) {
                mFooterFieldDate.setText(UtilsDate.formatScreenOnlyDate(parsedDateTime));
            } else {
                mFooterFieldDate.setText(entryBean.getTime());
            }

            // The date label is made visible only after its text is set.
            UtilsView.updateVisibility(new View[]{mFooterFieldDate}, null, null);
        }

        private void hideIndexInformation() {
            // Called when the chart reports no selection, so the footer shows no stale date.
            UtilsView.updateVisibility(null, null, new View[]{mFooterFieldDate});
        }

        private void setupChart() {
            mChart.setDrawGridBackground(false);

            final FontManager fontManager = FontManager.getInstance();
            final Typeface typefaceRegular = fontManager.getTypeface(FontManager.Font.UOL, FontManager.FontStyle.REGULAR);
            final Typeface typefaceLight = fontManager.getTypeface(FontManager.Font.UOL, FontManager.FontStyle.LIGHT);

            // The axis text size is read as a raw float from a dimension resource through
            // TypedValue, with references resolved.
            final TypedValue value = new TypedValue();
            getResources().getValue(R.dimen.stock_details_graph_chart_axis_textSize, value, true);
            final float axisTextSize = value.getFloat();

            // no description text
            mChart.setDescription("");
            // enable touch gestures
            mChart.setTouchEnabled(true);
            // disable scaling and zooming
            mChart.setScaleEnabled(false);
            mChart.setPinchZoom(false);
            mChart.setDoubleTapToZoomEnabled(false);
            mChart.setBackgroundColor(getResources().getColor(R.color.stock_details_graph_fragment_chart_backgroundColor));
            // enable/disable highlight indicators (the lines that indicate the
            // highlighted Entry)
            mChart.setHighlightEnabled(false);
            // no borders should be drawn around the chart
            mChart.setDrawBorders(false);

            // leftY holds the chart's right axis, the only value axis drawn; rightY holds the left
            // axis, which is disabled below. onPostExecute later reads the right axis entries to
            // derive the line step.
            final YAxis leftY = mChart.getAxisRight();
            leftY.removeAllLimitLines(); // reset all limit lines to avoid
            // overlapping lines
            leftY.setStartAtZero(false);
            leftY.setDrawLimitLinesBehindData(true);
            leftY.setTextColor(getResources().getColor(R.color.stock_details_graph_fragment_chart_textColor));
            leftY.setGridColor(getResources().getColor(R.color.stock_details_graph_fragment_chart_axisColor));
            leftY.setDrawAxisLine(false);
            leftY.setTypeface(typefaceRegular);
            leftY.setTextSize(axisTextSize);

            final YAxis rightY = mChart.getAxisLeft();
            rightY.setStartAtZero(false);
            rightY.setEnabled(false);

            final XAxis bottomX = mChart.getXAxis();
            bottomX.removeAllLimitLines(); // reset all limit lines to avoid
            // overlapping lines
            bottomX.setTextColor(getResources().getColor(R.color.stock_details_graph_fragment_chart_textColor));
            bottomX.setAxisLineColor(getResources().getColor(R.color.stock_details_graph_fragment_chart_axisColor));
            bottomX.setTypeface(typefaceLight);
            bottomX.setTextSize(axisTextSize);
            bottomX.setAvoidFirstLastClipping(true);
            bottomX.setDrawAxisLine(false);
            bottomX.setDrawGridLines(false);

            // The marker is built on the application context and given the chart so that it can
            // keep within the chart's bounds; updateMarkerViewPeriod later tells it the period.
            final UOLChartMarkerView mv = new UOLChartMarkerView(getActivity().getApplicationContext(), R.layout.custom_marker_view);
            mv.setChart(mChart); // For bounds control
            mChart.setMarkerView(mv); // Set the marker to the chart

            // animate calls invalidate()...
            mChart.animateX(CHART_ANIMATION_DURATION, Easing.EasingOption.EaseInOutQuart);

            final Legend legend = mChart.getLegend();
            legend.setPosition(Legend.LegendPosition.BELOW_CHART_LEFT);
            legend.setForm(Legend.LegendForm.LINE);
            legend.setEnabled(false);

            // Invalidated once with everything set before the selection listener is attached.
            mChart.setBorderWidth(0);
            mChart.invalidate();
            mChart.setOnChartValueSelectedListener(mChartValueSelectedListener);
        }

        //========================================================================================//
        //                                  UI STATES METHODS                                     //
        //========================================================================================//

        private void toLoadingState(final boolean headerVisible) {
            // The header goes into exactly one of the arrays: it stays visible while loading when
            // header values are known and is hidden otherwise; the other array gets null in its
            // place. The footer is hidden until data arrives.
            UtilsView.updateVisibility(
                    new View[] {mLoadingProgressBar, headerVisible ? mDetailHeader : null},
                    null,
                    new View[] {mChart, !headerVisible ? mDetailHeader : null, mEmptyLayoutTextView, mFooterContainer, mTryAgain});
        }

        /**
         * Error and empty states differ only in text and in whether the try-again view is shown;
         * only the error state offers a retry.
         */
        private void toErrorState() {
            mEmptyLayoutTextView.setText(R.string.stock_details_graph_fragment_error_text_information);

            UtilsView.updateVisibility(
                    new View[] {mEmptyLayoutTextView, mTryAgain},
                    null,
                    new View[] {mChart, mDetailHeader, mLoadingProgressBar});
        }

        /**
         * Used when GraphData has one point or none, since a line needs at least two.
         */
        private void toEmptyState() {
            mEmptyLayoutTextView.setText(R.string.stock_details_graph_fragment_empty_text_information);

            UtilsView.updateVisibility(
                    new View[] {mEmptyLayoutTextView},
                    null,
                    new View[] {mChart, mDetailHeader, mLoadingProgressBar, mTryAgain});
        }

        /**
         * Called only from onPostExecute, after the chart data is in place.
         */
        private void toNormalState() {
            UtilsView.updateVisibility(
                    new View[] {mChart, mDetailHeader, mFooterContainer},
                    null,
                    new View[] {mLoadingProgressBar, mEmptyLayoutTextView, mTryAgain});
        }

        /**
         * Only a UOLChartMarkerView takes the period; any other marker is left unchanged.
         */
        private void updateMarkerViewPeriod(final GraphPeriod graphPeriod) {
            final MarkerView markerView = mChart.getMarkerView();

            if (markerView instanceof UOLChartMarkerView) {
                ((UOLChartMarkerView)markerView).setPeriod(graphPeriod);
            }
        }
    }

    class FilterChangeListener implements RadioGroup.OnCheckedChangeListener {

        //========================================================================================//
        //                               RadioGroup.OnCheckedChangeListener                       //
        //========================================================================================//

        @Override
        public void onCheckedChanged(final RadioGroup group, final int checkedId) {
            // An unknown button id maps to ONE_DAY.
            final GraphPeriod graphPeriod = getFilterType(checkedId);

            // The marker gets the new period before loading, so it formats values for the period
            // being shown.
            mUI.updateMarkerViewPeriod(graphPeriod);

            loadGraphContent(graphPeriod);

            // A metrics track is sent only for user-driven changes, because onStart checks the
            // button before attaching this listener.
            final StockDetailsActionsMetricsTrack track = new StockDetailsActionsMetricsTrack("selecionar periodo");
            UOLMetricsTrackerManager.getInstance().sendTrack(track);
        }
    }

    class OnChartValueSelectedListenerImpl implements OnChartValueSelectedListener {

        //========================================================================================//
        //                                 OnChartValueSelectedListener                           //
        //========================================================================================//

        @Override
        public void onValueSelected(final Entry entry, final int dataSetIndex, final Highlight highlight) {
            // Each Entry made in doInBackground carries its point's data object, which is expected
            // to be a DetailsItemBean; other data types are ignored.
            final Object objectData = entry.getData();

            if (objectData instanceof DetailsItemBean) {
                mUI.updateIndexInformation((DetailsItemBean) objectData);
            }
        }

        @Override
        public void onNothingSelected() {
            // Clears the footer date when the selection is removed.
            mUI.hideIndexInformation();
        }
    }

    class StockDetailsHeaderUpdatedReceiver extends BroadcastReceiver {

        //========================================================================================//
        //                                       BroadcastReceiver                                //
        //========================================================================================//

        @Override
        public void onReceive(final Context context, final Intent intent) {
            // Only stores the values; the header view is not updated here, so they take effect at
            // the next loading state, view creation or saved state.
            mCurrentHeaderValues = (StockDetailValuesBean) intent.getSerializableExtra("br.com.obnelia.cotacoes.view.StockDetailsActivity.EXTRA_STOCK_DETAILS_HEADER_DATA");
        }
    }

    class GraphRequestListenerImpl implements GraphManager.GraphRequestListener {

        //========================================================================================//
        //                                  GraphRequestListener                                  //
        //========================================================================================//

        @Override
        public void onFinishLoad(final GraphData graphData) {
            // The update flag is spent once any load finishes, so later loads do not ask again
            // unless onStart, onResume or loadFragment set it.
            mUpdateData = false;

            // The chart is cleared before the new data is prepared, so old points are not shown
            // with the new period.
            mUI.mChart.clear();

            // At least two points are needed to draw a line; with one or none the empty state is
            // shown instead.
            if (graphData.getPointList().size() > 1) {
                // A previous task still running is cancelled, so that only the preparation of this
                // result updates the chart.
                if (mPrepareGraphDataTask != null) {
                    mPrepareGraphDataTask.cancel(true);
                }

                mPrepareGraphDataTask = new PrepareGraphDataTask(graphData);
                mPrepareGraphDataTask.executeAsyncTask();
            } else {
                mUI.toEmptyState();
            }
        }

        @Override
        public void onError() {
            // On error the flag is reset too, so a retry does not force an update unless another
            // trigger sets it.
            mUpdateData = false;

            mUI.toErrorState();
        }
    }

    class RequestListener implements UIRequestListener<DetailsListBean> {

        //========================================================================================//
        //                                      UIRequestListener                                 //
        //========================================================================================//

        @Override
        public void onFinish(final boolean wasSuccessful, final DetailsListBean detailsListBean,
                             final List<Cookie> cookies, final Map<String, String> headers) {
            // Nothing is done unless the request succeeded, the activity is still valid and a body
            // arrived; errors and timeouts are ignored below.
            if (wasSuccessful && isActivityValid() && detailsListBean != null) {
                final List<DetailsItemBean> detailList = detailsListBean.getList();

                if (detailList != null && !detailList.isEmpty()) {
                    // The last item of the list feeds the header.
                    final DetailsItemBean detailsItemBean = detailList.get(detailList.size() - 1);

                    if (mUI.mDetailHeader != null) {
                        mUI.mDetailHeader.updateHeader(getDetailType(), detailsItemBean);
                    }

                    // The item is broadcast to the activity as well, so that it can share the
                    // header with its other parts.
                    final Intent intent = new Intent("br.com.obnelia.cotacoes.view.StockDetailsActivity.INTENT_UPDATE_STOCK_DETAILS_HEADER");
                    intent.putExtra("br.com.obnelia.cotacoes.view.StockDetailsActivity.EXTRA_STOCK_DETAILS_HEADER_DATA", detailsItemBean);
                    getActivity().sendBroadcast(intent);
                }
            }
        }

        @Override
        public void onError(final int statusCode, final UOLRequestException exception) {
            // nothing to do
        }

        @Override
        public void onTimeout() {
            // nothing to do
        }
    }

    class PrepareGraphDataTask extends AbstractAsyncTask<Void, Integer, LineData> {

        //========================================================================================//
        //                                         CONSTANTS                                      //
        //========================================================================================//

        // The amount of time (5 seconds) between the progress displays
        private static final long PROGRESS_DISPLAY_INTERVAL = 5000;

        //========================================================================================//
        //                                         FIELDS                                         //
        //========================================================================================//

        private final GraphData mGraphData;

        // The last time the progress were displayed
        private long mLastProgressDisplayed;

        //========================================================================================//
        //                                    CONSTRUCTORS & FACTORIES                            //
        //========================================================================================//

        PrepareGraphDataTask(final GraphData graphData) {
            mGraphData = graphData;
        }

        //========================================================================================//
        //                                    AbstractAsyncTask                                   //
        //========================================================================================//

        @Override
        protected LineData doInBackground(final Void... params) {
            // Entries are added one at a time from the point list below, and each label is placed
            // at the same x index as its entry.
            final UOLLineDataSet lineDataSet = new UOLLineDataSet(null, GRAPH_DATA_SET_LABEL);

            final GraphPeriod graphPeriod = mGraphData.getPeriod();
            final SparseArray<GraphData.GraphDataItem> pointList = mGraphData.getPointList();
            // SparseArray keeps its keys sorted ascending, so the first and last keys bound the x
            // range; e.g. keys 0, 1, 3 give firstIndex 0 and maxIndex 3.
            final int maxIndex = pointList.keyAt(pointList.size() - 1);
            final List<String> xAxesLabels = new ArrayList<>(maxIndex);
            final int firstIndex = pointList.keyAt(0);

            // Every index in the range gets a label, even one without a point, so gaps keep their
            // spacing on the x axis; the loop stops early once the task is cancelled.
            for (int index = firstIndex; index <= maxIndex && !isCancelled(); index++) {
                // List.add at a position requires that position to be no greater than the current
                // size, and labels are appended in index order.
                xAxesLabels.add(index, getColumnName(mGraphData.getColumnValue(index), graphPeriod));

                final GraphData.GraphDataItem item = pointList.get(index);

                // Indexes with no point get a label but no Entry, e.g. keys 0, 1, 3 yield four
                // labels and three entries.
                if (item != null) {
                    lineDataSet.addEntry(new Entry(item.getYValue(), index, item.getData()));
                }

                // Percentage of the range done; e.g. index 50 with maxIndex 200 gives (50 / 200f)
                // * 100 = 25.
                publishProgress((int) ((index / (float) maxIndex) * 100));
            }

            return new LineData(xAxesLabels, lineDataSet);
        }

        @Override
        protected void onProgressUpdate(final Integer... values) {
            // Throttle the progress display
            if (System.currentTimeMillis() > (mLastProgressDisplayed + PROGRESS_DISPLAY_INTERVAL)) {
                // Only records the time of the last accepted update, at most once every 5000 ms;
                // with the start value 0 the first update always passes.
                mLastProgressDisplayed = System.currentTimeMillis();
            }
        }

        @Override
        protected void onPostExecute(final LineData lineData) {
            // Skipped when cancelled or when the activity is gone, so a stale or late result never
            // touches the views.
            if (!isCancelled() && isActivityValid()) {
                mUI.mChart.setData(lineData);

                // The single data set is taken out after setData so its step can be set from the
                // axis values, then put back.
                final UOLLineDataSet set = (UOLLineDataSet) mUI.mChart.getData().getDataSetByIndex(0);

                mUI.mChart.getData().removeDataSet(0);

                // The right axis labels are boxed into a list so they can be sorted and compared.
                final List<Float> yVals = Arrays.asList(ArrayUtils.toObject(mUI.mChart.getAxisRight().mEntries));

                Collections.sort(yVals);
                float minimum = 0f;
                int i = 0;

                // Smallest non-zero gap between adjacent axis entries
                while (i < yVals.size() - 1 && minimum == 0) {
                   if (!yVals.get(i).equals(yVals.get(i+1))) {
                        minimum = yVals.get(i+1) - yVals.get(i);
                    }

                    i += 1;
                }

                // The data set must be told of the step change before it returns to the chart, and
                // the chart is then notified so it recomputes with the changed set.
                set.setStep(minimum);
                set.notifyDataSetChanged();

                mUI.mChart.getData().addDataSet(set);

                mUI.mChart.notifyDataSetChanged();

                // Views are switched only after the data is in place, so the chart never shows
                // empty.
                mUI.toNormalState();

                // Highlight the last entry
                final int lastEntryIndex = mUI.mChart.getLineData().getXValCount() - 1;
                final LineDataSet dataSet = (LineDataSet) mUI.mChart.getLineData().getDataSetByIndex(0);
                final Entry lastEntry = dataSet.getEntryForXIndex(lastEntryIndex);

                // The footer date is set directly, and the last point is highlighted so the chart
                // opens on the latest value.
                mUI.updateIndexInformation((DetailsItemBean) lastEntry.getData());
                mUI.mChart.highlightValue(lastEntryIndex, 0);
            }
        }
    }

    //============================================================================================//
    //                                    PRIVATE METHODS                                         //
    //============================================================================================//

    private GraphPeriod getFilterType(final int filterCheckedId) {
        // Any id not listed, including -1 when no button is checked, maps to ONE_DAY.
        switch (filterCheckedId) {
            case R.id.graph_filter_button_one_month:
                return GraphPeriod.ONE_MONTH;
            case R.id.graph_filter_button_one_week:
                return GraphPeriod.ONE_WEEK;
            case R.id.graph_filter_button_three_months:
                return GraphPeriod.THREE_MONTHS;
            case R.id.graph_filter_button_one_year:
                return GraphPeriod.ONE_YEAR;
            default:
                return GraphPeriod.ONE_DAY;
        }
    }

    /**
     * Inverse of getFilterType; a period not listed falls back to the one-day button.
     */
    private int getResFilter(final GraphPeriod period) {
        switch (period) {
            case ONE_DAY:
                return R.id.graph_filter_button_one_day;
            case ONE_WEEK:
                return R.id.graph_filter_button_one_week;
            case ONE_MONTH:
                return R.id.graph_filter_button_one_month;
            case THREE_MONTHS:
                return R.id.graph_filter_button_three_months;
            case ONE_YEAR:
                return R.id.graph_filter_button_one_year;
            default:
                return R.id.graph_filter_button_one_day;
        }
    }

    /**
     * ONE_DAY passes the raw value to formatLiveDate; the others wrap it in a Date, which reads it
     * as milliseconds since the epoch. A period not listed gets an empty label.
     */
    private String getColumnName(final long columnValue, final GraphPeriod graphPeriod) {
        switch (graphPeriod) {
            case ONE_DAY:
                return UtilsDate.formatLiveDate(columnValue);
            case ONE_WEEK:
            case ONE_MONTH:
            case THREE_MONTHS:
                return UtilsDate.formatScreenDayAndMonth(new Date(columnValue));
            case ONE_YEAR:
                return UtilsDate.formatScreenMonthAndYear(new Date(columnValue));
            default:
                return "";
        }
    }

    private void loadGraphContent(final GraphPeriod graphPeriod) {
        // The loading state is shown first, with the header kept only when header values are
        // known.
        mUI.toLoadingState(mCurrentHeaderValues != null);

        // A preparation task still running is cancelled, so its result cannot replace the data
        // being requested now.
        if (mPrepareGraphDataTask != null) {
            mPrepareGraphDataTask.cancel(true);
        }

        // Without a code no request is made, and the view stays in the loading state.
        if (getCode() != null) {
            GraphManager.getInstance().getData(getCode(), graphPeriod, mGraphRequestListener, mUpdateData);
        }
    }

}
