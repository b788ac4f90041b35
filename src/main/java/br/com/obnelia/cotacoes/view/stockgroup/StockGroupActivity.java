/*
 * Shows a group of stocks. The layout is set on create, and the toolbar is prepared on each
 * resume: the drawer indicator is turned off, the title is set and the back arrow is tinted green.
 */
package br.com.obnelia.cotacoes.view.stockgroup;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import br.com.obnelia.cotacoes.R;
import br.com.obnelia.cotacoes.view.base.UOLBaseActivity;
import br.com.obnelia.tools.base.util.UtilsToolbar;

/**
 * Activity dedicado a um grupo de ações.
 */
public class StockGroupActivity extends UOLBaseActivity {

    public static final String STOCK_COMPANY_EXTRA =
            "br.com.obnelia.cotacoes.view.stockgroup.StockGroupActivity.STOCK_COMPANY_EXTRA";

    public StockGroupActivity() {
        super();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stock_group_activity);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getDrawerToggle() != null) {
            getDrawerToggle().setDrawerIndicatorEnabled(false);
        }
        UtilsToolbar.setTitle(this, getString(R.string.stock_group_activity_title));
        // mutate keeps the tint on this drawable's own state, so other screens using the same back
        // arrow resource are not tinted.
        final Drawable drawable = getResources().getDrawable(R.drawable.abc_ic_ab_back_material).mutate();
        drawable.setColorFilter(getResources().getColor(R.color.green_medium), PorterDuff.Mode.SRC_ATOP);
        UtilsToolbar.setNavigationDrawable(this, drawable);
    }
}
