/*
 * Builds the app's typefaces: four fixed ones come from bundled assets when the class is first
 * used, and a theme font is read from a file in the saved theme's folder each time loadFont runs.
 * Because the constants initialise statically, App.getContext() must already return a context
 * before any field here is touched.
 */
package com.elvelix.freemessage.forios.utils;

import android.graphics.Typeface;

import com.elvelix.freemessage.forios.App;
import com.elvelix.freemessage.forios.constant.Constant;
import com.elvelix.freemessage.forios.controller.ThemeControler;
import com.otherlibrary.tiplibrary.AppPref;

public class FontUntil {

    public static final Typeface MEDIUM_FONT = getTypeface("fonts/ios_11_medium.ttf");
    public static final Typeface LIGHT_FONT = getTypeface("fonts/ios_11_light.ttf");
    public static final Typeface BOLD_FONT = getTypeface("fonts/ios_bold.otf");
    public static final Typeface SEMI_BOLD_FONT = getTypeface("fonts/ios_semi_bold.otf");
    /**
     * Null until loadFont runs, and set to null again whenever the theme reports an empty font
     * name.
     */
    public static Typeface THEME_FONT;


    private static Typeface getTypeface(String assetPath) {
        return Typeface.createFromAsset(App.getContext().getAssets(), assetPath);
    }

    private static Typeface getTypefaceByFile(String fileName) {
        if (fileName.length() == 0)
            return null;
        // The path joins PATH_THEME, the theme name saved under BASIC_THEME, a slash and the font
        // file name, so a missing or unreadable file makes createFromFile fail at this point.
        return Typeface.createFromFile(Constant.PATH_THEME + AppPref.getPref(App.getContext()).getString(Constant.BASIC_THEME, "") + "/" + fileName);
    }

    public static void loadFont() {
        THEME_FONT = getTypefaceByFile(ThemeControler.getInstance().getNameFont());
    }
}
