package br.com.obnelia.cotacoes.util;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.text.ParseException;

public final class UtilsNumber {

    private static final NumberFormat FRACTIONAL_FORMATTER = NumberFormat.getNumberInstance(UtilsDate.LOCALE_PT_BR);

    private static final NumberFormat FRACTIONAL_NO_THOUSAND_SEPARATOR_FORMATTER = NumberFormat.getNumberInstance(UtilsDate.LOCALE_PT_BR);
    private static final int DEFAULT_FRACTION_DIGITS = 2;

    static {
        // Always exactly two decimals: 1234.5 becomes "1.234,50".
        FRACTIONAL_FORMATTER.setMinimumFractionDigits(DEFAULT_FRACTION_DIGITS);
        FRACTIONAL_FORMATTER.setMaximumFractionDigits(DEFAULT_FRACTION_DIGITS);

        FRACTIONAL_NO_THOUSAND_SEPARATOR_FORMATTER.setMinimumFractionDigits(DEFAULT_FRACTION_DIGITS);
        FRACTIONAL_NO_THOUSAND_SEPARATOR_FORMATTER.setMaximumFractionDigits(DEFAULT_FRACTION_DIGITS);
        // Without grouping, 10000 becomes "10000,00".
        FRACTIONAL_NO_THOUSAND_SEPARATOR_FORMATTER.setGroupingUsed(false);
    }

    private UtilsNumber() {
        // Não instanciável
    }

    /**
     * @param fractionalNumber Número fracionado a ser formatado
     * @return Strin representando um núemro fracionado em formato pt-br sem
     * separador de milhar. Ex.: 10000,00
     */
    public static String formatFractionalNumberWithoutThousandSeparator(BigDecimal fractionalNumber) {
        return fractionalNumber != null ? FRACTIONAL_NO_THOUSAND_SEPARATOR_FORMATTER.format(fractionalNumber) : null;
    }

    /**
     * Realiza o parse de um número fracionado em formato pt-br. Ex.: 1.000,00
     *
     * @param fractionalNumber Número fracionado em formato brasileiro a ser convertido
     */
    public static BigDecimal parseBrazilianFractionalNumber(String fractionalNumber) throws ParseException {
        // parse returns a Long or a Double, and the fraction-digit settings do not apply.
        // "1.000,00" gives BigDecimal 1000 with scale 0, and "1,5" gives 1.5.
        Number parse = FRACTIONAL_FORMATTER.parse(fractionalNumber);
        return new BigDecimal(parse.toString());
    }
}
