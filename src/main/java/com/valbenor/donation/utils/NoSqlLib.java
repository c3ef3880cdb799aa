package com.valbenor.donation.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.valbenor.donation.CnvApplication;

/**
 * JSON documents stored as text, one store per table, by key.
 */
public class NoSqlLib {
    private static SharedPreferences table(String table) {
        return CnvApplication.getContext().getSharedPreferences("nosql_" + table, Context.MODE_PRIVATE);
    }

    /**
     * null when nothing is stored under the key.
     */
    public static String getString(String table, String key) {
        return table(table).getString(key, null);
    }

    public static void updateProperties(String table, String key, String value) {
        table(table).edit().putString(key, value).apply();
    }
}
