/*
 * Drives a cold launch through the splash to the home with one AppHost whose clock only moves on
 * run calls, so each screenshot is taken after pending work and layout have settled.
 */
package br.com.obnelia.cotacoes;

import android.app.Activity;

import br.com.obnelia.cotacoes.view.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): launches the app as Android would, with the stand-in server running,
 * lets the bootstrap reach the home, and writes a screenshot of each screen to target/start.
 * The system property "qualifiers" selects the device (e.g. sw720dp-land for a tablet).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Qualifiers must be set before launch, because the activities take their configuration
        // when created; the default is a phone-sized portrait screen.
        RuntimeEnvironment.setQualifiers(System.getProperty("qualifiers", "w360dp-h640dp-xhdpi"));
        AppHost host = new AppHost();
        host.launch();
        host.run(300);
        host.shot("splash");
        // A null result means the 60 s passed without MainActivity starting, and the reached list
        // in the message shows where the bootstrap stopped.
        Activity home = host.runUntil(MainActivity.class, 60000);
        if (home == null) {
            throw new AssertionError("The home was not reached: " + host.reached());
        }
        host.run(Long.getLong("homeMillis", 5000L));
        System.out.println("Screenshot: " + host.shot("home").getAbsolutePath());
    }
}
