/*
 * Drives the home screen in a landscape tablet configuration through AppHost against StubServer,
 * checking the views against the stubbed data. Each test calls start() itself, after any
 * StubServer change, because launching the home is what sends the first requests. Views are
 * reached through the HomeSteps helpers: tab picks a page of the home, list takes its
 * RecyclerView, row takes a child, and texts gives a view's texts, which the assertions read as
 * fields separated by "|". tearDown stops the StubServer after every test.
 */
package br.com.obnelia.cotacoes.view.main;

import static br.com.obnelia.cotacoes.view.main.HomeSteps.list;
import static br.com.obnelia.cotacoes.view.main.HomeSteps.row;
import static br.com.obnelia.cotacoes.view.main.HomeSteps.tab;
import static br.com.obnelia.cotacoes.view.main.HomeSteps.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import br.com.obnelia.cotacoes.AppHost;
import br.com.obnelia.cotacoes.R;
import br.com.obnelia.cotacoes.view.search.tablet.SearchDialogFragment;
import br.com.obnelia.stubserver.StubServer;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The tablet home: ticker bar, a row opened in the side pane, search as a dialog, the live / latest pager, try again. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class HomeTabletTest {

    private AppHost mHost;
    private MainActivity mHome;

    /**
     * Launches to the home and then runs 1500 ms of queued work so the requests and the list
     * binding finish before a test reads any view.
     */
    private void start() throws Exception {
        mHost = new AppHost();
        mHome = mHost.launchToHome();
        mHost.run(1500);
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void tickerBarAndItemInSidePane() throws Exception {
        start();
        RecyclerView ticker = (RecyclerView) mHome.findViewById(R.id.main_ticker_fragment_recyclerview);
        // The row's own text is the failure message, so a mismatch shows what the first ticker row
        // held.
        assertTrue(texts(row(ticker, 0)), texts(row(ticker, 0)).startsWith("Brasil - Ibovespa|"));

        // No carousel on the tablet: row 0 is a market; a tap selects it and the side pane shows it
        RecyclerView list = list(tab(mHost, mHome, 0));
        assertTrue(texts(row(list, 0)), texts(row(list, 0)).startsWith("Ibovespa|Brasil|"));
        // The tapped row 2 is the one expected in the side pane; the 1500 ms run lets the pane
        // load before selection and contents are checked.
        row(list, 2).performClick();
        mHost.run(1500);
        assertTrue(row(list, 2).isSelected());
        // The whole details fragment is flattened to text, so its first field must be the selected
        // market's name.
        String pane = texts(mHome.findViewById(R.id.main_activity_details_fragment));
        assertTrue(pane, pane.startsWith("Nasdaq|"));
    }

    @Test
    public void stockSearchOpensDialog() throws Exception {
        start();
        // Page 1, row 0 is the stock search entry; on this configuration it opens a dialog
        // fragment rather than an activity, so the fragment manager is searched for it.
        row(list(tab(mHost, mHome, 1)), 0).performClick();
        mHost.run(500);
        assertTrue(mHome.getSupportFragmentManager().getFragments().toString(),
                mHome.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof SearchDialogFragment));
    }

    @Test
    public void liveAndLatestPager() throws Exception {
        start();
        // Landscape: a vertical list whose rows split time and title
        RecyclerView live = (RecyclerView) mHome.findViewById(R.id.live_fragment_recycler_view);
        // The time is matched as two digits, "h", two digits, so the test does not depend on the
        // clock the stub items carry.
        assertTrue(texts(row(live, 0)), texts(row(live, 0)).matches("\\d\\dh\\d\\d\\|Ibovespa opera em alta puxado por bancos\\|"));
        View tabs = mHome.findViewById(R.id.main_tablet_live_news_fragment_tabs);
        assertEquals(View.VISIBLE, tabs.getVisibility());

        // Live news off: only the latest news stay
        StubServer.setData("live", "{\"active\":false,\"items\":[]}");
        // The changed stub data is only seen once the app asks again; the menu item with id 1 is
        // what this test relies on for that, followed by a 1500 ms run.
        shadowOf(mHome).clickMenuItem(1);
        mHost.run(1500);
        // INVISIBLE rather than GONE is asserted exactly, so the tabs keep their space in the
        // layout.
        assertEquals(View.INVISIBLE, tabs.getVisibility());
        assertEquals(View.VISIBLE, mHome.findViewById(R.id.main_tablet_live_news_fragment_header_latest).getVisibility());
        // With live news off the pager must sit on page 1, the latest news page.
        assertEquals(1, ((ViewPager) mHome.findViewById(R.id.main_tablet_live_news_fragment_view_pager)).getCurrentItem());
        RecyclerView latest = (RecyclerView) mHome.findViewById(R.id.latest_nfv_fragment_recycler_view);
        assertTrue(latest.getAdapter().getItemCount() > 0);
    }

    @Test
    public void invalidAnswerShowsTryAgain() throws Exception {
        // An otherwise valid quotes answer with an empty "currencies" array is served, which makes
        // page 3 show its try again view.
        JsonObject quotes = HomeSteps.quotes();
        quotes.add("currencies", new JsonArray());
        StubServer.setData("quotes", quotes.toString());
        start();
        View page = tab(mHost, mHome, 3);
        View tryAgain = page.findViewById(R.id.empty_layout_try_again);
        assertEquals(View.VISIBLE, tryAgain.getVisibility());

        // reset restores the default stub data, so the retry gets a valid answer and the list
        // fills.
        StubServer.reset();
        tryAgain.performClick();
        mHost.run(1500);
        // After a good answer the empty area is GONE and row 0 of the same page shows the first
        // currency.
        assertEquals(View.GONE, page.findViewById(R.id.empty_layout_empty_area).getVisibility());
        assertTrue(texts(row(list(page), 0)), texts(row(list(page), 0)).startsWith("Dólar comercial|"));
    }
}
