/*
 * Stock search against the stub server, driven from the home's StockSearchView. On a phone the tap
 * opens StockSearchActivity; in the tablet configuration it opens a DialogFragment tagged
 * SEARCH_DIALOG inside MainActivity. Both tests type into toolbar_search_text, let the host run so
 * the request and its answer reach the screen, then read results through shownList, which asserts
 * the list is visible and lays it out so view holders exist. find is a recursive search of the
 * view tree by type and is package-visible for use elsewhere.
 */
package br.com.obnelia.cotacoes.view.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.obnelia.cotacoes.AppHost;
import br.com.obnelia.cotacoes.R;
import br.com.obnelia.cotacoes.model.bean.StockSearchBean;
import br.com.obnelia.cotacoes.view.details.StockDetailsActivity;
import br.com.obnelia.cotacoes.view.main.MainActivity;
import br.com.obnelia.cotacoes.view.main.tabs.StockSearchView;
import br.com.obnelia.cotacoes.view.mywallet.WalletSteps;
import br.com.obnelia.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Search a stock: from the stocks tab's search row, on phone (activity) and tablet (dialog). */
@RunWith(RobolectricTestRunner.class)
public class StockSearchTest {

    /**
     * A new host for every test; the stub server is reset right after it is created.
     */
    private AppHost mHost;

    @Before
    public void setUp() throws Exception {
        mHost = new AppHost();
        StubServer.reset();
    }

    @Test
    public void phoneSearchListsMatchesAndOpensDetails() throws Exception {
        MainActivity home = mHost.launchToHome();
        mHost.run(1500);
        // find returns the first StockSearchView in depth-first order; it has to be present after
        // the run above, or the click throws NullPointerException.
        find(home.getWindow().getDecorView(), StockSearchView.class).performClick();
        StockSearchActivity search = mHost.runUntil(StockSearchActivity.class, 5000);
        TextView text = (TextView) search.findViewById(R.id.toolbar_search_text);
        View root = search.getWindow().getDecorView();

        // Under two characters: no request, neither list nor empty state.
        text.setText(" v ");
        mHost.run(500);
        assertEquals(View.GONE, root.findViewById(R.id.empty_layout_empty_area).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.stock_search_fragment_list).getVisibility());
        // Searches the whole request log as one string, so any search request made so far fails
        // this check.
        assertTrue(!StubServer.requests().toString().contains("/quotes/search"));

        // No match: the empty state.
        text.setText("xyz");
        // The longer runs after each change give the search request and its response time to
        // update the screen before the assertions.
        mHost.run(1500);
        assertEquals(View.VISIBLE, root.findViewById(R.id.empty_layout_empty_label).getVisibility());
        assertEquals(search.getString(R.string.empty_layout_empty_text),
                ((TextView) root.findViewById(R.id.empty_layout_empty_label)).getText().toString());

        text.setText("vale");
        mHost.run(1500);
        RecyclerView list = shownList(root);
        // The stub answers "vale" with exactly one stock.
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("VALE3", ((TextView) row.findViewById(R.id.stock_search_list_item_code)).getText().toString());
        assertEquals("Vale SA", ((TextView) row.findViewById(R.id.stock_search_list_item_company_name)).getText().toString());
        // The query carries the text exactly as typed, lowercase.
        assertTrue(StubServer.requests().contains("GET /quotes/search?search=vale"));

        row.performClick();
        StockDetailsActivity details = mHost.runUntil(StockDetailsActivity.class, 5000);
        assertNotNull(details);
        // The details screen receives the tapped row's StockSearchBean in the EXTRA_INDEX extra,
        // and its code must match the row.
        assertEquals("VALE3", ((StockSearchBean) details.getIntent().getSerializableExtra("EXTRA_INDEX")).getCode());
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-land")
    public void tabletSearchDialogListsMatches() throws Exception {
        MainActivity home = mHost.launchToHome();
        // The search row is the stocks list's header, there once the list has loaded.
        for (int i = 0; i < 50 && find(home.getWindow().getDecorView(), StockSearchView.class) == null; i++) {
            mHost.run(100);
        }
        find(home.getWindow().getDecorView(), StockSearchView.class).performClick();
        mHost.run(500);
        // Found by its tag; if no such fragment exists, the next line throws NullPointerException.
        DialogFragment dialog = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("SEARCH_DIALOG");
        View root = dialog.getDialog().getWindow().getDecorView();

        ((TextView) root.findViewById(R.id.toolbar_search_text)).setText("pe");
        mHost.run(1500);
        RecyclerView list = shownList(root);
        // "pe" gives two matches, in the order the stub returns them, with PETR4 first.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("PETR4", ((TextView) list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.stock_search_list_item_code)).getText().toString());
    }

    /**
     * Fails at once if the list is GONE, for example when the empty state is showing, and only
     * then lays it out.
     */
    private static RecyclerView shownList(View root) {
        RecyclerView list = (RecyclerView) root.findViewById(R.id.stock_search_fragment_list);
        assertEquals(View.VISIBLE, list.getVisibility());
        // Laid out here so that callers' findViewHolderForAdapterPosition calls have holders to
        // return.
        WalletSteps.layout(list);
        return list;
    }

    /**
     * Pre-order, depth-first: the root itself can match, the first match found wins, and null
     * means no view of that type is present.
     */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
