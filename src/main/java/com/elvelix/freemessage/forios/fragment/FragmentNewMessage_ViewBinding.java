/*
 * Connects FragmentNewMessage's fields for the contact search list, the message list, the compose
 * bar with its MMS preview and the emoji and gallery panels to the views of its layout. The
 * constructor resolves each id under source with a type check and writes the view into target.
 * unbind nulls the same fields and clears target, so each binding can be undone once. Because
 * fields are assigned directly, the fragment's bound fields cannot be private.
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
import com.elvelix.freemessage.forios.view.font.TextIOSMedium;
import com.joooonho.SelectableRoundedImageView;

public class FragmentNewMessage_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses null here to reject a second call.
   */
  private FragmentNewMessage target;

  @UiThread
  public FragmentNewMessage_ViewBinding(FragmentNewMessage target, View source) {
    this.target = target;

    // Each call throws with the quoted field name if the id is absent from source or holds a view
    // of another class, so every one of these ids must exist in the inflated layout.
    target.listContact = Utils.findRequiredViewAsType(source, R.id.listViewContact, "field 'listContact'", ListView.class);
    // The Cancel label must be inflated as the app's TextIOSMedium class, not a plain TextView, to
    // pass the type check.
    target.txtCancel = Utils.findRequiredViewAsType(source, R.id.tvTabNewCancel, "field 'txtCancel'", TextIOSMedium.class);
    target.edtSearch = Utils.findRequiredViewAsType(source, R.id.edtTabNewContact, "field 'edtSearch'", EditText.class);
    // The view under this id must be a ListView or a subclass for the cast to pass.
    target.lvContent = Utils.findRequiredViewAsType(source, R.id.recycler_view_content_message, "field 'lvContent'", ListView.class);
    target.imgCamera = Utils.findRequiredViewAsType(source, R.id.im_tab_camera, "field 'imgCamera'", ImageView.class);
    target.imgTabEmoji = Utils.findRequiredViewAsType(source, R.id.im_tab_emoji, "field 'imgTabEmoji'", ImageView.class);
    target.relativeMMSImage = Utils.findRequiredViewAsType(source, R.id.rl_mms_image, "field 'relativeMMSImage'", RelativeLayout.class);
    target.imgSelected = Utils.findRequiredViewAsType(source, R.id.imTabTextMms, "field 'imgSelected'", SelectableRoundedImageView.class);
    target.imgCloseImage = Utils.findRequiredViewAsType(source, R.id.imTabTextClose, "field 'imgCloseImage'", ImageView.class);
    target.editText = Utils.findRequiredViewAsType(source, R.id.edtTabText, "field 'editText'", EditText.class);
    target.imgSend = Utils.findRequiredViewAsType(source, R.id.im_sent, "field 'imgSend'", ImageView.class);
    target.txtCountText = Utils.findRequiredViewAsType(source, R.id.tvCountText, "field 'txtCountText'", TextView.class);
    // A view that is GONE is still found by id, so the gallery, emoji pager and tab strip need
    // only exist in the layout.
    target.recyclerViewGallery = Utils.findRequiredViewAsType(source, R.id.recycler_view_gallery, "field 'recyclerViewGallery'", RecyclerView.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    target.linearEmoji = Utils.findRequiredViewAsType(source, R.id.linear_emoji, "field 'linearEmoji'", LinearLayout.class);
    target.relativeShowMedia = Utils.findRequiredViewAsType(source, R.id.relative_show_media, "field 'relativeShowMedia'", RelativeLayout.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    target.imgRemoveNumber = Utils.findRequiredViewAsType(source, R.id.img_remove_number, "field 'imgRemoveNumber'", ImageView.class);
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.tv_new_title, "field 'txtTitle'", TextView.class);
    target.txtTo = Utils.findRequiredViewAsType(source, R.id.tv_new_to, "field 'txtTo'", TextView.class);
    target.layoutHeader = Utils.findRequiredViewAsType(source, R.id.layout_header, "field 'layoutHeader'", RelativeLayout.class);
    target.layoutAll = Utils.findRequiredViewAsType(source, R.id.layout_all, "field 'layoutAll'", LinearLayout.class);
    target.layoutEdit = Utils.findRequiredViewAsType(source, R.id.layout_edit, "field 'layoutEdit'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentNewMessage target = this.target;
    // Fails fast on a repeated call; target is cleared before the fields so this binding cannot be
    // reused.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listContact = null;
    target.txtCancel = null;
    target.edtSearch = null;
    target.lvContent = null;
    target.imgCamera = null;
    target.imgTabEmoji = null;
    target.relativeMMSImage = null;
    target.imgSelected = null;
    target.imgCloseImage = null;
    target.editText = null;
    target.imgSend = null;
    target.txtCountText = null;
    target.recyclerViewGallery = null;
    target.viewPager = null;
    target.linearEmoji = null;
    target.relativeShowMedia = null;
    target.tabLayout = null;
    target.imgRemoveNumber = null;
    target.txtTitle = null;
    target.txtTo = null;
    target.layoutHeader = null;
    target.layoutAll = null;
    target.layoutEdit = null;
  }
}
