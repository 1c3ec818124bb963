/*
 * Holds a gallery row of two square images, top and bottom, and reports taps on them to the
 * GalleryReplyAdapter's ClickItem callback. The constructor sizes both images and registers this
 * holder as their click listener. onClick then turns the tapped view into the holder's adapter
 * position plus a flag telling top from bottom.
 */
package com.elvelix.freemessage.forios.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elvelix.freemessage.forios.R;
import com.elvelix.freemessage.forios.adapter.GalleryReplyAdapter;

public class GalleryReplyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private ImageView imTop, imBottom;
    private GalleryReplyAdapter.ClickItem clickItem;

    public GalleryReplyViewHolder(View itemView, GalleryReplyAdapter.ClickItem clickItem, Context context) {
        super(itemView);
        // Each image side is half the height_big_media dimension, cut to whole pixels; for example
        // a dimension of 201.0 px gives 100 x 100 px images.
        int w = (int) (context.getResources().getDimension(R.dimen.height_big_media) / 2);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w,w);
        this.imTop = itemView.findViewById(R.id.im_item_gallery_top);
        this.imTop.setOnClickListener(this);
        this.imBottom = itemView.findViewById(R.id.im_item_gallery_bottom);
        this.imBottom.setOnClickListener(this);
        this.imTop.setLayoutParams(params);
        this.imBottom.setLayoutParams(params);
        this.clickItem = clickItem;
    }

    public ImageView getImTop() {
        return imTop;
    }

    public ImageView getImBottom() {
        return imBottom;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.im_item_gallery_top:
                // true marks the top image and false the bottom one, both for the same position.
                clickItem.clickImage(getPosition(),true);
                break;
            case R.id.im_item_gallery_bottom:
                clickItem.clickImage(getPosition(),false);
                break;
            default:break;
        }
    }
}
