/*
 * Shows a blurred-background loading dialog with fixed "Please wait..." text and a frame animation
 * that starts as soon as the dialog is built. It has no state or callbacks; newInstance just
 * returns a new instance, and the host shows and dismisses it.
 */
package com.elvelix.freemessage.forios.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.elvelix.freemessage.forios.R;

import fr.tvbarthel.lib.blurdialogfragment.SupportBlurDialogFragment;

public class LoadDialogBlur extends SupportBlurDialogFragment {
    public static LoadDialogBlur newInstance() {
        return new LoadDialogBlur();
    }

    public LoadDialogBlur()
    {

    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog d = new Dialog(getActivity());
        android.view.View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_loading, null);
        ButterKnife.bind(this, view);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(view);
        // An outside tap leaves the dialog open, but setCancelable(true) still lets the back key
        // cancel it.
        d.setCanceledOnTouchOutside(false);
        d.setCancelable(true);
        TextView textView = (TextView)view.findViewById(R.id.txt_loading);
        textView.setText("Please wait...");
        ImageView imageLoading = (ImageView)view.findViewById(R.id.image_loading);
        // The image's background in dialog_loading must be an animation-list drawable; any other
        // drawable fails this cast.
        AnimationDrawable frameAnimation = (AnimationDrawable)imageLoading.getBackground();
        frameAnimation.start();
        d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return d;
    }

    // Downscale factor applied to the background before blurring
    @Override
    protected float getDownScaleFactor() {
        return 8f;
    }

    // Set the radius of the blur
    @Override
    protected int getBlurRadius() {
        return 8;
    }
}
