/*
 * Tests of a stock's config screen, reached from the wallet: the price-alert switch and its login
 * requirement, min and max value entry and its check, group choice and save, keeping edits across
 * a trip to the background, and the cap on active alerts. openConfig is the shared path: tap the
 * stock's row in the wallet list, wait for details, choose the settings menu item, then lay out
 * the group list so rows can be found by text. WalletSteps prepares the process, the wallet
 * contents and the login.
 */
package br.com.obnelia.cotacoes.view.stockconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.widget.EditText;

import br.com.obnelia.cotacoes.AppHost;
import br.com.obnelia.cotacoes.R;
import br.com.obnelia.cotacoes.model.bean.db.MyWalletBean;
import br.com.obnelia.cotacoes.model.business.mywallet.MyWalletManager;
import br.com.obnelia.cotacoes.view.details.StockDetailsActivity;
import br.com.obnelia.cotacoes.view.mywallet.MyWalletActivity;
import br.com.obnelia.cotacoes.view.mywallet.MyWalletDisableAlertsActivity;
import br.com.obnelia.cotacoes.view.mywallet.WalletSteps;
import br.com.obnelia.stubserver.StubServer;

import java.math.BigDecimal;
import java.net.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Price alert and group of a stock, from its details opened in the wallet. */
@RunWith(RobolectricTestRunner.class)
public class StockConfigFragmentTest {

    private AppHost mHost;

    @Before
    public void setUp() throws Exception {
        // newProcess runs before the host is created.
        WalletSteps.newProcess();
        mHost = new AppHost();
    }

    @After
    public void tearDown() {
        StubServer.reset();
    }

    /** Opens the config of the first stock from its details, opened in the wallet. */
    public static StockConfigActivity openConfig(AppHost host, MyWalletActivity wallet, String code) throws Exception {
        // The row is found by the code's text in the wallet's stock list, not by position.
        WalletSteps.row(WalletSteps.list(wallet.getWindow().getDecorView(), R.id.my_wallet_fragment_stock_list), code).performClick();
        StockDetailsActivity details = host.runUntil(StockDetailsActivity.class, 3000);
        host.run(1000);
        // Selects the settings item of the details screen's options menu.
        shadowOf(details).clickMenuItem(R.id.menu_stock_details_settings);
        StockConfigActivity config = host.runUntil(StockConfigActivity.class, 3000);
        host.run(1000);
        // Laid out so that later row lookups such as "Bancos" find the row views.
        WalletSteps.layout(WalletSteps.list(config.getWindow().getDecorView(), R.id.stock_config_fragment_group_list));
        return config;
    }

    @Test
    public void alertNeedsLoginThenValuesAreCheckedAndSavedWithTheGroup() throws Exception {
        StockConfigActivity config = openConfig(mHost, WalletSteps.openWallet(mHost, "PETR4"), "PETR4");
        SwitchCompat alert = (SwitchCompat) config.findViewById(R.id.stock_config_fragment_header_switch);

        // Logged out: the switch goes back off and the login-required dialog shows.
        alert.performClick();
        mHost.run(300);
        assertFalse(alert.isChecked());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Dismisses the dialog without logging in; login then happens directly, and the returned
        // user id is the one in the wallet URL checked at the end.
        WalletSteps.pressDialog(android.content.DialogInterface.BUTTON_NEGATIVE);

        String userId = WalletSteps.login("uid-novo-0002");
        alert.performClick();
        mHost.run(300);
        assertTrue(alert.isChecked());
        EditText min = (EditText) config.findViewById(R.id.stock_config_fragment_header_min_value);
        EditText max = (EditText) config.findViewById(R.id.stock_config_fragment_header_max_value);
        // Digits fill in as cents: 1050 becomes 10,50 and 123456 becomes 1.234,56, with a dot
        // grouping thousands and a comma before the decimals.
        WalletSteps.type(min, "1050");
        assertEquals("10,50", min.getText().toString());
        // Max 9,00 is below min 10,50, so save is refused: the screen stays open and notifications
        // stay off.
        WalletSteps.type(max, "900");
        shadowOf(config).clickMenuItem(R.id.menu_stock_config_save);
        mHost.run(1000);
        assertFalse(config.isFinishing());
        assertFalse(MyWalletManager.getInstance().getStockInformation("PETR4").isReceiveNotifications());

        // Cleared first so the new digits replace the rejected value.
        max.setText("");
        WalletSteps.type(max, "123456");
        assertEquals("1.234,56", max.getText().toString());
        RecyclerView groups = WalletSteps.list(config.getWindow().getDecorView(), R.id.stock_config_fragment_group_list);
        WalletSteps.row(groups, "Bancos").performClick();
        shadowOf(config).clickMenuItem(R.id.menu_stock_config_save);
        // With valid values and the group chosen, save returns to the details screen.
        mHost.runUntil(StockDetailsActivity.class, 3000);

        MyWalletBean saved = MyWalletManager.getInstance().getStockInformation("PETR4");
        assertTrue(saved.isReceiveNotifications());
        // compareTo ignores scale, so 10.5 and 10.50 are equal.
        assertEquals(0, new BigDecimal("10.50").compareTo(saved.getMinValue()));
        assertEquals(0, new BigDecimal("1234.56").compareTo(saved.getMaxValue()));
        assertEquals("Bancos", saved.getGroup().getName());
        assertTrue(StubServer.requests().toString().contains("POST /wallet/" + userId));
        // Reads back what the stub holds for this user's wallet, where the values appear as plain
        // JSON numbers 10.5 and 1234.56.
        String posted = new String(new URL("http://127.0.0.1:" + StubServer.port() + "/wallet/" + userId).openStream().readAllBytes(), "UTF-8");
        assertTrue(posted, posted.contains("\"min\":10.5") && posted.contains("\"max\":1234.56"));
    }

    @Test
    public void leavingTheAppKeepsTheEditsAndAsksToSaveThem() throws Exception {
        StockConfigActivity config = openConfig(mHost, WalletSteps.openWallet(mHost, "PETR4"), "PETR4");
        RecyclerView groups = WalletSteps.list(config.getWindow().getDecorView(), R.id.stock_config_fragment_group_list);
        WalletSteps.row(groups, "Bancos").performClick();

        // The user comes back through the splash.
        mHost.pressHome();
        mHost.returnToApp();
        mHost.run(500);
        assertSame(config, mHost.runUntil(StockConfigActivity.class, 10000));
        mHost.run(300);
        // Finds the save message anywhere in the latest dialog's view tree.
        assertNotNull(WalletSteps.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                config.getString(R.string.stock_config_save_dialog_message_text)));
    }

    @Test
    public void sixthAlertOpensDisableOtherAlerts() throws Exception {
        // Six stocks in the wallet and five alerts switched on, so the alert for ABEV3 would be
        // the sixth.
        WalletSteps.openWallet(mHost, "ABEV3", "BBAS3", "BBDC4", "ITUB4", "PETR4", "VALE3");
        WalletSteps.login("uid-limite-0003");
        WalletSteps.alertsOn("BBAS3", "BBDC4", "ITUB4", "PETR4", "VALE3");
        StockConfigActivity config = openConfig(mHost, WalletSteps.reopenWallet(mHost), "ABEV3");
        SwitchCompat alert = (SwitchCompat) config.findViewById(R.id.stock_config_fragment_header_switch);

        alert.performClick();
        mHost.run(300);
        // Over the cap, the switch stays off and the dialog leads to the disable-alerts screen.
        assertFalse(alert.isChecked());
        WalletSteps.pressDialogOk();
        MyWalletDisableAlertsActivity disable = mHost.runUntil(MyWalletDisableAlertsActivity.class, 3000);
        mHost.run(1500);
        RecyclerView list = WalletSteps.list(disable.getWindow().getDecorView(), R.id.my_wallet_stocks_with_alerts_fragment_stock_list);
        // PETR4 is picked to have its alert disabled, then saved.
        WalletSteps.row(list, "PETR4").performClick();
        mHost.run(300);
        WalletSteps.withText(disable.getWindow().getDecorView(), disable.getString(R.string.action_save)).performClick();
        mHost.runUntil(StockConfigActivity.class, 3000);
        // Hands the disable screen's result to the config activity, which reacts by turning the
        // switch on.
        mHost.returnResult(disable, config);
        mHost.run(500);

        assertFalse(MyWalletManager.getInstance().isEnabledNotifications("PETR4"));
        // Five alerts minus PETR4 leaves four; the switch just checked for ABEV3 is not among
        // them.
        assertEquals(4, MyWalletManager.getInstance().getTotalAlerts());
        // A slot is free again: the config turns this stock's alert on.
        assertTrue(alert.isChecked());
    }
}
