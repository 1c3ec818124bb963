package com.elvelix.freemessage.forios.utils;

/**
 * Raw ids stay valid only while generated resource ids stay unchanged.
 */
public class ImageUtils {
    // Drawable resource ids of the tab layout icons
    public static int[] imageIconTabLayout = new int[]{2130838002, 2130838004,
            2130838003, 2130838001, 2130838000};

}
