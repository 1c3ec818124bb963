/*
 * Stores and reads one integer under a fixed key in the app's default SharedPreferences, reached
 * through a shared instance that is created lazily.
 */
package com.elvelix.freemessage.forios.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class AdmobManager {

    private SharedPreferences pref;

    private static final String KEY_VALUE_NUMBER_ADMOB = "KEY_VALUE_NUMBER_ADMOB";

    public static AdmobManager instance;

    public static AdmobManager getInstance() {
        if (instance == null) {
            instance = new AdmobManager();
        }
        return instance;
    }

    public void putAdmob(Context context, int value) {
        SharedPreferences pref          = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        // apply writes to disk in the background, but a getAdmob call made right after already
        // sees the new value in memory.
        editor.putInt(KEY_VALUE_NUMBER_ADMOB, value);
        editor.apply();
    }

    public int getAdmob(Context context) {
        SharedPreferences pref          = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns 1 until putAdmob has stored a value.
        return pref.getInt(KEY_VALUE_NUMBER_ADMOB, 1);
    }
}
