/*
 * Device-level UI effects: hiding and toggling the soft keyboard, a momentary partial wake lock,
 * and the notification sound and vibration, each controlled by a saved preference. No state is
 * kept between calls. playSoundAndVirate hands vibration to startVibrate when the vibrate setting
 * allows it.
 */
package com.elvelix.freemessage.forios.utils;

import android.app.Activity;
import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.PowerManager;
import android.os.Vibrator;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.elvelix.freemessage.forios.constant.Constant;
import com.otherlibrary.tiplibrary.AppPref;

public class UIHelpers {

    /**
     * Hides the soft keyboard of the currently focused view.
     *
     * @param activity
     * @return whether the keyboard was hidden
     */
    public static boolean closeSoftKeyboard(Activity activity) {
        boolean isSoftKeyboardOpening = false;
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            // True only if the keyboard was showing and got hidden. With no focused view the
            // result stays false.
            isSoftKeyboardOpening = imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        return isSoftKeyboardOpening;

    }

    public static void openSoftKeyboard(Context context, View v) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Toggling flips the current state, so calling this while the keyboard is shown hides it.
        // SHOW_FORCED keeps it visible until it is hidden explicitly.
        inputMethodManager.toggleSoftInputFromWindow(v.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
    }

    public static void turnOnScreen(Context context) {
    }

    public static void turnOffScreen(Context context) {
        PowerManager.WakeLock wakeLock = ((PowerManager) context.getSystemService(Context.POWER_SERVICE))
                .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "TAG");
        wakeLock.acquire();
        wakeLock.release();
    }

    public static void playSoundAndVirate(Context context) {

        // Both settings default to true when never saved, so sound and vibration are on until the
        // user turns them off.
        if (AppPref.getPref(context).getBoolean(Constant.STATE_SOUND, true)) {
            // Any failure while getting or playing the ringtone is caught and printed, including a
            // null Ringtone when none resolves, so the vibration check below still runs.
            try {
                Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                Ringtone r = RingtoneManager.getRingtone(context, notification);
                r.play();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (AppPref.getPref(context).getBoolean(Constant.STATE_VIBRATE, true))
            startVibrate(context);
    }

    public static void startVibrate(Context context) {
        Vibrator v = (Vibrator) context.getSystemService(context.VIBRATOR_SERVICE);
        if (v.hasVibrator()) {
            // Values alternate off and on durations in milliseconds, starting with no delay: four
            // 100 ms buzzes separated by gaps of 100, 200 and 100 ms. A repeat index of -1 plays
            // the pattern once.
            long pattern[] = {0, 100, 100, 100, 200, 100, 100, 100};
            v.vibrate(pattern, -1);
        }
    }
}
