/*
 * Lists theme files in a RecyclerView. Each row shows the theme name with underscores shown as
 * spaces, a thumbnail loaded by Glide from getPathThumb, and a tick when the name matches the
 * theme stored in preferences. The stored name is read once in the constructor, so the tick stays
 * where it is until a new adapter is built. The holder handles row clicks and forwards the adapter
 * position to an optional ItemClickListener set through setClickListener.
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
import com.elvelix.freemessage.forios.constant.Constant;
import com.elvelix.freemessage.forios.controller.ThemeControler;
import com.elvelix.freemessage.forios.model.ThemeFile;
import com.otherlibrary.tiplibrary.AppPref;

import java.util.ArrayList;

public class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.ViewHolder> {

    private Context context;
    private LayoutInflater mInflater;
    private ItemClickListener itemClickListener;
    private String nameTheme;
    private ArrayList<ThemeFile> fileArrayList;

    // data is passed into the constructor
    public ThemeAdapter(Context context, ArrayList<ThemeFile> fileArrayLis) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.fileArrayList = fileArrayLis;
        // Reads BASIC_THEME from AppPref and falls back to DEFAULT_THEME when it is unset.
        // onBindViewHolder compares it with getThemeName by exact string equality, so "Dark_Blue"
        // matches only "Dark_Blue", never "Dark Blue".
        this.nameTheme = AppPref.getPref(context).getString(Constant.BASIC_THEME, Constant.DEFAULT_THEME);
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_theme_file, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the view in each row
    @Override
    public void onBindViewHolder(ThemeAdapter.ViewHolder holder, int position) {
        ThemeFile file = fileArrayList.get(position);
        holder.nameTheme.setText(file.getThemeName().replace("_", " "));
        Glide.with(context).load(file.getPathThumb())
                .into(holder.imageTheme);

        // Both branches set visibility because a holder is reused for different themes as the list
        // scrolls.
        if (file.getThemeName().equals(nameTheme)) {
            holder.imageTick.setVisibility(View.VISIBLE);
        } else {
            holder.imageTick.setVisibility(View.GONE);
        }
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
        ImageView imageTick;

        ViewHolder(View itemView) {
            super(itemView);
            imageTick = (ImageView) itemView.findViewById(R.id.tick);
            nameTheme = (TextView) itemView.findViewById(R.id.txt_theme_name);
            imageTheme = (ImageView) itemView.findViewById(R.id.image_thumb);
            // The theme text colour from ThemeControler is set once, when the holder is created,
            // not on each bind.
            nameTheme.setTextColor(ThemeControler.getInstance().getColorContentSms());
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Clicks before setClickListener are ignored. getAdapterPosition can return
            // RecyclerView.NO_POSITION (-1) while the item is being removed or laid out, and that
            // value is passed on unchanged.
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
