/*
 * Links each view field of AvatarDialogBlur to the view with the matching id inside a given view
 * tree, and sets those fields back to null on unbind. Each lookup also checks the view's type, so
 * every field gets the class it is declared with.
 */
package com.elvelix.freemessage.forios.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvelix.freemessage.forios.R;
import com.elvelix.freemessage.forios.view.font.TextIOSMedium;
import com.elvelix.freemessage.forios.view.font.TextIOSSemiBold;
import com.joooonho.SelectableRoundedImageView;

public class AvatarDialogBlur_ViewBinding implements Unbinder {
  private AvatarDialogBlur target;

  @UiThread
  public AvatarDialogBlur_ViewBinding(AvatarDialogBlur target, View source) {
    this.target = target;

    // viewBlur is declared as a plain View, so it needs no type check.
    target.viewBlur = Utils.findRequiredView(source, R.id.view_blur, "field 'viewBlur'");
    target.imageView = Utils.findRequiredViewAsType(source, R.id.img_avatar, "field 'imageView'", SelectableRoundedImageView.class);
    target.imageBg = Utils.findRequiredViewAsType(source, R.id.image_bg, "field 'imageBg'", ImageView.class);
    target.txtNameFirst = Utils.findRequiredViewAsType(source, R.id.txt_name_first, "field 'txtNameFirst'", TextView.class);
    target.relativeCall = Utils.findRequiredViewAsType(source, R.id.relative_call, "field 'relativeCall'", RelativeLayout.class);
    target.relativeMessage = Utils.findRequiredViewAsType(source, R.id.relative_message, "field 'relativeMessage'", RelativeLayout.class);
    target.relativeName = Utils.findRequiredViewAsType(source, R.id.relative_name, "field 'relativeName'", RelativeLayout.class);
    target.relativePhone = Utils.findRequiredViewAsType(source, R.id.relative_blur, "field 'relativePhone'", RelativeLayout.class);
    target.txtName = Utils.findRequiredViewAsType(source, R.id.txt_name, "field 'txtName'", TextIOSSemiBold.class);
    target.txtSMS = Utils.findRequiredViewAsType(source, R.id.txt_message, "field 'txtSMS'", TextIOSMedium.class);
    target.txtCall = Utils.findRequiredViewAsType(source, R.id.txt_call, "field 'txtCall'", TextIOSMedium.class);
    target.imageSMS = Utils.findRequiredViewAsType(source, R.id.image_sms, "field 'imageSMS'", ImageView.class);
    target.imageCall = Utils.findRequiredViewAsType(source, R.id.image_call, "field 'imageCall'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AvatarDialogBlur target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewBlur = null;
    target.imageView = null;
    target.imageBg = null;
    target.txtNameFirst = null;
    target.relativeCall = null;
    target.relativeMessage = null;
    target.relativeName = null;
    target.relativePhone = null;
    target.txtName = null;
    target.txtSMS = null;
    target.txtCall = null;
    target.imageSMS = null;
    target.imageCall = null;
  }
}
