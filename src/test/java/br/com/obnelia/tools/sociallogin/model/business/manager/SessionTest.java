/*
 * Checks that a stored login is picked up again after the sign-in singletons are thrown away, that
 * the ping keeps it while StubServer knows the session and ends it once the server forgets it, and
 * that the wallet footer's logout clears both the login and the wallet. The restart and the timer
 * are both driven through reflection on private fields.
 */
package br.com.obnelia.tools.sociallogin.model.business.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import br.com.obnelia.cotacoes.AppHost;
import br.com.obnelia.cotacoes.R;
import br.com.obnelia.cotacoes.model.business.UserLoginBO;
import br.com.obnelia.cotacoes.model.business.mywallet.MyWalletManager;
import br.com.obnelia.cotacoes.view.mywallet.MyWalletActivity;
import br.com.obnelia.cotacoes.view.mywallet.WalletSteps;
import br.com.obnelia.stubserver.StubServer;
import br.com.obnelia.tools.sociallogin.view.UOLLoginTest;

import java.lang.reflect.Field;
import java.util.TimerTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Staying logged in (stored login across a restart, the ten-minute uol-ping) and logging out. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    private AppHost mHost;

    @Before
    public void setUp() throws Exception {
        mHost = new AppHost();
        StubServer.reset();
    }

    @After
    public void tearDown() {
        UOLLoginTest.logoutAll();
    }

    @Test
    public void storedLoginSurvivesARestartAndThePingKeepsOrEndsIt() throws Exception {
        UOLLoginTest.login(mHost, WalletSteps.openWallet(mHost), "ana@example.com", "senha123");
        mHost.runUntil(MyWalletActivity.class, 10000);
        mHost.run(1000);

        // A new process: the sign-in singletons start empty and read what was stored.
        SocialLoginManager.getInstance().shutdown();
        set(SocialLoginManager.class, null, "sInstance", null);
        set(MyWalletManager.class, null, "sInstance", null);
        // With both singletons nulled, opening the wallet on a second AppHost makes them rebuild
        // from what was stored, so the logout label and isUolLoggedIn can only come from the
        // stored login; shutdown is called on the old manager before its reference is dropped.
        MyWalletActivity wallet = WalletSteps.openWallet(new AppHost());
        assertEquals(wallet.getString(R.string.my_wallet_fragment_footer_logout_button_text),
                UOLLoginTest.footerButton(wallet).getText().toString());
        assertTrue(SocialLoginManager.getInstance().isUolLoggedIn());

        // What the ping timer runs ten minutes after the start.
        pingNow();
        assertTrue(StubServer.requests().toString(), StubServer.requests().toString().contains("GET /login/ping"));
        assertTrue(SocialLoginManager.getInstance().isUolLoggedIn());

        StubServer.reset(); // the server forgets the session
        pingNow();
        // The same task now runs against a server that no longer has the session.
        assertFalse(SocialLoginManager.getInstance().isUolLoggedIn());
    }

    @Test
    public void logoutFromTheWalletFooterClearsTheLogin() throws Exception {
        MyWalletActivity wallet = WalletSteps.openWallet(mHost);
        UOLLoginTest.login(mHost, wallet, "ana@example.com", "senha123");
        mHost.runUntil(MyWalletActivity.class, 10000);
        mHost.run(1500);
        assertEquals(2, MyWalletManager.getInstance().getTotalAlerts()); // ana's wallet from the server

        UOLLoginTest.footerButton(wallet).performClick();
        mHost.run(500);
        // android.R.id.button1 is the positive button of an AlertDialog, so this confirms the
        // logout the footer tap asked about.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        mHost.run(1500);

        assertEquals(wallet.getString(R.string.my_wallet_fragment_footer_login_button_text),
                UOLLoginTest.footerButton(wallet).getText().toString());
        assertFalse(SocialLoginManager.getInstance().isUserLogged());
        assertNull(new UserLoginBO().getLogin());
        assertEquals(0, MyWalletManager.getInstance().getTotalAlerts());
    }

    /**
     * Fires the ping at once instead of waiting for the timer: it reads UOLPingManager's private
     * mPingTimerTask and calls run() on the test thread, then runs the host so the reply is
     * handled. If the task was never created, run() fails with a NullPointerException, and a
     * renamed field fails with NoSuchFieldException.
     */
    private void pingNow() throws Exception {
        Field task = UOLPingManager.class.getDeclaredField("mPingTimerTask");
        task.setAccessible(true);
        ((TimerTask) task.get(UOLPingManager.getInstance())).run();
        mHost.run(1500);
    }

    /**
     * Writes a declared field by reflection, private ones too; for a static field such as
     * sInstance the target is ignored, which is why callers pass null. Inherited fields are not
     * found.
     */
    private static void set(Class<?> type, Object target, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
