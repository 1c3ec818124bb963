/*
 * Lists the installed apps that accept an image share in a horizontal RecyclerView and passes the
 * one the user picks to a listener. The constructor sets the layout, binds the views with
 * ButterKnife and fills the adapter straight away, so the package query runs when the dialog is
 * built, not when it is shown. onCreate only makes the window full width with a transparent
 * background. Picking an app leaves the dialog open, and only Cancel dismisses it.
 */
package com.elvelix.freemessage.forios.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelix.freemessage.forios.R;
import com.elvelix.freemessage.forios.adapter.ShareAdapter;
import com.elvelix.freemessage.forios.model.BasicShare;

import java.util.ArrayList;
import java.util.List;

public class ShareDialog extends Dialog implements ShareAdapter.OnClickItemShare, View.OnClickListener {
    public interface OnListenerShareImage{
        void onShareImage(BasicShare basicShare);
    }

    /**
     * Filled by ButterKnife.bind in the constructor and null before that.
     */
    @BindView(R.id.txt_cancel_dialog)
    TextView txtCancelDialog;
    @BindView(R.id.recycler_horizontal)
    RecyclerView recyclerView;

    private ShareAdapter shareAdapter;
    private OnListenerShareImage onListenerShareImage;

    /**
     * Must be set before the user taps an app, because onClickShare calls it directly.
     */
    public void setOnListenerShareImage(OnListenerShareImage onListenerShareImage) {
        this.onListenerShareImage = onListenerShareImage;
    }

    public ShareDialog(@NonNull Context context) {
        super(context);
        // The feature request must come before setContentView, and both come before bind because
        // binding looks up views in this content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog_share_image);
        ButterKnife.bind(this);
        initViews();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    private void initViews(){

        shareAdapter = new ShareAdapter(getInfoActionSend());
        recyclerView.setAdapter(shareAdapter);
        shareAdapter.setOnClickItemShare(this);
        txtCancelDialog.setOnClickListener(this);
    }
    /**
     * Asks the package manager for activities that handle ACTION_SEND with an image type. Each
     * result becomes a BasicShare of icon, label, package name and activity name. The list is
     * empty when nothing matches.
     */
    public ArrayList<BasicShare> getInfoActionSend() {
        ArrayList<BasicShare> arrayList = new ArrayList<>();
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "My picture");
        sendIntent.setType("image/*");
        List<ResolveInfo> resolveInfoList = getContext().getPackageManager().queryIntentActivities(sendIntent, 0);
        for (ResolveInfo resolveInfo : resolveInfoList) {
            // Apps whose label contains this text are left out of the list.
            if (!resolveInfo.loadLabel(getContext().getPackageManager()).toString().contains("Sao")) {
                arrayList.add(new BasicShare(resolveInfo.activityInfo.loadIcon(getContext().getPackageManager()), resolveInfo.loadLabel(
                        getContext().getPackageManager()).toString(), resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name));
            }
        }
        return arrayList;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.txt_cancel_dialog:
                dismiss();
                break;
        }
    }

    @Override
    public void onClickShare(BasicShare basicShare) {
        onListenerShareImage.onShareImage(basicShare);
    }

}
