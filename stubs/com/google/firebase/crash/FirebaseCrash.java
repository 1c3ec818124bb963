// Stand-in for Firebase Crash Reporting's FirebaseCrash: its log goes to the device log.
package com.google.firebase.crash;

import android.util.Log;

public class FirebaseCrash {

    public static void log(String message) {
        Log.i("FirebaseCrash", message);
    }
}
