/*
 * A static wrapper over one private preferences file named runfast. init must run before any
 * getter, putter or logout, because each of them reads the static sp field that init assigns.
 */
package com.velvefen.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one preferences file. logout() removes the stored login (token, merchant, topics) and
 * keeps the settings.
 */
public class SharedPreferenceUtil {
    private static SharedPreferences sp;

    public static void init(Context context) {
        sp = context.getSharedPreferences("runfast", Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        // An absent key reads as the empty string, so a caller cannot tell it from a stored empty
        // value.
        return sp.getString(key, "");
    }

    public static String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public static void putString(String key, String value) {
        // apply updates the in-memory copy at once and writes to disk in the background, so a
        // following get already sees the new value.
        sp.edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key) {
        return sp.getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public static void logout() {
        sp.edit().remove("token").remove("merchant").remove("topics").apply();
    }
}
