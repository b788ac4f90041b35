/*
 * Checks logging in with the app's own account from the wallet footer, through AppHost. The static
 * helpers chain: footerButton scrolls the wallet list to its last item so the footer's login
 * button is laid out; openLoginForm taps that button and waits for LoginActivity, accepting a
 * warning dialog if one comes first; login fills the email and password and taps the form's button
 * without waiting. Tests then run the host and inspect the requests StubServer recorded, the top
 * activity and the form's dialogs. The sign-in and wallet singletons live across tests, so
 * tearDown signs them out.
 */
package br.com.obnelia.tools.sociallogin.view;

import static br.com.obnelia.cotacoes.view.mywallet.WalletSteps.openWallet;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.TextView;

import br.com.obnelia.cotacoes.AppHost;
import br.com.obnelia.cotacoes.R;
import br.com.obnelia.cotacoes.model.business.mywallet.MyWalletManager;
import br.com.obnelia.cotacoes.view.mywallet.MyWalletActivity;
import br.com.obnelia.cotacoes.view.mywallet.WalletSteps;
import br.com.obnelia.stubserver.StubServer;
import br.com.obnelia.tools.sociallogin.model.bean.SocialNetwork;
import br.com.obnelia.tools.sociallogin.model.business.manager.SocialLoginManager;
import br.com.obnelia.tools.sociallogin.util.SocialLoginIntentConstants;

import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.commons.codec.digest.DigestUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Own-account login from the wallet footer: the form, the right and the wrong password. */
@RunWith(RobolectricTestRunner.class)
public class UOLLoginTest {

    private AppHost mHost;

    @Before
    public void setUp() throws Exception {
        // The host's constructor starts the server, and reset then clears whatever it recorded.
        mHost = new AppHost();
        StubServer.reset();
    }

    @After
    public void tearDown() {
        logoutAll();
    }

    @Test
    public void ownAccountLoginMakesTheWalletTheUsersAndSyncsIt() throws Exception {
        MyWalletActivity wallet = openWallet(mHost);
        login(mHost, wallet, "ana@example.com", "senha123");
        // Only the app's own login result can close the login screen and log the wallet in.
        assertTrue(AppHost.onlyOwnBroadcasts(SocialLoginIntentConstants.LOGIN_RESULT));

        // The same wallet instance must come back on top: the login screen finished, and no new
        // wallet was started.
        assertSame(wallet, mHost.runUntil(MyWalletActivity.class, 10000));
        // Gives the follow-up requests (who-am-i, babel, wallet sync) time to arrive.
        mHost.run(2000);
        String requests = StubServer.requests().toString();
        assertTrue(requests, requests.contains("POST /login/login?dest=REDIR%7C"));
        assertTrue(requests, requests.contains("GET /login/who-am-i"));
        assertTrue(requests, requests.contains("GET /login/babel?theme_id=cotacoes"));
        // The wallet path is the MD5 hex of the user id, so the uid returned by the server maps to
        // a 32-character path.
        assertTrue(requests, requests.contains("GET /wallet/" + DigestUtils.md5Hex("uid-ana-0001")));
        // After login the footer button shows the logout text.
        assertEquals(wallet.getString(R.string.my_wallet_fragment_footer_logout_button_text),
                footerButton(wallet).getText().toString());
    }

    @Test
    public void wrongPasswordKeepsTheFormWithItsMessage() throws Exception {
        MyWalletActivity wallet = openWallet(mHost);
        LoginActivity login = login(mHost, wallet, "ana@example.com", "errada");

        mHost.run(3000);
        // Three seconds later the login screen is still on top, so a wrong password must not close
        // it.
        assertSame(login, mHost.top());
        DialogFragment dialog = (DialogFragment) login.getSupportFragmentManager().findFragmentByTag("uollogininvaliduserpass");
        assertNotNull(dialog);
        assertTrue(dialog.getDialog().isShowing());
        assertFalse(SocialLoginManager.getInstance().isUolLoggedIn());
        // The babel request, made after a good login, must not happen after a failed one.
        assertFalse(StubServer.requests().toString().contains("/login/babel"));
    }

    @Test
    public void termsLinkOpensTheTermsOfServicePage() throws Exception {
        LoginActivity login = openLoginForm(mHost, openWallet(mHost));
        login.findViewById(br.com.obnelia.tools.sociallogin.R.id.social_login_uol_fragment_user_terms_main).performClick();
        mHost.run(1000);

        // The terms page opens in a WebView inside the login screen itself, not in a new activity.
        WebView webView = (WebView) login.findViewById(br.com.obnelia.tools.sociallogin.R.id.social_simple_webview_fragment_webview);
        String page = shadowOf(webView).getLastLoadedUrl();
        assertTrue(page, page.endsWith("/pages/terms-of-service"));
        // A real HTTP request to the loaded URL must return 200, so the page exists on the server.
        assertEquals(200, ((HttpURLConnection) new URL(page).openConnection()).getResponseCode());
    }

    /** The footer's login button, scrolled into the list. */
    public static TextView footerButton(MyWalletActivity wallet) {
        RecyclerView list = (RecyclerView) wallet.findViewById(R.id.my_wallet_fragment_stock_list);
        // The footer is the list's last adapter item, so scrolling to count minus one brings it on
        // screen.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // Laying out after the scroll binds the footer view, so findViewById can find the button.
        WalletSteps.layout(list);
        return (TextView) wallet.findViewById(R.id.my_wallet_fragment_footer_login_button);
    }

    /** Taps the footer's login button and returns the login screen with its account form. */
    public static LoginActivity openLoginForm(AppHost host, MyWalletActivity wallet) throws Exception {
        footerButton(wallet).performClick();
        // A null here means another screen or dialog stayed on top for three seconds.
        LoginActivity login = host.runUntil(LoginActivity.class, 3000);
        if (login == null) {
            // A changed local wallet is warned about first; the user goes on.
            ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
            // android.R.id.button1 is the dialog's positive button; after it, the login screen
            // gets five more seconds.
            login = host.runUntil(LoginActivity.class, 5000);
        }
        // Lets the form finish loading before callers fill it in.
        host.run(3000);
        return login;
    }

    /** Fills in the account form and taps its login button. */
    public static LoginActivity login(AppHost host, MyWalletActivity wallet, String user, String pass) throws Exception {
        LoginActivity login = openLoginForm(host, wallet);
        ((TextView) login.findViewById(br.com.obnelia.tools.sociallogin.R.id.social_login_uol_fragment_email)).setText(user);
        ((TextView) login.findViewById(br.com.obnelia.tools.sociallogin.R.id.social_login_uol_fragment_password)).setText(pass);
        // The tap only starts the login; callers must run the host for its result.
        login.findViewById(br.com.obnelia.tools.sociallogin.R.id.social_login_uol_fragment_login_button).performClick();
        return login;
    }

    /** The sign-in and wallet singletons outlive a test in this JVM: leave them signed out. */
    public static void logoutAll() {
        // Every network is signed out, not only the one the tests use.
        for (SocialNetwork network : SocialNetwork.values()) {
            SocialLoginManager.getInstance().logout(network);
        }
        MyWalletManager.getInstance().clearUserLogin();
        // Shutting the manager down after the logouts leaves the next test a signed-out start.
        SocialLoginManager.getInstance().shutdown();
    }
}
