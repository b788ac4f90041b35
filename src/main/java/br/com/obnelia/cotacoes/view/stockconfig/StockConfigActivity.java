/*
 * Shows the configuration screen for one stock or index, whose code and name arrive as intent
 * extras. On every resume it turns the drawer toggle into a back arrow that calls onBackPressed.
 * When a code is present, it also writes the code and name into the toolbar's subtitle container,
 * tinting the back arrow and text.
 */
package br.com.obnelia.cotacoes.view.stockconfig;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBarDrawerToggle;
import android.util.TypedValue;
import android.view.View;

import br.com.obnelia.cotacoes.R;
import br.com.obnelia.cotacoes.view.base.UOLBaseActivity;
import br.com.obnelia.tools.base.util.UtilsToolbar;
import br.com.obnelia.tools.views.customtextview.view.CustomTextView;

/**
 * Activity dedicado às configurações de uma ação/índice.
 */
public class StockConfigActivity extends UOLBaseActivity {

    public static final String STOCK_CODE_EXTRA = "br.com.obnelia.cotacoes.view.stockconfig.StockConfigActivity.EXTRA.STOCK_CODE";
    public static final String STOCK_NAME_EXTRA = "br.com.obnelia.cotacoes.view.stockconfig.StockConfigActivity.EXTRA.STOCK_NAME";
    public static final String CURRENT_STOCK_VALUE_EXTRA = "br.com.obnelia.cotacoes.view.stockconfig.StockConfigActivity.EXTRA.CURRENT_STOCK_VALUE";


    public StockConfigActivity() {
        super();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stock_config_activity);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The toggle can be null, and then the toolbar navigation is left as it is.
        final ActionBarDrawerToggle toggle = getDrawerToggle();
        if (toggle != null) {
            toggle.setDrawerIndicatorEnabled(false);
            toggle.setToolbarNavigationClickListener(new ToolbarNavigationClickListener());
        }
        final String stockCode = getIntent().getStringExtra(STOCK_CODE_EXTRA);
        final String stockName = getIntent().getStringExtra(STOCK_NAME_EXTRA);
        // Without a stock code the toolbar is not touched at all, even when a name was passed.
        if (stockCode != null) {
            updateToolbar(stockCode, stockName);
        }
    }

    private void updateToolbar(final String stockCode, final String stockName) {
        // mutate gives this drawable its own state, so the green tint does not spread to other
        // users of the same back arrow resource.
        final Drawable drawable = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_material).mutate();
        drawable.setColorFilter(ContextCompat.getColor(this, R.color.green_medium), PorterDuff.Mode.SRC_ATOP);
        UtilsToolbar.setNavigationDrawable(this, drawable);

        final int blackColor = ContextCompat.getColor(this, R.color.black);
        final View toolbarSubtitleContainer = findViewById(R.id.toolbar_subtitle_container);
        // The container may be missing from the layout, and then only the tinted back arrow is
        // applied.
        if (toolbarSubtitleContainer != null) {
            final CustomTextView toolbarSubnameTextView = (CustomTextView) toolbarSubtitleContainer.findViewById(R.id
                    .toolbar_subtitle_container_item_subname);
            final CustomTextView toolbarNameTextView = (CustomTextView) toolbarSubtitleContainer.findViewById(R.id
                    .toolbar_subtitle_container_item_name);
            toolbarNameTextView.setText(stockCode);
            toolbarNameTextView.setTextColor(blackColor);
            // With a name, the subname line is made visible and the code is resized to the
            // dimension resource, read as pixels. Without a name, the code keeps its default size
            // and the subname's visibility is left unchanged.
            if (stockName != null) {
                toolbarSubnameTextView.setVisibility(View.VISIBLE);
                toolbarSubnameTextView.setText(stockName);
                toolbarSubnameTextView.setTextColor(blackColor);
                toolbarNameTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen
                        .toolbar_subtitle_container_item_name_textSize));
            }
        }
    }

    /**
     * Runs the activity's normal back handling when the toolbar arrow is tapped, since the drawer
     * indicator is turned off on resume.
     */
    class ToolbarNavigationClickListener implements View.OnClickListener {

        private ToolbarNavigationClickListener() {
            super();
        }

        @Override
        public void onClick(final View v) {
            StockConfigActivity.this.onBackPressed();
        }
    }
}
