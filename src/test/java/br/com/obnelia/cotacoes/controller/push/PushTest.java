/*
 * Drives the app through AppHost to check push handling end to end. Each test builds a fresh host,
 * whose constructor starts the stub server, and tearDown stops the server again. deliver builds
 * the messaging intent and runs the app's messaging service on it directly. tap calls deliver,
 * runs the app so the notification is posted, checks that notification, then sends its content
 * intent as a user tap would. Background cases press Home before each tap; foreground cases tap
 * with the app on top. mImageUrl is per-test state read by deliver, so setting it to null drops
 * the image from every later message.
 */
package br.com.obnelia.cotacoes.controller.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import br.com.obnelia.cotacoes.AppHost;
import br.com.obnelia.cotacoes.R;
import br.com.obnelia.cotacoes.model.bean.push.PushDataAppBean;
import br.com.obnelia.cotacoes.view.details.StockDetailsActivity;
import br.com.obnelia.cotacoes.view.mywallet.MyWalletActivity;
import br.com.obnelia.cotacoes.view.mywallet.WalletSteps;
import br.com.obnelia.stubserver.StubServer;
import br.com.obnelia.tools.base.util.constants.BaseIntentConstants;
import br.com.obnelia.tools.nfvb.view.ContentDetailsActivity;
import br.com.obnelia.tools.nfvb.view.VideoActivity;
import br.com.obnelia.tools.nfvb.view.blogs.BlogLastPostActivity;
import br.com.obnelia.tools.nfvb.view.browser.BrowserActivity;
import br.com.obnelia.tools.nfvb.view.photogallery.PhotoGalleryActivity;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Push: registration at start, a push tapped in background and in foreground, the token dialog. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * Built anew in setUp, so each test starts with no running activities and empty reached and
     * outside lists.
     */
    private AppHost mHost;

    /**
     * Points at the stub server's port; deliver adds it as the image extra only while it is
     * non-null.
     */
    private String mImageUrl = "http://127.0.0.1:" + StubServer.port() + "/img/800x400/1b7a3e.png";

    @Before
    public void setUp() throws Exception {
        WalletSteps.newProcess();
        // The server's recorded requests and registrations are cleared before the host is built,
        // because the host's constructor starts the server.
        StubServer.reset();
        mHost = new AppHost();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void startRegistersTokenTagsAndUser() throws Exception {
        // Logging in before launch lets the start-time registration carry this user id, which the
        // last assertion compares.
        String userId = WalletSteps.login("investidor-push");
        mHost.launchToHome();
        // The extra second lets the registration request reach the server after the home screen is
        // already on top.
        mHost.run(1000);

        // Only the first recorded registration is checked.
        JsonObject registration = StubServer.pushRegistrations().get(0).getAsJsonObject();
        assertEquals(FirebaseInstanceId.getInstance().getToken(), registration.get("token").getAsString());
        assertEquals("58", registration.get("app").getAsString());
        assertEquals("2", registration.get("platform").getAsString());
        assertEquals("[\"cot_noticias\",\"cot_bovespa\",\"cot_dolar\"]", registration.get("tags").toString());
        assertEquals(userId, registration.get("uid").getAsString());
    }

    @Test
    public void backgroundPushOpensItsScreenThroughTheSplash() throws Exception {
        mHost.launchToHome();
        // Marks how many activities the launch reached, so later subList calls look only at
        // screens opened by the pushes.
        int started = mHost.reached().size();

        mHost.pressHome();
        tap("102", true);
        StockDetailsActivity details = mHost.runUntil(StockDetailsActivity.class, 20000);
        assertTrue(mHost.reached().toString(), mHost.reached().subList(started, mHost.reached().size()).contains("SplashScreenActivity"));
        // The push data for id 102 must travel to the details screen as a PushDataAppBean under
        // EXTRA_INDEX.
        assertEquals("IBOV", ((PushDataAppBean) details.getIntent().getSerializableExtra("EXTRA_INDEX")).getCode());

        mHost.pressHome();
        // No data extra is sent here, so the app has to obtain the content on its own before
        // opening the item.
        tap("201", false);
        assertNotNull(mHost.reached().toString(), mHost.runUntil(ContentDetailsActivity.class, 20000));

        mHost.pressHome();
        tap("202", true);
        assertNotNull(mHost.reached().toString(), mHost.runUntil(PhotoGalleryActivity.class, 20000));

        mHost.pressHome();
        tap("204", true);
        assertNotNull(mHost.reached().toString(), mHost.runUntil(BlogLastPostActivity.class, 20000));

        mHost.pressHome();
        tap("301", true);
        assertNotNull(mHost.reached().toString(), mHost.runUntil(BrowserActivity.class, 20000));

        mHost.pressHome();
        tap("401", true);
        // This push opens something outside the app, so runUntil cannot wait for it; the test runs
        // a fixed five seconds and then reads the first intent recorded in outside().
        mHost.run(5000);
        assertEquals("https://www.example.com/mercados", mHost.outside().get(0).getDataString());

        mHost.pressHome();
        tap("203", true);
        assertNotNull(mHost.reached().toString(), mHost.runUntil(VideoActivity.class, 20000));
    }

    @Test
    public void foregroundPushOpensItsScreen() throws Exception {
        mHost.launchToHome();
        // Only the app's own push handler can ask the screen on top to open another.
        assertTrue(AppHost.onlyOwnBroadcasts(BaseIntentConstants.INTENT_OPEN_ACTIVITY_FROM_PUSH));
        int started = mHost.reached().size();

        // A message without id or without text is dropped.
        deliver(null, "Sem id", "101");
        // A text of only a space counts as no text, like the missing id in the message above.
        deliver("101", " ", "101");
        mHost.run(1500);
        // Neither dropped message may post a notification.
        assertEquals(0, shadowOf(manager()).size());

        tap("101", true);
        assertNotNull(mHost.reached().toString(), mHost.runUntil(StockDetailsActivity.class, 15000));

        tap("301", true);
        BrowserActivity page = mHost.runUntil(BrowserActivity.class, 15000);
        // The browser screen's share content must carry the pushed title.
        assertEquals("Dólar fecha em queda pela terceira sessão seguida",
                page.getShareContent().getValue("message.title"));

        tap("202", true);
        assertNotNull(mHost.reached().toString(), mHost.runUntil(PhotoGalleryActivity.class, 15000));

        tap("203", true);
        VideoActivity video = mHost.runUntil(VideoActivity.class, 15000);
        // Gives the video screen time to start its outside activity; outside().get(0) is that
        // intent, because nothing earlier in this test left the app.
        mHost.run(200);
        // Hands RESULT_OK back to the video screen as if the outside activity had finished, so the
        // test can go on.
        shadowOf(video).receiveResult(mHost.outside().get(0), Activity.RESULT_OK, null);

        // Without data in the message the push is fetched from the data URL by its id.
        tap("201", false);
        assertNotNull(mHost.reached().toString(), mHost.runUntil(ContentDetailsActivity.class, 15000));

        // After the news item, a push without an image shows its text and opens its screen.
        mImageUrl = null;
        tap("103", true);
        assertNotNull(mHost.reached().toString(), mHost.runUntil(StockDetailsActivity.class, 15000));
        // In the foreground no push route passes through the splash, unlike the background test.
        assertTrue(mHost.reached().toString(), !mHost.reached().subList(started, mHost.reached().size()).contains("SplashScreenActivity"));
    }

    @Test
    public void tenTapsOnTheAlertsTitleShowTheToken() throws Exception {
        MyWalletActivity wallet = WalletSteps.openWallet(mHost);
        // Nine taps must not be enough; the dialog appears only on the tenth.
        for (int i = 0; i < 9; i++) {
            wallet.findViewById(R.id.my_wallet_fragment_footer_alerts_title).performClick();
        }
        assertNull(ShadowDialog.getLatestDialog());

        wallet.findViewById(R.id.my_wallet_fragment_footer_alerts_title).performClick();
        String message = shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
        // The message starts with the token and may carry more text after it.
        assertTrue(message, message.startsWith(FirebaseInstanceId.getInstance().getToken()));
    }

    /** FCM delivers the push of the server's pushes.json, the user taps its notification on the app's channel. */
    private void tap(String id, boolean withData) throws Exception {
        // The message text doubles as the notification text checked below.
        deliver(id, "Mensagem " + id, withData ? id : null);
        mHost.run(2000);
        List<Notification> notifications = shadowOf(manager()).getAllNotifications();
        // Exactly one notification is expected, which holds because the previous tap cancelled all
        // notifications before returning.
        assertEquals(1, notifications.size());
        assertEquals("channel-uol-cotacoes", notifications.get(0).getChannelId());
        assertEquals("Mensagem " + id, String.valueOf(notifications.get(0).extras.getCharSequence(Notification.EXTRA_TEXT)));
        // Sending the pending intent acts like the user's tap on the notification.
        notifications.get(0).contentIntent.send();
        // Clears the notification so the next tap sees only its own.
        manager().cancelAll();
    }

    /** The host's FCM: starts the app's messaging service with the data map as extras. */
    private void deliver(String id, String msg, String dataOf) {
        // The action the messaging service handles, with the message fields placed as plain
        // extras.
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT");
        message.putExtra("id", id);
        message.putExtra("msg", msg);
        message.putExtra("title", "Cotações");
        if (mImageUrl != null) {
            message.putExtra("image-url", mImageUrl);
        }
        if (dataOf != null) {
            // The data the stub server holds for that id goes in as a string extra.
            message.putExtra("uol_data", StubServer.pushData(dataOf));
        }
        // A new service instance is built for each delivery and given one start command with flags
        // 0 and start id 1.
        Robolectric.buildService(CotacoesFirebaseMessagingService.class, message).create().startCommand(0, 1);
    }

    private static NotificationManager manager() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
