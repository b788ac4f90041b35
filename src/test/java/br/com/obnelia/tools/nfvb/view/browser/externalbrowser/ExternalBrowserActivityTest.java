/*
 * Opens a news item and follows a link from its page into the browser screen. That screen must
 * load links in its own web view and step back through the view's history before it finishes. Its
 * menu popup must go forward and copy the current URL to the clipboard. Robolectric's web view
 * loads nothing, so loaded records each requested URL in the shadow history, and follow sends a
 * touch before the URL request, as a user tap on a link would.
 */
package br.com.obnelia.tools.nfvb.view.browser.externalbrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.PopupWindow;

import br.com.obnelia.cotacoes.AppHost;
import br.com.obnelia.cotacoes.view.nfvb.NFVBActivity;
import br.com.obnelia.cotacoes.view.nfvb.NFVBScreens;
import br.com.obnelia.stubserver.StubServer;
import br.com.obnelia.tools.nfvb.R;
import br.com.obnelia.tools.nfvb.view.ContentDetailsActivity;
import br.com.obnelia.tools.nfvb.view.ContentDetailsActivityTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A link followed from a news page opens the browser screen, which navigates in place, back, forward and copies the link. */
@RunWith(RobolectricTestRunner.class)
public class ExternalBrowserActivityTest {

    @Before
    public void resetServer() {
        StubServer.reset();
    }

    @Test
    public void linkFromAPageOpensTheBrowserWhichStepsBackBeforeLeaving() throws Exception {
        AppHost host = new AppHost();
        String page = "http://127.0.0.1:" + StubServer.port() + "/content/page/";
        NFVBActivity nfvb = NFVBScreens.open(host);
        NFVBScreens.tap(NFVBScreens.tab(host, nfvb, NFVBScreens.NEWS), "Ibovespa opera em alta puxado por ações de bancos");
        ContentDetailsActivity details = NFVBScreens.settle(host, ContentDetailsActivity.class);
        // The details page must hand n3 to the browser screen rather than load it itself.
        follow(ContentDetailsActivityTest.shownWebView((ViewPager) details.findViewById(R.id.content_details_fragment_viewPager)),
                page + "n3");

        ExternalBrowserActivity browser = NFVBScreens.settle(host, ExternalBrowserActivity.class);
        WebView web = NFVBScreens.webView(browser.getWindow().getDecorView());
        // Each load is pushed into history so that back and forward have entries to move through.
        loaded(web);
        assertEquals(page + "n3", web.getUrl());
        follow(web, page + "n4");
        loaded(web);
        assertEquals(page + "n4", web.getUrl());

        // With n3 and n4 in history, back must go to n3 and keep the screen open.
        browser.onBackPressed();
        assertEquals(page + "n3", web.getUrl());
        assertFalse(browser.isFinishing());

        // The menu action opens a popup, found as the latest popup window the application showed.
        shadowOf(browser).clickMenuItem(R.id.external_browser_menu_action);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.external_browser_popup_forward).performClick();
        assertEquals(page + "n4", web.getUrl());
        // Copy link must take the URL current after forward, n4.
        popup.getContentView().findViewById(R.id.external_browser_popup_copy_link).performClick();
        assertEquals(page + "n4", ((ClipboardManager) browser.getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText());

        // The first back returns to n3; the second has no earlier entry, so the screen finishes.
        browser.onBackPressed();
        browser.onBackPressed();
        assertTrue(browser.isFinishing());
    }

    /** The web engine shows the page the app loaded and records it in the view's history. */
    private static void loaded(WebView web) {
        shadowOf(web).pushEntryToHistory(shadowOf(web).getLastLoadedUrl());
    }

    /** The user touches a link in the page, which asks to go to its URL. */
    private static void follow(WebView web, String url) {
        // A touch down at (1, 1) is sent before the URL request, in the order a real tap on a link
        // produces.
        shadowOf(web).getOnTouchListener().onTouch(web, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
    }
}
