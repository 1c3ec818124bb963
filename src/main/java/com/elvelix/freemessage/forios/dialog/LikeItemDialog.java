/*
 * Opens a dialog over a long-pressed chat message. It shows a copy of the message bubble, a row of
 * six reaction icons and copy and delete rows, all reported back through OnClickLikeCopy. The
 * constructor sets the content and binds views, then initViews and initListener run on the bound
 * fields. initViews styles the bubble by sender type and SMS kind, and places the bubble and
 * reaction row at the message's screen position from LikeModel. It uses a one-time layout
 * listener, because the bubble height is only known after measuring. A touch on the touch area
 * dismisses the dialog.
 */
package com.elvelix.freemessage.forios.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelix.freemessage.forios.App;
import com.elvelix.freemessage.forios.R;
import com.elvelix.freemessage.forios.model.ItemMessage;
import com.elvelix.freemessage.forios.model.LikeModel;

public class LikeItemDialog extends Dialog implements View.OnClickListener
{
    @BindView(R.id.img_like)
    ImageView imgLike;
    @BindView(R.id.img_love)
    ImageView imgLove;
    @BindView(R.id.img_unlike)
    ImageView imgUnLike;
    @BindView(R.id.img_haha)
    ImageView imgHaha;
    @BindView(R.id.img_cham)
    ImageView imgCham;
    @BindView(R.id.img_question)
    ImageView imgQuestion;
    @BindView(R.id.relative_copy)
    RelativeLayout relativeCopy;
    @BindView(R.id.relative_delete)
    RelativeLayout relativeDelete;
    @BindView(R.id.linear_reaction)
    LinearLayout linearReaction;
    @BindView(R.id.tv_item_message_sms)
    TextView txtItemMessageDialog;
    @BindView(R.id.relative_blur)
    RelativeLayout relativeBottom;
    @BindView(R.id.relative_touch)
    RelativeLayout relativeTouch;
    /**
     * Used only to read the display metrics for the screen height.
     */
    private Activity activity;
    private LikeModel likeModel;
    private OnClickLikeCopy onClickLikeCopy;
    /**
     * Screen height in pixels, set in initViews and used to keep the bubble above the bottom
     * panel.
     */
    private int height;
    /**
     * Compared with ItemMessage.IS_FIRE_BASE_SMS to choose the outgoing bubble tint.
     */
    private int typeMMS;

    public void setOnClickLikeCopy(OnClickLikeCopy onClickLikeCopy) {
        this.onClickLikeCopy = onClickLikeCopy;
    }

    public LikeItemDialog(@NonNull Context context, Activity activity,LikeModel likeModel, int typeMMS) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog_like_copy);
        // Binding must follow setContentView, and initViews and initListener must follow binding,
        // since both read the bound fields.
        ButterKnife.bind(this);
        this.likeModel = likeModel;
        this.activity = activity;
        this.typeMMS = typeMMS;
        initViews();
        initListener();
    }

    private void initListener()
    {
        // One Animation instance is shared by all six reaction icons, so they play in step.
        Animation animation = AnimationUtils.loadAnimation(App.context, R.anim.custom_animation_demo);
        Animation animationBottom = AnimationUtils.loadAnimation(App.context, R.anim.slide_from_below);
        relativeTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Any touch on this area closes the dialog.
                dismiss();
                // Returning false leaves the touch unconsumed, so the event is not marked as
                // handled by this listener.
                return false;
            }
        });
        relativeBottom.startAnimation(animationBottom);
        imgLike.startAnimation(animation);
        imgLove.startAnimation(animation);
        imgHaha.startAnimation(animation);
        imgUnLike.startAnimation(animation);
        imgCham.startAnimation(animation);
        imgQuestion.startAnimation(animation);
        imgLike.setOnClickListener(this);
        imgLove.setOnClickListener(this);
        imgHaha.setOnClickListener(this);
        imgUnLike.setOnClickListener(this);
        imgCham.setOnClickListener(this);
        imgQuestion.setOnClickListener(this);
        relativeCopy.setOnClickListener(this);
        relativeDelete.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This runs when the dialog is first shown, after the constructor. The window width is
        // then set to MATCH_PARENT so the margins below are measured across the whole screen
        // width.
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
    }

    private void initViews() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        height = displaymetrics.heightPixels;
        txtItemMessageDialog.setText(likeModel.getContentMessage());
        final RelativeLayout.LayoutParams paramsReaction = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The reaction row starts at the item's y position plus a fixed gap; the layout listener
        // may shift it later.
        paramsReaction.topMargin = (int) (likeModel.getyItem() + getContext().getResources().getDimension(R.dimen.height_below_reaction));
        paramsReaction.addRule(RelativeLayout.CENTER_HORIZONTAL);
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The bubble's left margin copies the item's x position, so it lines up with the original
        // message.
        params.leftMargin = likeModel.getxItem();
        if(likeModel.getType() == 1)
        {
            ImageView im = new ImageView(getContext());
            im.setImageResource(R.drawable.bubble_you);
            txtItemMessageDialog.setTextColor(Color.BLACK);
            im.setColorFilter(Color.parseColor("#E5E4E9"));
            txtItemMessageDialog.setBackground(im.getDrawable());
            // Type 1 gets the wider right margin, which keeps the bubble clear of the opposite
            // screen edge.
            params.rightMargin = (int) getContext().getResources().getDimension(R.dimen.height_popup);
        }else
        {
            ImageView im = new ImageView(getContext());
            im.setImageResource(R.drawable.bubble_me);
            // Outgoing bubbles get one tint for messages of type IS_FIRE_BASE_SMS and another for
            // all other types.
            if(typeMMS == ItemMessage.IS_FIRE_BASE_SMS)
            {
                im.setColorFilter(Color.parseColor("#1181FF"));
            }else
            {
                im.setColorFilter(Color.parseColor("#7EC965"));
            }
            txtItemMessageDialog.setTextColor(Color.WHITE);
            txtItemMessageDialog.setBackground(im.getDrawable());
            params.rightMargin = (int) getContext().getResources().getDimension(R.dimen.margin_10_dp);
        }
        ViewTreeObserver vto = txtItemMessageDialog.getViewTreeObserver();
        vto.addOnGlobalLayoutListener (new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Global layout can fire before the text is measured, when the height is still 0.
                // The work waits for a real height, because the bottom limit depends on it.
                if (txtItemMessageDialog.getMeasuredHeight() > 0) {
                    //此处目的是防止多次执行而做的处理，移除当前的
                    txtItemMessageDialog.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    int heightMess = txtItemMessageDialog.getMeasuredHeight();
                    // maxTopMargin is the largest top margin at which the bubble still ends
                    // R.dimen.test above the screen bottom.
                    int maxTopMargin = (int) (height - getContext().getResources().getDimension(R.dimen.test) - heightMess);
                    // The bubble's wanted top is the item's y plus one list-item height plus the
                    // reaction gap, which puts it below the reaction row.
                    params.topMargin = (int) (likeModel.getyItem() + getContext().getResources().getDimension(R.dimen.height_item_list_message) +
                            getContext().getResources().getDimension(R.dimen.height_below_reaction));
                    // Example: height 1920, test dimen 400 and bubble 200 give maxTopMargin 1320.
                    // A computed margin of 1500 moves both views up by 180, which keeps their
                    // spacing.
                    if(params.topMargin > maxTopMargin)
                    {
                        paramsReaction.topMargin = paramsReaction.topMargin - (params.topMargin - maxTopMargin);
                        params.topMargin = maxTopMargin;
                    }else {
                        params.topMargin = (int) (params.topMargin + getContext().getResources().getDimension(R.dimen.heighaaaa));
                        paramsReaction.topMargin = (int) (paramsReaction.topMargin + getContext().getResources().getDimension(R.dimen.heighaaaa));
                    }
                    // This runs in both branches. In the clamped branch it leaves the bubble
                    // heighaaaa above maxTopMargin.
                    params.topMargin = (int) (params.topMargin - getContext().getResources().getDimension(R.dimen.heighaaaa));
                    txtItemMessageDialog.setLayoutParams(params);
                    linearReaction.setLayoutParams(paramsReaction);
                }
            }
        });

    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.img_love:
                onClickLikeCopy.onClickReaction("love");
                break;
            case R.id.img_like:
                onClickLikeCopy.onClickReaction("like");
                break;
            case R.id.img_unlike:
                onClickLikeCopy.onClickReaction("unlike");
                break;
            case R.id.img_haha:
                onClickLikeCopy.onClickReaction("haha");
                break;
            case R.id.img_cham:
                onClickLikeCopy.onClickReaction("cham");
                break;
            case R.id.img_question:
                onClickLikeCopy.onClickReaction("question");
                break;
            case R.id.relative_copy:
                onClickLikeCopy.onCopy(txtItemMessageDialog.getText().toString());
                break;
            case R.id.relative_delete:
                onClickLikeCopy.onDelete();
                break;
        }
    }

    /**
     * Implemented by the host; setOnClickLikeCopy has to be called before any tap.
     */
    public interface OnClickLikeCopy
    {
        public void onClickReaction(String typeLike);
        public void onCopy(String content);
        public void onDelete();
    }
}
