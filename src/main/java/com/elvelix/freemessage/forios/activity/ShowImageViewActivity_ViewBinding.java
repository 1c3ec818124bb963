/*
 * ButterKnife binding for ShowImageViewActivity. The constructor finds the three views under the
 * given root and assigns them to the activity's fields, failing with an error that names the field
 * if a view is missing or of the wrong type. unbind sets those fields back to null.
 */
package com.elvelix.freemessage.forios.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvelix.freemessage.forios.R;
import com.elvelix.freemessage.forios.view.font.TextIOSMedium;

import uk.co.senab.photoview.PhotoView;

public class ShowImageViewActivity_ViewBinding implements Unbinder {
  private ShowImageViewActivity target;

  @UiThread
  public ShowImageViewActivity_ViewBinding(ShowImageViewActivity target) {
    // With no root given, the window's decor view is searched, so the content view must be set
    // before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShowImageViewActivity_ViewBinding(ShowImageViewActivity target, View source) {
    this.target = target;

    target.txtDone = Utils.findRequiredViewAsType(source, R.id.txt_done, "field 'txtDone'", TextIOSMedium.class);
    target.imgShowImage = Utils.findRequiredViewAsType(source, R.id.img_show_image, "field 'imgShowImage'", PhotoView.class);
    target.imgShare = Utils.findRequiredViewAsType(source, R.id.img_share, "field 'imgShare'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShowImageViewActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtDone = null;
    target.imgShowImage = null;
    target.imgShare = null;
  }
}
