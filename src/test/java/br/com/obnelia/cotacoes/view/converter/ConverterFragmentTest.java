/*
 * Drives the currency converter under Robolectric, opened from the home's side menu, in a phone
 * configuration and in a tablet one. Each test launches the home through AppHost and taps the
 * converter menu row. It then uses pick to choose a currency in the picker dialog, types an amount
 * and compares the shown result with converted, which redoes the arithmetic from the picked beans'
 * values. pick also stores the Real row's value in mReal, so any expected value involving Real can
 * only be built after a pick has run. setUp resets StubServer before every test so data changed
 * elsewhere does not leak in.
 */
package br.com.obnelia.cotacoes.view.converter;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import br.com.obnelia.cotacoes.AppHost;
import br.com.obnelia.cotacoes.R;
import br.com.obnelia.cotacoes.controller.adapter.MenuAdapter;
import br.com.obnelia.cotacoes.model.bean.CurrencyBean;
import br.com.obnelia.cotacoes.view.main.MainActivity;
import br.com.obnelia.cotacoes.view.mywallet.WalletSteps;
import br.com.obnelia.stubserver.StubServer;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Convert a currency: phone ConverterActivity and tablet converter dialog, both from the side menu. */
@RunWith(RobolectricTestRunner.class)
public class ConverterFragmentTest {

    /**
     * Launches activities and advances the app's time; every wait in these tests goes through it.
     */
    private AppHost mHost;

    /**
     * Value of the "Real - Brasil" bean, captured by pick while it reads the picker rows; it is
     * null until the first pick.
     */
    private BigDecimal mReal;

    @Before
    public void setUp() throws Exception {
        mHost = new AppHost();
        StubServer.reset();
    }

    @Test
    public void phoneConvertsPickedCurrencyToReal() throws Exception {
        MainActivity home = mHost.launchToHome();
        clickMenu(home, MenuAdapter.MenuItem.MENU_ITEM_CONVERTER);
        // On a phone the converter is its own activity; runUntil waits up to 5000 ms for it to be
        // on top.
        ConverterActivity converter = mHost.runUntil(ConverterActivity.class, 5000);
        // Gives the converter time to load its currencies before its views are read.
        mHost.run(1500);
        View root = converter.getWindow().getDecorView();
        // The "to" side starts on Real before anything is picked.
        assertEquals("Real - Brasil", text(root, R.id.converter_fragment_to_choice_item));

        // No "from" and no amount yet: nothing is converted.
        root.findViewById(R.id.converter_fragment_convert_button).performClick();
        assertEquals(View.GONE, root.findViewById(R.id.converter_fragment_coin_value_text).getVisibility());

        // pick also sets mReal here, which the converted calls below need.
        CurrencyBean euro = pick(converter, R.id.converter_fragment_from_choice_container, "Euro - União Europeia");
        assertEquals("Euro - União Europeia", text(root, R.id.converter_fragment_from_choice_item));

        // An empty amount leaves the result hidden.
        root.findViewById(R.id.converter_fragment_convert_button).performClick();
        assertEquals(View.GONE, root.findViewById(R.id.converter_fragment_coin_value_text).getVisibility());

        // The field takes the typed digits as cents, so the keys "1050" show as "10,50"; the
        // expected value is therefore built from "10.50".
        WalletSteps.type((EditText) root.findViewById(R.id.converter_fragment_convert_edit_text), "1050");
        assertEquals("10,50", text(root, R.id.converter_fragment_convert_edit_text));
        root.findViewById(R.id.converter_fragment_convert_button).performClick();
        // Expected text is 10.50 × euro value ÷ Real value, formatted in pt-BR.
        assertEquals(converted("10.50", euro.getValue(), mReal), text(root, R.id.converter_fragment_coin_value_text));

        // The arrow swaps the pair and converts again.
        root.findViewById(R.id.converter_fragment_arrow_button).performClick();
        assertEquals("Real - Brasil", text(root, R.id.converter_fragment_from_choice_item));
        // After the swap the operands swap too: 10.50 × Real value ÷ euro value.
        assertEquals(converted("10.50", mReal, euro.getValue()),
                text(root, R.id.converter_fragment_coin_value_text));
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-land")
    public void tabletConverterDialogConverts() throws Exception {
        MainActivity home = mHost.launchToHome();
        clickMenu(home, MenuAdapter.MenuItem.MENU_ITEM_CONVERTER);
        mHost.run(1500);
        // On a tablet no activity opens; the converter is a DialogFragment tagged CONVERTER_DIALOG
        // on the home, so its views are read from the dialog's window.
        DialogFragment dialog = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("CONVERTER_DIALOG");
        View root = dialog.getDialog().getWindow().getDecorView();
        assertEquals("Real - Brasil", text(root, R.id.converter_fragment_to_choice_item));

        // The home itself has no such container on a tablet, so pick falls back to the converter
        // dialog.
        CurrencyBean dollar = pick(home, R.id.converter_fragment_from_choice_container, "Dólar - Estados Unidos");
        WalletSteps.type((EditText) root.findViewById(R.id.converter_fragment_convert_edit_text), "1050");
        assertEquals("10,50", text(root, R.id.converter_fragment_convert_edit_text));
        root.findViewById(R.id.converter_fragment_convert_button).performClick();
        assertEquals(converted("10.50", dollar.getValue(), mReal), text(root, R.id.converter_fragment_coin_value_text));
    }

    /** Opens the currency picker, sorts it by name and taps the row with the given text. */
    private CurrencyBean pick(FragmentActivity activity, int choiceId, String row) throws Exception {
        // On a phone the choice is in the activity's own tree; on a tablet findViewById returns
        // null here and the choice is looked up inside the converter dialog.
        View choice = activity.findViewById(choiceId);
        if (choice == null) {
            choice = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("CONVERTER_DIALOG"))
                    .getDialog().findViewById(choiceId);
        }
        choice.performClick();
        mHost.run(500);
        // The currency picker is a separate DialogFragment tagged CURRENCY_DIALOG, present only
        // after the click and the wait above.
        DialogFragment picker = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("CURRENCY_DIALOG");
        // Taps the picker's currency tab before its list is read.
        picker.getDialog().findViewById(R.id.currency_view_tab_currency).performClick();
        ListView list = (ListView) picker.getDialog().findViewById(R.id.currency_select_view_list);
        List<String> rows = new ArrayList<>();
        // getView(i, null, list) inflates each row afresh, so rows that are off screen are read
        // too.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(text(list.getAdapter().getView(i, null, list), R.id.currency_view_list_item_text));
        }
        // Pins the full row order; the indexOf lookup and the "Brasil" scan below rely on these
        // exact texts.
        assertEquals("[Dólar - Estados Unidos, Dólar turismo - Estados Unidos (turismo), Euro - União Europeia,"
                + " Iene - Japão, Libra - Reino Unido, Peso argentino - Argentina, Real - Brasil]", rows.toString());
        int position = rows.indexOf(row);
        CurrencyBean bean = (CurrencyBean) list.getAdapter().getItem(position);
        // Scans every row for one ending in "Brasil" to record Real's value; in the asserted list
        // only "Real - Brasil" matches.
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).endsWith("Brasil")) {
                mReal = ((CurrencyBean) list.getAdapter().getItem(i)).getValue();
            }
        }
        // Passes the position as both position and id, with a freshly built row view as the
        // clicked view.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        mHost.run(500);
        return bean;
    }

    private static void clickMenu(MainActivity home, MenuAdapter.MenuItem item) {
        ListView menu = (ListView) home.findViewById(R.id.menu_fragment_list);
        // getItemIndex maps the menu item to its row, so the test does not depend on where the
        // converter sits in the menu.
        int position = ((MenuAdapter) menu.getAdapter()).getItemIndex(item);
        menu.performItemClick(menu.getAdapter().getView(position, null, menu), position, position);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** amount x from / to, shown in pt-BR with two decimals. */
    private static String converted(String amount, BigDecimal from, BigDecimal to) {
        // setScale(2) on "10.50" keeps it at 10.50. divide(to, FLOOR) keeps the product's scale,
        // so no digits are lost before formatting. Example: with from 5.40 and to 1.00, 10.50 ×
        // 5.40 = 56.7000, and 56.7000 ÷ 1.00 = 56.7000, which is formatted as "56,70".
        BigDecimal value = new BigDecimal(amount).setScale(2).multiply(from).divide(to, RoundingMode.FLOOR);
        NumberFormat format = NumberFormat.getInstance(new Locale("pt", "BR"));
        // Minimum and maximum both at 2, so the text always has exactly two decimals. In pt-BR the
        // decimal mark is "," and the grouping mark is "." (1234.5 gives "1.234,50").
        format.setMinimumFractionDigits(2);
        format.setMaximumFractionDigits(2);
        return format.format(value);
    }
}
