/*
 * Builds a three-column grid whose adapter turns each name from DataManager's sticker list into an
 * ImageView that Glide fills from the stickers path. The position passed to the listener is the
 * index in that same list.
 */
package com.elvelix.freemessage.forios.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.elvelix.freemessage.forios.constant.Constant;
import com.elvelix.freemessage.forios.manager.DataManager;

/**
 * Grid of the bubble effect thumbnails in assets/thumb_bubble, in DataManager's order. A tap
 * reports the position to OnClickItem and closes the dialog.
 */
public class SelectEmoijDialog extends Dialog {
    /**
     * Must be set before the first tap, because onItemClick calls it with no null check.
     */
    private OnClickItem onClickItem;

    public SelectEmoijDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 64 dp in pixels, used as each cell's height; on a screen of density 3 that is 192 px.
        final int size = (int) (64 * context.getResources().getDisplayMetrics().density);
        GridView gridView = new GridView(context);
        gridView.setNumColumns(3);
        // Resource id 0 is never inflated, because getView builds its own views.
        gridView.setAdapter(new ArrayAdapter<String>(context, 0, DataManager.getInstance().getListSticker()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled cells come back as ImageViews that keep their size, so only new ones
                // get layout params.
                ImageView imageView = (ImageView) convertView;
                if (imageView == null) {
                    imageView = new ImageView(getContext());
                    imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
                }
                Glide.with(getContext()).load(Constant.pathStickers + "/thumb_bubble/" + getItem(position)).into(imageView);
                return imageView;
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onClickItem.onClick(position);
                dismiss();
            }
        });
        setContentView(gridView);
    }

    public void setOnClickItem(OnClickItem onClickItem) {
        this.onClickItem = onClickItem;
    }

    public interface OnClickItem {
        void onClick(int pos);
    }
}
