/*
 * Keeps the image_icon view of a sticker item, looked up once at construction so that binding code
 * can reuse it.
 */
package com.elvelix.freemessage.forios.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.elvelix.freemessage.forios.R;

public class StickerHolder extends RecyclerView.ViewHolder {

    private ImageView imgIcon;

    public StickerHolder(View itemView) {
        super(itemView);
        imgIcon = itemView.findViewById(R.id.image_icon);
    }

    public ImageView getImgIcon() {
        return imgIcon;
    }
}
