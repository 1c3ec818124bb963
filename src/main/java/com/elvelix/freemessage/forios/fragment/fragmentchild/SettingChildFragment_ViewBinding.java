/*
 * Binds SettingChildFragment's package-visible view fields from an inflated layout and later
 * clears them again. The constructor looks up each view by id with Utils.findRequiredViewAsType,
 * which throws, naming the quoted field, if the view is missing or has the wrong type. unbind
 * nulls the same fields and may run only once. The fragment's @BindView fields and the lines here
 * must match one for one, in both the constructor and unbind.
 */
package com.elvelix.freemessage.forios.fragment.fragmentchild;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvelix.freemessage.forios.R;

/**
 * Implements Unbinder, so the object returned when the fragment is bound can later release its
 * views.
 */
public class SettingChildFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment until unbind; null marks that the bindings are already cleared.
   */
  private SettingChildFragment target;

  /**
   * Runs on the UI thread because it reads views out of the hierarchy.
   */
  @UiThread
  public SettingChildFragment_ViewBinding(SettingChildFragment target, View source) {
    this.target = target;

    // Each line pairs one layout id with one field and its expected class; the quoted text only
    // feeds the error message.
    target.layoutBg = Utils.findRequiredViewAsType(source, R.id.layout_bg, "field 'layoutBg'", LinearLayout.class);
    target.layoutTheme = Utils.findRequiredViewAsType(source, R.id.layout_theme, "field 'layoutTheme'", TableRow.class);
    target.layoutPP = Utils.findRequiredViewAsType(source, R.id.layout_pp, "field 'layoutPP'", TableRow.class);
    target.layoutEmail = Utils.findRequiredViewAsType(source, R.id.layout_email, "field 'layoutEmail'", TableRow.class);
    target.layoutRate = Utils.findRequiredViewAsType(source, R.id.layout_rate, "field 'layoutRate'", TableRow.class);
    target.txtTheme = Utils.findRequiredViewAsType(source, R.id.txt_theme, "field 'txtTheme'", TextView.class);
    target.txtEmail = Utils.findRequiredViewAsType(source, R.id.txt_email, "field 'txtEmail'", TextView.class);
    target.txtPP = Utils.findRequiredViewAsType(source, R.id.txt_pp, "field 'txtPP'", TextView.class);
    target.txtRate = Utils.findRequiredViewAsType(source, R.id.txt_rate, "field 'txtRate'", TextView.class);
    target.imageTheme = Utils.findRequiredViewAsType(source, R.id.image_theme, "field 'imageTheme'", ImageView.class);
    target.imagePP = Utils.findRequiredViewAsType(source, R.id.image_pp, "field 'imagePP'", ImageView.class);
    target.imageFeedback = Utils.findRequiredViewAsType(source, R.id.image_feedback, "field 'imageFeedback'", ImageView.class);
    target.imageRate = Utils.findRequiredViewAsType(source, R.id.image_rate, "field 'imageRate'", ImageView.class);
    target.imageVibration = Utils.findRequiredViewAsType(source, R.id.image_vibration, "field 'imageVibration'", ImageView.class);
    target.imageEnableVibration = Utils.findRequiredViewAsType(source, R.id.image_enable_vibration, "field 'imageEnableVibration'", ImageView.class);
    target.imageSound = Utils.findRequiredViewAsType(source, R.id.image_sound, "field 'imageSound'", ImageView.class);
    target.imageEnableSound = Utils.findRequiredViewAsType(source, R.id.image_enable_sound, "field 'imageEnableSound'", ImageView.class);
    target.imageNext = Utils.findRequiredViewAsType(source, R.id.image_next, "field 'imageNext'", ImageView.class);
    target.txtNumber = Utils.findRequiredViewAsType(source, R.id.txt_numberphone, "field 'txtNumber'", TextView.class);
    target.txtDetail = Utils.findRequiredViewAsType(source, R.id.txt_detail, "field 'txtDetail'", TextView.class);
    target.txtVibration = Utils.findRequiredViewAsType(source, R.id.txt_vibration, "field 'txtVibration'", TextView.class);
    target.txtSound = Utils.findRequiredViewAsType(source, R.id.txt_sound, "field 'txtSound'", TextView.class);
    target.imageAvatar = Utils.findRequiredViewAsType(source, R.id.image_avatar, "field 'imageAvatar'", ImageView.class);
    target.txtVer = Utils.findRequiredViewAsType(source, R.id.txt_ver, "field 'txtVer'", TextView.class);
    target.layoutAcc = Utils.findRequiredViewAsType(source, R.id.layout_account, "field 'layoutAcc'", TableRow.class);
  }

  /**
   * CallSuper requires any subclass override to call this method, so the base fields still get
   * cleared.
   */
  @Override
  @CallSuper
  public void unbind() {
    SettingChildFragment target = this.target;
    // A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so a repeated call fails at once instead of nulling the
    // fields twice.
    this.target = null;

    // Dropping every view reference lets the destroyed view hierarchy be collected while the
    // fragment instance lives on.
    target.layoutBg = null;
    target.layoutTheme = null;
    target.layoutPP = null;
    target.layoutEmail = null;
    target.layoutRate = null;
    target.txtTheme = null;
    target.txtEmail = null;
    target.txtPP = null;
    target.txtRate = null;
    target.imageTheme = null;
    target.imagePP = null;
    target.imageFeedback = null;
    target.imageRate = null;
    target.imageVibration = null;
    target.imageEnableVibration = null;
    target.imageSound = null;
    target.imageEnableSound = null;
    target.imageNext = null;
    target.txtNumber = null;
    target.txtDetail = null;
    target.txtVibration = null;
    target.txtSound = null;
    target.imageAvatar = null;
    target.txtVer = null;
    target.layoutAcc = null;
  }
}
