/*
 * Looks up eight views in a ThemeFragment's layout and stores each one in the matching field of
 * the fragment, then sets those fields back to null when unbind is called. The constructor does
 * every lookup at once, and unbind may run only once per binding.
 */
package com.elvelix.freemessage.forios.fragment.fragmentchild;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvelix.freemessage.forios.R;

public class ThemeFragment_ViewBinding implements Unbinder {

    /**
     * Held only until unbind runs; a null value marks the bindings as already cleared.
     */
    private ThemeFragment target;

    @UiThread
    public ThemeFragment_ViewBinding(ThemeFragment target, View source) {
        this.target = target;

        // Each lookup throws, naming the quoted field, if the id is missing from source or the
        // view is not of the given class, so a layout change fails here instead of leaving a null
        // field.
        target.layoutBg = Utils.findRequiredViewAsType(source, R.id.layout_bg, "field 'layoutBg'", LinearLayout.class);
        target.ryDefault = Utils.findRequiredViewAsType(source, R.id.ry_default, "field 'ryDefault'", RecyclerView.class);
        target.ryOther = Utils.findRequiredViewAsType(source, R.id.ry_other, "field 'ryOther'", RecyclerView.class);
        target.txtNameDefault = Utils.findRequiredViewAsType(source, R.id.txt_name_default, "field 'txtNameDefault'", TextView.class);
        target.txtNameOther = Utils.findRequiredViewAsType(source, R.id.txt_name_default1, "field 'txtNameOther'", TextView.class);
        target.swTheme = Utils.findRequiredViewAsType(source, R.id.sw_theme, "field 'swTheme'", ScrollView.class);
        target.twMy = Utils.findRequiredViewAsType(source, R.id.tw_my, "field 'twMy'", TableRow.class);
        target.twOther = Utils.findRequiredViewAsType(source, R.id.tw_other, "field 'twOther'", TableRow.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ThemeFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the target before the fields means a second unbind call reaches the exception
        // above.
        this.target = null;

        target.layoutBg = null;
        target.ryDefault = null;
        target.ryOther = null;
        target.txtNameDefault = null;
        target.txtNameOther = null;
        target.swTheme = null;
        target.twMy = null;
        target.twOther = null;
    }
}
