/*
 * Shows gallery images in a RecyclerView. A null entry in the list becomes a header row; any other
 * entry becomes a row with a top image and an optional bottom image. The view type from
 * getItemViewType decides which layout and holder onCreateViewHolder builds, and both holders get
 * the same click callback. Images are loaded with Glide from local file paths.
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
import com.elvelix.freemessage.forios.holder.GalleryViewHolder;
import com.elvelix.freemessage.forios.holder.HeaderViewHolder;
import com.elvelix.freemessage.forios.model.ItemGallery;

import java.io.File;
import java.util.ArrayList;

public class GalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Called by the holders with a position and the isTop flag.
     */
    public interface ClickItem {
        void clickImage(int position, boolean isTop);
    }

    private Context mContext;
    private ArrayList<ItemGallery> arrRowRecycleView;
    private ClickItem clickItem;

    public GalleryAdapter(Context mContext, ArrayList<ItemGallery> arrRowRecycleView, ClickItem clickItem) {
        this.mContext = mContext;
        this.arrRowRecycleView = arrRowRecycleView;
        this.clickItem=clickItem;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 means header and type 1 means image row; onCreateViewHolder relies on exactly
        // these two values.
        return (arrRowRecycleView.get(position) == null) ?0:1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rowRecycleView;
        RecyclerView.ViewHolder holder;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == 1) {
            rowRecycleView = inflater.inflate(R.layout.item_girdview_gallery, parent, false);
            holder=new GalleryViewHolder(rowRecycleView,clickItem,mContext);
        } else {
            rowRecycleView = inflater.inflate(R.layout.header_girdview, parent, false);
            holder=new HeaderViewHolder(rowRecycleView,clickItem);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Headers carry no data, so only image rows are bound.
        if(holder instanceof GalleryViewHolder){
            GalleryViewHolder viewHolder=(GalleryViewHolder)holder;
            // uriTop is used as a file path and must not be null. uriBottom may be null, and then
            // the bottom image is hidden so that a recycled row does not keep an old picture.
            Glide.with(mContext).load(Uri.fromFile(new File(arrRowRecycleView.get(position).uriTop))).placeholder(-1).into(viewHolder.getImTop());
            if(arrRowRecycleView.get(position).uriBottom!=null){
                viewHolder.getImBottom().setVisibility(View.VISIBLE);
                Glide.with(mContext).load(Uri.fromFile(new File(arrRowRecycleView.get(position).uriBottom))).placeholder(-1).into(viewHolder.getImBottom());
            }else{
                viewHolder.getImBottom().setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return arrRowRecycleView.size();
    }
}
