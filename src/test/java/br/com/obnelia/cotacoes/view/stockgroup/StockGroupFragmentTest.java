/*
 * Drives the stock group screen end to end under Robolectric. It opens the wallet on PETR4, moves
 * PETR4 into the "Bancos" group through MyWalletManager, then reaches the group screen from the
 * stock config footer. It then creates, renames and deletes groups through the group dialog and
 * the list. Name checks are read from whether the dialog's positive button is enabled after each
 * text change. Each action is followed by a run of the host's time, so the list has refreshed
 * before rows are looked up.
 */
package br.com.obnelia.cotacoes.view.stockgroup;

import static br.com.obnelia.cotacoes.view.mywallet.WalletSteps.row;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import br.com.obnelia.cotacoes.AppHost;
import br.com.obnelia.cotacoes.R;
import br.com.obnelia.cotacoes.model.bean.db.MyWalletBean;
import br.com.obnelia.cotacoes.model.bean.db.StockGroupBean;
import br.com.obnelia.cotacoes.model.business.StockGroupBO;
import br.com.obnelia.cotacoes.model.business.mywallet.MyWalletManager;
import br.com.obnelia.cotacoes.view.mywallet.MyWalletActivity;
import br.com.obnelia.cotacoes.view.mywallet.WalletSteps;
import br.com.obnelia.cotacoes.view.stockconfig.StockConfigActivity;
import br.com.obnelia.cotacoes.view.stockconfig.StockConfigFragmentTest;
import br.com.obnelia.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Groups, from the stock config's "manage groups": create, rename (checked name) and delete. */
@RunWith(RobolectricTestRunner.class)
public class StockGroupFragmentTest {

    /**
     * Created fresh in every setUp, after WalletSteps.newProcess; every wait in the test goes
     * through it.
     */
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

    /** Types the name into the group dialog; true when its save button is enabled. */
    private boolean typeInDialog(String name) {
        // Reads the most recent dialog Robolectric has seen, so call it only after a click has
        // opened the group dialog; otherwise an earlier dialog would be read.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.group_input_dialog_text)).setText(name);
        // Read right after setText, so the button state reflects the check run on exactly this
        // text.
        return dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled();
    }

    private void save() throws Exception {
        // Runs 1500 ms after OK so the save completes and the list refreshes before the caller
        // looks for rows.
        WalletSteps.pressDialogOk();
        mHost.run(1500);
    }

    @Test
    public void createRenameAndDeleteGroups() throws Exception {
        MyWalletActivity wallet = WalletSteps.openWallet(mHost, "PETR4");
        // Changes a clone of the wallet entry and writes it back with updateStock.
        MyWalletBean petr4 = MyWalletManager.getInstance().getStockInformation("PETR4").clone();
        // Looks for "Bancos" among the editable groups, so that deleting it later has a stock to
        // move to the default group.
        for (StockGroupBean group : new StockGroupBO().getEditableGroups()) {
            if ("Bancos".equals(group.getName())) {
                petr4.setGroup(group);
            }
        }
        MyWalletManager.getInstance().updateStock(petr4);
        StockConfigActivity config = StockConfigFragmentTest.openConfig(mHost, wallet, "PETR4");
        config.findViewById(R.id.stock_config_fragment_footer_manage_groups).performClick();
        // Waits up to 3000 ms for the group screen, then 1000 ms more so its list is filled.
        StockGroupActivity groups = mHost.runUntil(StockGroupActivity.class, 3000);
        mHost.run(1000);
        RecyclerView list = WalletSteps.list(groups.getWindow().getDecorView(), R.id.stock_group_fragment_list);

        groups.findViewById(R.id.stock_group_fragment_add_button).performClick();
        mHost.run(300);
        // The padded, upper-case input is accepted, and the row checked afterwards is "Energia".
        assertTrue(typeInDialog("  ENERGIA "));
        save();
        assertNotNull(row(list, "Energia"));

        // Renaming to a name in use, a blank one or one longer than 15 characters cannot be saved.
        row(list, "Energia").performClick();
        mHost.run(300);
        // "bancos" is refused although the existing group is "Bancos", so the clash check ignores
        // case.
        assertFalse(typeInDialog("bancos"));
        assertFalse(typeInDialog("   "));
        // "Dezesseis letras" has 16 characters, one more than the 15 allowed.
        assertFalse(typeInDialog("Dezesseis letras"));
        // After three refused inputs, the same dialog still accepts a valid name; a disabled
        // button neither closes nor resets it.
        assertTrue(typeInDialog("Varejo"));
        save();
        assertNotNull(row(list, "Varejo"));
        assertNull(row(list, "Energia"));

        // Deleting a group moves its stocks to the default group.
        row(list, "Bancos").performLongClick();
        mHost.run(300);
        // The long click opens the selection actions, and the delete action is found by its label
        // text in the window.
        WalletSteps.withText(groups.getWindow().getDecorView(), groups.getString(R.string.action_delete)).performClick();
        mHost.run(300);
        // The deletion runs only after this confirmation dialog is accepted.
        WalletSteps.pressDialogOk();
        mHost.run(1500);
        assertNull(row(list, "Bancos"));
        assertTrue(MyWalletManager.getInstance().getStockGroup("PETR4").isDefaultGroup());
        // The group screen stays open after the deletion.
        assertFalse(groups.isFinishing());
    }
}
