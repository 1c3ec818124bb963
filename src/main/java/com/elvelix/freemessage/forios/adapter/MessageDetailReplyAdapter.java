/*
 * Shows a conversation as a list that uses two row layouts. getItemViewType sends inbox messages
 * to the inbox reply layout and every other type to the sent reply layout. getView inflates a row,
 * or reuses one through its ViewHolder tag, and then binds it in steps: the like icon, the click
 * and long-click listeners, a date header, the time label's margin, and a body chosen by typeMMS
 * (a tinted text bubble, a sticker loaded by Glide, or a decoded bitmap). Long clicks and image
 * clicks go to the OnListenerItemCallback. setChangeLayout changes the time label's right margin
 * for every row.
 */
package com.elvelix.freemessage.forios.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elvelix.freemessage.forios.R;
import com.elvelix.freemessage.forios.callback.OnListenerItemCallback;
import com.elvelix.freemessage.forios.controller.ThemeControler;
import com.elvelix.freemessage.forios.model.ItemMessage;
import com.elvelix.freemessage.forios.utils.HelpUtils;

import io.realm.RealmResults;

public class MessageDetailReplyAdapter extends ArrayAdapter<ItemMessage> {
    /**
     * View type for inbox rows. Every other row gets 0, so the two values fill the range 0 to
     * getViewTypeCount() - 1 that ArrayAdapter expects.
     */
    public final int TYPE_YOU = 1;
    private Context mContext;
    private OnListenerItemCallback onListenerItemCallback;
    /**
     * Extra pixels added to the time label's right margin. It stays 0 until setChangeLayout is
     * called.
     */
    private int changeLayout;

    /**
     * The RealmResults list becomes ArrayAdapter's backing list, so getItem reads it directly. The
     * resource id is passed to the superclass, but getView inflates its own two layouts.
     */
    public MessageDetailReplyAdapter(final Context context, int resource, RealmResults<ItemMessage> list) {
        super(context, resource, list);
        mContext = context;
    }

    public void setOnListenerItemCallback(OnListenerItemCallback onListenerItemCallback) {
        this.onListenerItemCallback = onListenerItemCallback;
    }

    @Override
    public int getItemViewType(int position) {
        int type = getItem(position).realmGet$type();

        // Sent, outbox, failed and any other non-inbox type all map to 0 and get the sent layout.
        return type == ItemMessage.INBOX ? TYPE_YOU : 0;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values from getItemViewType, so that ListView only
        // recycles a row into a row with the same layout.
        return 2;
    }

    @NonNull
    @Override
    public View getView(final int position, View convertView, @NonNull ViewGroup parent) {
        final int type = getItemViewType(position);
        final ViewHolder viewHolder;
        final ItemMessage itemMessage = getItem(position);
        // Views are looked up only when a row is inflated. An inbox holder leaves tvSending,
        // imError and rlChange null, so any branch that can run for an inbox row must null-check
        // them first.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            if (type == TYPE_YOU) {

                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_message_inbox_reply, parent, false);
                viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_item_message_time);
                viewHolder.tvDate = (TextView) convertView.findViewById(R.id.tv_item_message_date);
                // The theme colour for the date is applied only at inflation and only when a theme
                // model is loaded; otherwise the layout's own colour stays.
                if (ThemeControler.getInstance().getThemeModel() != null) {
                    viewHolder.tvDate.setTextColor(ThemeControler.getInstance().getColorContentSms());
                }
                viewHolder.imMms = (ImageView) convertView.findViewById(R.id.im_item_message_mms);
                viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_item_message_sms);
                viewHolder.imgLike = (ImageView) convertView.findViewById(R.id.img_like);
            } else {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_message_sent_reply, parent, false);
                viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_item_message_time);
                viewHolder.tvDate = (TextView) convertView.findViewById(R.id.tv_item_message_date);
                viewHolder.tvSending = (TextView) convertView.findViewById(R.id.tv_sending);
                if (ThemeControler.getInstance().getThemeModel() != null) {
                    viewHolder.tvDate.setTextColor(ThemeControler.getInstance().getColorContentSms());
                }
                viewHolder.imMms = (ImageView) convertView.findViewById(R.id.im_item_message_mms);
                viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_item_message_sms);
                viewHolder.rlChange = (RelativeLayout) convertView.findViewById(R.id.rl_item_message_change);
                viewHolder.imError = (ImageView) convertView.findViewById(R.id.im_send_false);
                viewHolder.imgLike = (ImageView) convertView.findViewById(R.id.img_like);
            }
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // isLike holds a name that HelpUtils.getImageId turns into a drawable id. When it is null
        // or empty the icon is hidden. Both branches set visibility because the row may be
        // recycled.
        if (itemMessage.realmGet$isLike() != null && !itemMessage.realmGet$isLike().equals("")) {
            viewHolder.imgLike.setVisibility(View.VISIBLE);
            viewHolder.imgLike.setImageResource(HelpUtils.getImageId(itemMessage.realmGet$isLike(), mContext));
        } else {
            viewHolder.imgLike.setVisibility(View.GONE);
        }

        viewHolder.tvContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // Listeners are re-registered on every bind so that they capture this row's position and
        // message, not those of a recycled row. setOnListenerItemCallback must be called before
        // the user can long-click, because the callback is not null-checked. The image's long
        // click is consumed, so no click (which opens the image) follows on release.
        viewHolder.imMms.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                onListenerItemCallback.onLongClickItemImageView(position, itemMessage.realmGet$typeMMS());
                return true;
            }
        });

        // Returning false leaves the long click unconsumed, so the text view's default long-click
        // handling still runs after the callback.
        viewHolder.tvContent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                onListenerItemCallback.onLongClickItemContent(position, view, type, itemMessage.realmGet$typeMMS());
                return false;
            }
        });

        viewHolder.imMms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A click on a sticker does nothing. For other image types the position and the
                // ImageView are passed to the callback.
                if (itemMessage.realmGet$typeMMS() != ItemMessage.IS_FIRE_BASE_STICKER_MESSAGE) {
                    onListenerItemCallback.onClickItemContentImage(position, viewHolder.imMms);
                }
            }
        });

        // The first row always shows a date header. Any later row shows one only when
        // HelpUtils.longToDate returns true for its date and the previous row's date; otherwise
        // the header is hidden.
        if (position == 0) {
            viewHolder.tvDate.setText(HelpUtils.timeAgo(itemMessage.realmGet$date()));
            viewHolder.tvDate.setVisibility(View.VISIBLE);
        } else {
            long date = getItem(position - 1).realmGet$date();
            if (HelpUtils.longToDate(itemMessage.realmGet$date(), date)) {
                viewHolder.tvDate.setText(HelpUtils.timeAgo(itemMessage.realmGet$date()));
                viewHolder.tvDate.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tvDate.setVisibility(View.GONE);
            }
        }

        viewHolder.tvTime.setText(HelpUtils.longToHour(itemMessage.realmGet$date()));
        final RelativeLayout.LayoutParams paramsText = (RelativeLayout.LayoutParams) viewHolder.tvTime.getLayoutParams();
        // The right margin is changeLayout plus margin_text_date, cast to int after the addition.
        // For example, changeLayout 40 with a margin_text_date of 16.5 px gives 56.
        paramsText.setMargins(0, 0, (int) (changeLayout + mContext.getResources().getDimension(R.dimen.margin_text_date)), 0);
        viewHolder.tvTime.setLayoutParams(paramsText);

        // A null or empty body hides the text. Sticker rows also hide it below and use the body as
        // the image source instead.
        if (itemMessage.realmGet$body() != null) {
            if (!itemMessage.realmGet$body().isEmpty()) {
                viewHolder.tvContent.setText(itemMessage.realmGet$body());
                viewHolder.tvContent.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tvContent.setVisibility(View.GONE);
            }
        } else {
            viewHolder.tvContent.setVisibility(View.GONE);
        }

        // Firebase SMS rows show text only. The bubble drawable is loaded into a new ImageView,
        // tinted with setColorFilter there, and its drawable is then set as tvContent's
        // background.
        if (itemMessage.realmGet$typeMMS() == ItemMessage.IS_FIRE_BASE_SMS) {
            viewHolder.imMms.setVisibility(View.GONE);
            if (viewHolder.imError != null) {
                viewHolder.imError.setVisibility(View.GONE);
            }
            if (type == TYPE_YOU) {
                viewHolder.tvContent.setTextColor(Color.BLACK);
                final ImageView bubble = new ImageView(mContext);
                bubble.setImageResource(R.drawable.bubble_you);
                bubble.setColorFilter(Color.parseColor("#E5E4E9"));
                viewHolder.tvContent.setBackground(bubble.getDrawable());
            } else {
                // For sent-side rows of type SENT, the sending label is hidden.
                if (itemMessage.realmGet$type() == ItemMessage.SENT) {
                    viewHolder.tvSending.setVisibility(View.GONE);

                }
                viewHolder.tvContent.setTextColor(Color.WHITE);
                final ImageView bubble = new ImageView(mContext);
                bubble.setImageResource(R.drawable.bubble_me);
                bubble.setColorFilter(Color.parseColor("#1181FF"));
                viewHolder.tvContent.setBackground(bubble.getDrawable());
            }
        } else if (itemMessage.realmGet$typeMMS() == ItemMessage.IS_FIRE_BASE_STICKER_MESSAGE) {
            viewHolder.tvContent.setVisibility(View.GONE);
            viewHolder.imMms.setVisibility(View.VISIBLE);
            if (viewHolder.tvSending != null) {
                viewHolder.tvSending.setVisibility(View.GONE);
            }
            if (viewHolder.imError != null) {
                viewHolder.imError.setVisibility(View.GONE);
            }
            RelativeLayout.LayoutParams paramsImage = (RelativeLayout.LayoutParams) viewHolder.imMms.getLayoutParams();
            paramsImage.width = (int) mContext.getResources().getDimension(R.dimen.with_height_sticker);
            paramsImage.height = (int) mContext.getResources().getDimension(R.dimen.with_height_sticker);
            viewHolder.imMms.setLayoutParams(paramsImage);
            Glide.with(mContext).load(itemMessage.realmGet$body()).override(100, 100).into(viewHolder.imMms);
        } else if (itemMessage.realmGet$typeMMS() == ItemMessage.IS_SMS) {
            viewHolder.imMms.setVisibility(View.GONE);
            if (type == TYPE_YOU) {
                viewHolder.tvContent.setTextColor(Color.BLACK);
                final ImageView bubble = new ImageView(mContext);
                bubble.setImageResource(R.drawable.bubble_you);
                bubble.setColorFilter(Color.parseColor("#E5E4E9"));
                viewHolder.tvContent.setBackground(bubble.getDrawable());
            } else {
                viewHolder.tvSending.setVisibility(View.GONE);
                viewHolder.imError.setVisibility(View.GONE);
                viewHolder.tvContent.setTextColor(Color.WHITE);
                final ImageView bubble = new ImageView(mContext);
                bubble.setImageResource(R.drawable.bubble_me);
                bubble.setColorFilter(Color.parseColor("#7EC965"));
                viewHolder.tvContent.setBackground(bubble.getDrawable());

                // FAILED shows the ic_error icon. Every other type hides it. Every path in this
                // block hides tvSending.
                if (itemMessage.realmGet$type() == ItemMessage.FAILED) {
                    viewHolder.imError.setVisibility(View.VISIBLE);
                    viewHolder.imError.setImageResource(R.drawable.ic_error);
                    viewHolder.tvSending.setVisibility(View.GONE);
                } else {

                    if (viewHolder.imError != null) {
                        viewHolder.imError.setVisibility(View.GONE);
                    }
                    if (itemMessage.realmGet$type() == ItemMessage.OUTBOX) {
                        viewHolder.tvSending.setVisibility(View.GONE);
                    } else {
                        viewHolder.tvSending.setVisibility(View.GONE);
                    }
                }
            }
        } else {

            // typeMMS 1 or 5 decodes the bytes in dataMMS. Any other remaining type shows the
            // ic_sound drawable instead. A sticker load still pending for a recycled view is
            // cancelled first.
            Glide.clear(viewHolder.imMms);
            Bitmap bitmap;
            if (itemMessage.realmGet$typeMMS() == ItemMessage.IS_MMS_IMG || itemMessage.realmGet$typeMMS() == ItemMessage.IS_MMS_IMG_FIRE_BASE) {
                viewHolder.imMms.setVisibility(View.VISIBLE);
                viewHolder.imMms.setImageDrawable(null);
                if (viewHolder.tvSending != null) {
                    viewHolder.tvSending.setVisibility(View.GONE);
                }
                if (viewHolder.imError != null) {
                    viewHolder.imError.setVisibility(View.GONE);
                }

                bitmap = HelpUtils.byteToBitmap(itemMessage.realmGet$dataMMS());
            } else {
                bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_sound);
            }

            // Height is scaled to keep the bitmap's aspect ratio. For example, width_mms of 200 px
            // with a 400x300 bitmap gives a height of 200*300/400 = 150. When bitmap is null,
            // imMms keeps its previous size, with no image.
            if (bitmap != null) {
                final int h = bitmap.getHeight();
                final int w = bitmap.getWidth();
                int width = (int) mContext.getResources().getDimension(R.dimen.width_mms);
                final RelativeLayout.LayoutParams paramsImage = (RelativeLayout.LayoutParams) viewHolder.imMms.getLayoutParams();
                paramsImage.width = width;
                paramsImage.height = width * h / w;
                viewHolder.imMms.setLayoutParams(paramsImage);
                viewHolder.imMms.setImageBitmap(bitmap);
                viewHolder.imMms.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    /**
     * Stores the margin and calls notifyDataSetChanged, so each visible row runs getView again and
     * picks up the new margin in the time layout step.
     */
    public void setChangeLayout(int changeLayout) {
        this.changeLayout = changeLayout;
        notifyDataSetChanged();
    }

    /**
     * Kept as the row's tag so findViewById runs only when the row is inflated. Fields with no
     * view in the chosen layout stay null.
     */
    private class ViewHolder {
        ImageView imMms;
        ImageView imError;
        ImageView imgLike;
        TextView tvTime;
        TextView tvDate;
        TextView tvContent;
        RelativeLayout rlChange;
        TextView tvSending;
    }
}
