/*
 * Hosts the stock search screen: it inflates a layout holding the search fragment, clears the
 * toolbar title and tints its back icon black on each resume, and after creation asks the fragment
 * to wire up its search field.
 */
package br.com.obnelia.cotacoes.view.search;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import br.com.obnelia.cotacoes.R;
import br.com.obnelia.cotacoes.view.base.UOLBaseActivity;
import br.com.obnelia.tools.base.util.UtilsToolbar;

public class StockSearchActivity extends UOLBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stock_search_activity);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

        UtilsToolbar.setTitle(this, null);

        // mutate() gives this drawable its own state, so the black filter does not tint other uses
        // of the same resource.
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_material).mutate();
        drawable.setColorFilter(ContextCompat.getColor(StockSearchActivity.this, R.color.black), PorterDuff.Mode.SRC_ATOP);
        UtilsToolbar.setNavigationDrawable(this, drawable);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The fragment is looked up only after creation, once the activity layout and its toolbar
        // field exist.
        StockSearchFragment fragment = (StockSearchFragment) getSupportFragmentManager().findFragmentById(R.id.stock_search_fragment);
        fragment.postSetupUI();
    }

}
