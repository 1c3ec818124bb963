/*
 * Produces the ThemeModel for the current theme and reports it to a callback on the main thread.
 * The stored BASIC_THEME (last theme applied) is compared with NEW_THEME (the selected one). When
 * they differ, the theme's JSON file is read from a folder passed as params[0], parsed with Gson,
 * and each field is cached into preferences. When they match, the model is rebuilt from those
 * cached preferences without touching the file. BASIC_THEME is advanced to the new code only after
 * a successful load.
 */
package com.elvelix.freemessage.forios.asynctask;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.elvelix.freemessage.forios.App;
import com.elvelix.freemessage.forios.constant.Constant;
import com.elvelix.freemessage.forios.controller.RealmController;
import com.elvelix.freemessage.forios.model.ThemeModel;
import com.elvelix.freemessage.forios.utils.FileUtils;
import com.otherlibrary.tiplibrary.AppPref;

import java.io.FileInputStream;

public class GetThemeLoadAsyscTask extends AsyncTask<String, Void, ThemeModel> {
    private RealmController realmController;
    private LoadThemeCallback loadThemeCallback;
    private AppPref mAppPref;
    /**
     * Both codes are snapshotted in the constructor, so doInBackground and onPostExecute compare
     * the same pair.
     */
    private String basicTheme;
    private String newTheme;

    public GetThemeLoadAsyscTask(LoadThemeCallback loadThemeCallback) {
        this.loadThemeCallback = loadThemeCallback;
        mAppPref = AppPref.getPref(App.getContext());
        basicTheme = mAppPref.getString(Constant.BASIC_THEME, "");
        newTheme = mAppPref.getString(Constant.NEW_THEME, Constant.DEFAULT_THEME);
        realmController =  new RealmController(App.getContext());
    }

    @Override
    protected ThemeModel doInBackground(String... params) {
        ThemeModel themeModel = null;
        try {
            if (!basicTheme.equals(newTheme)) {
                // Reads NEW_THEME from preferences again instead of using the newTheme field, so a
                // change made after construction is picked up here.
                String code = (mAppPref.getString(Constant.NEW_THEME, Constant.DEFAULT_THEME));
                // The path is params[0] + code + "/" + JSON_THEME, e.g. params[0] "/x/" and code
                // "t1" give "/x/t1/" followed by the JSON_THEME name; params[0] must end with a
                // separator.
                StringBuilder pathStrinb = new StringBuilder();
                pathStrinb.append(params[0]);
                pathStrinb.append(code);
                pathStrinb.append("/");
                pathStrinb.append(Constant.JSON_THEME);
                FileInputStream inputStream = new FileInputStream(pathStrinb.toString());
                String json = FileUtils.convertStreamToString(inputStream);
                themeModel = new Gson().fromJson(json, ThemeModel.class);
                // Caching every field lets later runs with an unchanged theme take the else branch
                // and skip the file.
                mAppPref.putString(Constant.THEME_CATO, themeModel.getCato());
                mAppPref.putString(Constant.THEME_BG, themeModel.getBg_app());
                mAppPref.putString(Constant.COLOR_CENTER, themeModel.getColor_center());
                mAppPref.putString(Constant.COLOR_END, themeModel.getColor_end());
                mAppPref.putString(Constant.COLOR_START, themeModel.getColor_start());
                mAppPref.putString(Constant.COLOR_NOTI, themeModel.getColor_noti());
                mAppPref.putString(Constant.COLOR_HEADER, themeModel.getColor_header());
                mAppPref.putString(Constant.COLOR_TITLE_SMS, themeModel.getColor_title_sms());
                mAppPref.putString(Constant.COLOR_CONTENT_SMS, themeModel.getColor_content_sms());
                mAppPref.putString(Constant.COLOR_ICON, themeModel.getColor_icon());
                mAppPref.putString(Constant.COLOR_TOUCH, themeModel.getColor_touch());
                mAppPref.putString(Constant.COLOR_DEL, themeModel.getColor_del());
                mAppPref.putString(Constant.NAME_FONT, themeModel.getName_font());
            } else {
                // All values default to "" when a key was never cached.
                String cato = mAppPref.getString(Constant.THEME_CATO, "");
                String themebg = mAppPref.getString(Constant.THEME_BG, "");
                String color_center = mAppPref.getString(Constant.COLOR_CENTER, "");
                String color_end = mAppPref.getString(Constant.COLOR_END, "");
                String color_start = mAppPref.getString(Constant.COLOR_START, "");
                String color_noti = mAppPref.getString(Constant.COLOR_NOTI, "");
                String color_header = mAppPref.getString(Constant.COLOR_HEADER, "");
                String color_title_sms = mAppPref.getString(Constant.COLOR_TITLE_SMS, "");
                String color_content_sms = mAppPref.getString(Constant.COLOR_CONTENT_SMS, "");
                String color_icon = mAppPref.getString(Constant.COLOR_ICON, "");
                String color_touch = mAppPref.getString(Constant.COLOR_TOUCH, "");
                String color_del = mAppPref.getString(Constant.COLOR_DEL, "");
                String name_font = mAppPref.getString(Constant.NAME_FONT, "");
                // Arguments are positional, so this order must follow the ThemeModel constructor's
                // parameters exactly.
                themeModel = new ThemeModel(cato, themebg, color_center, color_end, color_start, color_noti, color_header,
                        color_title_sms, color_content_sms, color_icon, color_del, color_touch, name_font);
            }
        } catch (Exception e) {
            // Errors are only printed; the method returns whatever themeModel holds, which is null
            // if reading or parsing failed.
            e.printStackTrace();
        }
        return themeModel;
    }

    @Override
    protected void onPostExecute(ThemeModel themeModel) {
        super.onPostExecute(themeModel);
        // A null model leaves BASIC_THEME unchanged, so the file load is tried again on the next
        // run.
        if (!basicTheme.equals(newTheme) && themeModel != null) {
            mAppPref.putString(Constant.BASIC_THEME, newTheme);
        }
        // The callback may receive null.
        loadThemeCallback.callBack(themeModel);
    }

    public interface LoadThemeCallback {
        void callBack(ThemeModel themeModel);
    }
}
