/*
 * Binds six views of FragmentCreateAccount's sign-up form, among them a CountryCodePicker, from
 * the root view passed in, and nulls the same fields on unbind. Any lookup throws if its id is
 * missing or the view has another type.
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

public class FragmentCreateAccount_ViewBinding implements Unbinder {
  private FragmentCreateAccount target;

  @UiThread
  public FragmentCreateAccount_ViewBinding(FragmentCreateAccount target, View source) {
    this.target = target;

    target.txtSignUp = Utils.findRequiredViewAsType(source, R.id.txt_signup, "field 'txtSignUp'", TextView.class);
    // The field is typed as the hbb20 CountryCodePicker, so the view with this id in the layout
    // must be that picker.
    target.txtCountry = Utils.findRequiredViewAsType(source, R.id.txt_country, "field 'txtCountry'", CountryCodePicker.class);
    target.edtInputNumber = Utils.findRequiredViewAsType(source, R.id.edt_input_number, "field 'edtInputNumber'", EditText.class);
    target.layoutBg = Utils.findRequiredViewAsType(source, R.id.layout_bg, "field 'layoutBg'", LinearLayout.class);
    target.edtInputPass = Utils.findRequiredViewAsType(source, R.id.edt_input_pass, "field 'edtInputPass'", EditText.class);
    target.edtInputPassConfirm = Utils.findRequiredViewAsType(source, R.id.edt_input_pass_confirm, "field 'edtInputPassConfirm'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentCreateAccount target = this.target;
    // Unbind works once: a second call throws, because the target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtSignUp = null;
    target.txtCountry = null;
    target.edtInputNumber = null;
    target.layoutBg = null;
    target.edtInputPass = null;
    target.edtInputPassConfirm = null;
  }
}
