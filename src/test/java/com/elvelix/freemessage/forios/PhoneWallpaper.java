package com.elvelix.freemessage.forios;

import android.app.WallpaperManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The phone's home screen picture, a screen-sized plain blue, as WallpaperManager hands it out.
 * It takes the place of Robolectric 4.18.1's own WallpaperManager shadow, which names a class that
 * SDK 35 lacks (android.app.wallpaper.WallpaperDescription) and so cannot load there. Use it with
 * {@code @Config(shadows = PhoneWallpaper.class)}.
 */
@Implements(WallpaperManager.class)
public class PhoneWallpaper {

    @Implementation
    protected Drawable getDrawable() {
        DisplayMetrics screen = Resources.getSystem().getDisplayMetrics();
        Bitmap picture = Bitmap.createBitmap(screen.widthPixels, screen.heightPixels, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(40, 90, 160));
        return new BitmapDrawable(Resources.getSystem(), picture);
    }
}
