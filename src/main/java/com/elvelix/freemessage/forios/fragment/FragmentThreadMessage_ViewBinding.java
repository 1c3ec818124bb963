/*
 * Fills the view fields of a FragmentThreadMessage from an inflated layout, and later clears them.
 * The constructor looks up each view by resource id, checks it against the expected class, and
 * stores it in the fragment. unbind() then sets all those fields back to null. The constructor
 * must run once on the UI thread with the fragment's root view. unbind() may run only once: it
 * nulls target before clearing the fields, so a second call throws.
 */
package com.elvelix.freemessage.forios.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.elvelix.freemessage.forios.R;
import com.elvelix.freemessage.forios.view.font.TextIOSSemiBold;

public class FragmentThreadMessage_ViewBinding implements Unbinder {
    /**
     * The fragment whose fields this binding fills. It becomes null in unbind(), and that null is
     * how a repeated unbind() is detected.
     */
    private FragmentThreadMessage target;

    @UiThread
    public FragmentThreadMessage_ViewBinding(FragmentThreadMessage target, View source) {
        this.target = target;

        // The layout must declare this view as the library's SwipeMenuListView, not a plain
        // ListView, or the type check throws.
        target.swipeMenuListView = Utils.findRequiredViewAsType(source, R.id.swipeMenuListView, "field 'swipeMenuListView'", SwipeMenuListView.class);
        // tvEdit and txtTitle are typed as the app's TextIOSSemiBold, so the layout must use that
        // subclass for both ids.
        target.tvEdit = Utils.findRequiredViewAsType(source, R.id.tvTabEdit, "field 'tvEdit'", TextIOSSemiBold.class);
        target.rlDel = Utils.findRequiredViewAsType(source, R.id.rlHomeCancel, "field 'rlDel'", RelativeLayout.class);
        target.layoutEdit = Utils.findRequiredViewAsType(source, R.id.layout_edit, "field 'layoutEdit'", RelativeLayout.class);
        target.tvDel = Utils.findRequiredViewAsType(source, R.id.tvHomeDel, "field 'tvDel'", TextView.class);
        target.tvAll = Utils.findRequiredViewAsType(source, R.id.tvHomeAll, "field 'tvAll'", TextView.class);
        target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'appBarLayout'", AppBarLayout.class);
        target.txtTitle = Utils.findRequiredViewAsType(source, R.id.tvTabTitle, "field 'txtTitle'", TextIOSSemiBold.class);
        target.edtSearchThreadMessage = Utils.findRequiredViewAsType(source, R.id.edt_search_thread_message, "field 'edtSearchThreadMessage'", EditText.class);
        target.imageSettingColor = Utils.findRequiredViewAsType(source, R.id.imTabSettingColor, "field 'imageSettingColor'", ImageView.class);
        target.imageTabNewSmsColor = Utils.findRequiredViewAsType(source, R.id.imTabNewSmsColor, "field 'imageTabNewSmsColor'", ImageView.class);
        target.imageSettingImage = Utils.findRequiredViewAsType(source, R.id.imTabSettingImage, "field 'imageSettingImage'", ImageView.class);
        target.imageTabNewSmsImage = Utils.findRequiredViewAsType(source, R.id.imTabNewSmsImage, "field 'imageTabNewSmsImage'", ImageView.class);
        target.layoutTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'layoutTitle'", LinearLayout.class);
        target.layoutTool = Utils.findRequiredViewAsType(source, R.id.tabHome, "field 'layoutTool'", RelativeLayout.class);
        target.txtMes = Utils.findRequiredViewAsType(source, R.id.txt_message, "field 'txtMes'", TextView.class);
        target.imageSearch = Utils.findRequiredViewAsType(source, R.id.img_search, "field 'imageSearch'", ImageView.class);
        target.txtRegister = Utils.findRequiredViewAsType(source, R.id.txt_register, "field 'txtRegister'", TextView.class);
        target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coor_view, "field 'coordinatorLayout'", CoordinatorLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FragmentThreadMessage target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields so that the check above rejects any later call.
        this.target = null;

        // Dropping every reference keeps the fragment from holding on to the view hierarchy after
        // it has been unbound.
        target.swipeMenuListView = null;
        target.tvEdit = null;
        target.rlDel = null;
        target.layoutEdit = null;
        target.tvDel = null;
        target.tvAll = null;
        target.appBarLayout = null;
        target.txtTitle = null;
        target.edtSearchThreadMessage = null;
        target.imageSettingColor = null;
        target.imageTabNewSmsColor = null;
        target.imageSettingImage = null;
        target.imageTabNewSmsImage = null;
        target.layoutTitle = null;
        target.layoutTool = null;
        target.txtMes = null;
        target.imageSearch = null;
        target.txtRegister = null;
        target.coordinatorLayout = null;
    }
}
