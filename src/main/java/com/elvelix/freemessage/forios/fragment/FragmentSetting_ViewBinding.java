/*
 * Connects FragmentSetting's header and back row fields to its layout views by id and type, and
 * clears them again in unbind, which may run only once.
 */
package com.elvelix.freemessage.forios.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvelix.freemessage.forios.R;

public class FragmentSetting_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a repeated call is detected.
   */
  private FragmentSetting target;

  @UiThread
  public FragmentSetting_ViewBinding(FragmentSetting target, View source) {
    this.target = target;

    // Lookups run against the view passed as source, so each id must be inside it; an absent id or
    // a mismatched class throws with the quoted field name.
    target.layoutSetting = Utils.findRequiredViewAsType(source, R.id.layout_setting, "field 'layoutSetting'", LinearLayout.class);
    target.layoutHeader = Utils.findRequiredViewAsType(source, R.id.tabHome, "field 'layoutHeader'", LinearLayout.class);
    target.txtBack = Utils.findRequiredViewAsType(source, R.id.tv_back, "field 'txtBack'", TextView.class);
    target.imgBack = Utils.findRequiredViewAsType(source, R.id.im_back, "field 'imgBack'", ImageView.class);
    target.layoutBack = Utils.findRequiredViewAsType(source, R.id.llTabContentBack, "field 'layoutBack'", LinearLayout.class);
    target.txtSetting = Utils.findRequiredViewAsType(source, R.id.txt_message, "field 'txtSetting'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentSetting target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutSetting = null;
    target.layoutHeader = null;
    target.txtBack = null;
    target.imgBack = null;
    target.layoutBack = null;
    target.txtSetting = null;
  }
}
