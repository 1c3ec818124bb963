/*
 * Holds the header row of the reply gallery, which has a camera area and a gallery area, and
 * passes taps on them to the GalleryReplyAdapter's ClickItem callback together with the header's
 * adapter position.
 */
package com.elvelix.freemessage.forios.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.elvelix.freemessage.forios.R;
import com.elvelix.freemessage.forios.adapter.GalleryReplyAdapter;

public class HeaderReplyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private GalleryReplyAdapter.ClickItem clickItem;

    public HeaderReplyViewHolder(View itemView, GalleryReplyAdapter.ClickItem clickItem) {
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
                clickItem.clickImage(getPosition(),true);
                break;
            // Only the camera area sends true; the gallery area, and any other view this holder
            // listens to, sends false.
            default:
                clickItem.clickImage(getPosition(),false);
                break;
        }
    }
}
