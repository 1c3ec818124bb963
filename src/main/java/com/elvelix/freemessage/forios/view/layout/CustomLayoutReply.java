/*
 * Builds a reply popup for one message by inflating layout_popup into itself. The sender name and
 * message text come from Realm. Scrolling drives a blurred wallpaper backdrop and a scale effect
 * on the popup. Once the scroll has reached its full height, dragging it back below 100 cancels a
 * notification, opens ReplyActivity for the thread and fades the popup out. The owner removes the
 * popup in OnClickCloseListener, which runs at the end of that fade or when the close icon is
 * tapped.
 */
package com.elvelix.freemessage.forios.view.layout;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.elvelix.freemessage.forios.R;
import com.elvelix.freemessage.forios.activity.ReplyActivity;
import com.elvelix.freemessage.forios.controller.RealmController;
import com.elvelix.freemessage.forios.model.ItemMessage;
import com.elvelix.freemessage.forios.model.ItemThreadMessage;
import com.elvelix.freemessage.forios.utils.HelpUtils;
import com.elvelix.freemessage.forios.view.ScrollViewExt;
import com.joooonho.SelectableRoundedImageView;

public class CustomLayoutReply extends LinearLayout {
    private View mView;
    private Context context;
    private ImageView imClose;
    private TextView tvName, tvContent;
    private Bitmap bitmapWallpaper;
    private SelectableRoundedImageView imageView;
    private ScrollViewExt scrollView;
    private RelativeLayout rlPopup;
    /**
     * This flag starts false. It turns true only when the scroll reaches exactly the full scroll
     * height. It makes the open-and-fade step run at most once for each time that height is
     * reached.
     */
    private boolean flagStartActivityResent;
    private ItemMessage itemMessage;
    /**
     * Holds the last scroll offset, which update() uses to decide whether to snap back to the
     * bottom.
     */
    private int y;
    private OnClickCloseListener onClickCloseListener;
    private long threadId;
    public CustomLayoutReply(Context context, ItemMessage itemMessage, OnClickCloseListener onClickCloseListener) {
    super(context);
    this.context = context;
    this.itemMessage = itemMessage;
    this.onClickCloseListener = onClickCloseListener;
    mView = LayoutInflater.from(context).inflate(R.layout.layout_popup, this);
    ButterKnife.bind(this, mView);
    // initViews must run after inflating, since it looks up its views inside mView.
    initViews();
    initListener();
}

    private void initViews() {
    scrollView = mView.findViewById(R.id.scroll);
    rlPopup = mView.findViewById(R.id.rl_popup);
    imClose = mView.findViewById(R.id.imLayoutClose);
    tvName = mView.findViewById(R.id.tvLayoutName);
    tvContent = mView.findViewById(R.id.tvLayoutContent);
    imageView = mView.findViewById(R.id.im_background);
    setUpView();
    handlingScrollView();
    }

    public void setUpView(){
        RealmController realmController = new RealmController(context);
        threadId = itemMessage.realmGet$threadId();
        ItemThreadMessage threadMessage = realmController.itemThreadMessage(threadId);
        // Falls back to the phone number when the thread has an empty name.
        if (threadMessage.realmGet$name().isEmpty()) {
            tvName.setText(threadMessage.realmGet$number());
        } else {
            tvName.setText(threadMessage.realmGet$name());
        }
        // When the body is null, tvContent is left untouched, whatever the message type.
        if (itemMessage.realmGet$body() != null) {
            // Only plain SMS types show the body itself. Stickers show a fixed label, and every
            // other type shows the MMS placeholder.
            if (itemMessage.realmGet$typeMMS() == ItemMessage.IS_SMS || itemMessage.realmGet$typeMMS() == ItemMessage.IS_FIRE_BASE_SMS) {
                tvContent.setText(itemMessage.realmGet$body());
            } else if (itemMessage.realmGet$typeMMS() == ItemMessage.IS_FIRE_BASE_STICKER_MESSAGE) {
                tvContent.setText("<sticker>");
            } else {
                tvContent.setText("<this is mms message>");
            }
        }
    }
    private void handlingScrollView() {
        // The blurred wallpaper is fetched once here and reused on each scroll event instead of
        // being rebuilt.
        bitmapWallpaper = HelpUtils.getWallpaperBlur(context);
        scrollToBottom();
        scrollView.setScrollViewListener(new ScrollViewExt.ScrollViewListener() {
            @Override
            public void onScrollChanged(int change) {
                y = change;
                // The height passed grows as the popup is scrolled up. It equals
                // height_view_scroll plus margin_popup at change 0, and only margin_popup at
                // change equal to height_view_scroll.
                imageView.setImageBitmap(HelpUtils.getBitmapToPopup(context, bitmapWallpaper, (int) (getResources().getDimension(R.dimen.height_view_scroll) - change + getResources().getDimension(R.dimen.margin_popup))));
                // popup grows up to 7% larger as it is scrolled up towards the top
                float valueScale = 1 - 0.07f * (1 - change / getResources().getDimension(R.dimen.height_view_scroll));
                rlPopup.setScaleY(1 + (1 - valueScale));
                rlPopup.setScaleX(1 + (1 - valueScale));
                // This runs only after the full height has armed the flag. Clearing the flag
                // before the fade stops later scroll events from starting the activity again.
                if (change < 100 && flagStartActivityResent) {
                    NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    manager.cancel(2040);
                    Intent intent = new Intent(context, ReplyActivity.class);
                    intent.putExtra("THREAD_ID", threadId);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    flagStartActivityResent = false;
                    Animation animation = AnimationUtils.loadAnimation(context,
                            android.R.anim.fade_out);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // The owner is told to close only after the fade has finished, so the
                            // popup stays visible while it fades.
                            onClickCloseListener.onClickClose();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    rlPopup.startAnimation(animation);
                } else if (change == getResources().getDimension(R.dimen.height_view_scroll)) {
                    flagStartActivityResent = true;
                }
            }

            @Override
            public void update() {
                // When the listener reports an update while the popup was left at offset 100 or
                // more, it snaps back to the bottom.
                if (y >= 100) {
                    scrollToBottom();
                }
            }
        });
        imageView.setAlpha(0.4f);
    }

    private void scrollToBottom() {
        // Posting defers fullScroll until the ScrollView has been laid out. Before then there is
        // no content height to scroll to.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(View.FOCUS_DOWN);
            }
        });
    }

    private void initListener() {
        imClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickCloseListener.onClickClose();
            }
        });
    }

    public interface OnClickCloseListener {
        void onClickClose();
    }

}
