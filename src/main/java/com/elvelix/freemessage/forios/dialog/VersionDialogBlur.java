/*
 * Shows release notes over a blurred backdrop with three choices: cancel, skip this version, or
 * OK. newInstance stores the text and a version number. Both are saved and restored across
 * re-creation, but the listener lives only in memory. Skipping writes the version number to app
 * preferences through AppPref under Constant.ID_VERSION before closing.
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
import com.elvelix.freemessage.forios.constant.Constant;
import com.otherlibrary.tiplibrary.AppPref;

import fr.tvbarthel.lib.blurdialogfragment.SupportBlurDialogFragment;

public class VersionDialogBlur extends SupportBlurDialogFragment  {

   private ClickSetTheme mClickSetTheme;
   private String content;
   /**
    * Version number written by the skip button. It is 0 if never set.
    */
   private int maxVer;
    public void setmClickSetTheme(ClickSetTheme mClickSetTheme) {
        this.mClickSetTheme = mClickSetTheme;
    }

    public void setMaxVer(int maxVer) {
        this.maxVer = maxVer;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * The content goes into txt_content. maxVer is used only by the skip button.
     */
    public static VersionDialogBlur newInstance(String content,int maxVer) {
        VersionDialogBlur update = new VersionDialogBlur();
        update.setContent(content);
        update.setMaxVer(maxVer);
        return update;
    }

    //update dialog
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
        // A fragment re-created after a rotation or a process restart gets its text and version
        // back here. The callback cannot be kept in a Bundle.
        if (savedInstanceState != null) {
            content = savedInstanceState.getString("content");
            maxVer = savedInstanceState.getInt("maxVer");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("content", content);
        // These keys match the ones onCreate reads.
        outState.putInt("maxVer", maxVer);
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog d = new Dialog(getActivity());
        final View view;
        LayoutInflater inflater = getActivity().getLayoutInflater();
        view = inflater.inflate(R.layout.dialog_version_no_update, null);
        ButterKnife.bind(this, view);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(view);
        d.setCanceledOnTouchOutside(true);
        d.setCancelable(false);
        // Cancel closes the dialog without writing anything.
        view.findViewById(R.id.txt_cannel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.txt_not).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records maxVer under Constant.ID_VERSION, then closes. For example,
                // newInstance(text, 12) followed by this button stores 12.
                AppPref.getPref(getContext()).putInt(Constant.ID_VERSION,maxVer);
                dismiss();
            }
        });
        // OK only calls the listener and leaves the dialog open. A dialog re-created by the system
        // has no listener, and OK then does nothing.
        view.findViewById(R.id.txt_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickSetTheme != null) {
                    mClickSetTheme.onClickYes();
                }
            }
        });
        d.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // The text is set after the listeners are attached, on the same inflated view.
        TextView textView   = view.findViewById(R.id.txt_content);
        textView.setText(content);
        return d;
    }

    @Override
    protected float getDownScaleFactor() {
        // Same blur settings as the update dialog: down-scale 5 and radius 20.
        return 5.0f;
    }

    @Override
    protected int getBlurRadius() {
        return 20;
    }
}
