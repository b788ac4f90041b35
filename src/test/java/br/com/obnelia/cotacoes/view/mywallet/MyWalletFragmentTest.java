/*
 * Exercises the wallet screen end to end with AppHost, StubServer and WalletSteps, mixing UI
 * actions with direct MyWalletManager and SyncManager calls to set up or check stored state. setUp
 * clears the manager singletons so each test starts without instances from an earlier one, and
 * tearDown resets the stub server. Restarts inside a test are made by WalletSteps.newProcess
 * followed by reopenWallet, so whatever is read afterwards must have come from storage.
 * removeFirstStock holds the delete flow the tests share: long press row 0, press the delete
 * action, confirm the dialog.
 */
package br.com.obnelia.cotacoes.view.mywallet;

import static br.com.obnelia.cotacoes.view.mywallet.WalletSteps.codes;
import static br.com.obnelia.cotacoes.view.mywallet.WalletSteps.openWallet;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.DialogFragment;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import br.com.obnelia.cotacoes.AppHost;
import br.com.obnelia.cotacoes.R;
import br.com.obnelia.cotacoes.model.bean.db.GeneralAlertBean;
import br.com.obnelia.cotacoes.model.bean.db.MyWalletBean;
import br.com.obnelia.cotacoes.model.bean.db.StockGroupBean;
import br.com.obnelia.cotacoes.model.business.mywallet.MyWalletBO;
import br.com.obnelia.cotacoes.model.business.mywallet.MyWalletManager;
import br.com.obnelia.cotacoes.model.business.sync.SyncManager;
import br.com.obnelia.cotacoes.view.search.StockSearchActivity;
import br.com.obnelia.cotacoes.view.stockconfig.StockConfigActivity;
import br.com.obnelia.stubserver.StubServer;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Open the wallet, add (phone and tablet) and remove stocks, general alerts, stocks with alerts, sync with the server. */
@RunWith(RobolectricTestRunner.class)
public class MyWalletFragmentTest {

    private AppHost mHost;

    @Before
    public void setUp() throws Exception {
        WalletSteps.newProcess();
        mHost = new AppHost();
    }

    @After
    public void tearDown() {
        StubServer.reset();
    }

    @Test
    public void addFromSearchThenOpenAfterRestart() throws Exception {
        MyWalletActivity wallet = openWallet(mHost);
        // The list is the failure message, so a non-empty start shows which codes were there.
        assertTrue(codes(wallet).toString(), codes(wallet).isEmpty());

        wallet.findViewById(R.id.my_wallet_fragment_search_button).performClick();
        // The first wait only reaches the search screen; after the 2000 ms run the search activity
        // is fetched again so the instance on top is the one typed into.
        mHost.runUntil(StockSearchActivity.class, 3000);
        mHost.run(2000); // an interstitial may show over the search and close
        StockSearchActivity search = mHost.runUntil(StockSearchActivity.class, 3000);
        ((EditText) search.findViewById(R.id.toolbar_search_text)).setText("VALE");
        mHost.run(1500);
        // A short click on the first result; the wallet then comes back on top.
        WalletSteps.clickRow(WalletSteps.list(search.getWindow().getDecorView(), R.id.stock_search_fragment_list), 0, false);
        mHost.runUntil(MyWalletActivity.class, 3000);
        // The search's activity result is handed to the wallet before the list is checked.
        mHost.returnResult(search, wallet);
        mHost.run(1500);
        assertEquals(Arrays.asList("VALE3"), codes(wallet));

        // A stock already in the wallet is refused.
        MyWalletBean again = new MyWalletBean("VALE3");
        // A group is set, as add() does, before the bean reaches addStock.
        again.setGroup(new StockGroupBean());
        assertEquals(MyWalletBO.AddStockResult.ALREADY_EXISTS, MyWalletManager.getInstance().addStock(again));
        // The wallet is finished before the simulated restart so its activity does not stay on top
        // of the one opened next.
        wallet.finish();
        mHost.run(500);

        // A restart: the stock comes back from the database, with its quote.
        WalletSteps.newProcess();
        wallet = WalletSteps.reopenWallet(mHost);
        assertEquals(Arrays.asList("VALE3"), codes(wallet));
        View footer = wallet.findViewById(R.id.my_wallet_fragment_footer_login_button);
        // The footer still shows the login button text, since no login was stored in this test.
        assertEquals(wallet.getString(R.string.my_wallet_fragment_footer_login_button_text), ((TextView) footer).getText().toString());

        // The wallet holds 50 stocks at most.
        for (int i = MyWalletManager.getInstance().getMyWalletCodes().size(); i < 50; i++) {
            WalletSteps.add("CODE" + i, "Empresa " + i);
        }
        MyWalletBean more = new MyWalletBean("WEGE3");
        more.setGroup(new StockGroupBean());
        assertEquals(MyWalletBO.AddStockResult.LIMIT_EXCEEDED, MyWalletManager.getInstance().addStock(more));
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-land")
    public void tabletAddsFromTheSearchDialog() throws Exception {
        // On this configuration search is a dialog fragment tagged SEARCH_DIALOG; its window's
        // decor view is searched, and no activity result has to be handed back.
        MyWalletActivity wallet = openWallet(mHost);
        wallet.findViewById(R.id.my_wallet_fragment_search_button).performClick();
        mHost.run(500);
        View search = ((DialogFragment) wallet.getSupportFragmentManager().findFragmentByTag("SEARCH_DIALOG"))
                .getDialog().getWindow().getDecorView();
        ((EditText) search.findViewById(R.id.toolbar_search_text)).setText("VALE");
        mHost.run(1500);
        WalletSteps.clickRow(WalletSteps.list(search, R.id.stock_search_fragment_list), 0, false);
        mHost.run(1500);
        assertEquals(Arrays.asList("VALE3"), codes(wallet));
    }

    @Test
    public void removeSelectedStocks() throws Exception {
        // Eleven stocks: their quotes come in two pages of my-wallet-list-size (10).
        MyWalletActivity wallet = openWallet(mHost, "PETR4", "VALE3", "ITUB4", "BBDC4", "BBAS3", "ABEV3",
                "WEGE3", "MGLU3", "PETR3", "TOTS3", "LREN3");
        List<String> before = codes(wallet);
        // The list is the failure message so a wrong count shows the codes.
        assertEquals(before.toString(), 11, before.size());

        removeFirstStock(wallet);

        // The remaining rows keep their order; the stored codes are compared as sets, so their
        // stored order does not matter.
        assertEquals(before.subList(1, 11), codes(wallet));
        assertEquals(new HashSet<>(before.subList(1, 11)), new HashSet<>(MyWalletManager.getInstance().getMyWalletCodes()));
        // Logged out: no sync with the server.
        assertFalse(StubServer.requests().toString().contains("/wallet/"));
    }

    @Test
    public void generalAlertSwitchIsStoredAndSentAsPushTag() throws Exception {
        MyWalletActivity wallet = openWallet(mHost);
        SwitchCompat dollar = (SwitchCompat) wallet.findViewById(R.id.my_wallet_fragment_footer_alerts_dollar)
                .findViewById(R.id.my_wallet_fragment_alert_toggler_switch);
        // The dollar alert switch starts checked.
        assertTrue(dollar.isChecked());

        dollar.performClick();
        mHost.run(1500);

        // After the restart the off state must come from storage, and the last push registration
        // must carry the Bovespa tag without the dollar tag.
        WalletSteps.newProcess();
        assertFalse(MyWalletManager.getInstance().isNotificationEnabled(GeneralAlertBean.AlertType.DOLLAR));
        String last = StubServer.pushRegistrations().get(StubServer.pushRegistrations().size() - 1).toString();
        assertTrue(last, last.contains("cot_bovespa") && !last.contains("cot_dolar"));
    }

    @Test
    public void totalAlertsOpensTheStocksWithAlerts() throws Exception {
        // Order matters: stocks are added while logged out, then the login and the alerts are
        // stored, and the wallet is opened again so it reads all of them.
        openWallet(mHost, "PETR4", "VALE3", "ITUB4");
        WalletSteps.login("uid-alertas-0004");
        WalletSteps.alertsOn("PETR4", "ITUB4");
        MyWalletActivity wallet = WalletSteps.reopenWallet(mHost);
        // Laying out the list binds every row, the footer row included, before the total text
        // inside it is read.
        WalletSteps.layout(WalletSteps.list(wallet.getWindow().getDecorView(), R.id.my_wallet_fragment_stock_list));
        TextView total = (TextView) wallet.findViewById(R.id.my_wallet_fragment_footer_total_alerts_text);
        // Two stocks have alerts on, and that count is the first format argument.
        assertEquals(wallet.getString(R.string.my_wallet_fragment_total_alerts_text, 2, 5), total.getText().toString());

        wallet.findViewById(R.id.my_wallet_fragment_footer_total_alerts_container).performClick();
        MyWalletStocksWithAlertsActivity alerts = mHost.runUntil(MyWalletStocksWithAlertsActivity.class, 3000);
        mHost.run(1500);
        android.support.v7.widget.RecyclerView list = WalletSteps.list(alerts.getWindow().getDecorView(),
                R.id.my_wallet_stocks_with_alerts_fragment_stock_list);
        // Only the two stocks with alerts are listed.
        assertEquals(2, list.getAdapter().getItemCount());
        WalletSteps.layout(list);
        assertTrue(WalletSteps.row(list, "PETR4") != null && WalletSteps.row(list, "ITUB4") != null);

        // A row opens its config; the alert turned off there leaves the list and the wallet's count.
        WalletSteps.row(list, "PETR4").performClick();
        StockConfigActivity config = mHost.runUntil(StockConfigActivity.class, 3000);
        mHost.run(1000);
        // The header switch turns the alert off and the save menu item stores it; the result is
        // then handed back to the alerts screen.
        config.findViewById(R.id.stock_config_fragment_header_switch).performClick();
        shadowOf(config).clickMenuItem(R.id.menu_stock_config_save);
        mHost.runUntil(MyWalletStocksWithAlertsActivity.class, 3000);
        mHost.returnResult(config, alerts);
        mHost.run(1500);
        // The list drops PETR4, and after going back and handing the result to the wallet its
        // total counts 1.
        assertEquals(1, list.getAdapter().getItemCount());
        alerts.onBackPressed();
        mHost.runUntil(MyWalletActivity.class, 3000);
        mHost.returnResult(alerts, wallet);
        mHost.run(1500);
        assertEquals(wallet.getString(R.string.my_wallet_fragment_total_alerts_text, 1, 5), total.getText().toString());
    }

    @Test
    public void syncAtStartAfterAChangeAndOnConflict() throws Exception {
        // Logged in: the start replaces the local wallet with the server's newer one.
        String userId = WalletSteps.login("uid-ana-0001");
        MyWalletActivity wallet = openWallet(mHost);
        List<String> codes = codes(wallet); // custom groups A-Z, the default group last
        // The two custom-group stocks are compared as a set, since only the default group's order
        // is asserted.
        assertEquals(new HashSet<>(Arrays.asList("ITUB4", "BBDC4")), new HashSet<>(codes.subList(0, 2)));
        assertEquals(Arrays.asList("PETR4", "ABEV3"), codes.subList(2, 4));
        assertEquals("Bancos", MyWalletManager.getInstance().getStockGroup("ITUB4").getName());

        // A change is posted and the server's new version kept.
        removeFirstStock(wallet);
        // The removal posts to the user's wallet path, and the timestamp kept afterwards is the
        // server's "4".
        assertTrue(StubServer.requests().toString().contains("POST /wallet/" + userId));
        assertEquals("4", SyncManager.getInstance().getTimestamp());

        // Another device posts version 5: the next change is refused, and the server's copy replaces ours.
        HttpURLConnection other = (HttpURLConnection) new URL("http://127.0.0.1:" + StubServer.port() + "/wallet/" + userId).openConnection();
        other.setDoOutput(true);
        other.getOutputStream().write("{\"id\":\"4\",\"groups\":[{\"name\":\"Outras\",\"stocks\":[{\"name\":\"WEGE3\",\"enabled\":false}]}]}".getBytes("UTF-8"));
        assertEquals(200, other.getResponseCode());
        // This removal is refused; pressing OK on the dialog that follows lets the server's copy,
        // holding only WEGE3, replace the local wallet, and the timestamp becomes "5".
        removeFirstStock(wallet);
        WalletSteps.pressDialogOk();
        mHost.run(2000);
        assertEquals(Arrays.asList("WEGE3"), codes(wallet));
        assertEquals("5", SyncManager.getInstance().getTimestamp());
    }

    /**
     * Each step waits so the next finds its view: the long press on row 0 brings the delete
     * action, which is found by its text or content description, and the dialog it opens is
     * confirmed.
     */
    private void removeFirstStock(MyWalletActivity wallet) throws Exception {
        WalletSteps.clickRow(WalletSteps.list(wallet.getWindow().getDecorView(), R.id.my_wallet_fragment_stock_list), 0, true);
        mHost.run(300);
        WalletSteps.withText(wallet.getWindow().getDecorView(), wallet.getString(R.string.action_delete)).performClick();
        mHost.run(300);
        WalletSteps.pressDialogOk();
        mHost.run(1500);
    }
}
