package br.com.obnelia.cotacoes;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import br.com.obnelia.cotacoes.view.main.MainActivity;
import br.com.obnelia.cotacoes.view.splash.SplashScreenActivity;
import br.com.obnelia.stubserver.StubServer;

import com.google.android.gms.ads.AdActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

/**
 * The host's part of a start, with Robolectric as Android: starts the stand-in server, launches the
 * launcher activity, runs the main looper while the app works, starts each activity the app asks
 * for (one declared singleTop and already on top gets the intent instead), closes the ones that
 * finish, and draws the screen into a PNG.
 */
public class AppHost {

    private final List<ActivityController<? extends Activity>> mRunning = new ArrayList<>();

    private final List<String> mReached = new ArrayList<>();

    private final List<Intent> mOutside = new ArrayList<>();

    private long mAdShownAt;

    public AppHost() throws Exception {
        StubServer.start(StubServer.port());
    }

    /** Launches the launcher activity named in the manifest, as the home screen does. */
    public Activity launch() {
        return start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(application(), SplashScreenActivity.class));
    }

    /** Launches the app and runs it until the home is on top (null if it is not reached in a minute). */
    public MainActivity launchToHome() throws InterruptedException {
        launch();
        return runUntil(MainActivity.class, 60000);
    }

    /** Runs the app until an activity of the given class is on top, or the time is over. */
    public <A extends Activity> A runUntil(Class<A> activityClass, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            step();
            Activity top = top();
            if (activityClass.isInstance(top)) {
                return activityClass.cast(top);
            }
        }
        return null;
    }

    /** Runs the app for the given time: background answers reach the main thread meanwhile. */
    public void run(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            step();
        }
    }

    /** Hands the result a finished activity set to the activity that started it for a result, as Android does. */
    public void returnResult(Activity finished, Activity caller) {
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
    }

    /** The activity on top, or null when none is running. */
    public Activity top() {
        return mRunning.isEmpty() ? null : mRunning.get(mRunning.size() - 1).get();
    }

    /** The names of the activities started so far, in order. */
    public List<String> reached() {
        return mReached;
    }

    /** The activity intents the app started that name no class of its own (e.g. a browser's ACTION_VIEW, a share target). */
    public List<Intent> outside() {
        return mOutside;
    }

    /** The user presses Home: the activity on top is paused and stopped, the app goes to the background. */
    public void pressHome() {
        mRunning.get(mRunning.size() - 1).pause().stop();
    }

    /** The user opens the app again from the launcher's recents: the activity on top is restarted and resumed. */
    public void returnToApp() {
        mRunning.get(mRunning.size() - 1).restart().resume();
    }

    /** Whether the action has receivers and each takes this app's broadcasts only (registered not exported). */
    public static boolean onlyOwnBroadcasts(String action) {
        boolean registered = false;
        for (ShadowApplication.Wrapper receiver : shadowOf(application()).getRegisteredReceivers()) {
            if (receiver.intentFilter.matchAction(action)) {
                if ((receiver.flags & Context.RECEIVER_NOT_EXPORTED) == 0) {
                    return false;
                }
                registered = true;
            }
        }
        return registered;
    }

    /** Draws the top activity's window into a PNG under target/start. */
    public File shot(String name) throws Exception {
        View decor = top().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File dir = new File("target/start");
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private void step() throws InterruptedException {
        // The looper's clock moves with the real one, so delayed work runs when it is due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        // As Android does: activities go on top in the order the app started them, one started as
        // another starts included, before any below a finished one comes back.
        List<Intent> started = started();
        while (!started.isEmpty()) {
            Intent next = started.remove(0);
            if (next.getComponent() != null
                    && next.getComponent().getPackageName().equals(application().getPackageName())) {
                if (isSingleTopOnTop(next)) {
                    mRunning.get(mRunning.size() - 1).newIntent(next);
                } else {
                    start(next);
                }
            } else {
                mOutside.add(next);
            }
            started.addAll(started());
        }
        for (int i = mRunning.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = mRunning.get(i);
            if (controller.get().isFinishing()) {
                mRunning.remove(i);
                // As Android does: the one below comes back before the finished one stops, so the app never seems in the background.
                controller.pause();
                if (!mRunning.isEmpty() && i == mRunning.size()) {
                    mRunning.get(i - 1).restart().resume();
                }
                controller.stop().destroy();
            }
        }
        closeAd();
        Thread.sleep(10);
    }

    /** The user closes a full-screen ad after looking at it for a second. */
    private void closeAd() {
        Activity top = top();
        if (top instanceof AdActivity && !top.isFinishing()) {
            if (mAdShownAt == 0) {
                mAdShownAt = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - mAdShownAt > 1000) {
                mAdShownAt = 0;
                top.onBackPressed();
            }
        }
    }

    /** The activity intents started since the last call, oldest first (Robolectric hands out the latest first). */
    private static List<Intent> started() {
        List<Intent> started = new ArrayList<>();
        for (Intent next = shadowOf(application()).getNextStartedActivity(); next != null;
                next = shadowOf(application()).getNextStartedActivity()) {
            started.add(0, next);
        }
        return started;
    }

    /** As Android does, an activity declared singleTop that is already on top gets the intent in onNewIntent. */
    private boolean isSingleTopOnTop(Intent intent) {
        try {
            return top() != null && top().getClass().getName().equals(intent.getComponent().getClassName())
                    && application().getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode
                    == ActivityInfo.LAUNCH_SINGLE_TOP;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @SuppressWarnings("unchecked")
    private Activity start(Intent intent) {
        try {
            Class<? extends Activity> activityClass =
                    (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            if (!mRunning.isEmpty()) {
                mRunning.get(mRunning.size() - 1).pause();
            }
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(activityClass, intent).setup();
            mRunning.add(controller);
            mReached.add(activityClass.getSimpleName());
            System.out.println("Reached " + activityClass.getName());
            if (!mRunning.isEmpty() && mRunning.size() > 1) {
                ActivityController<? extends Activity> below = mRunning.get(mRunning.size() - 2);
                if (!below.get().isFinishing()) {
                    below.stop();
                }
            }
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Application application() {
        return RuntimeEnvironment.getApplication();
    }
}
