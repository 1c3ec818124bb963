/*
 * Finds four views of VerifyCodeActivity (the number label, the code input, the next button and
 * the timer label) and writes them into its fields; unbind nulls the same fields so the activity
 * no longer holds them. Each lookup throws if the id is missing or the view has another type, and
 * the message names the field.
 */
package com.elvelix.freemessage.forios.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvelix.freemessage.forios.R;

public class VerifyCodeActivity_ViewBinding implements Unbinder {
  private VerifyCodeActivity target;

  @UiThread
  public VerifyCodeActivity_ViewBinding(VerifyCodeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VerifyCodeActivity_ViewBinding(VerifyCodeActivity target, View source) {
    this.target = target;

    target.txtNumberPhone = Utils.findRequiredViewAsType(source, R.id.txt_numberphone, "field 'txtNumberPhone'", TextView.class);
    target.edtInputCode = Utils.findRequiredViewAsType(source, R.id.edt_input_code, "field 'edtInputCode'", EditText.class);
    target.btnNextCode = Utils.findRequiredViewAsType(source, R.id.btn_next_code, "field 'btnNextCode'", TextView.class);
    target.txtTime = Utils.findRequiredViewAsType(source, R.id.txt_time, "field 'txtTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VerifyCodeActivity target = this.target;
    // A null target marks an earlier unbind, so a second call throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtNumberPhone = null;
    target.edtInputCode = null;
    target.btnNextCode = null;
    target.txtTime = null;
  }
}
