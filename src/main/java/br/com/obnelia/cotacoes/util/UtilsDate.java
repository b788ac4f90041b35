package br.com.obnelia.cotacoes.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * SimpleDateFormat is not thread-safe. Each shared formatter has its own lock object, and every
 * parse or format must hold the matching lock.
 */
public final class UtilsDate
{

	/**
	 * All shared formatters use pt-BR, so month names from MONTH_AND_YEAR come out in Portuguese.
	 * UtilsNumber reuses this locale.
	 */
	public static final Locale LOCALE_EN_US = new Locale("en", "US");
	public static final Locale LOCALE_PT_BR = new Locale("pt", "BR");

	/**
	 * Formato de data completo: <i>2014-09-25 18:52:35</i>
	 */
	public static final String DATE_FORMAT_COMPLETE = "yyyy-MM-dd HH:mm:ss";

	/**
	 * Formato de data apenas: <i>2014-09-25</i>
	 */
	public static final String ONLY_DATE = "yyyy-MM-dd";

	/**
	 * Formato de data esperado enviado nos JSON pelo servidor:
	 * <i>21/08/2015 21h19</i>
	 */
	public static final String DATE_FORMAT_SERVER = "dd/MM/yyyy HH'h'mm";

	/**
	 * HH'h'mm Hora e minutos (separado por h). Ex.: <i>21h19</i>
	 */
	public static final String HOUR_FORMAT_SCREEN = "HH'h'mm";

	/**
	 * Data formatada para exibição em telas. Ex.: <i>21:19 - 21/08/2015</i>
	 */
	public static final String DATE_FORMAT_SCREEN = "HH:mm - dd/MM/yyyy";

	/**
	 * dd/MM/yyyy Dia, mês e ano. Ex.: <i>21/08/2015</i>
	 */
	public static final String ONLY_DATE_FORMAT_SCREEN = "dd/MM/yyyy";

	/**
	 * Formato de dia e mês: dd/MM
	 */
	public static final String DAY_AND_MONTH = "dd/MM";

	/**
	 * Formato de mês e ano: MMM/yy
	 */
	public static final String MONTH_AND_YEAR = "MMM/yy";

	private static final String LOG_TAG = UtilsDate.class.getSimpleName();

	/**
	 * Formato de data "completo". Inclui hora, minuto e segundo.
	 */
	private static final SimpleDateFormat SIMPLE_DATE_FORMAT = new SimpleDateFormat(DATE_FORMAT_COMPLETE, LOCALE_PT_BR);
	private static final Object SIMPLE_DATE_FORMAT_LOCK = new Object();

	/**
	 * Formato de data usado pelo servidor.
	 *
	 * Formato de data: dd/MM/yyyy HH'h'mm
	 */
	private static final SimpleDateFormat SERVER_DATE_FORMAT = new SimpleDateFormat(DATE_FORMAT_SERVER, LOCALE_PT_BR);
	/**
	 * The quoted 'h' is a literal, so "21/08/2015 21h19" parses, while "21/08/2015 21:19" does
	 * not.
	 */
	private static final Object SERVER_DATE_FORMAT_LOCK = new Object();

	/**
	 * Mesmo padrão definido por <b>HOUR_FORMAT_SCREEN</b>
	 */
	private static final SimpleDateFormat SIMPLE_HOUR_FORMAT = new SimpleDateFormat(HOUR_FORMAT_SCREEN, LOCALE_PT_BR);
	private static final Object SIMPLE_HOUR_FORMAT_LOCK = new Object();

	/**
	 * Mesmo padrão definido por <b>DATE_FORMAT_SCREEN</b>
	 */
	private static final SimpleDateFormat SCREEN_DATE_FORMAT = new SimpleDateFormat(DATE_FORMAT_SCREEN, LOCALE_PT_BR);
	private static final Object SCREEN_DATE_FORMAT_LOCK = new Object();

	/**
	 * Exibe apenas os dados de dia, mês e ano. dd/MM/yyyy.
	 */
	private static final SimpleDateFormat SCREEN_ONLY_DATE_FORMAT = new SimpleDateFormat(ONLY_DATE_FORMAT_SCREEN, LOCALE_PT_BR);
	private static final Object SCREEN_ONLY_DATE_FORMAT_LOCK = new Object();

	/**
	 * Formato de data apenas (dia mês e ano). yyyy-MM-dd
	 */
	private static final SimpleDateFormat ONLY_DATE_FORMAT = new SimpleDateFormat(ONLY_DATE, LOCALE_PT_BR);
	private static final Object ONLY_DATE_FORMAT_LOCK = new Object();

	/**
	 * Formato de dia e mês: dd/MM
	 */
	private static final SimpleDateFormat DAY_AND_MONTH_FORMAT = new SimpleDateFormat(DAY_AND_MONTH, LOCALE_PT_BR);
	private static final Object DAY_AND_MONTH_FORMAT_LOCK = new Object();

	/**
	 * Formato de mês abreviado e ano: MMM/yy
	 */
	private static final SimpleDateFormat MONTH_AND_YEAR_FORMAT = new SimpleDateFormat(MONTH_AND_YEAR, LOCALE_PT_BR);
	private static final Object MONTH_AND_YEAR_FORMAT_LOCK = new Object();

	/**
	 * Construtor privado. Esta classe não é instanciável
	 */
	private UtilsDate()
	{

	}

	/**
	 * Parse da data informada segundo
	 * o formato de data <b>DATE_FORMAT_COMPLETE</b>
	 * @param dateStr Data a ser convertida
	 * @return Data convertida, ou null se o parse falhar
	 */
	public static Date parseDate(String dateStr)
	{
		try
		{
			synchronized (SIMPLE_DATE_FORMAT_LOCK)
			{
				// A null string throws instead of returning null. The default formatter is
				// lenient, so out-of-range fields roll over, e.g. month 13 becomes January of the
				// next year. Trailing text after a match is ignored.
				return SIMPLE_DATE_FORMAT.parse(dateStr);
			}
		} catch (ParseException e)
		{
			return null;
		}
	}

	/**
	 * Parse da string recebida segundo o padrão definido
	 * por <b>DATE_FORMAT_SERVER</b> e conversão para
	 * o objeto Date.
	 *
	 * @param date String com data segundo o padrão <b>DATE_FORMAT_SERVER</b>
	 * @return Data (Date) com o conteúdo de <b>date</b>
	 */
	public static Date parseFormattedDate(String date)
	{
		return parseFormattedDate(date, true);
	}

	private static Date parseFormattedDate(String date, boolean logErrors)
	{
		try
		{
			synchronized (SERVER_DATE_FORMAT_LOCK)
			{
				return SERVER_DATE_FORMAT.parse(date);
			}
		} catch (ParseException p)
		{
			return null;
		}
	}

	private static Date parseHourFormat(String date, boolean logErrors)
	{
		try
		{
			synchronized (SIMPLE_HOUR_FORMAT_LOCK)
			{
				// No date fields in the pattern, so "21h19" becomes 21:19 on 1 January 1970 in the
				// default time zone.
				return SIMPLE_HOUR_FORMAT.parse(date);
			}
		} catch (ParseException p)
		{
			return null;
		}
	}

	private static Date parseScreenOnlyDateFormat(String date, boolean logErrors)
	{
		try
		{
			synchronized (SCREEN_ONLY_DATE_FORMAT_LOCK)
			{
				return SCREEN_ONLY_DATE_FORMAT.parse(date);
			}
		} catch (ParseException p)
		{
			return null;
		}
	}

	/**
	 * Tenta fazer o parse da data utilizando todos os formatos reconhecidos.
	 *
	 * @param date Data a ser convertida
	 * @return Data convertida, ou null se nenhum formato for reconhecido
	 */
	public static Date parseAllDateFormats(String date)
	{
		// Order matters. dd/MM/yyyy also matches the start of "21/08/2015 21h19" and ignores the
		// rest, so the server format must be tried first or the time would be lost.
		Date formattedDate = parseFormattedDate(date, false);
		if (formattedDate == null)
		{
			formattedDate = parseHourFormat(date, false);
			if (formattedDate == null)
			{
				formattedDate = parseScreenOnlyDateFormat(date, false);
				if (formattedDate == null)
				{
					String.format("Falha no parse da data %s para algum formato conhecido.", date);
				}
			}
		}

		return formattedDate;
	}

	/**
	 * Recebe uma data no formato <b>DATE_FORMAT_COMPLETE</b> e realiza o parse
	 * para uma formatação de data legível para o usuário exibido em telas do
	 * aplicativo. O modelo base da data é a <b>DATE_FORMAT_SCREEN</b>.
	 *
	 * @param date Data a ser formatada
	 * @return Data formatada
	 */
	public static String formatDate(String date)
	{
		try
		{
			// The two locks are taken one after the other, never nested. Example: "2014-09-25
			// 18:52:35" becomes "18:52 - 25/09/2014".
			Date parseDate = null;

			synchronized (SIMPLE_DATE_FORMAT_LOCK)
			{
				parseDate = SIMPLE_DATE_FORMAT.parse(date);
			}

			synchronized (SCREEN_DATE_FORMAT_LOCK)
			{
				return SCREEN_DATE_FORMAT.format(parseDate);
			}
		} catch (ParseException e)
		{
			return null;
		}
	}

	/**
	 * Recebe milisegundos que serão utilizados na criação de um objeto Data. Os milisegundos serão convertidos para uma String
	 * representando as horas e minutos, seguindo o padrão em <b>HOUR_FORMAT_SCREEN</b>
	 *
	 * @param millis Milisegundos que representam a data/hora
	 * @return Data formatada
	 */
	public static String formatLiveDate(long millis)
	{
		// Formatted in the device's default time zone, since no formatter here sets one.
		Date date = new Date(millis);

		synchronized (SIMPLE_HOUR_FORMAT_LOCK)
		{
			return SIMPLE_HOUR_FORMAT.format(date);
		}
	}

	/**
	 * Parse de uma string recebida segundo o formato local correto e conversão
	 * para um objeto Date
	 *
	 * @param dateStr Data no formato de string para a conversão
	 * @param locale  Localidade para converter a String recebida
	 * @param format  Padrão de data esperador para a String recebida
	 * @return Objeto Date contendo a data em <b>dateStr</b>
	 */
	public static Date parseDate(String dateStr, Locale locale, String format)
	{
		Date date = null;
		try
		{
			// A new formatter per call needs no lock. Only ParseException is caught, so an invalid
			// pattern still throws.
			SimpleDateFormat dateParser = new SimpleDateFormat(format, locale);
			date = dateParser.parse(dateStr);
		} catch (ParseException e)
		{

		}
		return date;
	}

	/**
	 * Obtém a data somente data formatada (dd/MM/yyyy) a partir de um objeto Data.
	 * @param date Data a ser formatadoa
	 * @return Data formatada
	 */
	public static String formatScreenOnlyDate(Date date)
	{
		// The format methods below throw on a null date.
		synchronized (SCREEN_ONLY_DATE_FORMAT_LOCK)
		{
			return SCREEN_ONLY_DATE_FORMAT.format(date);
		}
	}

	/**
	 * Obtém a data somente data formatada (yyyy-MM-dd) a partir de um objeto Data.
	 * @param date Data a ser formatadoa
	 * @return Data formatada
	 */
	public static String formatOnlyDate(Date date)
	{
		synchronized (ONLY_DATE_FORMAT_LOCK)
		{
			return ONLY_DATE_FORMAT.format(date);
		}
	}

	/**
	 * Retorna a data formatada apenas com o DIA/MES a partir da data recebida.
	 * @param date Data a ser formatadoa
	 * @return Data formatada
	 */
	public static String formatScreenDayAndMonth(Date date)
	{
		synchronized (DAY_AND_MONTH_FORMAT_LOCK)
		{
			return DAY_AND_MONTH_FORMAT.format(date);
		}
	}

	/**
	 * Retorna a data formatada apenas com o mês e ano a partir da data recebida.
	 * @param date Data a ser formatadoa
	 * @return Data formatada
	 */
	public static String formatScreenMonthAndYear(Date date)
	{
		synchronized (MONTH_AND_YEAR_FORMAT_LOCK)
		{
			// MMM gives the abbreviated month name in pt-BR.
			return MONTH_AND_YEAR_FORMAT.format(date);
		}
	}
}
