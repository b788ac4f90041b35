/*
 * Drives the social-login path from the wallet's login form: a redirect that must end on a
 * logged-in wallet, and a provider page that never finishes, which must raise the timeout dialog.
 * Opening the form and cleaning up come from UOLLoginTest's shared helpers, so both tests start
 * from a fresh AppHost and StubServer and end signed out.
 */
package br.com.obnelia.tools.sociallogin.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.DialogFragment;
import android.webkit.WebView;

import br.com.obnelia.cotacoes.AppHost;
import br.com.obnelia.cotacoes.R;
import br.com.obnelia.cotacoes.view.mywallet.MyWalletActivity;
import br.com.obnelia.cotacoes.view.mywallet.WalletSteps;
import br.com.obnelia.stubserver.StubServer;
import br.com.obnelia.tools.sociallogin.model.business.manager.SocialLoginManager;

import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.commons.codec.digest.DigestUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Facebook login from the account form. Robolectric's WebView loads no page, so the test does
 * the page's part: it fetches the social-login URL the web view was given from the stand-in
 * server and hands the callback URL the server redirects to to the fragment's WebViewClient, as
 * the web view does when it starts loading that URL (onPageStarted, where the fragment catches it).
 */
@RunWith(RobolectricTestRunner.class)
public class SocialLoginTest {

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
    public void facebookLoginRedirectsToTheCallbackAndLogsTheWalletIn() throws Exception {
        MyWalletActivity wallet = WalletSteps.openWallet(mHost);
        LoginActivity login = UOLLoginTest.openLoginForm(mHost, wallet);
        login.findViewById(br.com.obnelia.tools.sociallogin.R.id.social_login_uol_fragment_facebook).performClick();

        WebView webView = null;
        String page = null;
        // Polls up to 50 rounds of mHost.run(100) until the fragment's web view exists and has
        // been given a URL; if that never happens, page stays null and the assertion below fails.
        for (int i = 0; i < 50 && page == null; i++) {
            mHost.run(100);
            webView = (WebView) login.findViewById(br.com.obnelia.tools.sociallogin.R.id.social_api_login_fragment_webview);
            page = webView == null ? null : shadowOf(webView).getLastLoadedUrl();
        }
        assertNotNull(page);
        // The provider's login page runs scripts.
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        HttpURLConnection connection = (HttpURLConnection) new URL(page).openConnection();
        // Redirects are not followed, so the 302 itself and its Location header, the callback URL,
        // can be read; following it would fetch the callback page instead.
        connection.setInstanceFollowRedirects(false);
        assertEquals(302, connection.getResponseCode());
        String callback = connection.getHeaderField("Location");
        shadowOf(webView).getWebViewClient().onPageStarted(webView, callback, null);

        // runUntil gives null when MyWalletActivity is not reached, which openLoginForm's null
        // check relies on, so this asserts that the login returned to the wallet.
        assertNotNull(mHost.runUntil(MyWalletActivity.class, 10000));
        mHost.run(2000);
        String requests = StubServer.requests().toString();
        // The callback parameter is matched in its URL-encoded form, with %3A%2F%2F standing for
        // "://".
        assertTrue(requests, requests.contains("GET /login/social/start-session?callback=http%3A%2F%2Fwww.obnelia.com.br"));
        assertTrue(requests, requests.contains("GET /login/social/who-am-i?token="));
        assertTrue(requests, requests.contains("GET /login/babel?theme_id=cotacoes"));
        // The wallet is requested under the MD5 hex of the Facebook user's id, which shows it is
        // that user's wallet.
        assertTrue(requests, requests.contains("GET /wallet/" + DigestUtils.md5Hex("uid-bruno-fb-1001")));
        assertEquals(wallet.getString(R.string.my_wallet_fragment_footer_logout_button_text),
                UOLLoginTest.footerButton(wallet).getText().toString());
    }

    @Test
    public void stalledProviderPageShowsTheTimeoutDialog() throws Exception {
        LoginActivity login = UOLLoginTest.openLoginForm(mHost, WalletSteps.openWallet(mHost));
        // The page never finishes loading: after the configured wait (1 s here) the user is told.
        SocialLoginManager.getInstance().getConfigBean().setRequestTimeout(1);
        login.findViewById(br.com.obnelia.tools.sociallogin.R.id.social_login_uol_fragment_facebook).performClick();
        mHost.run(2500);
        // The dialog is found by its fragment tag, so renaming the tag in the app breaks this
        // lookup.
        DialogFragment dialog = (DialogFragment) login.getSupportFragmentManager().findFragmentByTag("socialapitimeout");
        assertNotNull(dialog);
        assertTrue(dialog.getDialog().isShowing());
    }
}
