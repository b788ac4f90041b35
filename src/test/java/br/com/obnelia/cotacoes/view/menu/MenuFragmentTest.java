/*
 * Checks the home's side menu by reading its labels straight from the adapter and by clicking
 * rows, taking each started intent from the Robolectric application instead of running it. setUp
 * and tearDown both reset the StubServer, so a config override set by one test never reaches
 * another. click() turns a menu entry into a list position through MenuAdapter.getItemIndex plus
 * an offset, so it depends on where each entry's first row lies.
 */
package br.com.obnelia.cotacoes.view.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import br.com.obnelia.cotacoes.AppHost;
import br.com.obnelia.cotacoes.R;
import br.com.obnelia.cotacoes.controller.adapter.MenuAdapter;
import br.com.obnelia.cotacoes.view.calculator.CalculatorListActivity;
import br.com.obnelia.cotacoes.view.converter.ConverterActivity;
import br.com.obnelia.cotacoes.view.mywallet.MyWalletActivity;
import br.com.obnelia.cotacoes.view.nfvb.NFVBActivity;
import br.com.obnelia.stubserver.StubServer;
import br.com.obnelia.tools.nfvb.model.bean.browser.BrowserBean;
import br.com.obnelia.tools.nfvb.view.browser.externalbrowser.ExternalBrowserActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The side menu of the home: its entries, what each opens, and the entries the config hides. */
@RunWith(RobolectricTestRunner.class)
public class MenuFragmentTest {

    private AppHost mHost;

    @Before
    public void setUp() throws Exception {
        mHost = new AppHost();
        // The reset comes before any launch, so the home reads the default config and not an
        // override left over from another test.
        StubServer.reset();
    }

    @After
    public void tearDown() {
        StubServer.reset();
    }

    @Test
    public void menuEntriesOpenTheirScreensAndIntents() throws Exception {
        ListView menu = (ListView) mHost.launchToHome().findViewById(R.id.menu_fragment_list);
        // The null labels are rows with no menu_list_item_text view, which labels() records as
        // null; "Notícias" appears twice, as the news entry and as the first featured app.
        assertEquals("[Início, Minha carteira, Notícias, Conversor de moedas, Calculadoras, null, Notícias, Esporte, Tempo,"
                + " null, Avalie o aplicativo, Fale conosco, Política de privacidade]", labels(menu).toString());

        // Each click takes the next started intent off the queue, so no later assertion sees an
        // intent left over from an earlier click.
        assertEquals(MyWalletActivity.class.getName(), click(menu, MenuAdapter.MenuItem.MENU_ITEM_MY_WALLET, 0).getComponent().getClassName());
        assertEquals(NFVBActivity.class.getName(), click(menu, MenuAdapter.MenuItem.MENU_ITEM_LAST_NFV, 0).getComponent().getClassName());
        assertEquals(ConverterActivity.class.getName(), click(menu, MenuAdapter.MenuItem.MENU_ITEM_CONVERTER, 0).getComponent().getClassName());
        assertEquals(CalculatorListActivity.class.getName(), click(menu, MenuAdapter.MenuItem.MENU_ITEM_CALCULATORS, 0).getComponent().getClassName());
        // Home is the screen already shown: nothing opens.
        assertEquals(null, click(menu, MenuAdapter.MenuItem.MENU_ITEM_HOME, 0));

        Intent privacy = click(menu, MenuAdapter.MenuItem.MENU_ITEM_PRIVACY_POLICY, 0);
        assertEquals(ExternalBrowserActivity.class.getName(), privacy.getComponent().getClassName());
        // The privacy URL is built on the stub's port, and the page reaches the external browser
        // as a BrowserBean in a serializable extra.
        assertEquals("http://127.0.0.1:" + StubServer.port() + "/pages/privacy-policy",
                ((BrowserBean) privacy.getSerializableExtra("br.com.obnelia.tools.nfvb.extra.EXTRA_CONTENT_ITEM")).getMobileUrl());

        Intent rate = click(menu, MenuAdapter.MenuItem.MENU_ITEM_RATE_APP, 0);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The store link must end with the app's own package name, read from the running
        // application.
        assertTrue(rate.getDataString().endsWith("id=" + RuntimeEnvironment.getApplication().getPackageName()));

        // The started intent carries the mail intent in its EXTRA_INTENT extra, which is what is
        // checked.
        Intent mail = click(menu, MenuAdapter.MenuItem.MENU_ITEM_SEND_EMAIL, 0).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:sugestoes@example.com", mail.getDataString());

        // The second featured app (Esporte) is not installed: its store page opens.
        Intent app = click(menu, MenuAdapter.MenuItem.MENU_ITEM_FEATURED_APPS, 1);
        assertEquals(Intent.ACTION_VIEW, app.getAction());
        assertTrue(app.getDataString().endsWith("id=br.com.obnelia.esporte"));
    }

    @Test
    public void configHidesNamedEntries() throws Exception {
        // The override names entries by their labels; those rows must be left out of the adapter.
        StubServer.setConfigOverride("{\"app-cotacoes\":{\"hide-menu-item\":[\"Calculadoras\",\"Fale conosco\"]}}");
        ListView menu = (ListView) mHost.launchToHome().findViewById(R.id.menu_fragment_list);
        List<String> labels = labels(menu);
        assertFalse(labels.contains("Calculadoras"));
        assertFalse(labels.contains("Fale conosco"));
        assertTrue(labels.contains("Conversor de moedas"));
        // A hidden entry has index -1 in the adapter, so click() on it would compute a position of
        // nth - 1.
        assertEquals(-1, ((MenuAdapter) menu.getAdapter()).getItemIndex(MenuAdapter.MenuItem.MENU_ITEM_CALCULATORS));
    }

    /**
     * Builds a fresh row view for every adapter position (convertView null), so rows off screen
     * are read too.
     */
    private static List<String> labels(ListView menu) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            TextView text = (TextView) menu.getAdapter().getView(i, null, menu).findViewById(R.id.menu_list_item_text);
            labels.add(text == null ? null : text.getText().toString());
        }
        return labels;
    }

    /** Taps the n-th row of the entry and returns the intent it started (taken, so it is not run). */
    private static Intent click(ListView menu, MenuAdapter.MenuItem item, int nth) {
        // For example, MENU_ITEM_FEATURED_APPS at index 6 with nth 1 gives position 7; the id
        // passed to performItemClick is the position as well.
        int position = ((MenuAdapter) menu.getAdapter()).getItemIndex(item) + nth;
        menu.performItemClick(menu.getAdapter().getView(position, null, menu), position, position);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
