/*
 * Static key-value access to one private SharedPreferences file named by PREF_NAME. init stores a
 * handle to that file in a static field, and every get and put method goes through that handle.
 * Calling any of them before init therefore throws a NullPointerException. Puts use apply, so the
 * new value can be read at once while the disk write finishes later.
 */
package com.renvenix.britannia.farmerapp.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static wrapper around the app's SharedPreferences. init must run before the first read; it is
 * called again by every screen, and each call binds to the context given.
 */
public class PreferenceHelper {

    private static final String PREF_NAME = "FarmerAppPref";
    private static PreferenceHelper mInstance;
    private static SharedPreferences sharedPreferences;

    private PreferenceHelper() {
    }

    public static void init(Context context) {
        // Uses the application context so that the static handle does not keep the calling screen
        // alive; calling init again just replaces the handle with one for the same file.
        sharedPreferences = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Lazily creates an object that has no state of its own; because every accessor is static,
     * callers never need it to reach the data.
     */
    public static PreferenceHelper getInstance() {
        if (mInstance == null) {
            mInstance = new PreferenceHelper();
        }
        return mInstance;
    }

    public static String getString(String key, String defValue) {
        return sharedPreferences.getString(key, defValue);
    }

    public static void putString(String key, String value) {
        sharedPreferences.edit().putString(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return sharedPreferences.getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        sharedPreferences.edit().putInt(key, value).apply();
    }

    /**
     * A key that was never stored reads as false.
     */
    public static boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return sharedPreferences.getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        sharedPreferences.edit().putBoolean(key, value).apply();
    }
}
