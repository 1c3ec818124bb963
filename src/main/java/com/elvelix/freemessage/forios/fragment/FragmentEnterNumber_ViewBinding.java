/*
 * Binds five views of FragmentEnterNumber, among them the number input, the next button and a
 * CountryCodePicker, from the fragment's root view into its fields. unbind nulls them again. Each
 * lookup fails with the field name if its id is missing or the view has another type.
 */
package com.elvelix.freemessage.forios.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvelix.freemessage.forios.R;
import com.hbb20.CountryCodePicker;

public class FragmentEnterNumber_ViewBinding implements Unbinder {
  private FragmentEnterNumber target;

  @UiThread
  public FragmentEnterNumber_ViewBinding(FragmentEnterNumber target, View source) {
    this.target = target;

    target.edtInputNumber = Utils.findRequiredViewAsType(source, R.id.edt_input_number, "field 'edtInputNumber'", EditText.class);
    target.btnNextNum = Utils.findRequiredViewAsType(source, R.id.btn_next_num, "field 'btnNextNum'", TextView.class);
    // This view must be the hbb20 CountryCodePicker, since the field has that type.
    target.txtCountry = Utils.findRequiredViewAsType(source, R.id.txt_country, "field 'txtCountry'", CountryCodePicker.class);
    target.layoutBg = Utils.findRequiredViewAsType(source, R.id.layout_bg, "field 'layoutBg'", LinearLayout.class);
    target.txtPlease = Utils.findRequiredViewAsType(source, R.id.txt_please, "field 'txtPlease'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentEnterNumber target = this.target;
    // A second unbind throws, because the first one set the target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edtInputNumber = null;
    target.btnNextNum = null;
    target.txtCountry = null;
    target.layoutBg = null;
    target.txtPlease = null;
  }
}
