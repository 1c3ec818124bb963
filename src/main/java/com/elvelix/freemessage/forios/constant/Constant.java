/*
 * Shared constants for the app. They cover activity request codes, intent extra keys, asset and
 * external-storage paths for themes, theme file names and preference keys, version markers, and
 * Firebase registration status values. Most are mutable public statics rather than finals.
 * PATH_THEME is built when the class loads, so App.getContext() must already be available the
 * first time any member of Constant is touched.
 */
package com.elvelix.freemessage.forios.constant;

import android.os.Environment;

import com.elvelix.freemessage.forios.App;

public class Constant {
    /**
     * Request codes for choosing an image or taking a picture. They must stay distinct so result
     * handlers can tell them apart.
     */
    public static final int SELECT_IMAGE = 1;
    public static final int TAKE_PICTURE = 2;
    public static final String KEY_SMS_ID = "KEY_SMS_ID";
    public static final String THREAD_ID = "THREAD_ID";

    /**
     * Prefix for sticker files inside the APK's assets folder.
     */
    public static String pathStickers = "file:///android_asset";

    public static String STATE_VIBRATE = "STATE_VIBRATE";
    public static String STATE_SOUND = "STATE_SOUND";

    public static String DEFAULT_THEME = "style_theme_1";
    public static String BASIC_THEME = "basic_theme";
    public static String NEW_THEME = "new_theme";

    public static String BG_THEME = "bg_theme.jpg";
    public static String ICON_SETTING_THEME = "theme_setting.png";
    public static String ICON_NEW_THEME = "theme_new_message.png";
    public static String ICON_AVATAR_THEME = "theme_avatar_message.png";
    public static String BACKGROUD_TOUCH_THEME = "theme_bg_touch.png";
    /**
     * Theme files live in a hidden ".theme" folder under the app's own directory on external
     * storage. The path ends with a slash, so file names can be appended directly.
     */
    public static String PATH_THEME = Environment.getExternalStorageDirectory() + "/Android/data/" + App.getContext().getPackageName() + "/.theme/";
    public static String THUMB_THEME = "thumb_theme.png";
    public static String JSON_THEME = "style_theme.txt";

    /**
     * Theme category values: "1" for a color theme and "2" for an image theme.
     */
    public static String CATO_COLOR = "1";
    public static String CATO_IMAGE = "2";

    /**
     * Numeric and display versions are kept together so they can be compared with the value stored
     * under ID_VERSION.
     */
    public static int ID_VERSION_NOW = 2;
    public static String NAME_VERSION_NOW = "v1.2";

    public static String ID_VERSION = "ID_VERSION";
    public static String THEME_CATO = "THEME_CATO";
    public static String THEME_BG = "THEME_BG";
    public static String COLOR_CENTER = "COLOR_CENTER";
    public static String COLOR_END = "COLOR_END";
    public static String COLOR_START = "COLOR_START";
    public static String COLOR_NOTI = "COLOR_NOTI";
    public static String COLOR_HEADER = "COLOR_HEADER";
    public static String COLOR_TITLE_SMS = "COLOR_TITLE_SMS";
    public static String COLOR_CONTENT_SMS = "COLOR_CONTENT_SMS";
    public static String COLOR_ICON = "COLOR_ICON";
    public static String COLOR_DEL = "COLOR_DEL";
    public static String COLOR_TOUCH = "COLOR_TOUCH";
    public static String NAME_FONT = "NAME_FONT";

    //FIREBASE
    public static String KEY_TOKEN = "token";
    /**
     * Firebase registration states: 0 for not yet checked, 1 for registered and 2 for not
     * registered.
     */
    public static int STATUS_NOT_CHECK = 0;
    public static int STATUS_REGISTER = 1;
    public static int STATUS_NOT_REGISTER = 2;
}
