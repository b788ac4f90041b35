/*
 * Opens the news tab, taps a row and checks that the details screen loads that item's page from
 * the stub server in a web view and shows the swipe hint on first use. Once the page reports full
 * progress, the share content must hold the item's URL and title. Swiping the pager to the next
 * item must load that item's page and update the share URL. shownWebView finds the visible page's
 * web view and is reused by other tests.
 */
package br.com.obnelia.tools.nfvb.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import br.com.obnelia.cotacoes.AppHost;
import br.com.obnelia.cotacoes.view.nfvb.NFVBActivity;
import br.com.obnelia.cotacoes.view.nfvb.NFVBScreens;
import br.com.obnelia.stubserver.StubServer;
import br.com.obnelia.tools.nfvb.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Reading a news item: its page in a web view, swipe to the next item, share what is shown. */
@RunWith(RobolectricTestRunner.class)
public class ContentDetailsActivityTest {

    @Before
    public void resetServer() {
        StubServer.reset();
    }

    @Test
    public void newsItemShowsItsPageSwipesToTheNextAndSharesIt() throws Exception {
        AppHost host = new AppHost();
        NFVBActivity nfvb = NFVBScreens.open(host);
        ListView news = (ListView) NFVBScreens.tab(host, nfvb, NFVBScreens.NEWS);
        // The row view comes from the adapter itself, so the click works without laying out the
        // list.
        news.performItemClick(news.getAdapter().getView(1, null, news), 1, 0);
        ContentDetailsActivity details = NFVBScreens.settle(host, ContentDetailsActivity.class);
        ViewPager pager = (ViewPager) details.findViewById(R.id.content_details_fragment_viewPager);
        String page = "http://127.0.0.1:" + StubServer.port() + "/content/page/";

        WebView first = shownWebView(pager);
        assertEquals(page + "n1", shadowOf(first).getLastLoadedUrl());
        // first time: the swipe hint is shown over the page
        assertTrue(details.findViewById(R.id.content_details_fragment_help_area).isShown());
        // Reporting progress 100 simulates the page finishing; the share values are read only
        // after it.
        shadowOf(first).getWebChromeClient().onProgressChanged(first, 100);
        assertEquals(page + "n1", details.getShareContent().getValue("message.url"));
        assertEquals("Ibovespa opera em alta puxado por ações de bancos", details.getShareContent().getValue("message.title"));

        // Without smooth scrolling the pager switches at once, and running the host 500 ms lets
        // the next page start loading.
        pager.setCurrentItem(1, false);
        host.run(500);
        WebView second = shownWebView(pager);
        assertEquals(page + "n2", shadowOf(second).getLastLoadedUrl());
        shadowOf(second).getWebChromeClient().onProgressChanged(second, 100);
        assertEquals(page + "n2", details.getShareContent().getValue("message.url"));
    }

    /** The web view of the page the pager shows. */
    public static WebView shownWebView(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            // The shown page is the child whose left edge equals the pager's scroll offset; with
            // no page margin, page 1 of a 1080 px pager sits at left 1080 when scrollX is 1080.
            if (child.getLeft() == pager.getScrollX()) {
                return NFVBScreens.webView(child);
            }
        }
        // Failing here keeps callers from reading a hidden page's web view by mistake.
        throw new AssertionError("no page shown");
    }
}
