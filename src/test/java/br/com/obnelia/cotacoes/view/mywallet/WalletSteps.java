/*
 * Static helpers shared by the wallet tests, reaching into app singletons and views directly.
 * Model helpers such as login, add and alertsOn go through MyWalletManager and SyncManager the way
 * the app's screens do, while view helpers force a layout of a RecyclerView so its rows exist
 * before they are looked up. newProcess has to run before the getInstance calls that should only
 * see stored state.
 */
package br.com.obnelia.cotacoes.view.mywallet;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import br.com.obnelia.cotacoes.AppHost;
import br.com.obnelia.cotacoes.R;
import br.com.obnelia.cotacoes.model.bean.StockItemBean;
import br.com.obnelia.cotacoes.model.bean.UserLoginBean;
import br.com.obnelia.cotacoes.model.bean.db.MyWalletBean;
import br.com.obnelia.cotacoes.model.bean.db.StockGroupBean;
import br.com.obnelia.cotacoes.model.business.mywallet.MyWalletManager;
import br.com.obnelia.cotacoes.model.business.mywallet.StockDataDownloadManager;
import br.com.obnelia.cotacoes.model.business.sync.SyncManager;
import br.com.obnelia.cotacoes.view.main.MainActivity;
import br.com.obnelia.tools.sociallogin.model.bean.SocialNetwork;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.codec.digest.DigestUtils;
import org.robolectric.shadows.ShadowDialog;

/** What the wallet tests share: a fresh process, a login as LoginTask stores it, the wallet opened from the home. */
public final class WalletSteps {

    private WalletSteps() {
    }

    /** A new process: the wallet and sync singletons of an earlier start are gone, the database and prefs stay. */
    public static void newProcess() throws Exception {
        // Sets the static sInstance field of each class to null by reflection; a class without
        // that field makes this throw NoSuchFieldException.
        for (Class<?> type : new Class<?>[] {MyWalletManager.class, SyncManager.class, StockDataDownloadManager.class}) {
            Field field = type.getDeclaredField("sInstance");
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /** Stores the login the way LoginTask does after a login with the given unique id. */
    public static String login(String uniqueId) {
        // The user id is the hex MD5 digest of the unique id, a 32-character string, and it is
        // returned so tests can build the wallet path.
        String userId = DigestUtils.md5Hex(uniqueId);
        // The login is stored first, then SyncManager is switched to the same user.
        MyWalletManager.getInstance().setUserLogin(new UserLoginBean(userId, SocialNetwork.UOL));
        SyncManager.getInstance().changeUser(userId);
        return userId;
    }

    /**
     * Puts the stock in a new StockGroupBean; the AddStockResult is ignored, so a duplicate or a
     * stock over the limit is dropped without notice.
     */
    static void add(String code, String company) {
        MyWalletBean bean = new MyWalletBean(code);
        bean.setGroup(new StockGroupBean());
        bean.setCompanyName(company);
        MyWalletManager.getInstance().addStock(bean);
    }

    /** Launches the app to the home, adds the stocks to the default group as search does, and opens the wallet from the home. */
    public static MyWalletActivity openWallet(AppHost host, String... codes) throws Exception {
        // Stocks are added after the home is up and before the wallet opens, so the wallet shows
        // them from its first load.
        MainActivity home = host.launchToHome();
        for (String code : codes) {
            add(code, code);
        }
        home.startActivity(new Intent(home, MyWalletActivity.class));
        MyWalletActivity wallet = host.runUntil(MyWalletActivity.class, 5000);
        host.run(1500);
        return wallet;
    }

    public static RecyclerView list(View root, int id) {
        return (RecyclerView) root.findViewById(id);
    }

    /** The stock codes the wallet list shows, in order (the footer row left out). */
    public static List<String> codes(MyWalletActivity wallet) {
        RecyclerView list = list(wallet.getWindow().getDecorView(), R.id.my_wallet_fragment_stock_list);
        List<String> codes = new ArrayList<>();
        // Reads the adapter's items rather than views, so rows never laid out are included; the
        // footer item is skipped by its simple class name.
        for (Object item : ((br.com.obnelia.cotacoes.controller.adapter.AbstractIndexAdapter<?, ?>) list.getAdapter()).getItems()) {
            if (!item.getClass().getSimpleName().equals("FooterItemBean")) {
                codes.add(((StockItemBean) item).getCode());
            }
        }
        return codes;
    }

    public static void clickRow(RecyclerView list, int position, boolean longClick) {
        // Without the layout, findViewHolderForAdapterPosition gives null for a row that was never
        // bound and the next line fails.
        layout(list);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        if (longClick) {
            row.performLongClick();
        } else {
            row.performClick();
        }
    }

    /** The row of the list showing the given text. */
    public static View row(RecyclerView list, String text) {
        layout(list);
        // Only laid-out children are searched, which the layout call above makes all rows; null
        // comes back when no row shows the text.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (withText(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Lays the list out tall enough for every row to be bound. */
    public static void layout(RecyclerView list) {
        // A fixed 1000 by 10000 pixel size is measured and laid out, so rows are bound whatever
        // the screen size.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 10000);
    }

    /** Turns the price alert of stored stocks on (a maximum of 100) as StockConfig saves it. */
    public static void alertsOn(String... codes) throws Exception {
        for (String code : codes) {
            // Works on a clone of the stored bean, and the change is saved only through
            // updateStock.
            MyWalletBean bean = MyWalletManager.getInstance().getStockInformation(code).clone();
            bean.setReceiveNotifications(true);
            bean.setMaxValue(new java.math.BigDecimal("100"));
            MyWalletManager.getInstance().updateStock(bean);
        }
    }

    /** Opens the wallet again from the screen on top. */
    public static MyWalletActivity reopenWallet(AppHost host) throws Exception {
        // Whatever activity is on top starts the wallet, so the test does not have to hold the
        // home.
        host.top().startActivity(new Intent(host.top(), MyWalletActivity.class));
        MyWalletActivity wallet = host.runUntil(MyWalletActivity.class, 3000);
        host.run(1500);
        return wallet;
    }

    /** Types the keys one at a time as a keyboard commits them: each inserted at the cursor, through the field's filters. */
    public static void type(EditText field, String keys) {
        for (char key : keys.toCharArray()) {
            // Each key goes in at the selection end, so the field's filters see one character at a
            // time, as typed.
            field.getText().insert(field.getSelectionEnd(), String.valueOf(key));
        }
    }

    /** Presses a button of the dialog on screen. */
    public static void pressDialog(int which) {
        // The latest dialog must be either a framework or a support AlertDialog; any other dialog
        // type makes the cast throw.
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof AlertDialog) {
            ((AlertDialog) dialog).getButton(which).performClick();
        } else {
            ((android.support.v7.app.AlertDialog) dialog).getButton(which).performClick();
        }
    }

    public static void pressDialogOk() {
        pressDialog(DialogInterface.BUTTON_POSITIVE);
    }

    /** The first view under root showing the given text (or described by it, as action icons are). */
    public static View withText(View root, String text) {
        // && binds tighter than ||, so a view matches by its TextView text or by its content
        // description.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())
                || root.getContentDescription() != null && text.contentEquals(root.getContentDescription())) {
            return root;
        }
        // Children are searched depth first in order, and the first match is returned.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
