/*
 * Shows the sticker images of one folder: each row loads the file at Constant.pathStickers, then
 * nameFolder, then the entry's name, through Glide at 100 by 100 pixels. A tap hands that same
 * path to the sticker listener. The listener must be set with setOnListenerSticker before any tap,
 * because the click handler calls it without a null check.
 */
package com.elvelix.freemessage.forios.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.elvelix.freemessage.forios.R;
import com.elvelix.freemessage.forios.constant.Constant;
import com.elvelix.freemessage.forios.fragment.FragmentSticker;
import com.elvelix.freemessage.forios.holder.StickerHolder;

import java.util.ArrayList;

public class IconAdapter extends RecyclerView.Adapter<StickerHolder> {
    /**
     * File names inside nameFolder; with folder "cats" and name "a.png" a row's path is
     * pathStickers + "/cats/a.png".
     */
    private ArrayList<String> drawables;
    private String nameFolder;
    private FragmentSticker.OnListenerSticker onListenerSticker;


    public void setOnListenerSticker(FragmentSticker.OnListenerSticker onListenerSticker) {
        this.onListenerSticker = onListenerSticker;
    }

    public static final int RESIZE_ICON = 100;


    public IconAdapter(ArrayList<String> drawables, String nameFolder) {
        this.drawables = drawables;
        this.nameFolder = nameFolder;
    }

    @Override
    public StickerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_icon_sticker, parent, false);
        return new StickerHolder(view);
    }

    @Override
    public void onBindViewHolder(final StickerHolder holder, final int position) {
        Context context = holder.itemView.getContext();
        Glide.with(context).load(Constant.pathStickers + "/" + nameFolder + "/" + drawables.get(position))
                .override(RESIZE_ICON, RESIZE_ICON)
                .into(holder.getImgIcon());

        // A new listener is attached on every bind so the captured position belongs to the row now
        // shown, not to the one the view was recycled from.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onListenerSticker.onClickItemSticker(Constant.pathStickers + "/" + nameFolder + "/" + drawables.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return drawables.size();
    }

}
