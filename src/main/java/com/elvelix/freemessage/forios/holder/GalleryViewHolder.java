/*
 * Holds one gallery row with a top and a bottom image and forwards taps on either one to the
 * GalleryAdapter's ClickItem listener. Construction gives both images the same square size and
 * makes this holder their click listener, so onClick can tell which image was hit from its view
 * id.
 */
package com.elvelix.freemessage.forios.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elvelix.freemessage.forios.R;
import com.elvelix.freemessage.forios.adapter.GalleryAdapter;

public class GalleryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private ImageView imTop, imBottom;
    private GalleryAdapter.ClickItem clickItem;

    public GalleryViewHolder(View itemView, GalleryAdapter.ClickItem clickItem, Context context) {
        super(itemView);
        // The side length is the height_big_media dimension halved and cut to an int; a 250.5 px
        // dimension yields 125 px per side.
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
                clickItem.clickImage(getPosition(),true);
                break;
            case R.id.im_item_gallery_bottom:
                clickItem.clickImage(getPosition(),false);
                break;
            // Clicks from any other view are ignored.
            default:break;
        }
    }
}
