/*
 * Connects FragmentDetailContact's view fields to the views of its inflated layout and later
 * releases them. The constructor looks up each required id under source, checks the view's class
 * and stores it in the matching field of target. unbind sets every one of those fields back to
 * null and drops the target, so it may run only once per binding.
 */
package com.elvelix.freemessage.forios.fragment;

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
import com.joooonho.SelectableRoundedImageView;

public class FragmentDetailContact_ViewBinding implements Unbinder {
  /**
   * Holds the fragment until unbind and is null afterwards, which is how a repeated unbind is
   * detected.
   */
  private FragmentDetailContact target;

  @UiThread
  public FragmentDetailContact_ViewBinding(FragmentDetailContact target, View source) {
    this.target = target;

    // Each lookup searches source by id and casts to the given class; a missing view or one of
    // another class raises an exception whose message uses the quoted field description, so
    // binding stops at the first bad id.
    target.tvNameBack = Utils.findRequiredViewAsType(source, R.id.tv_back, "field 'tvNameBack'", TextView.class);
    target.linearBack = Utils.findRequiredViewAsType(source, R.id.llTabContentBack, "field 'linearBack'", LinearLayout.class);
    // The layout must declare this id as a SelectableRoundedImageView or a subclass for the cast
    // to pass.
    target.imageView = Utils.findRequiredViewAsType(source, R.id.imFragmentContact, "field 'imageView'", SelectableRoundedImageView.class);
    target.tvNameContact = Utils.findRequiredViewAsType(source, R.id.tvFragmentContactName, "field 'tvNameContact'", TextView.class);
    target.tvNumber = Utils.findRequiredViewAsType(source, R.id.tvFragmentContactNumber, "field 'tvNumber'", TextView.class);
    target.imgCall = Utils.findRequiredViewAsType(source, R.id.imFragmentContentCall, "field 'imgCall'", ImageView.class);
    target.imgInfo = Utils.findRequiredViewAsType(source, R.id.imFragmentContentInfo, "field 'imgInfo'", ImageView.class);
    target.imgSilent = Utils.findRequiredViewAsType(source, R.id.im_silent, "field 'imgSilent'", ImageView.class);
    target.layoutContact = Utils.findRequiredViewAsType(source, R.id.layoutContact, "field 'layoutContact'", LinearLayout.class);
    target.layoutTitle = Utils.findRequiredViewAsType(source, R.id.layoutTitle, "field 'layoutTitle'", RelativeLayout.class);
    target.imageBack = Utils.findRequiredViewAsType(source, R.id.im_back, "field 'imageBack'", ImageView.class);
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.tv_new_title, "field 'txtTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentDetailContact target = this.target;
    // A second unbind fails here instead of nulling the fields of an already cleared fragment
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvNameBack = null;
    target.linearBack = null;
    target.imageView = null;
    target.tvNameContact = null;
    target.tvNumber = null;
    target.imgCall = null;
    target.imgInfo = null;
    target.imgSilent = null;
    target.layoutContact = null;
    target.layoutTitle = null;
    target.imageBack = null;
    target.txtTitle = null;
  }
}
