/*
 * Hosts the stock details screen and sets up its toolbar. In landscape it drops the title bar and
 * goes fullscreen, then inflates the details layout. On each resume it sets the toolbar title from
 * EXTRA_TITLE and picks a subtitle according to the type of the EXTRA_INDEX bean. A result code
 * and intent given to saveResult are written to the saved-state bundle and set again with
 * setResult when the activity is recreated. When the base class reports a resume after its reset
 * time and the layout holds the graph fragment, it sends a graph-tab metrics track, and it clears
 * the shared graph data when finishing.
 */
package br.com.obnelia.cotacoes.view.details;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import br.com.obnelia.cotacoes.R;
import br.com.obnelia.cotacoes.model.bean.StockItemBean;
import br.com.obnelia.cotacoes.model.bean.StockSearchBean;
import br.com.obnelia.cotacoes.model.bean.interf.Index;
import br.com.obnelia.cotacoes.model.business.graph.GraphManager;
import br.com.obnelia.cotacoes.model.tracks.StockDetailsMetricsTrack;
import br.com.obnelia.cotacoes.view.base.UOLBaseActivity;
import br.com.obnelia.tools.base.util.UtilsToolbar;
import br.com.obnelia.tools.metricstracker.UOLMetricsTrackerManager;
import br.com.obnelia.tools.views.customtextview.view.CustomTextView;

import java.io.Serializable;

import org.apache.commons.lang3.StringUtils;

public class StockDetailsActivity extends UOLBaseActivity {

    private static final String LOG_TAG = StockDetailsActivity.class.getSimpleName();

    /**
     * EXTRA_TITLE carries the toolbar title; EXTRA_INDEX carries a Serializable bean used for the
     * subtitle and the metrics track name.
     */
    public static final String EXTRA_TITLE = "EXTRA_TITLE";
    public static final String EXTRA_INDEX = "EXTRA_INDEX";
    public static final String OPEN_FROM_MY_WALLET = "OPEN_FROM_MY_WALLET";

    /**
     * Bundle keys that carry the pending result across recreation.
     */
    private static final String PARAM_RESULT_DATA = "PARAM_RESULT_DATA";
    private static final String PARAM_RESULT_CODE = "PARAM_RESULT_CODE";

    /**
     * A null mResultData means there is no result to keep, and both onCreate and
     * onSaveInstanceState skip the result then.
     */
    private Intent mResultData;
    private int mResultCode;

    /**
     * Only stores the values; they reach setResult in onCreate after the activity is recreated
     * from saved state.
     */
    public void saveResult(int resultCode, Intent resultData) {
        this.mResultCode = resultCode;
        this.mResultData = resultData;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Removing of ActionBar on LandScape.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Window features must be requested before any content is set, so this runs ahead of
            // super.onCreate and setContentView.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        super.onCreate(savedInstanceState);

        // On recreation, restores the result written by onSaveInstanceState and applies it again
        // so the caller still receives it; when none was saved, mResultData stays null and
        // setResult is skipped.
        if (savedInstanceState != null) {
            mResultData = savedInstanceState.getParcelable(PARAM_RESULT_DATA);
            mResultCode = savedInstanceState.getInt(PARAM_RESULT_CODE);
            if (mResultData != null) {
                setResult(mResultCode, mResultData);
            }
        }
        setContentView(R.layout.stock_details_activity);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The toggle may be absent; when it exists, its drawer indicator is turned off on this
        // screen.
        if (getDrawerToggle() != null) {
            getDrawerToggle().setDrawerIndicatorEnabled(false);
        }

        String title = getIntent().getStringExtra(EXTRA_TITLE);

        // A missing or blank title becomes the empty string, so the name view is cleared instead
        // of being given null.
        if (StringUtils.isBlank(title)) {
            title = "";
        }

        String subtitle = null;
        if (getIntent() != null) {
            // A StockSearchBean gives its abbreviated company name and a StockItemBean its full
            // company name; any other type, or no extra, leaves subtitle null.
            final Serializable serializable = getIntent().getSerializableExtra(EXTRA_INDEX);
            if (serializable instanceof StockSearchBean) {
                subtitle = ((StockSearchBean) serializable).getCompanyAbvName();
            } else if (serializable instanceof StockItemBean) {
                subtitle = ((StockItemBean) serializable).getCompanyName();
            }
        }

        updateToolbar(title, subtitle);
    }

    /**
     * Does nothing if the layout has no toolbar_subtitle_container. With a subtitle, it shows the
     * subname line and sets the name text to a pixel size taken from dimens. With a null subtitle,
     * only the name text changes, and the subname view keeps whatever visibility it had.
     */
    public void updateToolbar(final String title, final String subtitle) {
        UtilsToolbar.setNavigationDrawable(this, null);

        final View toolbarSubtitleContainerView = findViewById(R.id.toolbar_subtitle_container);
        if (toolbarSubtitleContainerView != null) {
            final CustomTextView toolbarSubtitleContainerItemSubnameView = (CustomTextView) toolbarSubtitleContainerView.findViewById(R.id.toolbar_subtitle_container_item_subname);
            final CustomTextView toolbarSubtitleContainerItemNameView = (CustomTextView) toolbarSubtitleContainerView.findViewById(R.id.toolbar_subtitle_container_item_name);

            toolbarSubtitleContainerItemNameView.setText(title);
            if (subtitle != null) {
                toolbarSubtitleContainerItemSubnameView.setVisibility(View.VISIBLE);
                toolbarSubtitleContainerItemSubnameView.setText(subtitle);
                toolbarSubtitleContainerItemNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        getResources().getDimensionPixelSize(R.dimen.toolbar_subtitle_container_item_name_textSize));
            }
        }
    }

    @Override
    public void onResumeUOL(boolean resetTimePassed) {
        super.onResumeUOL(resetTimePassed);

        // Tracks the graph tab only after the reset time and only when the current layout contains
        // the graph fragment. The EXTRA_INDEX extra must implement Index here.
        if (resetTimePassed && findViewById(R.id.stock_details_graph_fragment) != null) {
            // The cast requires the EXTRA_INDEX bean to implement Index; its name labels the
            // track.
            final Index index = (Index) getIntent().getSerializableExtra(StockDetailsActivity.EXTRA_INDEX);

            final StockDetailsMetricsTrack stockDetailsMetricsTrack = new StockDetailsMetricsTrack(
                    index.getName(), StockDetailsMetricsTrack.Tab.GRAPH);

            UOLMetricsTrackerManager.getInstance().sendTrack(stockDetailsMetricsTrack);
        }
    }

    @Override
    public void onPause() {
        // isFinishing is true only when the activity is going away for good, so the shared graph
        // data survives rotations and ordinary pauses.
        if(isFinishing()){
            GraphManager.getInstance().clearData();
        }
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the result only when there is one, which matches the null check in onCreate.
        if (mResultData != null) {
            outState.putInt(PARAM_RESULT_CODE, mResultCode);
            outState.putParcelable(PARAM_RESULT_DATA, mResultData);
        }
    }
}
