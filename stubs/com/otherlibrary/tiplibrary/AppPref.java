// Stand-in for AppPref of the tip library com.otherlibrary.tiplibrary (not served): typed reads and
// writes of the library's own SharedPreferences file.
package com.otherlibrary.tiplibrary;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPref {

    private static final String PREFERENCES_NAME = "app_pref";

    private final SharedPreferences mPreferences;

    private AppPref(Context context) {
        mPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static AppPref getPref(Context context) {
        return new AppPref(context);
    }

    public String getString(String key, String defValue) {
        return mPreferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        mPreferences.edit().putString(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return mPreferences.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        mPreferences.edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mPreferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }
}
