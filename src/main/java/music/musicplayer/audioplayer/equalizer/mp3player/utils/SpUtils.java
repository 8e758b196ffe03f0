/*
 * Each read and write goes to the app's default preferences. Writes are committed with apply(),
 * which updates memory at once and saves to disk asynchronously, so a get right after a put sees
 * the new value.
 */
package music.musicplayer.audioplayer.equalizer.mp3player.utils;

import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.preference.PreferenceManager;

import music.musicplayer.audioplayer.equalizer.mp3player.MainApplication;

/**
 * Static helpers over the app's default SharedPreferences. Every call looks the preferences up
 * again through MainApplication.getAppContext().
 */
public class SpUtils {

    public static void clear() {
        edit().clear().apply();
    }

    public static boolean contains(final String key) {
        return sp().contains(key);
    }

    public static boolean getBoolean(final String key) {
        // The no-default getters fall back to false, 0 and 0L, so a stored zero cannot be told
        // apart from a missing key without contains.
        return getBoolean(key, false);
    }

    public static boolean getBoolean(final String key, final boolean defaultValue) {
        return sp().getBoolean(key, defaultValue);
    }

    public static int getInt(final String key) {
        return getInt(key, 0);
    }

    public static int getInt(final String key, final int defaultValue) {
        return sp().getInt(key, defaultValue);
    }

    public static long getLong(final String key) {
        return getLong(key, 0);
    }

    public static long getLong(final String key, final long defaultValue) {
        return sp().getLong(key, defaultValue);
    }

    public static String getString(final String key) {
        // Returns the empty string, not null, for a missing key.
        return getString(key, "");
    }

    public static String getString(final String key, final String defaultValue) {
        return sp().getString(key, defaultValue);
    }

    public static void putBoolean(final String key, final boolean value) {
        edit().putBoolean(key, value).apply();
    }

    public static void putInt(final String key, final int value) {
        edit().putInt(key, value).apply();
    }

    public static void putLong(final String key, final long value) {
        edit().putLong(key, value).apply();
    }

    public static void putString(final String key, final String value) {
        edit().putString(key, value).apply();
    }

    /**
     * SharedPreferences keeps listeners only weakly, so the caller must hold a strong reference or
     * the listener may be collected and stop firing.
     */
    public static void registerOnSharedPreferenceChangeListener(final OnSharedPreferenceChangeListener listener) {
        sp().registerOnSharedPreferenceChangeListener(listener);
    }

    public static void remove(final String key) {
        edit().remove(key).apply();
    }

    /**
     * Pass the same listener instance that was registered.
     */
    public static void unregisterOnSharedPreferenceChangeListener(final OnSharedPreferenceChangeListener listener) {
        sp().unregisterOnSharedPreferenceChangeListener(listener);
    }

    private static SharedPreferences.Editor edit() {
        return sp().edit();
    }

    /**
     * Fetched anew on every call instead of cached in a field, so it always uses the current
     * application context.
     */
    private static SharedPreferences sp() {
        return PreferenceManager.getDefaultSharedPreferences(MainApplication.getAppContext());
    }
}
