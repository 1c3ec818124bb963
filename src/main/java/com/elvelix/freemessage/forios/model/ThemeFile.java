/*
 * Groups a theme name with two path strings, named for a thumbnail and a JSON file, fixed by the
 * constructor and read through getters.
 */
package com.elvelix.freemessage.forios.model;

public class ThemeFile {

    private String themeName;
    private String pathThumb;
    private String pathJson;

    public ThemeFile(String themeName, String pathThumb, String pathJson) {
        this.themeName = themeName;
        this.pathThumb = pathThumb;
        this.pathJson = pathJson;
    }

    public String getThemeName() {
        return themeName;
    }

    public String getPathThumb() {
        return pathThumb;
    }

    public String getPathJson() {
        return pathJson;
    }
}
