/*
 * Holds one drawable image and three strings, all set once by the constructor and afterwards only
 * read back through getters, since no method changes them.
 */
package com.elvelix.freemessage.forios.model;

import android.graphics.drawable.Drawable;

public class BasicShare {

    private Drawable imageApp;
    private String nameApp;
    private String packageName;
    private String name;

    /**
     * Stores each argument as given, without null checks.
     */
    public BasicShare(Drawable imageApp, String nameApp, String packageName, String name) {
        this.imageApp = imageApp;
        this.nameApp = nameApp;
        this.packageName = packageName;
        this.name = name;
    }

    public Drawable getImageApp() {
        return imageApp;
    }

    public String getNameApp() {
        return nameApp;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getName() {
        return name;
    }
}
