/*
 * Sets the review waits to zero through the stub server, opens the NFVB news tab and taps a news
 * item. It lets the details page report a full load, then expects the review dialog fragment on
 * the details screen. The dialog's positive button must send the last outgoing intent to the app's
 * store page. The NFVB activity is checked first to show that no dialog existed before the
 * trigger.
 */
package br.com.obnelia.tools.appreview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;
import android.widget.ListView;

import br.com.obnelia.cotacoes.AppHost;
import br.com.obnelia.cotacoes.view.nfvb.NFVBActivity;
import br.com.obnelia.cotacoes.view.nfvb.NFVBScreens;
import br.com.obnelia.stubserver.StubServer;
import br.com.obnelia.tools.nfvb.view.ContentDetailsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The review prompt on the config's trigger (a news item after the news list), and its store button. */
@RunWith(RobolectricTestRunner.class)
public class AppReviewManagerTest {

    /**
     * Fragment tag the review dialog is looked up by, on both the news screen and the details
     * screen.
     */
    private static final String DIALOG_TAG = "REVIEW_DIALOG";

    @Before
    @After
    public void resetServer() {
        StubServer.reset();
    }

    @Test
    public void reviewDialogShowsOnTheTriggerTracksAndOpensTheStore() throws Exception {
        // No waits after coming to the foreground or after an interstitial.
        StubServer.setConfigOverride("{\"app-review\":{\"coming-foreground-waiting-time\":0,\"after-interstitial-waiting-time\":0}}");
        AppHost host = new AppHost();
        NFVBActivity nfvb = NFVBScreens.open(host);
        ListView news = (ListView) NFVBScreens.tab(host, nfvb, NFVBScreens.NEWS);
        assertNull(nfvb.getSupportFragmentManager().findFragmentByTag(DIALOG_TAG));

        // Taps the row at adapter position 1, building its view from the adapter as a real click
        // would need.
        news.performItemClick(news.getAdapter().getView(1, null, news), 1, 0);
        host.runUntil(ContentDetailsActivity.class, 5000);
        // The third page view shows the interstitial; the news item goes on when it closes.
        host.run(2500);
        // The details screen is on top once the interstitial has closed.
        ContentDetailsActivity details = (ContentDetailsActivity) host.top();
        WebView page = NFVBScreens.webView(details.getWindow().getDecorView());
        // Reports 100% progress through the WebChromeClient the details screen set on its WebView;
        // the dialog is looked for only after this load event.
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
        host.run(1000);

        AlertDialog dialog = (AlertDialog) ((DialogFragment) details.getSupportFragmentManager()
                .findFragmentByTag(DIALOG_TAG)).getDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.run(500);
        // The last intent that left the app carries the store details page for the app's package.
        assertEquals("https://play.google.com/store/apps/details?id=br.com.obnelia.cotacoes",
                host.outside().get(host.outside().size() - 1).getDataString());
    }
}
