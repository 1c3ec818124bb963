/*
 * Activity-level helpers: checking whether this app is the default SMS handler, colouring the
 * system bars from the theme, and starting the background scan of the theme folder.
 * checkDefaultApp reports its outcome through the nested OnMessage callback. loadThemeFromJson
 * passes its result to the LoadThemeCallback that the task receives.
 */
package com.elvelix.freemessage.forios.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Telephony;
import android.view.Window;
import android.view.WindowManager;

import com.elvelix.freemessage.forios.asynctask.GetThemeLoadAsyscTask;
import com.elvelix.freemessage.forios.constant.Constant;
import com.elvelix.freemessage.forios.controller.ThemeControler;

public class OtherUtils {

    public static void checkDefaultApp(Context mContext, OnMessage onMessage) {

        final String myPackageName = mContext.getPackageName();
        // When another app is the default, the system change-default screen is launched and
        // falseDefaultMeaaage is called straight away, before the user answers.
        if (!myPackageName.equals(Telephony.Sms.getDefaultSmsPackage(mContext))) {
            Intent intent =
                    new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
            intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME, myPackageName);
            mContext.startActivity(intent);
            onMessage.falseDefaultMeaaage();
        } else {
            onMessage.trueDefaultMeaaage();
        }
    }

    public static void setColorNotibar(Activity activity) {
        Window window = activity.getWindow();
        // These window colour setters exist only from API 21. FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is
        // needed for them to take effect, and translucent status is cleared so the colour shows.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ThemeControler.getInstance().getColorNoti());
            window.setNavigationBarColor(ThemeControler.getInstance().getColorNoti());
        }
    }

    public static void loadThemeFromJson(Context mContext, GetThemeLoadAsyscTask.LoadThemeCallback loadThemeCallback) {
        String pathFolderTheme = Constant.PATH_THEME;
        // FileUtils.createFile runs on the same path before the task starts and receives it.
        FileUtils.createFile(mContext, pathFolderTheme);
        new GetThemeLoadAsyscTask(loadThemeCallback).execute(pathFolderTheme);
    }


    public interface OnMessage {
        void falseDefaultMeaaage();

        void trueDefaultMeaaage();
    }
}
