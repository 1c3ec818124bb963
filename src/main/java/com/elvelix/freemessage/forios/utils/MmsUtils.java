package com.elvelix.freemessage.forios.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The MMS settings (MMSC, proxy, port) that android-smsmms's ApnUtils.initDefaultApns saves in the
 * default preferences. They are read once and kept until get(context, true) reads them again.
 */
public class MmsUtils {
    private static MmsUtils instance;
    private String mmsc;
    private String mmsProxy;
    private String mmsPort;

    private MmsUtils(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        mmsc = preferences.getString("mmsc_url", "");
        mmsProxy = preferences.getString("mms_proxy", "");
        mmsPort = preferences.getString("mms_port", "");
    }

    public static MmsUtils get(Context context) {
        return get(context, false);
    }

    public static MmsUtils get(Context context, boolean reload) {
        if (instance == null || reload) {
            instance = new MmsUtils(context);
        }
        return instance;
    }

    public String getMmsc() {
        return mmsc;
    }

    public String getMmsProxy() {
        return mmsProxy;
    }

    public String getMmsPort() {
        return mmsPort;
    }
}
