/*
 * Shows a single message over a blurred backdrop in a dialog that stays until the user taps OK.
 * newInstance stores the text, onSaveInstanceState and onCreate carry it across re-creation, and
 * onCreateDialog puts it into the inflated layout when the dialog is built.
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

import com.elvelix.freemessage.forios.R;

import fr.tvbarthel.lib.blurdialogfragment.SupportBlurDialogFragment;

public class NotResigterDialogBlur extends SupportBlurDialogFragment {
    /**
     * Message text for the dialog, set through newInstance or setStr before onCreateDialog reads
     * it.
     */
    private String str;


    public void setStr(String str) {
        this.str = str;
    }


    /**
     * Factory that stores the text before the fragment is shown, so onCreateDialog finds it in the
     * field.
     */
    public static NotResigterDialogBlur newInstance(String str) {
        NotResigterDialogBlur notResigterDialogBlur = new NotResigterDialogBlur();
        notResigterDialogBlur.setStr(str);
        return notResigterDialogBlur;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment re-created after a rotation or a process restart gets its text back here.
        if (savedInstanceState != null) {
            str = savedInstanceState.getString("str");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same "str" key that onCreate reads back.
        outState.putString("str", str);
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Builds a plain Dialog from the host activity, so getActivity must be non-null and this
        // only runs while the fragment is attached.
        final Dialog d = new Dialog(getActivity());
        final View view;
        LayoutInflater inflater = getActivity().getLayoutInflater();
        view = inflater.inflate(R.layout.dialog_not_resigter, null);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(view);
        // Neither outside touches nor the back key close this dialog, which leaves OK as the only
        // way out.
        d.setCanceledOnTouchOutside(false);
        d.setCancelable(false);
        ((TextView) view.findViewById(R.id.txt_not)).setText(str);
        view.findViewById(R.id.txt_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // A transparent window background lets the layout's own shape show over the blurred
        // screen.
        d.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        return d;
    }

    @Override
    protected float getDownScaleFactor() {
        // Down-scale factor and blur radius handed to the blur library for the backdrop. This
        // dialog uses 8 for both.
        return 8.0f;
    }

    @Override
    protected int getBlurRadius() {
        return 8;
    }
}
