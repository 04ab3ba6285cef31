/*
 * Reads and writes single settings in one private preferences file, choosing the typed getter or
 * setter from the runtime class of the value passed in. Integer, Boolean, Long and Float get their
 * own entries. Anything else, Double included, is stored and read as its toString text. Reading a
 * key with a default of a different kind than it was written with makes the platform getter throw
 * ClassCastException.
 */
package com.abc.def.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small settings kept in shared preferences. A value is read back with the type of the default
 * it is asked with.
 */
public class AppConfig {
    private static final String FILE_NAME = "mht_config";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = prefs(context);
        if (defaultValue instanceof Integer) return sp.getInt(key, (Integer) defaultValue);
        if (defaultValue instanceof Boolean) return sp.getBoolean(key, (Boolean) defaultValue);
        if (defaultValue instanceof Long) return sp.getLong(key, (Long) defaultValue);
        if (defaultValue instanceof Float) return sp.getFloat(key, (Float) defaultValue);
        // A null default gives null for a missing key. A Double default of 1.5 comes back as the
        // String "1.5", not as a Double.
        return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value instanceof Integer) editor.putInt(key, (Integer) value);
        else if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
        else if (value instanceof Long) editor.putLong(key, (Long) value);
        else if (value instanceof Float) editor.putFloat(key, (Float) value);
        else editor.putString(key, value == null ? null : value.toString());
        // commit writes before returning, so a get right after sees the value. A null value goes
        // through putString(null), which removes the key.
        editor.commit();
    }
}
