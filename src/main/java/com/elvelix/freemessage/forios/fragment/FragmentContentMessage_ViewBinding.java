/*
 * ButterKnife view binding for FragmentContentMessage. The constructor looks up each view by id in
 * the inflated layout and stores it on the fragment's fields, checking that the view exists and
 * has the expected type. unbind reverses this by nulling every field and the held target. One
 * binding object serves one inflation and can be cleared only once.
 */
package com.elvelix.freemessage.forios.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvelix.freemessage.forios.R;
import com.joooonho.SelectableRoundedImageView;

public class FragmentContentMessage_ViewBinding implements Unbinder {
  /**
   * Holds the fragment until unbind; a null value marks the bindings as cleared.
   */
  private FragmentContentMessage target;

  @UiThread
  public FragmentContentMessage_ViewBinding(FragmentContentMessage target, View source) {
    this.target = target;

    // The quoted field description is used only in the exception thrown when the id is missing
    // from the layout or the view has another type.
    target.lvContent = Utils.findRequiredViewAsType(source, R.id.recycler_view_content_message, "field 'lvContent'", ListView.class);
    target.imgTabContent = Utils.findRequiredViewAsType(source, R.id.imTabContent, "field 'imgTabContent'", SelectableRoundedImageView.class);
    target.linearBack = Utils.findRequiredViewAsType(source, R.id.llTabContentBack, "field 'linearBack'", LinearLayout.class);
    target.layoutContent = Utils.findRequiredViewAsType(source, R.id.layout_content, "field 'layoutContent'", LinearLayout.class);
    target.recyclerViewGallery = Utils.findRequiredViewAsType(source, R.id.recycler_view_gallery, "field 'recyclerViewGallery'", RecyclerView.class);
    target.txtNameContent = Utils.findRequiredViewAsType(source, R.id.tvTabContent, "field 'txtNameContent'", TextView.class);
    target.imgCamera = Utils.findRequiredViewAsType(source, R.id.im_tab_camera, "field 'imgCamera'", ImageView.class);
    target.imgBack = Utils.findRequiredViewAsType(source, R.id.im_back, "field 'imgBack'", ImageView.class);
    target.imgTabEmoji = Utils.findRequiredViewAsType(source, R.id.im_tab_emoji, "field 'imgTabEmoji'", ImageView.class);
    // Every lookup is required, so a layout that lacks any of these ids fails here when the
    // fragment binds rather than later when the field is used.
    target.relativeMMSImage = Utils.findRequiredViewAsType(source, R.id.rl_mms_image, "field 'relativeMMSImage'", RelativeLayout.class);
    target.layoutTitle = Utils.findRequiredViewAsType(source, R.id.tab_action_bar, "field 'layoutTitle'", RelativeLayout.class);
    target.imgSelected = Utils.findRequiredViewAsType(source, R.id.imTabTextMms, "field 'imgSelected'", SelectableRoundedImageView.class);
    target.imgCloseImage = Utils.findRequiredViewAsType(source, R.id.imTabTextClose, "field 'imgCloseImage'", ImageView.class);
    target.editText = Utils.findRequiredViewAsType(source, R.id.edtTabText, "field 'editText'", EditText.class);
    target.imgSend = Utils.findRequiredViewAsType(source, R.id.im_sent, "field 'imgSend'", ImageView.class);
    target.txtCountText = Utils.findRequiredViewAsType(source, R.id.tvCountText, "field 'txtCountText'", TextView.class);
    target.txtBack = Utils.findRequiredViewAsType(source, R.id.tv_back, "field 'txtBack'", TextView.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    target.linearEmoji = Utils.findRequiredViewAsType(source, R.id.linear_emoji, "field 'linearEmoji'", LinearLayout.class);
    target.relativeShowMedia = Utils.findRequiredViewAsType(source, R.id.relative_show_media, "field 'relativeShowMedia'", RelativeLayout.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    // findRequiredView returns a plain View with no cast, so only its presence is checked.
    target.viewTouch = Utils.findRequiredView(source, R.id.viewTouchContent, "field 'viewTouch'");
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentContentMessage target = this.target;
    // A second call to unbind lands here because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields so that the check above rejects any later call.
    this.target = null;

    // Nulling each field stops the fragment from holding the old view hierarchy after its view has
    // been destroyed.
    target.lvContent = null;
    target.imgTabContent = null;
    target.linearBack = null;
    target.layoutContent = null;
    target.recyclerViewGallery = null;
    target.txtNameContent = null;
    target.imgCamera = null;
    target.imgBack = null;
    target.imgTabEmoji = null;
    target.relativeMMSImage = null;
    target.layoutTitle = null;
    target.imgSelected = null;
    target.imgCloseImage = null;
    target.editText = null;
    target.imgSend = null;
    target.txtCountText = null;
    target.txtBack = null;
    target.viewPager = null;
    target.linearEmoji = null;
    target.relativeShowMedia = null;
    target.tabLayout = null;
    target.viewTouch = null;
  }
}
