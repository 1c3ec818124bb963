/*
 * Saves and reads a few user settings in the default SharedPreferences of the stored context: the
 * user's own number, a country code, a running flag, an int saved under KEY_PRIVATE_RSA and
 * another int saved under KEY_XIAOMI. Each put and get pair shares one key. The put methods use
 * apply, so a later get in the same process sees the value at once.
 */
package com.elvelix.freemessage.forios.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SharePreManager {

    //put my number phone in sharePre
    private static final String KEY_MY_NUMBER = "KEY_MY_NUMBER";

    private static final String KEY_COUNTRY_CODE = "KEY_COUNTRY_CODE";

    private static final String KEY_XIAOMI = "KEY_XIAOMI";

    //SharePre Manager
    private static SharePreManager sharePreManager;

    /**
     * Every getter and setter reaches the preferences through this context, so it must be set
     * before any of them runs.
     */
    public Context context;

    public static final String KEY_GET_THREAD_MESSAGE_FIRST = "KEY_GET_THREAD_MESSAGE_FIRST";

    //private key
    private static String KEY_PRIVATE_RSA = "KEY_PRIVATE_RSA";

    //check iMessage running
    private static final String KEY_IMESSAGE_RUNNING = "KEY_IMESSAGE_RUNNING";

    //constructor
    public SharePreManager(Context context){
        this.context = context;
    }

    //lazy singleton pattern
    public static SharePreManager getInstance(Context context){
        if (sharePreManager == null){
            sharePreManager = new SharePreManager(context);
        }
       return sharePreManager;
    }

    //put my number phone
    public void putMyNumberPhone(String myNumber){
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(KEY_MY_NUMBER,myNumber);
        editor.apply();
    }

    //get my number phone
    public String getMyNumberPhone(){
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // An empty string means no number has been stored yet.
        return pref.getString(KEY_MY_NUMBER,"");
    }

    //put iMessage running
    public void putIMessageRunning(boolean isRunning){
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(KEY_IMESSAGE_RUNNING,isRunning);
        editor.apply();
    }

    //get iMessage running
    public boolean getIMessageRunning(){
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to false when nothing has been saved.
        return pref.getBoolean(KEY_IMESSAGE_RUNNING,false);
    }

    //put country code with plus
    public void putCountryCodeWithPlus(String countryCodeWithPlus){
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(KEY_COUNTRY_CODE,countryCodeWithPlus);
        editor.apply();
    }

    //get country code with plus
    public String getCountryCodeWithPlus(){
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // Empty string until putCountryCodeWithPlus runs.
        return pref.getString(KEY_COUNTRY_CODE,"");
    }

    //put private rsa
    public void putPrivateKey(int position){
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(KEY_PRIVATE_RSA,position);
        editor.apply();
    }

    //get private rsa
    public int getPrivateKey(){
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // -1 is returned when no position has been stored, so an unset value reads as -1 rather
        // than 0.
        return pref.getInt(KEY_PRIVATE_RSA,-1);
    }

    //put show dialog xiaomi
    public void putShowDialogXiaomi(int value){
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(KEY_XIAOMI,value);
        editor.apply();
    }

    //get show dialog xiaomi
    public int getShowDialogXiaomi(){
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns -1 until putShowDialogXiaomi stores a value.
        return pref.getInt(KEY_XIAOMI,-1);
    }
}
