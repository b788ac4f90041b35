/*
 * Static date helpers: parsing a string with the caller's format and locale, and turning a number
 * of seconds into clock text for video durations.
 */
package br.com.obnelia.tools.base.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Conversões de datas e durações.
 */
public final class UtilsDate {

    public static final Locale LOCALE_EN_US = new Locale("en", "US");
    public static final Locale LOCALE_PT_BR = new Locale("pt", "BR");

    private static final int SECONDS_IN_MINUTE = 60;
    private static final int SECONDS_IN_HOUR = 3600;

    private UtilsDate() {
    }

    /**
     * Converte a string segundo o formato e a localidade informados.
     * @return A data, ou null se a string não estiver no formato.
     */
    public static Date parseDate(final String date, final Locale locale, final String format) {
        Date result = null;
        try {
            // A new formatter is made on each call, so no formatter is shared between threads.
            // Only ParseException is caught, so a null string or an invalid pattern still throws.
            // Text left over after a match is ignored.
            result = new SimpleDateFormat(format, locale).parse(date);
        } catch (ParseException e) {
            // Returns null.
        }
        return result;
    }

    /**
     * Formata a duração de um vídeo: 125 gives "02:05", and 3725 gives "1:02:05".
     * @param seconds duração em segundos.
     */
    public static String getVideoLength(final int seconds) {
        // Tracing 3725: 3725 / 3600 gives hours 1, (3725 % 3600) / 60 = 125 / 60 gives minutes 2,
        // and 3725 % 60 gives seconds 5.
        final int hours = seconds / SECONDS_IN_HOUR;
        final int minutes = (seconds % SECONDS_IN_HOUR) / SECONDS_IN_MINUTE;
        final int remainingSeconds = seconds % SECONDS_IN_MINUTE;

        final String videoLength;
        if (hours > 0) {
            // Locale.US keeps ASCII digits whatever the device locale. Hours are not padded, while
            // minutes and seconds always have two digits.
            videoLength = String.format(Locale.US, "%d:%02d:%02d", hours, minutes, remainingSeconds);
        } else {
            videoLength = String.format(Locale.US, "%02d:%02d", minutes, remainingSeconds);
        }
        return videoLength;
    }
}
