package com.elvelix.freemessage.forios.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class NetworkUtils {

    /**
     * True when there is an active network that is connected, Wi-Fi or mobile.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * True when a SIM is ready and the mobile data switch is on, so a carrier MMS can go out
     * without Wi-Fi. The switch is the "mobile_data" setting, on unless it was set to 0.
     */
    public static boolean isMobileDataEnable(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm.getSimState() != TelephonyManager.SIM_STATE_READY) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return Settings.Global.getInt(context.getContentResolver(), "mobile_data", 1) != 0;
        }
        return Settings.Secure.getInt(context.getContentResolver(), "mobile_data", 1) != 0;
    }
}
