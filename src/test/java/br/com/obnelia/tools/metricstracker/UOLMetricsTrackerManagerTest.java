/*
 * Launches the app to its home screen against the stub server and checks that metric tracks become
 * GET requests to the metrics proxy. It then checks that the analytics tracker records a screen
 * view and a user-action event, and that Comscore's foreground counter follows the app leaving and
 * returning.
 */
package br.com.obnelia.tools.metricstracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import br.com.obnelia.cotacoes.AppHost;
import br.com.obnelia.cotacoes.view.main.MainActivity;
import br.com.obnelia.stubserver.StubServer;
import br.com.obnelia.tools.comscore.Comscore;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Tracks go to the config's metrics proxy, its answer to the analytics tracker; Comscore hears the app. */
@RunWith(RobolectricTestRunner.class)
public class UOLMetricsTrackerManagerTest {

    /**
     * StubServer is reached through static calls, so it is reset both before and after the test to
     * keep its request log from leaking into other tests.
     */
    @Before
    @After
    public void resetServer() {
        StubServer.reset();
    }

    @Test
    public void screenViewsAndActionsReachTheTrackerThroughTheProxy() throws Exception {
        AppHost host = new AppHost();
        MainActivity home = host.launchToHome();
        host.run(1000);

        // A track without a name is not sent.
        int sent = StubServer.requests().size();
        // The count is taken first, and the host runs 500 ms after the call, so an equal count
        // shows no request was made for the blank name.
        UOLMetricsTrackerManager.getInstance().sendTrack(" ");
        host.run(500);
        assertEquals(sent, StubServer.requests().size());

        shadowOf(home).clickMenuItem(1); // the reload action
        host.run(1000);
        List<String> requests = StubServer.requests();
        // The action track encodes spaces as '+', as form-style URL encoding does, so the screen
        // and action names arrive intact.
        assertTrue(requests.contains("GET /metrics/track?track=home&filtro=bolsas"));
        assertTrue(requests.contains("GET /metrics/track?track=acoes_usuario&tela=cotacao+home&acao=atualizar+lista"));

        List<Tracker> trackers = GoogleAnalytics.getInstance(home).getTrackers();
        // The last registered tracker is the one checked: its first hit must be the home screen
        // view and its last the reload event.
        List<Map<String, String>> hits = trackers.get(trackers.size() - 1).getHits();
        assertEquals("{&tid=UA-00000000-1, &cd=home/bolsas, &t=screenview}", hits.get(0).toString());
        Map<String, String> action = hits.get(hits.size() - 1);
        assertEquals("event", action.get("&t"));
        assertEquals("atualizar lista", action.get("&ea"));
        assertEquals("cotacao home", action.get("&cd2"));

        host.pressHome();
        host.returnToApp();
        // Pressing home, returning and pressing home again moves the count 1 then 0, so each start
        // is matched by exactly one stop.
        assertEquals(1, foregroundScreens());
        host.pressHome();
        assertEquals(0, foregroundScreens());
    }

    /**
     * The private counter is read by reflection, so renaming that field breaks this test only at
     * runtime.
     */
    private static int foregroundScreens() throws Exception {
        Field count = Comscore.class.getDeclaredField("mForegroundCount");
        count.setAccessible(true);
        return count.getInt(Comscore.getInstance());
    }
}
