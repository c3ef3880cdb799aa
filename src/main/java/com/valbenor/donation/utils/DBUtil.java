/*
 * Reads and writes settings in the default SharedPreferences, looked up from CnvApplication's
 * context on every call, so these helpers need that application's onCreate to have run. A missing
 * boolean reads as false.
 */
package com.valbenor.donation.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.valbenor.donation.CnvApplication;

/**
 * The app's settings, in its default SharedPreferences. An absent text reads as "".
 */
public class DBUtil {
    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(CnvApplication.getContext());
    }

    public static String getString(String key) {
        return prefs().getString(key, "");
    }

    public static void putString(String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after sees the new value.
        prefs().edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key) {
        return prefs().getBoolean(key, false);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static boolean hasKey(String key) {
        return prefs().contains(key);
    }

    public static String getUsername() {
        return getString("u_code");
    }

    public static String getToken() {
        return getString("token");
    }
}
