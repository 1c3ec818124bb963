/*
 * Connects FragmentReplyMessage's fields for the message list, the compose bar with MMS preview,
 * the gallery and emoji panels and the header name, wallpaper and close views to its layout. The
 * constructor resolves and type checks each id under source before storing the view in target.
 * unbind nulls them all and clears target, and a second unbind throws.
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

public class FragmentReplyMessage_ViewBinding implements Unbinder {
  /**
   * Set in the constructor; nulling it in unbind marks the binding as spent.
   */
  private FragmentReplyMessage target;

  @UiThread
  public FragmentReplyMessage_ViewBinding(FragmentReplyMessage target, View source) {
    this.target = target;

    // A missing id or a view of another class throws an exception quoting the field, which stops
    // the whole bind.
    target.lvContent = Utils.findRequiredViewAsType(source, R.id.recycler_view_content_message, "field 'lvContent'", ListView.class);
    target.recyclerViewGallery = Utils.findRequiredViewAsType(source, R.id.recycler_view_gallery, "field 'recyclerViewGallery'", RecyclerView.class);
    target.imgCamera = Utils.findRequiredViewAsType(source, R.id.im_tab_camera, "field 'imgCamera'", ImageView.class);
    target.imgTabEmoji = Utils.findRequiredViewAsType(source, R.id.im_tab_emoji, "field 'imgTabEmoji'", ImageView.class);
    target.relativeMMSImage = Utils.findRequiredViewAsType(source, R.id.rl_mms_image, "field 'relativeMMSImage'", RelativeLayout.class);
    // This id must inflate as a SelectableRoundedImageView or a subclass.
    target.imgSelected = Utils.findRequiredViewAsType(source, R.id.imTabTextMms, "field 'imgSelected'", SelectableRoundedImageView.class);
    target.imgCloseImage = Utils.findRequiredViewAsType(source, R.id.imTabTextClose, "field 'imgCloseImage'", ImageView.class);
    target.editText = Utils.findRequiredViewAsType(source, R.id.edtTabText, "field 'editText'", EditText.class);
    target.imgSend = Utils.findRequiredViewAsType(source, R.id.im_sent, "field 'imgSend'", ImageView.class);
    target.txtCountText = Utils.findRequiredViewAsType(source, R.id.tvCountText, "field 'txtCountText'", TextView.class);
    target.txtNameNumber = Utils.findRequiredViewAsType(source, R.id.txt_name_number, "field 'txtNameNumber'", TextView.class);
    // The wallpaper view is bound as a plain ImageView, so any ImageView subclass in the layout
    // passes.
    target.imgWallpaper = Utils.findRequiredViewAsType(source, R.id.im_wallpaper, "field 'imgWallpaper'", ImageView.class);
    target.imgClose = Utils.findRequiredViewAsType(source, R.id.im_close, "field 'imgClose'", ImageView.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    target.linearEmoji = Utils.findRequiredViewAsType(source, R.id.linear_emoji, "field 'linearEmoji'", LinearLayout.class);
    target.relativeShowMedia = Utils.findRequiredViewAsType(source, R.id.relative_show_media, "field 'relativeShowMedia'", RelativeLayout.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentReplyMessage target = this.target;
    // A second call finds target already null and throws instead of touching the fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is reset here, releasing the fragment's references to
    // these views.
    target.lvContent = null;
    target.recyclerViewGallery = null;
    target.imgCamera = null;
    target.imgTabEmoji = null;
    target.relativeMMSImage = null;
    target.imgSelected = null;
    target.imgCloseImage = null;
    target.editText = null;
    target.imgSend = null;
    target.txtCountText = null;
    target.txtNameNumber = null;
    target.imgWallpaper = null;
    target.imgClose = null;
    target.viewPager = null;
    target.linearEmoji = null;
    target.relativeShowMedia = null;
    target.tabLayout = null;
  }
}
