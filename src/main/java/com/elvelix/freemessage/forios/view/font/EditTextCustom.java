/*
 * An EditText that picks its typeface once, when it is built: the theme font when ThemeControler
 * reports a non-empty font name, otherwise the medium font. Each constructor calls changeFont
 * after super, so this choice replaces any typeface set from XML attributes.
 */
package com.elvelix.freemessage.forios.view.font;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.elvelix.freemessage.forios.controller.ThemeControler;
import com.elvelix.freemessage.forios.utils.FontUntil;

public class EditTextCustom extends EditText {

    public EditTextCustom(Context context) {
        super(context);
        changeFont();
    }

    public EditTextCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
        changeFont();
    }

    public EditTextCustom(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        changeFont();
    }
    private void changeFont(){
        // A failed lookup of the theme font name, including a null name, is caught and still gives
        // the medium font.
        try {
            if (ThemeControler.getInstance().getNameFont().length() > 0) {
                setTypeface(FontUntil.THEME_FONT);
            } else {
                setTypeface(FontUntil.MEDIUM_FONT);
            }
        }catch (Exception e){
            setTypeface(FontUntil.MEDIUM_FONT);
        }
    }
}
