package com.elvelix.freemessage.forios.utils;

import android.content.Context;
import android.content.res.AssetManager;

import com.elvelix.freemessage.forios.constant.Constant;
import com.otherlibrary.tiplibrary.AppPref;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class FileUtils {

    /**
     * Makes the theme folder at path. When the default theme has no JSON file there, every file of
     * the assets folder of the same name (style_theme_1) is copied into it, so that the default
     * theme always loads.
     */
    public static void createFile(Context context, String path) {
        File folderDefault = new File(path, Constant.DEFAULT_THEME);
        folderDefault.mkdirs();
        if (new File(folderDefault, Constant.JSON_THEME).exists()) {
            return;
        }
        try {
            AssetManager assetManager = context.getAssets();
            for (String name : assetManager.list(Constant.DEFAULT_THEME)) {
                InputStream inputStream = assetManager.open(Constant.DEFAULT_THEME + "/" + name);
                FileOutputStream outputStream = new FileOutputStream(new File(folderDefault, name));
                outputStream.write(SoundAndImageUtils.readBytes(inputStream));
                outputStream.close();
                inputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called after the applied theme failed. BASIC_THEME names that theme: its folder is deleted
     * and BASIC_THEME emptied, so the next GetThemeLoadAsyscTask reads NEW_THEME from its file
     * instead of the cached values, and createFile copies the default theme back if it was the
     * one deleted.
     */
    public static void clearThemeOld(Context context) {
        AppPref appPref = AppPref.getPref(context);
        String themeOld = appPref.getString(Constant.BASIC_THEME, "");
        if (!themeOld.isEmpty()) {
            delete(new File(Constant.PATH_THEME, themeOld));
        }
        appPref.putString(Constant.BASIC_THEME, "");
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    /**
     * Reads the whole stream as UTF-8 text and closes it.
     */
    public static String convertStreamToString(InputStream inputStream) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
        StringBuilder builder = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            builder.append(line).append("\n");
        }
        reader.close();
        return builder.toString();
    }
}
