/*
 * Lists downloadable themes described by ThemeApi objects in a RecyclerView. Each row is inflated
 * from item_theme_api and shows the name with underscores shown as spaces, the download count, a
 * thumbnail loaded by Glide from getLinkThumb, and at most one of two animated badges chosen by
 * the state string. The holder forwards row clicks by adapter position to an ItemClickListener,
 * which is optional because it is null-checked before use.
 */
package com.elvelix.freemessage.forios.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elvelix.freemessage.forios.R;
import com.elvelix.freemessage.forios.controller.ThemeControler;
import com.elvelix.freemessage.forios.model.ThemeApi;

import java.util.ArrayList;

import pl.droidsonroids.gif.GifImageView;

public class ThemeApiAdapter extends RecyclerView.Adapter<ThemeApiAdapter.ViewHolder> {

    private Context context;
    private LayoutInflater mInflater;
    private ItemClickListener itemClickListener;
    private ArrayList<ThemeApi> fileArrayList;

    // data is passed into the constructor
    public ThemeApiAdapter(Context context, ArrayList<ThemeApi> fileArrayLis) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.fileArrayList = fileArrayLis;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_theme_api, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the view in each row
    @Override
    public void onBindViewHolder(ThemeApiAdapter.ViewHolder holder, int position) {
        ThemeApi file = fileArrayList.get(position);
        holder.nameTheme.setText(file.getName().replace("_", " "));
        // Appending an empty string turns the download count into a String, so setText receives
        // text.
        holder.txtDownloads.setText(file.getDownloads() + "");
        // State "1" shows the new badge and "2" shows the hot badge; any other value hides both.
        // For example, state "2" hides the new badge and shows the hot one. getState must not be
        // null, because equals is called on it.
        if (file.getState().equals("1")) {
            holder.imageStateNew.setVisibility(View.VISIBLE);
        } else {
            holder.imageStateNew.setVisibility(View.GONE);
        }
        if (file.getState().equals("2")) {
            holder.imageStateHot.setVisibility(View.VISIBLE);
        } else {
            holder.imageStateHot.setVisibility(View.GONE);
        }

        // Looks up the same list entry as file again by position. The thumbnail load is tied to
        // the holder's ImageView, so it shows in the bound row.
        Glide.with(context).load(fileArrayList.get(position).getLinkThumb())
                .into(holder.imageTheme);

    }

    // total number of rows
    @Override
    public int getItemCount() {
        return fileArrayList.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView nameTheme;
        ImageView imageTheme;
        GifImageView imageStateNew;
        GifImageView imageStateHot;
        TextView txtDownloads;

        ViewHolder(View itemView) {
            super(itemView);
            nameTheme = (TextView) itemView.findViewById(R.id.txt_theme_name);
            imageTheme = (ImageView) itemView.findViewById(R.id.image_thumb);
            txtDownloads = (TextView) itemView.findViewById(R.id.txt_downloads);
            // The text colour from ThemeControler is applied once, when the holder is created.
            nameTheme.setTextColor(ThemeControler.getInstance().getColorContentSms());
            imageStateNew = (GifImageView) itemView.findViewById(R.id.image_state_new);
            imageStateHot = (GifImageView) itemView.findViewById(R.id.image_state_hot);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Passes the current adapter position, which can be RecyclerView.NO_POSITION (-1)
            // during a removal or pending layout. Nothing happens if no listener is set.
            if (itemClickListener != null) itemClickListener.onItemClick(getAdapterPosition());
        }
    }

    // allows clicks events to be caught
    public void setClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(int position);
    }
}
