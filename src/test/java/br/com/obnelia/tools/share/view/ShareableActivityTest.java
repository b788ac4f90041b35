/*
 * Registers a share target with the package manager, opens a news item and waits for its page to
 * finish. The share popup must list only installed targets that the config enables, which here is
 * that single one. Picking it must send a text intent to that target whose text is the item's
 * title followed by a short URL from the stub server. The popup is private to
 * UOLShareActionProvider, so it is read by reflection and breaks at runtime if that field is
 * renamed.
 */
package br.com.obnelia.tools.share.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.ListPopupWindow;
import android.webkit.WebView;
import android.widget.ListView;

import br.com.obnelia.cotacoes.AppHost;
import br.com.obnelia.cotacoes.view.nfvb.NFVBActivity;
import br.com.obnelia.cotacoes.view.nfvb.NFVBScreens;
import br.com.obnelia.stubserver.StubServer;
import br.com.obnelia.tools.nfvb.view.ContentDetailsActivity;
import br.com.obnelia.tools.share.R;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Share from a news item: the installed targets the config enables, the short URL, the share intent. */
@RunWith(RobolectricTestRunner.class)
public class ShareableActivityTest {

    @Before
    @After
    public void resetServer() {
        StubServer.reset();
    }

    @Test
    public void newsItemIsSharedToAnInstalledTargetWithTheShortUrl() throws Exception {
        ComponentName whatsapp = new ComponentName("com.whatsapp", "com.whatsapp.ContactPicker");
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addCategory(Intent.CATEGORY_DEFAULT);
        send.addDataType("text/plain");
        // The activity gets a SEND filter for plain text in the default category, so it resolves
        // for a text share.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(whatsapp);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(whatsapp, send);

        AppHost host = new AppHost();
        NFVBActivity nfvb = NFVBScreens.open(host);
        ListView news = (ListView) NFVBScreens.tab(host, nfvb, NFVBScreens.NEWS);
        news.performItemClick(news.getAdapter().getView(1, null, news), 1, 0);
        ContentDetailsActivity details = host.runUntil(ContentDetailsActivity.class, 5000);
        host.run(1500);
        WebView page = NFVBScreens.webView(details.getWindow().getDecorView());
        // Full progress fills the share content with the item's title and URL before the share
        // button is used.
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
        host.run(300);

        details.findViewById(R.id.share_action_provider_view_share_button).performClick();
        Field popupField = UOLShareActionProvider.class.getDeclaredField("mPopupWindow");
        popupField.setAccessible(true);
        ListPopupWindow popup = (ListPopupWindow) popupField.get(MenuItemCompat.getActionProvider(
                shadowOf(details).getOptionsMenu().findItem(R.id.share_menu_share_action)));
        // Only WhatsApp is installed among the targets the config enables.
        assertEquals(1, popup.getListView().getAdapter().getCount());
        popup.performItemClick(0);
        // The wait covers the short URL fetch from the stub server before the intent leaves the
        // app.
        host.run(1500);

        Intent share = host.outside().get(host.outside().size() - 1);
        assertEquals(whatsapp, share.getComponent());
        String shortUrl = "http://127.0.0.1:" + StubServer.port() + "/s/";
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        assertEquals("Ibovespa opera em alta puxado por ações de bancos " + shortUrl, text.substring(0, text.lastIndexOf('/') + 1));
    }
}
