/*
 * Holds a name, a download count, two link strings and a state string as public fields, set
 * directly or through the five-argument constructor.
 */
package com.elvelix.freemessage.forios.model;

public class ThemeApi {
    public String name;
    /**
     * downloads is an Integer and may be null, and unboxing it to int would then throw
     * NullPointerException.
     */
    public Integer downloads;
    public String linkThumb;
    public String linkFile;
    public String state;

    public ThemeApi() {
    }

    public ThemeApi(String name, Integer downloads, String linkThumb, String linkFile, String state) {
        this.name = name;
        this.downloads = downloads;
        this.linkThumb = linkThumb;
        this.linkFile = linkFile;
        this.state = state;
    }

    public String getName() {
        return name;
    }

    public Integer getDownloads() {
        return downloads;
    }

    public String getLinkThumb() {
        return linkThumb;
    }

    public String getLinkFile() {
        return linkFile;
    }

    public String getState() {
        return state;
    }
}
