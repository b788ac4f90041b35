/*
 * Parses a remote config with an app-reset-time of 600 and initializes UOLSingleton with a
 * background listener that counts finalizations. BackgroundBO is then driven by idling
 * Robolectric's main looper. The elapsed times asserted match the idled seconds exactly, so the
 * timer fires at the reset time, and cancelling stops it.
 */
package br.com.obnelia.tools.base.model.business.lifecycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import br.com.obnelia.cotacoes.model.bean.config.CotacoesRemoteConfigBean;
import br.com.obnelia.tools.base.UOLSingleton;
import br.com.obnelia.tools.parser.gson.GsonBuilderFactory;
import br.com.obnelia.tools.parser.gson.UOLFieldDeserializer;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Time in background, read by the bootstrap to choose between relaunch and reset, and the timer
 * that finalizes the app once the remote reset time has passed in background.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundBOTest {

    /**
     * Incremented in appOnBackground; it shows how many times the finalization ran.
     */
    private int mFinalizations;

    @Before
    public void setUp() {
        final CotacoesRemoteConfigBean config = GsonBuilderFactory
                .createGsonBuilder(UOLFieldDeserializer.InputFormat.INPUT_AS_DATE_TIME, null).create()
                .fromJson("{\"error\":false,\"app-reset-time\":600,\"json-parser\":{}}", CotacoesRemoteConfigBean.class);
        // The listener passed here is what the background timer calls on finalization.
        UOLSingleton.getInstance().initUOLSingleton(null, "uol-cotacoes", CotacoesRemoteConfigBean.class, new BackgroundListener() {
            @Override
            public void appOnBackground() {
                mFinalizations++;
            }
        });
        UOLSingleton.getInstance().initRemoteConfig(config);
        // As the splash screen resume
        UOLSingleton.getInstance().reset();
    }

    @Test
    public void countsTheTimeInBackgroundAndFinalizesAtTheResetTime() {
        // As AbstractUOLActivity.onGoingToBackground
        BackgroundBO.saveTimeWhenWentToBackground();
        BackgroundBO.startBackgroundTimer();

        // 599 s is one second below the 600 s reset time, so no finalization yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(599));
        assertEquals(599000L, BackgroundBO.getEllapsedTimeInBackgroundInMillis());
        assertFalse(UOLSingleton.getInstance().isAppFinalized());
        assertEquals(0, mFinalizations);

        // One more second reaches 600000 ms, which is 600 s, and the timer fires exactly once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(600000L, BackgroundBO.getEllapsedTimeInBackgroundInMillis());
        assertTrue(UOLSingleton.getInstance().isAppFinalized());
        assertEquals(1, mFinalizations);

        // The next start clears the finalization
        UOLSingleton.getInstance().reset();
        assertFalse(UOLSingleton.getInstance().isAppFinalized());
    }

    @Test
    public void comingBackCancelsTheTimerAndTheNextTripCountsFromZero() {
        BackgroundBO.saveTimeWhenWentToBackground();
        BackgroundBO.startBackgroundTimer();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(300));

        // As AbstractUOLActivity.onResume
        BackgroundBO.cancelBackgroundTimer();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(600));
        assertFalse(UOLSingleton.getInstance().isAppFinalized());
        assertEquals(0, mFinalizations);

        // A new save restarts the count: after 2 s it reads 2000 ms, not the 902000 ms since the
        // first save.
        BackgroundBO.saveTimeWhenWentToBackground();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(2000L, BackgroundBO.getEllapsedTimeInBackgroundInMillis());
    }
}
