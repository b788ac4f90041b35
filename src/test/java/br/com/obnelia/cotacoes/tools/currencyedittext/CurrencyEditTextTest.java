/*
 * Checks CurrencyEditText formatting: appended digits enter as cents and the text is rewritten
 * with a comma for decimals and a dot for thousands, with the cursor kept at the end. Text set by
 * code is reformatted the same way, and a zero value leaves the field empty.
 */
package br.com.obnelia.cotacoes.tools.currencyedittext;

import static org.junit.Assert.assertEquals;

import android.text.Editable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CurrencyEditTextTest {

    @Test
    public void typedDigitsFillTheCentsFirstInBrazilianFormat() {
        CurrencyEditText input = new CurrencyEditText(RuntimeEnvironment.getApplication());
        Editable text = input.getText();

        // Appending digits 1 to 6 shifts each one into the cents: after 1, 2 and 3 the value is
        // 1,23, and the sixth digit brings the thousands dot, 1.234,56.
        String[] expected = {"0,01", "0,12", "1,23", "12,34", "123,45", "1.234,56"};
        for (int i = 0; i < expected.length; i++) {
            text.append(String.valueOf(i + 1));
            assertEquals(expected[i], input.getText().toString());
            // The selection end must equal the length after every reformat, so typing always
            // continues at the end.
            assertEquals(input.length(), input.getSelectionEnd());
        }

        // Backspace drops the last digit and shifts the value right
        text.delete(text.length() - 1, text.length());
        assertEquals("123,45", input.getText().toString());

        // Anything but digits is ignored
        text.append("a-");
        assertEquals("123,45", input.getText().toString());
    }

    @Test
    public void textSetByCodeIsFormattedAndZeroLeavesTheFieldEmpty() {
        CurrencyEditText input = new CurrencyEditText(RuntimeEnvironment.getApplication());

        // StockConfigFragment sets values without the thousands separator
        input.setText("10000,00");
        assertEquals("10.000,00", input.getText().toString());

        input.setText("0,00");
        assertEquals("", input.getText().toString());

        input.setText("");
        assertEquals("", input.getText().toString());
    }
}
