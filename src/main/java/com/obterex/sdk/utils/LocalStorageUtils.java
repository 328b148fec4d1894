/*
 * Thin static wrappers that open the "obterex_sdk" preferences again on each call and read or
 * write one key.
 */
package com.obterex.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept across launches in the SDK's SharedPreferences of the current activity.
 */
public class LocalStorageUtils {

    private static SharedPreferences prefs() {
        // Depends on ContextUtils holding an activity; before ObterexSdk.initialize,
        // getCurrentActivity returns null and this call throws NullPointerException.
        return ContextUtils.getCurrentActivity().getSharedPreferences("obterex_sdk", Context.MODE_PRIVATE);
    }

    public static String retrieve(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static boolean retrieveBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static float retrieveFloat(String key, float defValue) {
        return prefs().getFloat(key, defValue);
    }

    public static void save(String key, String value) {
        // apply updates memory at once and disk in the background, so a read right after sees the
        // new value.
        prefs().edit().putString(key, value).apply();
    }

    public static void save(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static void save(String key, float value) {
        prefs().edit().putFloat(key, value).apply();
    }

    public static void wipe(String key) {
        prefs().edit().remove(key).apply();
    }
}
