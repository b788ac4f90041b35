package br.com.obnelia.cotacoes.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * All methods are static and never throw on a failed package lookup; they fall back to an empty
 * name or 0 instead.
 */
public final class UtilSystem
{

	private static final String LOG_TAG = UtilSystem.class.getSimpleName();

	private UtilSystem()
	{
		// Não instanciável
	}

	/**
	 * Obtém o <b>versionName</b> da aplicação de acordo com o estabelecido no
	 * manifesto de aplicação <i>AndroidManifest.xml</i>
	 */
	public static String getApplicationVersionName(Context context)
	{
		// Stays empty when the context is null, the package name is null or empty, or the package
		// is not found.
		String versionName = "";
		if (context != null)
		{
			String packageName = context.getPackageName();
			PackageManager packageManager = context.getPackageManager();
			if (packageName != null && ! packageName.isEmpty())
			{
				try
				{
					versionName = packageManager.getPackageInfo(packageName, 0).versionName;
				} catch (PackageManager.NameNotFoundException e)
				{

				}
			}
		}
		return versionName;
	}

	/**
	 * Obtém a versão do App.
	 *
	 * @param context Contexto da Aplicação
	 * @return Versão do aplicativo
	 */
	public static int getAppVersion(Context context)
	{
		// Returns 0 when the package is not found; a null context is not checked and throws.
		int appVersion = 0;
		try
		{
			appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e)
		{

		}
		return appVersion;
	}

	/**
	 * Compara duas string contendo versões <b>semânticas</b>. Ou seja, as
	 * strings devem ter o padrão
	 * Número.Número.Número, por exemplo: <b>1.12.3</b>
	 *
	 * - Versão1 == Versão2: Retorna 0 - Versão1 < Versão2 : Retorna < 0 -
	 * Versão1 > Versão2: Retorna > 0
	 */
	public static int compareVersionString(String version1, String version2)
	{
		// split takes a regex, so the dot must be escaped; "1.12.3" gives ["1", "12", "3"].
		String[] version1Parts = version1.split("\\.");
		String[] version2Parts = version2.split("\\.");
		// index stops at the first differing part or at the end of the shorter array, e.g. "1.2.5"
		// vs "1.3" stops at 1.
		int index = 0;

		// Avança enquanto verdadeiro:
		// index < length(versão1)
		// index < length(versão2)
		// versão1[index] == versão2[index]
		while (index < version1Parts.length && index < version2Parts.length && version1Parts[index].equals(version2Parts[index]))
		{
			index += 1;
		}

		// Ainda há partes a comparar em ambos os vetores?
		if (index < version1Parts.length && index < version2Parts.length)
		{
			int compareTo = 0;
			try
			{
				// Parts are compared as integers, so "1.10" is greater than "1.9". If either part
				// is not a number, compareTo stays 0 and the versions compare equal.
				compareTo = Integer.valueOf(version1Parts[index]).compareTo(Integer.valueOf(version2Parts[index]));
			} catch (NumberFormatException e)
			{
				e.printStackTrace();
			}

			// Collapses the result to exactly -1, 0 or 1.
			return compareTo < 0 ? -1 : compareTo == 0 ? 0 : 1;
		} else
		{
			// Vetores possuem tamanhos diferentes?
			return version1Parts.length < version2Parts.length ? -1 : version1Parts.length == version2Parts.length ? 0 : 1;
		}
	}

	/**
	 * Obtém o valor inteiro de um objeto Integer. Caso o valor seja Nulo, o valor informado pelo parâmetro defaultValue será
	 * retornado
	 */
	public static int getInt(Integer number, int defaultValue)
	{
		// Unboxing happens only after the null check.
		return number == null ? defaultValue : number;
	}

	/**
	 * Recebe uma string e tenta converte-la para um inteiro
	 *
	 * @param value String para tentar recuperar um inteiro
	 * @return Um número inteiro (Integer) se houve conversão int, caso contrário null.
	 */
	public static Integer getInteger(String value)
	{
		Integer result = null;
		try
		{
			// Any exception gives null, including null, empty, non-numeric and out-of-int-range
			// input.
			result = Integer.parseInt(value);
		} catch (Exception e)
		{

		}
		return result;
	}

	/**
	 * Recebe uma string e tenta converte-la para um número longo (Long)
	 *
	 * @param value String para tentar recuperar um long
	 * @return Um número longo (Long) se houve conversão entre string para long,
	 * caso contrário null.
	 */
	public static Long getLong(String value)
	{
		Long result;
		try
		{
			// Long.parseLong throws NumberFormatException for null too, so null input also returns
			// null.
			result = Long.parseLong(value);
		} catch (NumberFormatException e)
		{
			result = null;
			new StringBuilder().append("Failed to convert ").append(value).append(" to long.");
		}

		return result;
	}
}
