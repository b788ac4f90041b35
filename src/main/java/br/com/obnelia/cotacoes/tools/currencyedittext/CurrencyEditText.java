/*
 * EditText that keeps its content formatted as a Brazilian amount. After every change a
 * TextWatcher runs format over the whole text, keeping only the digits and reading them as cents.
 * A guard flag stops the replacement from running the watcher twice, and the cursor is moved to
 * the end each time.
 */
package br.com.obnelia.cotacoes.tools.currencyedittext;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import br.com.obnelia.cotacoes.util.UtilsDate;

import java.math.BigDecimal;
import java.text.NumberFormat;

/**
 * EditText para valores em reais no formato brasileiro: 1.234,56.
 * <p/>
 * Só os dígitos digitados contam, e os dois últimos são os centavos: digitar 1, 2, 3, 4, 5 e 6
 * mostra 0,01, 0,12, 1,23, 12,34, 123,45 e 1.234,56. Um texto definido pelo código passa pela
 * mesma regra ("10000,00" vira "10.000,00"). Sem dígitos, ou com valor zero, o campo fica vazio.
 */
public class CurrencyEditText extends EditText {

    private static final int FRACTION_DIGITS = 2;

    /**
     * pt-BR formatting uses '.' for thousands and ',' for decimals.
     */
    private final NumberFormat mFormatter = NumberFormat.getNumberInstance(UtilsDate.LOCALE_PT_BR);

    public CurrencyEditText(Context context) {
        this(context, null);
    }

    public CurrencyEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public CurrencyEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Minimum and maximum are both 2, so 12.3 prints as 12,30 and a third decimal never
        // appears.
        mFormatter.setMinimumFractionDigits(FRACTION_DIGITS);
        mFormatter.setMaximumFractionDigits(FRACTION_DIGITS);

        addTextChangedListener(new CurrencyMaskWatcher());
    }

    /**
     * Formata os dígitos do texto como valor em reais.
     */
    private String format(CharSequence text) {
        // Example: editing "12,34" into "12,345" gives the digits "12345", read as 123.45 and
        // shown as "123,45"; deleting from "1,23" gives "12", shown as "0,12". Leading zeros are
        // dropped, so "0,00" becomes empty.
        String digits = text.toString().replaceAll("[^0-9]", "").replaceFirst("^0+", "");

        if (digits.isEmpty()) {
            return "";
        }

        // BigDecimal keeps any number of digits exact while the point moves two places left.
        return mFormatter.format(new BigDecimal(digits).movePointLeft(FRACTION_DIGITS));
    }

    class CurrencyMaskWatcher implements TextWatcher {

        private boolean mFormatting;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (!mFormatting) {
                String formatted = format(editable);

                // The text is replaced only when it differs, so an already formatted text is not
                // edited again.
                if (!formatted.contentEquals(editable)) {
                    // The replace calls this watcher again; the flag keeps it from formatting twice.
                    mFormatting = true;
                    editable.replace(0, editable.length(), formatted);
                    mFormatting = false;
                }

                // The cursor always goes to the end, even after an edit made in the middle.
                setSelection(length());
            }
        }
    }
}
