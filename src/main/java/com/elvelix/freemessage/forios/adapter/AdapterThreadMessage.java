/*
 * Feeds a list view with one row per message thread held in a Realm query result. A plain list,
 * arrFilter, is copied from the live results; getCount, getItem and getView read only that copy,
 * while changeData and filterMessage rebuild it from the results and refresh the view. getView
 * fills a recycled row with avatar, name, preview text, date and badges. The delete-mode flag
 * switches each row between an unread marker and a tick box. Long presses on the avatar or its
 * initial go to a listener set from outside.
 */
package com.elvelix.freemessage.forios.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvelix.freemessage.forios.R;
import com.elvelix.freemessage.forios.constant.Constant;
import com.elvelix.freemessage.forios.controller.ThemeControler;
import com.elvelix.freemessage.forios.model.ItemThreadMessage;
import com.elvelix.freemessage.forios.utils.HelpUtils;
import com.elvelix.freemessage.forios.view.font.TextIOSLight;
import com.elvelix.freemessage.forios.view.font.TextIOSSemiBold;

import de.hdodenhof.circleimageview.CircleImageView;

import io.realm.RealmResults;

import java.util.ArrayList;

public class AdapterThreadMessage extends BaseAdapter {
    private Context context;

    /**
     * Receives the thread's contact name, photo URI, number and row position when the avatar or
     * its initial is long-pressed.
     */
    public interface OnListenerLongClickImage {
        void onLongClickImage(String nameContact, String uriPhoto, String number, int position);
    }

    private RealmResults<ItemThreadMessage> arrThreadMessage;
    /**
     * Snapshot of the rows on screen; positions given to getView and getItem index into this list,
     * not into the Realm results.
     */
    private ArrayList<ItemThreadMessage> arrFilter;
    /**
     * When true, rows show a tick box for selection instead of the unread marker.
     */
    private boolean flagDel;
    private int colorContent;
    private int colorTitle;

    private OnListenerLongClickImage onListenerLongClickImage;

    public void setOnListenerLongClickImage(OnListenerLongClickImage onListenerLongClickImage) {
        this.onListenerLongClickImage = onListenerLongClickImage;
    }

    public AdapterThreadMessage(RealmResults<ItemThreadMessage> arrThreadMessage, Context context) {
        this.arrThreadMessage = arrThreadMessage;
        this.arrFilter = new ArrayList<>(arrThreadMessage);
        this.context = context;
        // Theme colors are read once here, so rows inflated later keep the colors that were active
        // when the adapter was built.
        this.colorContent = ThemeControler.getInstance().getColorContentSms();
        this.colorTitle = ThemeControler.getInstance().getColorTitleSms();
    }

    @Override
    public int getCount() {
        return arrFilter.size();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public ItemThreadMessage getItem(int i) {
        return arrFilter.get(i);
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ItemViewHolder holder;
        // Views are looked up and tinted only when a row is first inflated. Recycled rows reuse
        // the holder stored in the tag and keep the visibility and content left by their previous
        // row until the code below resets it.
        if (view == null) {
            holder = new ItemViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_thread_message, viewGroup, false);
            holder.imAttach = (ImageView) view.findViewById(R.id.imHomeAttach);
            holder.imAttach.setColorFilter(colorContent);
            holder.imNew = (ImageView) view.findViewById(R.id.imHomeNewMessage);

            holder.imNext =(ImageView) view.findViewById(R.id.imNext);
            holder.imNext.setColorFilter(colorContent);


            holder.imDel =(ImageView) view.findViewById(R.id.imHomeDelMessage);
            holder.imTitle = (CircleImageView) view.findViewById(R.id.imHomeMessage);
            holder.tvName = (TextIOSSemiBold) view.findViewById(R.id.tvHomeName);
            holder.tvName.setTextColor(colorTitle);
            holder.tvNameFirst = (TextView) view.findViewById(R.id.txt_name_first);
            holder.tvContent = (TextIOSLight) view.findViewById(R.id.tvHomeContent);
            holder.tvContent.setTextColor(colorContent);
            holder.tvDate = (TextView) view.findViewById(R.id.tvHomeDate);
            holder.tvDate.setTextColor(colorContent);
            holder.viewDivider= view.findViewById(R.id.view_divider);
            holder.viewDivider.setBackgroundColor(colorContent);
            view.setTag(holder);
        } else {
            holder = (ItemViewHolder) view.getTag();
        }

         final ItemThreadMessage messageItem = arrFilter.get(i);

         // Avatar choice: a stored photo URI is shown directly. Without one, a color theme shows
         // the name's first character, or a default icon if the name is empty, and an image theme
         // loads the theme avatar.
         if(messageItem.realmGet$uriPhoto().isEmpty()){
             if(ThemeControler.getInstance().getCato().equals(Constant.CATO_COLOR)){
                 // theme is color
                 // show first character of name
                 if(messageItem.realmGet$name().isEmpty()){
                     // if name is empty
                     // show default contact image
                     holder.tvNameFirst.setVisibility(View.GONE);
                     holder.imTitle.setVisibility(View.VISIBLE);
                     holder.imTitle.setImageResource(R.drawable.ic_contact_dark);
                 }else{
                     // if name is not empty
                     holder.tvNameFirst.setVisibility(View.VISIBLE);
                     holder.imTitle.setVisibility(View.INVISIBLE);
                     // First character only; for the name "Anna" this shows "A".
                     holder.tvNameFirst.setText(messageItem.realmGet$name().substring(0,1));
                 }


             }else if(ThemeControler.getInstance().getCato().equals(Constant.CATO_IMAGE)){
                 ThemeControler.loadImageToImageView(context,holder.imTitle,Constant.ICON_AVATAR_THEME);
                 holder.tvNameFirst.setVisibility(View.GONE);
             }
         }else{
             // contact has a photo
             holder.imTitle.setVisibility(View.VISIBLE);
             holder.tvNameFirst.setVisibility(View.GONE);
             holder.imTitle.setImageURI(Uri.parse(messageItem.realmGet$uriPhoto()));
         }


        // The listener is called without a null check, so it must be set before any long press;
        // returning false leaves the event unconsumed.
        holder.imTitle.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                onListenerLongClickImage.onLongClickImage(messageItem.realmGet$name(),messageItem.realmGet$uriPhoto(),messageItem.realmGet$number(),i);
               return false;
            }
        });

        holder.tvNameFirst.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                onListenerLongClickImage.onLongClickImage(messageItem.realmGet$name(),messageItem.realmGet$uriPhoto(),messageItem.realmGet$number(),i);
                return false;
            }
        });

        // Threads with no contact name use the number as the title.
        if (messageItem.realmGet$name().isEmpty()) {
            holder.tvName.setText(messageItem.realmGet$number());
        } else {
            holder.tvName.setText(messageItem.realmGet$name());
        }
        if (messageItem.realmGet$hasAttach() == 0) {
            holder.imAttach.setVisibility(View.INVISIBLE);
        } else {
            holder.imAttach.setVisibility(View.VISIBLE);
        }
        // In delete mode the tick shows the thread's isDel mark; otherwise the unread marker
        // appears only when read is 0.
        if (flagDel) {
            holder.imDel.setVisibility(View.VISIBLE);
            holder.imNew.setVisibility(View.GONE);
            if(messageItem.realmGet$isDel()){
                holder.imDel.setImageResource(R.drawable.ic_ticked);
            }else{
                holder.imDel.setImageResource(R.drawable.no_tick);
            }
        } else {
            holder.imDel.setVisibility(View.GONE);
            if (messageItem.realmGet$read() == 0) {
                holder.imNew.setVisibility(View.VISIBLE);
            } else {
                holder.imNew.setVisibility(View.GONE);
            }
        }

        holder.tvDate.setText(HelpUtils.timeAgo( messageItem.realmGet$date()));
        // A null body shows nothing, while an empty body is shown as an MMS placeholder.
        if(messageItem.realmGet$body() != null){
            if(messageItem.realmGet$body().isEmpty()) {
                holder.tvContent.setText("<This is mms message>");
            }else {
                holder.tvContent.setText(messageItem.realmGet$body());
            }
        }else {
            holder.tvContent.setText("");
        }
         return view;
    }

    private class ItemViewHolder {
        TextIOSSemiBold tvName;
        TextIOSLight tvContent;
        TextView tvDate;
        ImageView imAttach;
        ImageView imNew;
        ImageView imDel;
        CircleImageView imTitle;
        TextView tvNameFirst;
        ImageView imNext;
        View viewDivider;
    }

    /**
     * Rebuilds the shown list from the current Realm results, dropping any active filter.
     */
    public void changeData() {
        arrFilter.clear();
        arrFilter.addAll(arrThreadMessage);
        notifyDataSetChanged();
    }

    public boolean isFlagDel() {
        return flagDel;
    }

    public void setFlagDel(boolean flagDel) {
        this.flagDel = flagDel;
        notifyDataSetChanged();
    }

    /**
     * Keeps threads whose lowercased number or name starts with param; regionMatches returns false
     * when the stored text is shorter than param. For param "an", a thread named "Anna" matches
     * because "anna" begins with "an". An empty param restores all threads.
     */
    public void filterMessage(String param) {
        arrFilter.clear();
        if (param.isEmpty()) {
            arrFilter.addAll(arrThreadMessage);
        } else {
            for (int i = 0; i < arrThreadMessage.size(); i++) {
                if (arrThreadMessage.get(i).realmGet$number().toLowerCase().regionMatches(0, param, 0, param.length()) || arrThreadMessage.get(i).realmGet$name().toLowerCase().regionMatches(0,param,0,param.length())) {
                    arrFilter.add(arrThreadMessage.get(i));
                }
            }
        }
        notifyDataSetChanged();
    }
}
