/*
 * Checks the details screen of stocks, indices and currencies under Robolectric, in phone,
 * phone-landscape and tablet configurations. Most tests start at the home, let open find a code's
 * row in one of the home tabs and tap it, then read the views of the activity that results.
 * Expected values are fetched with fetch from the same StubServer endpoint the app called, so the
 * assertions follow the server's data rather than fixed numbers. StubServer.requests() shows which
 * calls the app actually made. tearDown resets the server after each test because some tests
 * change its data.
 */
package br.com.obnelia.cotacoes.view.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import br.com.obnelia.cotacoes.AppHost;
import br.com.obnelia.cotacoes.R;
import br.com.obnelia.cotacoes.controller.adapter.AbstractIndexAdapter;
import br.com.obnelia.cotacoes.model.bean.interf.Index;
import br.com.obnelia.cotacoes.model.bean.push.PushDataAppBean;
import br.com.obnelia.cotacoes.model.business.mywallet.MyWalletManager;
import br.com.obnelia.cotacoes.model.business.push.PushDataAppHandler;
import br.com.obnelia.cotacoes.tools.customchart.UOLLineChart;
import br.com.obnelia.cotacoes.view.main.HomeSteps;
import br.com.obnelia.cotacoes.view.main.MainActivity;
import br.com.obnelia.cotacoes.view.stockconfig.StockConfigActivity;
import br.com.obnelia.stubserver.StubServer;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import java.io.InputStreamReader;
import java.net.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Stock, index and currency details: header, chart, history, intraday, wallet actions; phone, landscape and tablet. */
@RunWith(RobolectricTestRunner.class)
public class StockDetailsTest {

    /**
     * Positions of home pager tabs passed to HomeSteps.tab: 0 stock markets, 1 stocks, 3 exchange.
     */
    private static final int STOCK_MARKET_TAB = 0;
    private static final int STOCK_TAB = 1;
    private static final int EXCHANGE_TAB = 3;

    private AppHost mHost;

    @Before
    public void setUp() throws Exception {
        mHost = new AppHost();
    }

    @After
    public void tearDown() {
        StubServer.reset();
    }

    @Test
    public void headerShowsTheLastIntradayItem() throws Exception {
        MainActivity home = mHost.launchToHome();
        Activity details = open(home, EXCHANGE_TAB, "USD");
        // The header mirrors the last item of the intraday series, so the expectations come from
        // that item.
        JsonArray items = fetch("/quotes/details-intraday?code=USD").getAsJsonArray("data");
        JsonObject now = items.get(items.size() - 1).getAsJsonObject();

        // A currency shows buy and sell instead of variation, low and high.
        assertEquals("Compra", text(details, R.id.stock_detail_header_info_title_1));
        // For a currency, slot 1 holds the buy price and slot 2 the sell price, while the
        // percentage slot keeps the variation.
        assertEquals(now.get("buyPrice").getAsString(), text(details, R.id.stock_detail_header_info_content_1));
        assertEquals(now.get("sellPrice").getAsString(), text(details, R.id.stock_detail_header_info_content_2));
        assertEquals(now.get("varpct").getAsString(), text(details, R.id.stock_detail_header_info_variation_percentage_value));
    }

    @Test
    public void chartDrawsEachPeriodWithMarkerAndFooter() throws Exception {
        MainActivity home = mHost.launchToHome();
        Activity details = open(home, STOCK_MARKET_TAB, "IBOV");
        UOLLineChart chart = (UOLLineChart) details.findViewById(R.id.stock_details_graph_fragment_chart);
        // The default period has already been drawn by the time open returns.
        assertTrue(chart.getData().getXValCount() > 1);

        details.findViewById(R.id.graph_filter_button_one_week).performClick();
        mHost.run(1500);
        // The week filter asks for the daily series with type=s.
        assertTrue(StubServer.requests().contains("GET /quotes/details-daily?code=IBOV&type=s"));
        JsonArray week = fetch("/quotes/details-daily?code=IBOV&type=s").getAsJsonArray("data");
        JsonObject last = week.get(week.size() - 1).getAsJsonObject();
        // The chart's last x entry must carry the last item's graphValue, within 0.001.
        assertEquals(last.get("graphValue").getAsFloat(),
                chart.getData().getDataSetByIndex(0).getEntryForXIndex(chart.getData().getXValCount() - 1).getVal(), 0.001f);
        assertEquals(last.get("time").getAsString(), text(details, R.id.stock_details_graph_fragment_footer_label_date));
        assertEquals("Fonte: servidor local", text(details, R.id.stock_details_graph_fragment_footer_label_source));

        // A tap at the line's end shows the marker: value, date and the points suffix of an index.
        tap(chart, chart.getContentRect().right - 1, chart.getContentRect().centerY());
        // The marker only takes the tapped entry's texts when the chart is drawn.
        HomeSteps.redraw(chart);
        View marker = chart.getMarkerView();
        assertEquals(last.get("price").getAsString(), ((TextView) marker.findViewById(R.id.custom_marker_view_value)).getText().toString());
        assertEquals(last.get("time").getAsString(), ((TextView) marker.findViewById(R.id.custom_marker_view_date)).getText().toString());
        // This extra text is shown for an index; the comment above ties it to the points suffix.
        assertEquals(View.VISIBLE, marker.findViewById(R.id.custom_marker_view_value_additional_information).getVisibility());

        // Leaving while a year is loading: its late answer does not bring the year back to the next details.
        details.findViewById(R.id.graph_filter_button_one_year).performClick();
        details.finish();
        mHost.run(2000);
        details = open(home, STOCK_MARKET_TAB, "IBOV");
        // The reopened details must be back on the one-day filter, not on the year that was asked
        // for.
        assertEquals(R.id.graph_filter_button_one_day,
                ((RadioGroup) details.findViewById(R.id.stock_details_graph_fragment_filter)).getCheckedRadioButtonId());
    }

    @Test
    public void historyPagesUntilNoneRemainAndSwitchesColumns() throws Exception {
        // Short pages: the second is asked for at once, before the list has drawn the first page's loading row.
        JsonObject quotes = HomeSteps.quotes();
        // The history is cut into pages of 6 rows in the server data, which must be set before the
        // details open so the first request already uses it.
        quotes.addProperty("history-page-size", 6);
        StubServer.setData("quotes", quotes.toString());
        Activity details = open(mHost.launchToHome(), STOCK_TAB, "PETR4");
        ((ViewPager) details.findViewById(R.id.stock_details_fragment_view_pager)).setCurrentItem(1);
        mHost.run(1500);
        RecyclerView list = (RecyclerView) details.findViewById(R.id.stock_details_history_fragment_list);
        // The test takes the "pages" field of page 1 plus one as the number of the last page. If
        // the field is 3, pages 1 to 4 must be requested and page 5 must not.
        int pages = 1 + fetch("/quotes/details-daily?code=PETR4&type=h&replicate=false&page=1&order=desc").get("pages").getAsInt();
        // Each scroll to the end brings the loading row into view and so triggers the next page.
        // The two extra rounds show that nothing is asked once the last page is in.
        for (int i = 0; i < pages + 2; i++) {
            list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
            mHost.run(800);
        }
        String page = "GET /quotes/details-daily?code=PETR4&type=h&replicate=false&page=";
        assertTrue(StubServer.requests().contains(page + pages + "&order=desc"));
        assertFalse(StubServer.requests().contains(page + (pages + 1) + "&order=desc"));
        int lastSize = fetch("/quotes/details-daily?code=PETR4&type=h&replicate=false&page=" + pages + "&order=desc")
                .getAsJsonArray("data").size();
        // Full pages hold 6 rows each and the last page adds its own size. With 4 pages and 2
        // items on the last, that makes 6 × 3 + 2 = 20 adapter items, which also shows that no
        // loading row is left at the end.
        assertEquals(6 * (pages - 1) + lastSize, list.getAdapter().getItemCount());

        // A tap on the value column of the sticky header switches it to the volume.
        View header = tapHeader(list, R.id.stock_details_list_header_quotation_layout);
        assertEquals(details.getString(R.string.stock_details_list_header_volume_text),
                ((TextView) header.findViewById(R.id.stock_details_list_header_quotation)).getText().toString());
    }

    @Test
    public void intradayListsNewestFirst() throws Exception {
        Activity details = open(mHost.launchToHome(), STOCK_TAB, "PETR4");
        ((ViewPager) details.findViewById(R.id.stock_details_fragment_view_pager)).setCurrentItem(2);
        mHost.run(1500);
        assertTrue(StubServer.requests().contains("GET /quotes/details-intraday?code=PETR4&replicate=false&order=desc&list=true"));
        JsonArray items = fetch("/quotes/details-intraday?code=PETR4&replicate=false&order=desc&list=true").getAsJsonArray("data");
        RecyclerView list = (RecyclerView) details.findViewById(R.id.stock_details_intraday_fragment_list);
        // One adapter row per item with none added, and row 0 shows the first item of the
        // descending answer, which is the newest.
        assertEquals(items.size(), list.getAdapter().getItemCount());
        assertEquals(items.get(0).getAsJsonObject().get("price").getAsString(),
                ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.index_list_item_price)).getText().toString());
    }

    @Test
    public void menuAddsToWalletThenOpensConfig() throws Exception {
        Activity details = open(mHost.launchToHome(), STOCK_TAB, "VALE3");
        // The add menu item must put the code into MyWalletManager's wallet.
        shadowOf(details).clickMenuItem(R.id.menu_stock_details_add);
        mHost.run(1500);
        assertTrue(MyWalletManager.getInstance().isInMyWallet("VALE3"));

        shadowOf(details).clickMenuItem(R.id.menu_stock_details_settings);
        StockConfigActivity config = mHost.runUntil(StockConfigActivity.class, 5000);
        assertNotNull(config);
        // The config screen receives the stock code under this fully qualified extra key.
        assertEquals("VALE3", config.getIntent().getStringExtra("br.com.obnelia.cotacoes.view.stockconfig.StockConfigActivity.EXTRA.STOCK_CODE"));
    }

    @Test
    public void pushWithUnknownCodeShowsTryAgain() throws Exception {
        MainActivity home = mHost.launchToHome();
        // The type is "ação" written with escapes; the code exists nowhere in the server data, yet
        // the parsed push is still valid.
        PushDataAppBean push = PushDataAppHandler.processAppPush("{\"type\":\"a\u00e7\u00e3o\",\"code\":\"ZZZZ9\",\"name\":\"ZZZZ9\"}");
        assertTrue(push.isValid());
        // The push bean itself is passed as EXTRA_INDEX, as a notification would start the
        // details.
        home.startActivity(new Intent(home, StockDetailsActivity.class).putExtra("EXTRA_INDEX", push));
        Activity details = mHost.runUntil(StockDetailsActivity.class, 5000);
        mHost.run(2000);
        UOLLineChart chart = (UOLLineChart) details.findViewById(R.id.stock_details_graph_fragment_chart);
        // The empty and try-again views sit beside the chart under its parent.
        View graph = (View) chart.getParent();
        assertEquals(View.VISIBLE, graph.findViewById(R.id.empty_layout_empty_label).getVisibility());
        assertEquals(View.VISIBLE, graph.findViewById(R.id.empty_layout_try_again).getVisibility());
        // No data ever reaches the chart for the unknown code.
        assertNull(chart.getData());
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void phoneLandscapeShowsTheChartAlone() throws Exception {
        Activity details = open(mHost.launchToHome(), STOCK_TAB, "PETR4");
        // In phone landscape the layout has no pager, only the chart.
        assertNull(details.findViewById(R.id.stock_details_fragment_view_pager));
        assertTrue(((UOLLineChart) details.findViewById(R.id.stock_details_graph_fragment_chart)).getData().getXValCount() > 1);
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-land")
    public void tabletSidePaneShowsTitleAndPushOpensDetails() throws Exception {
        MainActivity home = mHost.launchToHome();
        // On a tablet the details fill a pane of the home, so the header and chart are read from
        // the home.
        open(home, STOCK_TAB, "ITUB4");
        assertEquals("ITUB4", text(home, R.id.stock_details_header_item_name));
        // The header button reads "config" or "add" depending on whether ITUB4 is already in the
        // wallet.
        assertEquals(home.getString(MyWalletManager.getInstance().isInMyWallet("ITUB4") ? R.string.index_details_header_title_button_config
                : R.string.index_details_header_title_button_add), text(home, R.id.stock_details_header_add_button));
        assertTrue(((UOLLineChart) home.findViewById(R.id.stock_details_graph_fragment_chart)).getData().getXValCount() > 1);

        // A push for a stock market opens the details with the push's own bean.
        PushDataAppBean push = PushDataAppHandler.processAppPush("{\"type\":\"bolsa\",\"code\":\"IBOV\",\"name\":\"Ibovespa\"}");
        assertTrue(push.isValid());
        home.startActivity(new Intent(home, StockDetailsActivity.class).putExtra("EXTRA_INDEX", push));
        Activity details = mHost.runUntil(StockDetailsActivity.class, 5000);
        mHost.run(2000);
        assertEquals("Ibovespa", text(details, R.id.stock_details_header_item_name));
        // A stock market opened from a push has no wallet button.
        assertEquals(View.GONE, details.findViewById(R.id.stock_details_header_add_button).getVisibility());
    }

    /** Opens the row of this code in a home tab, as a tap does, and returns the activity showing its details. */
    private Activity open(MainActivity home, int tab, String code) throws Exception {
        // The code must be present in the tab: the loop stops only at a matching row.
        RecyclerView list = HomeSteps.list(HomeSteps.tab(mHost, home, tab));
        AbstractIndexAdapter<?, ?> adapter = (AbstractIndexAdapter<?, ?>) list.getAdapter();
        int position = 0;
        while (!hasCode(adapter.getItem(position), code)) {
            position++;
        }
        // Scrolls first because findViewHolderForAdapterPosition finds nothing for a row that is
        // not laid out.
        list.scrollToPosition(position);
        mHost.run(300);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        mHost.run(3000);
        // Returns whichever activity is on top after the wait; on a tablet the tests read from the
        // home instead.
        return mHost.top();
    }

    /** The search and ticker rows hold beans with no fields. */
    private static boolean hasCode(Object item, String code) {
        try {
            return code.equals(((Index) item).getCode());
        } catch (RuntimeException e) {
            return false;
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static JsonObject fetch(String path) throws Exception {
        // Reads the same endpoint the app uses, over HTTP on StubServer.port() and decoded as
        // UTF-8; try-with-resources closes the stream.
        try (InputStreamReader in = new InputStreamReader(new URL("http://localhost:" + StubServer.port() + path).openStream(), "UTF-8")) {
            return new JsonParser().parse(in).getAsJsonObject();
        }
    }

    private static void tap(View view, float x, float y) {
        // Both events share one down time and one point; the up comes 50 ms later, which the view
        // treats as a tap.
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Taps a column of the sticky header drawn at the list's top and returns that header. */
    private View tapHeader(RecyclerView list, int columnId) throws Exception {
        // With the list at its top, the header of position 0 is the one drawn there.
        list.scrollToPosition(0);
        mHost.run(300);
        // The decoration only builds and places its header view while the list is drawn.
        HomeSteps.redraw(list);
        // Assumes the sticky header decoration was added first, at index 0.
        StickyRecyclerHeadersDecoration headers = (StickyRecyclerHeadersDecoration) list.getItemDecorationAt(0);
        View header = headers.getHeaderView(list, 0);
        View column = header.findViewById(columnId);
        // x in header coordinates: half the column's width plus the left offset of each ancestor
        // up to the header. A column 80 wide at left 120 inside a layout at left 30 gives 40 + 120
        // + 30 = 190.
        float x = column.getWidth() / 2f;
        for (View v = column; v != header; v = (View) v.getParent()) {
            x += v.getLeft();
        }
        // y is half the column's height, which only lands on the column while the header is drawn
        // at the list's very top.
        tap(list, x, column.getHeight() / 2f);
        mHost.run(300);
        HomeSteps.redraw(list);
        // Draws again and fetches the header afresh so the switched column text is read.
        return headers.getHeaderView(list, 0);
    }
}
