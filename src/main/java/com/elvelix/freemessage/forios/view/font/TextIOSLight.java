/*
 * A TextView that is given the theme font when ThemeControler reports a non-empty font name,
 * otherwise the light font. This happens after super in each constructor, so any XML typeface is
 * replaced.
 */
package com.elvelix.freemessage.forios.view.font;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.elvelix.freemessage.forios.controller.ThemeControler;
import com.elvelix.freemessage.forios.utils.FontUntil;

public class TextIOSLight extends TextView {
    public TextIOSLight(Context context) {
        super(context);
        changeFont(context);
    }

    public TextIOSLight(Context context, AttributeSet attrs) {
        super(context, attrs);
        changeFont(context);
    }

    public TextIOSLight(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        changeFont(context);

    }

    private void changeFont(Context context){
        // There is no try/catch here, so an exception while reading the font name, such as a null
        // name, leaves the constructor.
        if (ThemeControler.getInstance().getNameFont().length() > 0){
            setTypeface(FontUntil.THEME_FONT);
        }else {
            setTypeface(FontUntil.LIGHT_FONT);
        }
    }
}
