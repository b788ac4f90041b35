/*
 * Static wrappers over the default SharedPreferences of the given context: one read and one write
 * per type, plus removal. Each call looks the preferences up again, and every write is applied
 * asynchronously.
 */
package br.com.obnelia.tools.base.model.persistence;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Leitura e escrita de preferências nas SharedPreferences padrão do aplicativo, as mesmas usadas
 * pela configuração remota.
 */
public final class SharedPreferencesManager {

    private SharedPreferencesManager() {
    }

    public static boolean readPreferenceBoolean(final Context context, final String key, final boolean defaultValue) {
        // Any Context works, since the default preferences file belongs to the whole application.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defaultValue);
    }

    /**
     * @return O valor guardado, ou 0 se não houver.
     */
    public static long readPreferenceLong(final Context context, final String key) {
        // With no default parameter, a stored 0 and a missing key read the same.
        return PreferenceManager.getDefaultSharedPreferences(context).getLong(key, 0L);
    }

    public static String readPreferenceString(final Context context, final String key, final String defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue);
    }

    public static void writePreferenceBoolean(final Context context, final String key, final boolean value) {
        // apply updates the in-memory values at once, so a read right after sees the new value.
        // The disk write happens later and reports no failure.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static void writePreferenceLong(final Context context, final String key, final long value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(key, value).apply();
    }

    public static void writePreferenceString(final Context context, final String key, final String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    public static void removePreference(final Context context, final String key) {
        // Removing a key that is not there has no effect.
        PreferenceManager.getDefaultSharedPreferences(context).edit().remove(key).apply();
    }
}
