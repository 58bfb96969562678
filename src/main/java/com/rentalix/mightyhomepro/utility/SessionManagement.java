/*
 * Keeps the app's string, int and boolean values in one private SharedPreferences file, looked up
 * again on each call; every setter writes through apply, so later reads see the value at once
 * while the disk write happens in the background.
 */
package com.rentalix.mightyhomepro.utility;

import android.content.Context;
import android.content.SharedPreferences;

public class SessionManagement {
    private static final String PREF_NAME = "MightyHomePro_Session";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static String getStringValue(Context context, String key, String defaultValue) {
        return prefs(context).getString(key, defaultValue);
    }

    public static void savePreferences(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void savePreferences(Context context, String key, int value) {
        setIntValue(context, key, value);
    }

    public static int getIntValue(Context context, String key, int defaultValue) {
        // A key saved as a string cannot be read here: SharedPreferences throws ClassCastException
        // when the stored type differs.
        return prefs(context).getInt(key, defaultValue);
    }

    public static void setIntValue(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return prefs(context).getBoolean(key, defaultValue);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    /** Ends the user's session: everything kept for the signed-in user goes. */
    public static void logOut(Context context) {
        // Clears every key of the file, cached lists and sync times included, not just sign-in
        // values.
        prefs(context).edit().clear().apply();
    }
}
