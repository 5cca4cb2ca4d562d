/*
 * Wraps one private SharedPreferences file named "config", taken from the application instance, in
 * typed static get and put helpers. Each put is written in the background through apply(). Each
 * get returns the caller's default when the key is absent.
 */
package com.dalsalia.haohuo.module;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalsalia.haohuo.MainApplication;

public class AppPref {

    private static final String SP_NAME = "config";
    /**
     * The file is looked up again on every call rather than cached, so
     * MainApplication.getInstance() must already be set before any helper runs.
     */
    private static SharedPreferences getPreference() {
        return MainApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static void putBoolean(String key, boolean value) {
        getPreference().edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean value) {
        return getPreference().getBoolean(key, value);
    }

    public static void putString(String key, String value) {
        getPreference().edit().putString(key, value).apply();
    }

    public static String getString(String key, String value) {
        return getPreference().getString(key, value);
    }

    public static void putInt(String key, int value) {
        getPreference().edit().putInt(key, value).apply();
    }

    public static int getInt(String key, int value) {
        return getPreference().getInt(key, value);
    }

    public static void putLong(String key, long value) {
        getPreference().edit().putLong(key, value).apply();
    }

    public static long getLong(String key, long value) {
        return getPreference().getLong(key, value);
    }

}
