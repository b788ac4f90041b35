/*
 * Covers the phone home under Robolectric: the four quote tabs, the ticker carousel, opening an
 * item, reload and the live news strip. setUp launches the home and waits for it to load, and
 * tearDown stops StubServer after each test. The tests reach tab pages through HomeSteps.tab and
 * rows through row, then flatten a row with texts into "a|b|c|" strings so that whole rows can be
 * matched with regular expressions. Reload is done through menu item 1, and StubServer.requests()
 * shows which endpoints a step called.
 */
package br.com.obnelia.cotacoes.view.main;

import static br.com.obnelia.cotacoes.view.main.HomeSteps.list;
import static br.com.obnelia.cotacoes.view.main.HomeSteps.row;
import static br.com.obnelia.cotacoes.view.main.HomeSteps.tab;
import static br.com.obnelia.cotacoes.view.main.HomeSteps.tapHeader;
import static br.com.obnelia.cotacoes.view.main.HomeSteps.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import br.com.obnelia.cotacoes.AppHost;
import br.com.obnelia.cotacoes.R;
import br.com.obnelia.cotacoes.model.bean.interf.Index;
import br.com.obnelia.cotacoes.model.bean.db.MyWalletBean;
import br.com.obnelia.cotacoes.model.bean.db.StockGroupBean;
import br.com.obnelia.cotacoes.model.business.mywallet.MyWalletManager;
import br.com.obnelia.cotacoes.view.details.StockDetailsActivity;
import br.com.obnelia.cotacoes.view.search.StockSearchActivity;
import br.com.obnelia.stubserver.StubServer;
import br.com.obnelia.tools.nfvb.view.ContentDetailsActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import it.sephiroth.android.library.widget.HListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The phone home: the four quote tabs, the ticker carousel, opening an item, reload and the live strip. */
@RunWith(RobolectricTestRunner.class)
public class HomePhoneTest {

    private AppHost mHost;
    private MainActivity mHome;

    @Before
    public void setUp() throws Exception {
        mHost = new AppHost();
        mHome = mHost.launchToHome();
        // Lets the first tab's data arrive before any test reads it.
        mHost.run(1500);
    }

    @After
    public void tearDown() {
        // Stops the server rather than resetting it, after every test.
        StubServer.stop();
    }

    @Test
    public void stockMarketsWithTickerCarouselOpenDetails() throws Exception {
        View page = tab(mHost, mHome, 0);
        RecyclerView list = list(page);
        assertTrue(texts(page), texts(page).contains("Atualizado em"));

        // Row 0: the ticker carousel, 12 tickers in pages of 4 with their dots
        ViewPager tickers = (ViewPager) row(list, 0).findViewById(R.id.ticker_view_viewpager);
        // Twelve tickers in pages of 4 make 3 pages.
        assertEquals(3, tickers.getAdapter().getCount());
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.ticker_view_indicator).getVisibility());
        // The pager keeps neighbouring pages as children too; the child whose left edge equals the
        // scroll offset is the page on screen, checked among the first two children only.
        View shown = tickers.getChildAt(0).getLeft() == tickers.getScrollX() ? tickers.getChildAt(0) : tickers.getChildAt(1);
        String firstPage = texts(shown);
        assertTrue(firstPage, firstPage.startsWith("Ibovespa|Brasil|") && firstPage.contains("Dólar|EUA|"));

        // Rows: name, country, price, variation; a tap on the header's column shows the variation instead
        String ibovespa = texts(row(list, 1));
        // The name and country are followed by a price with "." grouping and two decimals after
        // ",", then a signed percentage.
        assertTrue(ibovespa, ibovespa.matches("Ibovespa\\|Brasil\\|[\\d.]+,\\d\\d\\|[+-]\\d+,\\d\\d%\\|"));
        tapHeader(mHost, list, R.id.index_list_header_max_layout);
        // After the header tap the third field turns into a signed amount with no percent sign,
        // such as "+1.234,56".
        assertTrue(texts(row(list, 1)), texts(row(list, 1)).matches("Ibovespa\\|Brasil\\|[+-][\\d.]+,\\d\\d\\|.*"));

        // A tap on the carousel row beside its pager opens nothing
        row(list, 0).performClick();
        mHost.run(500);
        // reached() lists the activities that have been started; none may be the details.
        assertFalse(mHost.reached().contains("StockDetailsActivity"));

        row(list, 1).performClick();
        StockDetailsActivity details = mHost.runUntil(StockDetailsActivity.class, 3000);
        // The tapped row's bean travels as EXTRA_INDEX and its name as EXTRA_TITLE.
        assertEquals("IBOV", ((Index) details.getIntent().getSerializableExtra("EXTRA_INDEX")).getCode());
        assertEquals("Ibovespa", details.getIntent().getStringExtra("EXTRA_TITLE"));
    }

    @Test
    public void stocksWithWalletStarAndSearch() throws Exception {
        RecyclerView list = list(tab(mHost, mHome, 1));
        assertTrue(StubServer.requests().contains("GET /quotes/stock-list"));

        // The search row opens search; a stock added to the wallet meanwhile has its star when the home is back
        row(list, 0).performClick();
        StockSearchActivity search = mHost.runUntil(StockSearchActivity.class, 3000);
        // The stock is put straight into the wallet while the search is on top, so only the star's
        // refresh on return is tested.
        MyWalletBean bean = new MyWalletBean("VALE3");
        bean.setGroup(new StockGroupBean());
        bean.setCompanyName("Vale");
        MyWalletManager.getInstance().addStock(bean);
        search.finish();
        // Waits for the home to be on top again, then for its list to rebind.
        mHost.runUntil(MainActivity.class, 5000);
        mHost.run(300);

        assertTrue(texts(row(list, 1)), texts(row(list, 1)).startsWith("PETR4|Petrobras|"));
        // The rows follow the server's stock order; only VALE3, just added, shows the wallet
        // indicator.
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.index_list_item_wallet_indicator).getVisibility());
        assertTrue(texts(row(list, 2)), texts(row(list, 2)).startsWith("VALE3|Vale|"));
        assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.index_list_item_wallet_indicator).getVisibility());
    }

    @Test
    public void indicesSectionsAndAskBidToggle() throws Exception {
        View page = tab(mHost, mHome, 2);
        // The indices tab uses a ListView, not the RecyclerView that list() expects.
        ListView list = (ListView) page.findViewById(R.id.main_tab_fragment_list);
        String shown = "";
        // getView(i, null, list) builds every row, including those off screen, so all sections are
        // checked.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            shown += texts(list.getAdapter().getView(i, null, list));
        }
        assertTrue(shown, shown.contains("Ouro|US$/onça|") && shown.contains("IPCA|") && shown.contains("Selic|"));

        String before = texts(list.getChildAt(0));
        // Child 0 is the section header; its column toggles between ask and bid.
        list.getChildAt(0).findViewById(R.id.indices_list_header_column_layout).performClick();
        mHost.run(300);
        // The list must be drawn before the changed texts can be read.
        HomeSteps.redraw(list);
        assertFalse(before.equals(texts(list.getChildAt(0))));
    }

    @Test
    public void exchangeBuySellToggle() throws Exception {
        RecyclerView list = list(tab(mHost, mHome, 3));
        String dollar = texts(row(list, 0));
        assertTrue(dollar, dollar.startsWith("Dólar comercial|"));

        tapHeader(mHost, list, R.id.index_list_header_max_layout);
        assertFalse(dollar.equals(texts(row(list, 0))));
    }

    @Test
    public void invalidAnswerShowsOnlyTheEmptyMessageUntilReload() throws Exception {
        JsonObject quotes = HomeSteps.quotes();
        // An empty currencies array makes the exchange answer unusable, and the tab then shows the
        // empty label with no try-again button.
        quotes.add("currencies", new JsonArray());
        StubServer.setData("quotes", quotes.toString());
        View page = tab(mHost, mHome, 3);
        assertEquals(View.VISIBLE, page.findViewById(R.id.empty_layout_empty_label).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.empty_layout_try_again).getVisibility());

        StubServer.reset();
        // Menu item 1 reloads; with the server data reset, the same page fills again and its empty
        // area hides.
        shadowOf(mHome).clickMenuItem(1);
        mHost.run(1500);
        assertEquals(View.GONE, page.findViewById(R.id.empty_layout_empty_area).getVisibility());
        assertTrue(texts(row(list(page), 0)), texts(row(list(page), 0)).startsWith("Dólar comercial|"));
    }

    @Test
    public void reloadAndLiveStrip() throws Exception {
        assertEquals("Ao vivo", ((TextView) mHome.findViewById(R.id.live_phone_list_item_title)).getText().toString());
        HListView strip = (HListView) mHome.findViewById(R.id.live_phone_fragment_items);
        // Each live item starts with a time such as "09h30" followed by its headline.
        assertTrue(texts(strip), texts(strip).matches("\\d\\dh\\d\\d - Ibovespa opera em alta puxado por bancos\\|.*"));

        // Counts the requests first so that only the calls made by the reload are checked.
        int before = StubServer.requests().size();
        shadowOf(mHome).clickMenuItem(1);
        mHost.run(1500);
        String again = StubServer.requests().subList(before, StubServer.requests().size()).toString();
        assertTrue(again, again.contains("/quotes/stock-market-list") && again.contains("/quotes/stock-live"));

        // A live item with a page opens it
        strip.performItemClick(strip.getChildAt(0), 0, 0);
        assertTrue(mHost.runUntil(ContentDetailsActivity.class, 3000) != null);

        // Live news off: the strip hides at the next poll
        StubServer.setData("live", "{\"active\":false,\"items\":[]}");
        shadowOf(mHome).clickMenuItem(1);
        mHost.run(1500);
        // The strip's grandparent is the container that hides.
        assertEquals(View.GONE, ((View) strip.getParent().getParent()).getVisibility());
    }
}
