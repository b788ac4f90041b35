/*
 * Tests of app start driven through AppHost and StubServer: a normal launch on phone and tablet,
 * checked step by step by launchToHome; a config asset with a service removed; starting offline;
 * the server's required and optional update dialogs; and coming back from background before and
 * after app-reset-time. Every test gets a new host, and the server is reset both before and after
 * so config modes and overrides set here reach no other test. reached lists the activity names in
 * the order they came up, top is the current activity (null once the app has closed), and outside
 * holds the intents sent out of the app.
 */
package br.com.obnelia.cotacoes.view.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import br.com.obnelia.cotacoes.AppHost;
import br.com.obnelia.cotacoes.AppSingleton;
import br.com.obnelia.cotacoes.R;
import br.com.obnelia.cotacoes.model.bean.db.StockGroupBean;
import br.com.obnelia.cotacoes.model.persistence.dao.StockGroupDAO;
import br.com.obnelia.cotacoes.view.main.MainActivity;
import br.com.obnelia.cotacoes.view.main.tablet.MainStockFragment;
import br.com.obnelia.cotacoes.view.main.tablet.MainTickerFragment;
import br.com.obnelia.stubserver.StubServer;
import br.com.obnelia.tools.ads.AdsSingleton;
import br.com.obnelia.tools.base.UOLSingleton;
import br.com.obnelia.tools.base.util.constants.BaseIntentConstants;
import br.com.obnelia.tools.base.view.connection.ConnectionLostActivity;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The app's start: launch to the home, a bad config, no network, and the return from background. */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    private AppHost mHost;

    @Before
    public void setUp() throws Exception {
        mHost = new AppHost();
        StubServer.reset();
    }

    @After
    public void tearDown() {
        // Clears the config mode or override a test set, so it cannot leak into the next test
        // class.
        StubServer.reset();
    }

    @Test
    public void launchesToTheHomeOnPhone() throws Exception {
        MainActivity home = launchToHome("android");
        ViewPager tabs = (ViewPager) home.findViewById(R.id.main_fragment_view_pager);
        assertEquals("Bolsas", tabs.getAdapter().getPageTitle(0).toString());
        // The phone home has four pager tabs, the first titled "Bolsas".
        assertEquals(4, tabs.getAdapter().getCount());
        // The message is the full request log, so a failure shows what was actually requested.
        assertTrue(StubServer.requests().toString(), StubServer.requests().toString().contains("GET /metrics/track?track=home"));
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-land")
    public void launchesToTheHomeOnTablet() throws Exception {
        // The tablet configuration must send "android-tab" as its platform and show the ticker and
        // stock fragments side by side.
        MainActivity home = launchToHome("android-tab");
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.main_activity_ticker_fragment) instanceof MainTickerFragment);
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.main_activity_stock_fragment) instanceof MainStockFragment);
        ViewPager tabs = (ViewPager) home.findViewById(R.id.main_stock_fragment_view_pager);
        assertEquals("Bolsas", tabs.getAdapter().getPageTitle(0).toString());
    }

    /** Every bootstrap step, seen from what the app did: the shared part of the phone and tablet launches. */
    private MainActivity launchToHome(String platform) throws Exception {
        // The server's config changes one value and names no services: both reach the bean merged into the asset.
        StubServer.setConfigOverride("{\"app-reset-time\": 1234, \"services\": null}");
        MainActivity home = mHost.launchToHome();
        // The message prints the screens reached, so a stalled launch shows where it stopped.
        assertNotNull(mHost.reached().toString(), home);
        mHost.run(1000);
        // The exact order is splash, then the ad screen, then home; any extra or missing screen
        // fails this check.
        assertEquals("[SplashScreenActivity, AdActivity, MainActivity]", mHost.reached().toString());
        // The whole query string must match, so a change in parameter order or any value breaks
        // it; only the platform varies between phone and tablet.
        assertTrue(StubServer.requests().contains("GET /config?p=" + platform + "&v=1.0&r=mdpi"
                + "&app=uol-cotacoes&so=15"));
        // 1234 is the value from the override above.
        assertEquals(1234, AppSingleton.getInstance().getRemoteConfigBean().getAppResetTime().intValue());
        // A null services entry does not blank the service URLs: stock-list still resolves to the
        // local stub address.
        assertTrue(AppSingleton.getInstance().getRemoteConfigBean().getServices().getServiceUrl("stock-list").startsWith("http://127.0.0.1:"));
        // The first push registration the stub received must carry the device's current Firebase
        // token.
        JsonObject push = StubServer.pushRegistrations().get(0).getAsJsonObject();
        assertEquals(FirebaseInstanceId.getInstance().getToken(), push.get("token").getAsString());
        // The suggested groups exist only when they were created before the default group.
        List<String> groups = new ArrayList<>();
        // Names are listed in selectAll's order, with "*" marking the default group.
        for (StockGroupBean group : new StockGroupDAO().selectAll()) {
            groups.add(group.getName() + (group.isDefaultGroup() ? "*" : ""));
        }
        assertEquals("[Outras*, Petróleo, Bancos, Tecnologia]", groups.toString());
        assertNotNull(AdsSingleton.getInstance().getAdsBean());
        return home;
    }

    @Test
    public void anInvalidConfigAssetEndsInTheConfigErrorDialogAndOkClosesTheApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Reads the real config asset, removes the stock-list service and writes the result into a
        // temporary apk under the same asset path.
        JsonObject config = JsonParser.parseReader(new InputStreamReader(app.getAssets().open("app-config-local-smart.json"), "UTF-8")).getAsJsonObject();
        config.getAsJsonObject("services").remove("stock-list");
        File apk = File.createTempFile("bad-config", ".apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/app-config-local-smart.json"));
            zip.write(config.toString().getBytes("UTF-8"));
        }
        // Through reflection, builds an AssetManager holding only that apk and sets it behind the
        // UOLSingleton's application context, so config loading reads the broken file.
        final AssetManager assets = AssetManager.class.newInstance();
        AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, apk.getAbsolutePath());
        // setApplicationContext is not accessible from here, hence getDeclaredMethod and
        // setAccessible.
        Method setContext = UOLSingleton.class.getDeclaredMethod("setApplicationContext", Context.class);
        setContext.setAccessible(true);
        setContext.invoke(UOLSingleton.getInstance(), new ContextWrapper(app) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        });

        // launch rather than launchToHome, because home is never reached in this case.
        mHost.launch();
        mHost.run(500);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.splash_screen_activity_config_error_title),
                ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        // OK closes the app: nothing is left on top, and only the splash was ever reached.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        mHost.run(300);
        assertNull(mHost.top());
        assertEquals("[SplashScreenActivity]", mHost.reached().toString());
    }

    @Test
    public void offlineAtLaunchOpensConnectionLostAndTheAppGoesOnWhenTheNetworkReturns() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A disconnected Wi-Fi network is active before launch, so the app starts offline.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        mHost.launch();
        ConnectionLostActivity lost = mHost.runUntil(ConnectionLostActivity.class, 3000);
        assertNotNull(lost);
        View toolbar = lost.findViewById(R.id.toolbar);
        // Passes when the screen has no toolbar or does not show it.
        assertTrue(toolbar == null || !toolbar.isShown());

        // Connectivity broadcasts while still offline leave the one screen as it is.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        mHost.run(500);
        assertSame(lost, mHost.top());
        assertEquals(1, Collections.frequency(mHost.reached(), "ConnectionLostActivity"));

        // Connected again; a single broadcast must carry the app on to home within 20000.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertNotNull(mHost.reached().toString(), mHost.runUntil(MainActivity.class, 20000));
    }

    @Test
    public void theServersVersionDialogsOpenTheUpdateAndQuitOrLetTheAppGoOn() throws Exception {
        // The stub's config now demands an update.
        StubServer.setConfigMode("required-update");
        mHost.launch();
        mHost.run(1000);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Atualização necessária", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        // The neutral button must send an ACTION_VIEW intent for the update page out of the app
        // and leave no activity behind.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        mHost.run(500);
        assertEquals(Intent.ACTION_VIEW, mHost.outside().get(0).getAction());
        assertTrue(mHost.outside().get(0).getDataString().endsWith("/pages/update"));
        assertNull(mHost.top());

        // Second launch with the same host, whose outside list still holds the first intent, so a
        // size of 1 at the end shows the negative button sent nothing out.
        StubServer.setConfigMode("optional-update");
        mHost.launch();
        mHost.run(1000);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Nova versão disponível", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertNotNull(mHost.reached().toString(), mHost.runUntil(MainActivity.class, 20000));
        assertEquals(1, mHost.outside().size());
    }

    @Test
    public void backFromBackgroundResumesBeforeTheResetTimeAndReloadsTheHomeAfterIt() throws Exception {
        // A short reset time, chosen so the 500 pause below stays under it and the 2500 pause goes
        // past it.
        StubServer.setConfigOverride("{\"app-reset-time\": 2}");
        MainActivity home = mHost.launchToHome();
        mHost.run(1000);

        mHost.pressHome();
        mHost.run(500);
        mHost.returnToApp();
        // Home is the same instance both times; only the count of reset notices tells the two
        // returns apart.
        assertSame(home, mHost.runUntil(MainActivity.class, 10000));
        assertEquals(0, resetNotices());

        mHost.pressHome();
        mHost.run(2500);
        mHost.returnToApp();
        assertSame(home, mHost.runUntil(MainActivity.class, 10000));
        // Exceeding the reset time sends exactly one notice in total.
        assertEquals(1, resetNotices());
    }

    /** The reset notices the bootstrap sent: each one reloads the home (AbstractUOLActivity/Fragment.ReloadReceiver). */
    private static int resetNotices() {
        // Counts every broadcast the application has sent with the INTENT_NOTIFY_RESET_TIME action
        // since the test began, so the total only grows: 0 after the first return and 1 after the
        // second.
        int count = 0;
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (BaseIntentConstants.INTENT_NOTIFY_RESET_TIME.equals(intent.getAction())) {
                count++;
            }
        }
        return count;
    }
}
