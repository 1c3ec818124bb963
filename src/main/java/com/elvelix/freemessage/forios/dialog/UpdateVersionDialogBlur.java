/*
 * Shows a prompt over a blurred backdrop whose OK button calls a listener supplied by the caller.
 * The back key is swallowed by a key listener. OK does not dismiss the dialog, so what happens
 * next is up to the listener. No state is saved across re-creation.
 */
package com.elvelix.freemessage.forios.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import butterknife.ButterKnife;

import com.elvelix.freemessage.forios.R;

import fr.tvbarthel.lib.blurdialogfragment.SupportBlurDialogFragment;

public class UpdateVersionDialogBlur extends SupportBlurDialogFragment {

   /**
    * Set through setmClickSetTheme before showing. OK calls it directly.
    */
   private ClickSetTheme mClickSetTheme;



    public void setmClickSetTheme(ClickSetTheme mClickSetTheme) {
        this.mClickSetTheme = mClickSetTheme;
    }

    public static UpdateVersionDialogBlur newInstance() {
        return new UpdateVersionDialogBlur();
    }

    public interface ClickSetTheme {
        void onClickYes();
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
        final Dialog d = new Dialog(getActivity());
        final View view;
        LayoutInflater inflater = getActivity().getLayoutInflater();
        view = inflater.inflate(R.layout.dialog_version_yes_update, null);
        ButterKnife.bind(this, view);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(view);
        d.setCanceledOnTouchOutside(true);
        d.setCancelable(false);
        d.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 android.view.KeyEvent event)
            {
                // Back is consumed by returning true. Any other key returns false, so normal
                // handling goes on.
                if ((keyCode ==  android.view.KeyEvent.KEYCODE_BACK)) {
                    return true;
                }
                return keyCode ==KeyEvent.KEYCODE_BACK;
            }
        });
        view.findViewById(R.id.txt_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays open after this call.
                mClickSetTheme.onClickYes();
            }
        });
        d.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        return d;
    }


    @Override
    protected float getDownScaleFactor() {
        // A stronger blur than the message dialogs: down-scale 5 and radius 20.
        return 5.0f;
    }

    @Override
    protected int getBlurRadius() {
        return 20;
    }
}
