/*
 * Header row of the gallery list: makes this holder the click listener of the camera and gallery
 * areas and reports each tap to the GalleryAdapter's ClickItem together with the holder's adapter
 * position.
 */
package com.elvelix.freemessage.forios.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.elvelix.freemessage.forios.R;
import com.elvelix.freemessage.forios.adapter.GalleryAdapter;

public class HeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private GalleryAdapter.ClickItem clickItem;

    public HeaderViewHolder(View itemView, GalleryAdapter.ClickItem clickItem) {
        super(itemView);
        this.clickItem = clickItem;
        RelativeLayout rlCamera = itemView.findViewById(R.id.rl_header_camera);
        rlCamera.setOnClickListener(this);
        RelativeLayout rlGallery = itemView.findViewById(R.id.rl_header_gallery);
        rlGallery.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_header_camera:
                // The flag is true for the camera area; the default branch sends false for the
                // gallery area or for any other view routed here.
                clickItem.clickImage(getPosition(),true);
                break;
            default:
                clickItem.clickImage(getPosition(),false);
                break;
        }
    }
}
