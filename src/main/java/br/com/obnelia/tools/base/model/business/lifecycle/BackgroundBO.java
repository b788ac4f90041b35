/*
 * Static helpers that share one main-thread Handler and one Runnable, so at most one reset timer
 * is ever pending. startBackgroundTimer removes any earlier timer before posting a new one.
 * saveTimeWhenWentToBackground and getEllapsedTimeInBackgroundInMillis form a pair that measures
 * time spent away, independently of the timer.
 */
package br.com.obnelia.tools.base.model.business.lifecycle;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import br.com.obnelia.tools.base.UOLSingleton;

/**
 * Controla o tempo que o aplicativo passa em background.
 * <p>
 * When the application goes to background the time is saved and a timer is started; returning to
 * the foreground cancels the timer. If the timer reaches the remote config's app-reset-time, the
 * application is finalized, which tells the BackgroundListener given to UOLSingleton.
 */
public final class BackgroundBO {

    /**
     * Bound to the main looper, so finalizeApplication and the listener run on the UI thread
     * whichever thread starts the timer.
     */
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    /**
     * A single shared instance is what lets removeCallbacks find the runnable that was posted.
     */
    private static final Runnable FINALIZE_APPLICATION = new Runnable() {
        @Override
        public void run() {
            UOLSingleton.getInstance().finalizeApplication();
        }
    };

    /**
     * Elapsed realtime, so a change of the device clock does not change the time counted.
     */
    private static long sTimeWhenWentToBackground;

    private BackgroundBO() {
    }

    /**
     * Guarda o instante em que o aplicativo foi para o background.
     */
    public static void saveTimeWhenWentToBackground() {
        sTimeWhenWentToBackground = SystemClock.elapsedRealtime();
    }

    /**
     * Inicia a contagem do tempo de reset em background. Without a remote config there is no reset
     * time, and no timer starts.
     */
    public static void startBackgroundTimer() {
        // Cancelling first means repeated starts never leave two finalizations queued.
        cancelBackgroundTimer();

        if (UOLSingleton.getInstance().isRemoteConfigInitialized()) {
            // The reset time is in seconds; for example, 300 gives 300 000 ms. The L suffix makes
            // the product a long.
            final long resetTimeInMillis = UOLSingleton.getInstance().getRemoteConfigBean().getAppResetTime() * 1000L;
            HANDLER.postDelayed(FINALIZE_APPLICATION, resetTimeInMillis);
        }
    }

    /**
     * Cancela a contagem, se houver.
     */
    public static void cancelBackgroundTimer() {
        HANDLER.removeCallbacks(FINALIZE_APPLICATION);
    }

    /**
     * @return Tempo, em milissegundos, desde a última ida ao background.
     */
    public static long getEllapsedTimeInBackgroundInMillis() {
        // Before any save the stored time is 0, so this returns the whole time since boot.
        return SystemClock.elapsedRealtime() - sTimeWhenWentToBackground;
    }
}
