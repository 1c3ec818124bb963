/*
 * Renders a conversation's messages from Realm results with two row layouts: incoming messages
 * (type INBOX) and all others. getView inflates or reuses a view holder for the row's layout, then
 * sets the like badge, the long-press and click callbacks, a date header, the time, and content
 * chosen by typeMMS: tinted text bubbles, sticker images loaded by Glide, or decoded MMS or sound
 * bitmaps scaled to a fixed width. setChangeLayout stores a horizontal offset that shifts the time
 * label and, on non-incoming rows, rlChange, then redraws all rows. The item callback must be set
 * before the user presses a row, since the handlers call it without a null check.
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

public class MessageDetailAdapter extends ArrayAdapter<ItemMessage> {

    private Context mContext;
    private OnListenerItemCallback onListenerItemCallback;
    /**
     * Horizontal offset in pixels; added to the time label's right margin, and used to slide
     * rlChange left on non-incoming rows.
     */
    private int changeLayout;
    /**
     * The other view type is 0; both values lie below getViewTypeCount's 2, so a convertView
     * handed back always comes from a row of the same layout.
     */
    public final int TYPE_YOU = 1;


    public void setOnListenerItemCallback(OnListenerItemCallback onListenerItemCallback) {
        this.onListenerItemCallback = onListenerItemCallback;
    }


    /**
     * The results become the adapter's list; resource goes to ArrayAdapter, but getView inflates
     * its own two layouts instead.
     */
    public MessageDetailAdapter(Context context, int resource, RealmResults<ItemMessage> listMessage) {
        super(context, resource, listMessage);
        this.mContext = context;
    }


    @Override
    public int getItemViewType(int position) {
        // Only INBOX messages get TYPE_YOU; sent, outbox and failed messages all share layout 0.
        return getItem(position).realmGet$type() == ItemMessage.INBOX ? TYPE_YOU : 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @NonNull
    @Override
    public View getView(final int position, View convertView, @NonNull ViewGroup parent) {
        final int type = getItemViewType(position);
        final ItemMessage itemMessage = getItem(position);
        ViewHolder holder;
        // Lookups happen once per inflated view and are kept in the view's tag, so recycled views
        // skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            if (type == TYPE_YOU) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_message_inbox, parent, false);
                holder.tvTime = (TextView) convertView.findViewById(R.id.tv_item_message_time);
                holder.tvDate = (TextView) convertView.findViewById(R.id.tv_item_message_date);
                // Theme colors are applied only at inflation, so a reused view keeps the colors it
                // got when it was inflated.
                if (ThemeControler.getInstance().getThemeModel() != null) {
                    holder.tvDate.setTextColor(ThemeControler.getInstance().getColorContentSms());
                    holder.tvTime.setTextColor(ThemeControler.getInstance().getColorContentSms());
                }
                holder.imMms = (ImageView) convertView.findViewById(R.id.im_item_message_mms);
                holder.tvContent = (TextView) convertView.findViewById(R.id.tv_item_message_sms);
                holder.imgLike = (ImageView) convertView.findViewById(R.id.img_like);

            } else {
                // tvSending, rlChange and imError exist only in this layout; on incoming rows they
                // stay null, which is why later code null-checks them or touches them only when
                // type is not TYPE_YOU.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_message_sent, parent, false);
                holder.tvTime = (TextView) convertView.findViewById(R.id.tv_item_message_time);
                holder.tvDate = (TextView) convertView.findViewById(R.id.tv_item_message_date);
                holder.tvSending = (TextView) convertView.findViewById(R.id.tv_sending);
                if (ThemeControler.getInstance().getThemeModel() != null) {
                    holder.tvDate.setTextColor(ThemeControler.getInstance().getColorContentSms());
                    holder.tvTime.setTextColor(ThemeControler.getInstance().getColorContentSms());
                }
                holder.imMms = (ImageView) convertView.findViewById(R.id.im_item_message_mms);
                holder.tvContent = (TextView) convertView.findViewById(R.id.tv_item_message_sms);
                holder.rlChange = (RelativeLayout) convertView.findViewById(R.id.rl_item_message_change);
                holder.imError = (ImageView) convertView.findViewById(R.id.im_send_false);
                holder.imgLike = (ImageView) convertView.findViewById(R.id.img_like);
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ViewHolder finalHolder = holder;

        // isLike holds a name that HelpUtils.getImageId turns into a drawable; a null or empty
        // value hides the badge.
        if (itemMessage.realmGet$isLike() != null && !itemMessage.realmGet$isLike().equals("")) {
            holder.imgLike.setVisibility(View.VISIBLE);
            holder.imgLike.setImageResource(HelpUtils.getImageId(itemMessage.realmGet$isLike(), mContext));
        } else {
            holder.imgLike.setVisibility(View.GONE);
        }

        holder.tvContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // Listeners are replaced on every bind so the captured position and itemMessage belong to
        // this row, not to the row the view was recycled from. The image's long press is consumed,
        // so no click (which opens the image) follows on release.
        holder.imMms.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                onListenerItemCallback.onLongClickItemImageView(position, itemMessage.realmGet$typeMMS());

                return true;
            }
        });

        holder.tvContent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Returning false leaves the long press unconsumed, unlike the image's handler.
                onListenerItemCallback.onLongClickItemContent(position, view, type, itemMessage.realmGet$typeMMS());
                return false;
            }
        });

        holder.imMms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // stickers (typeMMS 8) are not opened on click
                if (itemMessage.realmGet$typeMMS() != ItemMessage.IS_FIRE_BASE_STICKER_MESSAGE) {
                    onListenerItemCallback.onClickItemContentImage(position, finalHolder.imMms);
                }
            }
        });

        // The first row has no previous message to compare with, so it always shows its date
        // header.
        if (position == 0) {
            holder.tvDate.setText(HelpUtils.timeAgo(itemMessage.realmGet$date()));
            holder.tvDate.setVisibility(View.VISIBLE);

        } else {
            // The header is shown only when HelpUtils.longToDate returns true for this message's
            // date and the previous row's date.
            if (HelpUtils.longToDate(itemMessage.realmGet$date(), getItem(position - 1).realmGet$date())) {
                holder.tvDate.setText(HelpUtils.timeAgo(itemMessage.realmGet$date()));
                holder.tvDate.setVisibility(View.VISIBLE);

            } else {
                holder.tvDate.setVisibility(View.GONE);

            }
        }
        holder.tvTime.setText(HelpUtils.longToHour(itemMessage.realmGet$date()));

        // Right margin is changeLayout plus margin_text_date; for example an offset of 40 px and a
        // 10 px dimension give 50 px.
        final RelativeLayout.LayoutParams paramsText = (RelativeLayout.LayoutParams) holder.tvTime.getLayoutParams();
        paramsText.setMargins(0, 0, (int) (changeLayout + mContext.getResources().getDimension(R.dimen.margin_text_date)), 0);
        holder.tvTime.setLayoutParams(paramsText);

        // A null body and an empty body both hide the text bubble.
        if (itemMessage.realmGet$body() != null) {
            if (!itemMessage.realmGet$body().isEmpty()) {
                holder.tvContent.setText(itemMessage.realmGet$body());
                holder.tvContent.setVisibility(View.VISIBLE);
            } else {
                holder.tvContent.setVisibility(View.GONE);
            }

        } else {
            holder.tvContent.setVisibility(View.GONE);
        }


        // Text bubbles come from a temporary ImageView that only applies the color filter to the
        // bubble drawable, which then becomes the text background; Firebase texts sent from here
        // use a blue tint and plain SMS a green one.
        if (itemMessage.realmGet$typeMMS() == ItemMessage.IS_FIRE_BASE_SMS) {

            holder.imMms.setVisibility(View.GONE);
            if (holder.imError != null) {
                holder.imError.setVisibility(View.GONE);
            }
            if (type == TYPE_YOU) {
                holder.tvContent.setTextColor(Color.BLACK);
                final ImageView im = new ImageView(mContext);
                im.setImageResource(R.drawable.bubble_you);
                im.setColorFilter(Color.parseColor("#E5E4E9"));
                holder.tvContent.setBackground(im.getDrawable());

            } else {
                if (itemMessage.realmGet$type() == ItemMessage.SENT) {
                    holder.tvSending.setVisibility(View.GONE);
                }
                holder.tvContent.setTextColor(Color.WHITE);
                final ImageView im = new ImageView(mContext);
                im.setImageResource(R.drawable.bubble_me);
                im.setColorFilter(Color.parseColor("#1181FF"));
                holder.tvContent.setBackground(im.getDrawable());
            }
        } else if (itemMessage.realmGet$typeMMS() == ItemMessage.IS_FIRE_BASE_STICKER_MESSAGE) {
            holder.tvContent.setVisibility(View.GONE);
            holder.imMms.setVisibility(View.VISIBLE);

            if (holder.tvSending != null) {
                holder.tvSending.setVisibility(View.GONE);
            }
            if (holder.imError != null) {
                holder.imError.setVisibility(View.GONE);
            }
            final RelativeLayout.LayoutParams paramsImage = (RelativeLayout.LayoutParams) holder.imMms.getLayoutParams();
            paramsImage.width = (int) mContext.getResources().getDimension(R.dimen.with_height_sticker);
            paramsImage.height = (int) mContext.getResources().getDimension(R.dimen.with_height_sticker);
            holder.imMms.setLayoutParams(paramsImage);

            // Decoded as a bitmap at 100 by 100 pixels, whatever the view's size.
            Glide.with(mContext).load(itemMessage.realmGet$body()).asBitmap()
                    .override(100, 100)
                    .into(holder.imMms);

        } else if (itemMessage.realmGet$typeMMS() == ItemMessage.IS_SMS) {
            holder.imMms.setVisibility(View.GONE);

            if (type == TYPE_YOU) {
                holder.tvContent.setTextColor(Color.BLACK);

                final ImageView im = new ImageView(mContext);
                im.setImageResource(R.drawable.bubble_you);
                im.setColorFilter(Color.parseColor("#E5E4E9"));
                holder.tvContent.setBackground(im.getDrawable());

            } else {
                // Safe to touch without null checks here, because only the non-incoming layout,
                // which has these views, reaches this branch.
                holder.tvSending.setVisibility(View.GONE);
                holder.imError.setVisibility(View.GONE);
                holder.tvContent.setTextColor(Color.WHITE);
                final ImageView im = new ImageView(mContext);
                im.setImageResource(R.drawable.bubble_me);
                im.setColorFilter(Color.parseColor("#7EC965"));
                holder.tvContent.setBackground(im.getDrawable());
                // type 5: sending failed
                if (itemMessage.realmGet$type() == ItemMessage.FAILED) {
                    holder.imError.setVisibility(View.VISIBLE);
                    holder.imError.setImageResource(R.drawable.ic_error);
                    holder.tvSending.setVisibility(View.GONE);

                } else {
                    if (holder.imError != null) {
                        holder.imError.setVisibility(View.GONE);
                    }
                    // type 4: still queued for sending
                    if (itemMessage.realmGet$type() == ItemMessage.OUTBOX) {
                        holder.tvSending.setVisibility(View.VISIBLE);
                    } else {
                        holder.tvSending.setVisibility(View.GONE);
                    }
                }
            }

        } else {
            // typeMMS 1 and 5 decode the stored dataMMS bytes. Any other value falls back to the
            // sound icon. A null bitmap leaves the image view's size unchanged and its image empty.
            // A sticker load still pending for a recycled view is cancelled first.
            Glide.clear(holder.imMms);
            Bitmap bitmap = null;
            if (itemMessage.realmGet$typeMMS() == ItemMessage.IS_MMS_IMG || itemMessage.realmGet$typeMMS() == ItemMessage.IS_MMS_IMG_FIRE_BASE) {
                holder.imMms.setVisibility(View.VISIBLE);
                holder.imMms.setImageDrawable(null);
                if (holder.tvSending != null) {
                    holder.tvSending.setVisibility(View.GONE);
                }
                if (holder.imError != null) {
                    holder.imError.setVisibility(View.GONE);
                }
                bitmap = HelpUtils.byteToBitmap(itemMessage.realmGet$dataMMS());
            } else {
                bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_sound);
            }

            if (bitmap != null) {
                int h = bitmap.getHeight();
                int w = bitmap.getWidth();
                int width = (int) mContext.getResources().getDimension(R.dimen.width_mms);
                final RelativeLayout.LayoutParams paramsImage = (RelativeLayout.LayoutParams) holder.imMms.getLayoutParams();
                paramsImage.width = width;
                // Height keeps the bitmap's aspect ratio at a fixed width; for example a 400 by
                // 300 bitmap with width_mms at 200 px gets a height of 150, truncated by integer
                // division.
                paramsImage.height = (width * h) / w;
                holder.imMms.setLayoutParams(paramsImage);

                holder.imMms.setImageBitmap(bitmap);
                holder.imMms.setVisibility(View.VISIBLE);
            }

        }

        // rlChange exists only in the non-incoming layout; a negative left margin paired with an
        // equal right margin slides it left by changeLayout pixels without resizing it.
        if (type != TYPE_YOU) {
            final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.rlChange.getLayoutParams();
            params.setMargins(-changeLayout, 0, changeLayout, 0);
            holder.rlChange.setLayoutParams(params);
        }


        return convertView;
    }

    /**
     * notifyDataSetChanged makes every visible row bind again, so the new offset reaches rows
     * already on screen.
     */
    public void setChangeLayout(int value) {
        this.changeLayout = value;
        notifyDataSetChanged();
    }


    /**
     * Caches the row's child views; the fields that the incoming layout lacks stay null for
     * incoming rows.
     */
    private class ViewHolder {

        TextView tvTime;
        TextView tvDate;
        ImageView imMms;
        TextView tvContent;
        RelativeLayout rlChange;
        ImageView imError;
        TextView tvSending;
        ImageView imgLike;
    }
}
