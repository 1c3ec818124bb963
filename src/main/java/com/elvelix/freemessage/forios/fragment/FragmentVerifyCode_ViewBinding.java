/*
 * Fills the five view fields of a FragmentVerifyCode from its inflated layout and clears them
 * again in unbind(). Each lookup throws if the id is missing or the view has the wrong class. The
 * quoted field name is there to identify the failing lookup. unbind() nulls target first, so
 * calling it a second time throws.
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

public class FragmentVerifyCode_ViewBinding implements Unbinder {
  /**
   * The fragment being bound. It becomes null once unbind() has run.
   */
  private FragmentVerifyCode target;

  @UiThread
  public FragmentVerifyCode_ViewBinding(FragmentVerifyCode target, View source) {
    this.target = target;

    target.txtTime = Utils.findRequiredViewAsType(source, R.id.txt_time, "field 'txtTime'", TextView.class);
    target.btnNextCode = Utils.findRequiredViewAsType(source, R.id.btn_next_code, "field 'btnNextCode'", TextView.class);
    target.edtInputCode = Utils.findRequiredViewAsType(source, R.id.edt_input_code, "field 'edtInputCode'", EditText.class);
    target.txtNumberPhone = Utils.findRequiredViewAsType(source, R.id.txt_numberphone, "field 'txtNumberPhone'", TextView.class);
    target.layoutBg = Utils.findRequiredViewAsType(source, R.id.layout_bg, "field 'layoutBg'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The fragment is copied to a local before target is cleared, so the fields below can still be
    // nulled after the flag is set.
    FragmentVerifyCode target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtTime = null;
    target.btnNextCode = null;
    target.edtInputCode = null;
    target.txtNumberPhone = null;
    target.layoutBg = null;
  }
}
