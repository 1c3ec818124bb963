/*
 * Asks a yes-or-no question over a blurred backdrop and reports the answer to a listener.
 * newInstance takes the question and the listener together. The question is saved and restored
 * across re-creation. Each button calls its listener method when a listener is set, then dismisses
 * the dialog.
 */
package com.elvelix.freemessage.forios.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.elvelix.freemessage.forios.R;

import fr.tvbarthel.lib.blurdialogfragment.SupportBlurDialogFragment;

public class YesNoDialogBlur extends SupportBlurDialogFragment {
    private ClickSetTheme mClickSetTheme;
    /**
     * Question text. It must be set before onCreateDialog reads it.
     */
    private String content;


    public void setmClickSetTheme(ClickSetTheme mClickSetTheme) {
        this.mClickSetTheme = mClickSetTheme;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * The callback and content are both set here. A dialog re-created by the system gets its
     * content back but no callback, so its buttons then only close it.
     */
    public static YesNoDialogBlur newInstance(String content, ClickSetTheme mClickSetTheme) {
        YesNoDialogBlur yesNoDialogBlur = new YesNoDialogBlur();
        yesNoDialogBlur.setmClickSetTheme(mClickSetTheme);
        yesNoDialogBlur.setContent(content);
        return yesNoDialogBlur;
    }

    /**
     * Listener for the two buttons. It is called only when non-null.
     */
    public interface ClickSetTheme {
        void onClickYes();

        /**
         * Called by the cancel button just before the dialog closes.
         */
        void onClickNo();
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment re-created after a rotation or a process restart gets its question back here.
        // The callback cannot be kept in a Bundle.
        if (savedInstanceState != null) {
            content = savedInstanceState.getString("content");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Same key that onCreate reads back.
        outState.putString("content", content);
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog d = new Dialog(getActivity());
        final View view;
        LayoutInflater inflater = getActivity().getLayoutInflater();
        view = inflater.inflate(R.layout.dialog_set_bg, null);
        ButterKnife.bind(this, view);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(view);
        d.setCanceledOnTouchOutside(true);
        d.setCancelable(false);
        // The question is shown in the view with id txt_loading.
        TextView textView = view.findViewById(R.id.txt_loading);
        textView.setText(content);
        view.findViewById(R.id.txt_cannel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickSetTheme != null) {
                    mClickSetTheme.onClickNo();
                }
                // The dialog closes whether or not a listener was set.
                dismiss();
            }
        });
        view.findViewById(R.id.txt_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickSetTheme != null) {
                    mClickSetTheme.onClickYes();
                }
                // OK closes the dialog after the listener, in the same way as cancel.
                dismiss();
            }
        });
        d.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        return d;
    }


    @Override
    protected float getDownScaleFactor() {
        // Same light blur as the message dialog: down-scale 8 and radius 8.
        return 8.0f;
    }

    @Override
    protected int getBlurRadius() {
        return 8;
    }
}
