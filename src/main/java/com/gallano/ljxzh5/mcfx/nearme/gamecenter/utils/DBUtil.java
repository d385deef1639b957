/*
 * Every call reopens the named file in private mode, and writes use apply, so they show in later
 * reads at once and reach disk in the background.
 */
package com.gallano.ljxzh5.mcfx.nearme.gamecenter.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * Named key-value stores, one SharedPreferences file each.
 */
public class DBUtil {

    private static SharedPreferences db(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Every entry of the file; an empty map, not null, when the file has none.
     */
    public static Map<String, ?> getExtras(Context context, String name) {
        return db(context, name).getAll();
    }

    public static String getString(Context context, String name, String key) {
        // null when the key is absent.
        return db(context, name).getString(key, null);
    }

    public static void setString(Context context, String name, String key, String value) {
        db(context, name).edit().putString(key, value).apply();
    }

    /**
     * 0 when the key is absent.
     */
    public static int getInteger(Context context, String name, String key) {
        return db(context, name).getInt(key, 0);
    }

    public static void setInteger(Context context, String name, String key, int value) {
        db(context, name).edit().putInt(key, value).apply();
    }

    /**
     * Other keys stay; removing an absent key changes nothing.
     */
    public static void remove(Context context, String name, String key) {
        db(context, name).edit().remove(key).apply();
    }
}
