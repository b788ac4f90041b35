/*
 * Formats dates for the lists with SimpleDateFormat, building a new formatter on every call. The
 * time and day-month forms always use UtilsDate's Portuguese locale, while the long date lets the
 * caller choose the locale.
 */
package br.com.obnelia.tools.nfvb.util;

import android.content.res.Resources;

import br.com.obnelia.tools.base.util.UtilsDate;
import br.com.obnelia.tools.nfvb.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Datas e horas exibidas nas listas de notícias, fotos, vídeos e blogs.
 */
public final class NFVBUtilsDate {

    /**
     * The quoted h is a literal, so 14:05 becomes "14h05".
     */
    private static final String TIME_FORMAT = "HH'h'mm";
    private static final String DAY_AND_MONTH_FORMAT = "dd/MM";

    private static final String DATE_FORMAT = "d 'de' MMMM";
    private static final String WEEK_DAY_FORMAT = "EEEE, ";
    private static final String YEAR_FORMAT = " 'de' yyyy";

    private NFVBUtilsDate() {
    }

    /**
     * Data por extenso, usada no cabeçalho de cada dia das listas (ex.: "12 de maio", "sexta-feira, 12 de maio de
     * 2017").
     *
     * @param date        a data
     * @param showWeekDay true para começar com o dia da semana
     * @param showYear    true para terminar com o ano
     * @param locale      idioma dos nomes; null usa português
     */
    public static String getDate(Date date, boolean showWeekDay, boolean showYear, Locale locale) {
        // The pattern is built in this order: the optional week day with its trailing comma and
        // space, then the day and month name, then the optional year. With both flags set it reads
        // "EEEE, d 'de' MMMM 'de' yyyy".
        final StringBuilder pattern = new StringBuilder();
        if (showWeekDay) {
            pattern.append(WEEK_DAY_FORMAT);
        }
        pattern.append(DATE_FORMAT);
        if (showYear) {
            pattern.append(YEAR_FORMAT);
        }
        return new SimpleDateFormat(pattern.toString(), locale != null ? locale : UtilsDate.LOCALE_PT_BR).format(date);
    }

    /**
     * Hora no formato das listas (ex.: "14h05").
     */
    public static String getTime(Date date) {
        return new SimpleDateFormat(TIME_FORMAT, UtilsDate.LOCALE_PT_BR).format(date);
    }

    /**
     * Dia e hora (ex.: "12/05 às 14h05"), com o modelo de texto nfvb_date_with_time.
     */
    public static String getDateWithTime(Date date, Resources resources) {
        // The day-month text and the time text are passed as the resource's two format arguments,
        // in that order.
        return resources.getString(R.string.nfvb_date_with_time,
                new SimpleDateFormat(DAY_AND_MONTH_FORMAT, UtilsDate.LOCALE_PT_BR).format(date), getTime(date));
    }
}
