/*
 * Opens the calculators list from the home's side menu, then opens calculators and finds the URL
 * each one loaded by searching its window's view tree for a WebView. The StubServer is reset
 * before and after each test, its config override turns ads off, and pages and help resolve
 * against its local base URL. The phone test also opens the help dialog from the options menu and
 * checks that a calculator without help lacks that item; the tablet test runs the same list in a
 * wide landscape configuration.
 */
package br.com.obnelia.cotacoes.view.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import br.com.obnelia.cotacoes.AppHost;
import br.com.obnelia.cotacoes.R;
import br.com.obnelia.cotacoes.controller.adapter.MenuAdapter;
import br.com.obnelia.cotacoes.view.main.MainActivity;
import br.com.obnelia.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Calculators: the list from the side menu, a calculator's page and its help dialog. */
@RunWith(RobolectricTestRunner.class)
public class CalculatorListFragmentTest {

    private static final String BASE = "http://127.0.0.1:" + StubServer.port();

    private AppHost mHost;

    @Before
    public void setUp() throws Exception {
        mHost = new AppHost();
        StubServer.reset();
        // No interstitial over the pages (UOLAdsTest covers them).
        StubServer.setConfigOverride("{\"ads\":{\"enabled\":false}}");
    }

    @After
    public void tearDown() {
        StubServer.reset();
    }

    @Test
    public void phoneListOpensPageAndHelp() throws Exception {
        CalculatorListActivity list = openList();
        ListView rows = (ListView) list.findViewById(R.id.calculator_fragment_list);
        assertEquals(3, rows.getAdapter().getCount());
        assertEquals("Juros compostos", ((TextView) rows.getAdapter().getView(0, null, rows)
                .findViewById(R.id.calculator_list_item_name)).getText().toString());

        CalculatorDetailsActivity details = open(rows, 0);
        assertEquals(BASE + "/calc/juros-compostos", loadedUrl(details.getWindow().getDecorView()));
        // Menu item id 1 is the help action; the dialog is found by its fragment tag, and its
        // WebView must load the page URL plus /help.
        shadowOf(details).clickMenuItem(1);
        mHost.run(500);
        DialogFragment help = (DialogFragment) details.getSupportFragmentManager()
                .findFragmentByTag("br.com.obnelia.cotacoes.view.calculator.DIALOG");
        assertTrue(help.getDialog().isShowing());
        assertEquals(BASE + "/calc/juros-compostos/help", loadedUrl(help.getDialog().getWindow().getDecorView()));
        help.dismiss();

        // "Porcentagem" has no help: its page has no help action.
        details.finish();
        // The list activity is awaited again after the details finish, so the next row click lands
        // on a running list.
        mHost.runUntil(CalculatorListActivity.class, 5000);
        details = open(rows, 2);
        assertEquals(BASE + "/calc/porcentagem", loadedUrl(details.getWindow().getDecorView()));
        assertNull(shadowOf(details).getOptionsMenu().findItem(1));
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-land")
    public void tabletListOpensPage() throws Exception {
        ListView rows = (ListView) openList().findViewById(R.id.calculator_fragment_list);
        CalculatorDetailsActivity details = open(rows, 1);
        assertEquals(BASE + "/calc/juros-simples", loadedUrl(details.getWindow().getDecorView()));
    }

    private CalculatorListActivity openList() throws Exception {
        MainActivity home = mHost.launchToHome();
        ListView menu = (ListView) home.findViewById(R.id.menu_fragment_list);
        // The menu position is looked up by item instead of hard-coded, and performItemClick with
        // a freshly built row view runs the list's item handling without any touch.
        int position = ((MenuAdapter) menu.getAdapter()).getItemIndex(MenuAdapter.MenuItem.MENU_ITEM_CALCULATORS);
        menu.performItemClick(menu.getAdapter().getView(position, null, menu), position, position);
        CalculatorListActivity list = mHost.runUntil(CalculatorListActivity.class, 5000);
        // Extra clock time before the rows are read, since the list fills after the activity
        // starts.
        mHost.run(1500);
        return list;
    }

    private CalculatorDetailsActivity open(ListView rows, int position) throws Exception {
        rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, position);
        CalculatorDetailsActivity details = mHost.runUntil(CalculatorDetailsActivity.class, 5000);
        mHost.run(1000);
        return details;
    }

    /**
     * Depth-first search returning the last loaded URL of the first WebView found; null when the
     * tree has none, which also lets the recursion move past branches without one.
     */
    private static String loadedUrl(View root) {
        if (root instanceof WebView) {
            return shadowOf((WebView) root).getLastLoadedUrl();
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                String url = loadedUrl(((ViewGroup) root).getChildAt(i));
                if (url != null) {
                    return url;
                }
            }
        }
        return null;
    }
}
