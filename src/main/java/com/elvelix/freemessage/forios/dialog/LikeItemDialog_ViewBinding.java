/*
 * Links each view field of LikeItemDialog to the view with the matching id in a view tree, and
 * sets those fields back to null on unbind. Each lookup checks the view class, so a layout change
 * that renames or retypes one of these ids fails while binding rather than later.
 */
package com.elvelix.freemessage.forios.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvelix.freemessage.forios.R;

public class LikeItemDialog_ViewBinding implements Unbinder {
  private LikeItemDialog target;

  @UiThread
  public LikeItemDialog_ViewBinding(LikeItemDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LikeItemDialog_ViewBinding(LikeItemDialog target, View source) {
    this.target = target;

    target.relativeCopy = Utils.findRequiredViewAsType(source, R.id.relative_copy, "field 'relativeCopy'", RelativeLayout.class);
    target.relativeDelete = Utils.findRequiredViewAsType(source, R.id.relative_delete, "field 'relativeDelete'", RelativeLayout.class);
    target.linearReaction = Utils.findRequiredViewAsType(source, R.id.linear_reaction, "field 'linearReaction'", LinearLayout.class);
    target.txtItemMessageDialog = Utils.findRequiredViewAsType(source, R.id.tv_item_message_sms, "field 'txtItemMessageDialog'", TextView.class);
    target.relativeBottom = Utils.findRequiredViewAsType(source, R.id.relative_blur, "field 'relativeBottom'", RelativeLayout.class);
    target.relativeTouch = Utils.findRequiredViewAsType(source, R.id.relative_touch, "field 'relativeTouch'", RelativeLayout.class);
    target.imgLike = Utils.findRequiredViewAsType(source, R.id.img_like, "field 'imgLike'", ImageView.class);
    target.imgLove = Utils.findRequiredViewAsType(source, R.id.img_love, "field 'imgLove'", ImageView.class);
    target.imgUnLike = Utils.findRequiredViewAsType(source, R.id.img_unlike, "field 'imgUnLike'", ImageView.class);
    target.imgHaha = Utils.findRequiredViewAsType(source, R.id.img_haha, "field 'imgHaha'", ImageView.class);
    target.imgCham = Utils.findRequiredViewAsType(source, R.id.img_cham, "field 'imgCham'", ImageView.class);
    target.imgQuestion = Utils.findRequiredViewAsType(source, R.id.img_question, "field 'imgQuestion'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LikeItemDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.relativeCopy = null;
    target.relativeDelete = null;
    target.linearReaction = null;
    target.txtItemMessageDialog = null;
    target.relativeBottom = null;
    target.relativeTouch = null;
    target.imgLike = null;
    target.imgLove = null;
    target.imgUnLike = null;
    target.imgHaha = null;
    target.imgCham = null;
    target.imgQuestion = null;
  }
}
