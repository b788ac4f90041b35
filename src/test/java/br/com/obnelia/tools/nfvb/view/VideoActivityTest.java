/*
 * Opens the videos tab and taps a titled row. The video screen must send an outside view intent
 * with the stub server's video URL and a video MIME type. Returning a result from that player must
 * bring the NFVB screen back.
 */
package br.com.obnelia.tools.nfvb.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import br.com.obnelia.cotacoes.AppHost;
import br.com.obnelia.cotacoes.view.nfvb.NFVBActivity;
import br.com.obnelia.cotacoes.view.nfvb.NFVBScreens;
import br.com.obnelia.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Watching a video: the row's video URL goes to the device's video player, and its return closes the screen. */
@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {

    @Before
    public void resetServer() {
        StubServer.reset();
    }

    @Test
    public void videoRowHandsItsUrlToTheVideoPlayer() throws Exception {
        AppHost host = new AppHost();
        NFVBActivity nfvb = NFVBScreens.open(host);
        NFVBScreens.tap(NFVBScreens.tab(host, nfvb, NFVBScreens.VIDEOS), "Entenda o que move o dólar");
        VideoActivity video = host.runUntil(VideoActivity.class, 5000);
        host.run(200);

        // host.outside() records intents that leave the app; the last one is the player launch.
        Intent player = host.outside().get(host.outside().size() - 1);
        assertEquals(Intent.ACTION_VIEW, player.getAction());
        assertEquals("http://127.0.0.1:" + StubServer.port() + "/content/video/v1", player.getDataString());
        assertEquals("video/*", player.getType());

        // Delivering RESULT_OK simulates the player returning, and the NFVB screen must then come
        // back within 5000 ms.
        shadowOf(video).receiveResult(player, Activity.RESULT_OK, null);
        assertNotNull(host.runUntil(NFVBActivity.class, 5000));
    }
}
