/*
 * Keeps a shared list of installed themes found under Constant.PATH_THEME, where each theme is a
 * subfolder holding both a thumbnail file and a JSON file. loadThumTheme rebuilds that list and
 * getNameTheme reads names from it, so the names reflect the most recent load.
 */
package com.elvelix.freemessage.forios.manager;

import com.elvelix.freemessage.forios.constant.Constant;
import com.elvelix.freemessage.forios.model.ThemeFile;

import java.io.File;
import java.util.ArrayList;

public class ThemeManager {
    /**
     * Created lazily by getIntansce; the public constructor still allows separate instances with
     * their own lists.
     */
    private static ThemeManager intansce;
    private ArrayList<ThemeFile> themeFileList;

    public ThemeManager() {
        themeFileList = new ArrayList<>();
    }

    public static ThemeManager getIntansce() {
        if (intansce == null) {
            intansce = new ThemeManager();
        }
        return intansce;
    }

    /**
     * Clears and refills the same list object, so a list returned earlier changes on the next
     * call. Child paths are joined by plain concatenation, so they point inside the folder only
     * when PATH_THEME ends with a separator.
     */
    public ArrayList<ThemeFile> loadThumTheme() {
        themeFileList.clear();
        File file = new File(Constant.PATH_THEME);

        if (file.exists()) {
            String[] fileTheme = file.list();
            for (int i = 0; i < fileTheme.length; i++) {
                File fileThemeChild = new File(Constant.PATH_THEME + fileTheme[i]);
                if (fileThemeChild.exists()) {
                    String pathThumb = Constant.PATH_THEME + fileTheme[i] + "/" + Constant.THUMB_THEME;
                    File fileThumb = new File(pathThumb);

                    String pathJson = Constant.PATH_THEME + fileTheme[i] + "/" + Constant.JSON_THEME;
                    File fileJson = new File(pathJson);

                    if (fileThumb.exists() && fileJson.exists()) {
                        themeFileList.add(new ThemeFile(fileTheme[i], pathThumb, pathJson));
                    }
                }
            }
        }

        return themeFileList;
    }

    /**
     * With an empty list any pos returns DEFAULT_THEME; otherwise pos must be between 0 and size
     * minus 1.
     */
    public String getNameTheme(int pos) {
        if (themeFileList.size() > 0) {
            return themeFileList.get(pos).getThemeName();
        }
        return Constant.DEFAULT_THEME;
    }
}
