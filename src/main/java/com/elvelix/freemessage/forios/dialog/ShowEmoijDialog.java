/*
 * Plays a one-shot Lottie animation with a line of text and closes itself when the animation ends.
 * The constructor loads the layout and starts playback right away. The text appears only once the
 * animation starts, and onAnimationEnd dismisses the dialog.
 */
package com.elvelix.freemessage.forios.dialog;

import android.animation.Animator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.elvelix.freemessage.forios.R;

@SuppressWarnings("ALL")
public class ShowEmoijDialog extends Dialog {

    public ShowEmoijDialog(@NonNull Context context, String link, String content) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog_show_emoji);
        initViews(link,content);
        initListener();
    }

    private void initListener() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    private void initViews(String link, String content) {
        LottieAnimationView lottieAnimationView = findViewById(R.id.animation_view);
        // The animation file is looked up under the bubble folder after turning "png" in the given
        // name into "json". For example, heart.png becomes bubble/heart.json.
        lottieAnimationView.setAnimation("bubble/"+link.replace("png","json"));
        // With looping off, the end callback fires once and closes the dialog.
        lottieAnimationView.loop(false);
        lottieAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // The text is filled in only when playback begins, not when the dialog is built.
                TextView txtContent = findViewById(R.id.txt_content);
                txtContent.setText(content);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                ShowEmoijDialog.this.dismiss();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        lottieAnimationView.playAnimation();
    }
}
