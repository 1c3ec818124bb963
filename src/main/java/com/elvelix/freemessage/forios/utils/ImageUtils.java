package com.elvelix.freemessage.forios.utils;

import com.elvelix.freemessage.forios.R;

public class ImageUtils {
    // Drawable resource ids of the tab layout icons
    public static int[] imageIconTabLayout = new int[]{R.drawable.sticker_one, R.drawable.sticker_two,
            R.drawable.sticker_three, R.drawable.sticker_four, R.drawable.sticker_five};

}
