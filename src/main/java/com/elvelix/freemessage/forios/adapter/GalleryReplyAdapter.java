/*
 * Shows a list of ItemGallery rows in a RecyclerView, where a null entry becomes a header row and
 * a non-null entry becomes a gallery row with a top image and an optional bottom image.
 * getItemViewType picks the row kind from nullness, onCreateViewHolder inflates the matching
 * layout, and onBindViewHolder loads the file paths through Glide. Both holder kinds receive the
 * same ClickItem callback, and header rows get no binding here.
 */
package com.elvelix.freemessage.forios.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.elvelix.freemessage.forios.R;
import com.elvelix.freemessage.forios.holder.GalleryReplyViewHolder;
import com.elvelix.freemessage.forios.holder.HeaderReplyViewHolder;
import com.elvelix.freemessage.forios.model.ItemGallery;

import java.io.File;
import java.util.ArrayList;

public class GalleryReplyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference, not copied; a null entry marks a header row, and the list's size is the
     * item count.
     */
    private ArrayList<ItemGallery> arrRowRecycleView;

    private Context mContext;
    /**
     * The click callback. Both holder types receive it.
     */
    private ClickItem clickItem;

    public GalleryReplyAdapter(Context mContext,
                               ArrayList<ItemGallery> arrRowRecycleView,
                               ClickItem clickItem) {
        this.mContext = mContext;
        this.arrRowRecycleView = arrRowRecycleView;
        this.clickItem = clickItem;
    }


    @Override
    public int getItemViewType(int position) {
        // 0 stands for a header (null entry) and 1 for a gallery row; onCreateViewHolder tests for
        // exactly these values.
        return arrRowRecycleView.get(position) == null ? 0 : 1;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == 1) {
            View rowRecycleView = inflater.inflate(R.layout.item_girdview_gallery, parent, false);
            holder = new GalleryReplyViewHolder(rowRecycleView, clickItem, mContext);
        } else {
            View rowRecycleView = inflater.inflate(R.layout.header_reply_girdview, parent, false);
            holder = new HeaderReplyViewHolder(rowRecycleView, clickItem);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Header holders fall through untouched, so only gallery rows load images.
        if (holder instanceof GalleryReplyViewHolder) {
            final GalleryReplyViewHolder viewHolder = (GalleryReplyViewHolder) holder;

            // uriTop is read as a local file path and must be non-null, since new File throws on a
            // null path; images are decoded at 120 by 120 pixels.
            Glide.with(mContext).load(Uri.fromFile(new File(arrRowRecycleView.get(position).uriTop)))
                    .placeholder(-1)
                    .override(120, 120)
                    .into(viewHolder.getImTop());

            // Visibility is set in both branches because a recycled holder may still carry the
            // bottom image state of the row it showed before.
            if (arrRowRecycleView.get(position).uriBottom != null) {
                viewHolder.getImBottom().setVisibility(View.VISIBLE);
                Glide.with(mContext).load(Uri.fromFile(new File(arrRowRecycleView.get(position).uriBottom)))
                        .placeholder(-1)
                        .override(120, 120)
                        .into(viewHolder.getImBottom());
            } else {
                viewHolder.getImBottom().setVisibility(View.GONE);
            }
        }


    }


    @Override
    public int getItemCount() {
        return arrRowRecycleView.size();
    }

    /**
     * isTop tells the receiver which of a row's two images was tapped.
     */
    public interface ClickItem {
        void clickImage(int position, boolean isTop);
    }

}
