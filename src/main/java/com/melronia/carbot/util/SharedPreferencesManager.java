package com.melronia.carbot.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes single values in the app's "CarBot" preferences file. Writes are applied in
 * the background.
 */
public class SharedPreferencesManager {

    private static final String PREFS_NAME = "CarBot";

    private static final SharedPreferencesManager instance = new SharedPreferencesManager();

    private SharedPreferencesManager() {
    }

    public static SharedPreferencesManager getInstance() {
        return instance;
    }

    private SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void write(String key, String value, Context context) {
        getPrefs(context).edit().putString(key, value).apply();
    }

    public void write(String key, int value, Context context) {
        getPrefs(context).edit().putInt(key, value).apply();
    }

    public void write(String key, long value, Context context) {
        getPrefs(context).edit().putLong(key, value).apply();
    }

    public void write(String key, boolean value, Context context) {
        getPrefs(context).edit().putBoolean(key, value).apply();
    }

    public void write(String key, float value, Context context) {
        getPrefs(context).edit().putFloat(key, value).apply();
    }

    public String getString(Context context, String key, String defValue) {
        return getPrefs(context).getString(key, defValue);
    }

    public int getInt(Context context, String key, int defValue) {
        return getPrefs(context).getInt(key, defValue);
    }

    public long getLong(Context context, String key, long defValue) {
        return getPrefs(context).getLong(key, defValue);
    }

    public boolean getBoolean(Context context, String key, boolean defValue) {
        return getPrefs(context).getBoolean(key, defValue);
    }

    public float getFloat(Context context, String key, float defValue) {
        return getPrefs(context).getFloat(key, defValue);
    }
}
