/*
 * Shows a list of BasicShare entries in a RecyclerView, each row giving an app icon and name from
 * item_share_image. onBindViewHolder fills the holder through setUpViewHolder and attaches a click
 * listener for that position, which passes the tapped entry to OnClickItemShare.
 * setOnClickItemShare must be called before any row is tapped, because the listener is called
 * without a null check.
 */
package com.elvelix.freemessage.forios.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvelix.freemessage.forios.R;
import com.elvelix.freemessage.forios.model.BasicShare;

import java.util.ArrayList;

public class ShareAdapter extends RecyclerView.Adapter<ShareAdapter.ShareHolder> {

    private ArrayList<BasicShare> arrayList;
    private ShareAdapter.OnClickItemShare onClickItemShare;

    /**
     * The list is kept by reference. getItemCount and clicks read it when they run, so changes to
     * it need a notify call on the adapter before rows update.
     */
    public ShareAdapter(ArrayList<BasicShare> arrayList) {
        this.arrayList = arrayList;
    }

    @Override
    public ShareHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_share_image, parent, false);
        return new ShareHolder(view);
    }

    @Override
    public void onBindViewHolder(ShareHolder holder, final int position) {
        holder.setUpViewHolder(arrayList.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the list at the position captured at bind time, so it returns whatever
                // entry sits at that index when the row is tapped.
                onClickItemShare.onClickShare(arrayList.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    class ShareHolder extends RecyclerView.ViewHolder {
        private ImageView imgShareApp;
        private TextView txtNameApp;

        public ShareHolder(View itemView) {
            super(itemView);
            imgShareApp = (ImageView) itemView.findViewById(R.id.img_icon_app);
            txtNameApp = (TextView) itemView.findViewById(R.id.txt_name_app);
        }

        public void setUpViewHolder(BasicShare basic) {
            imgShareApp.setImageDrawable(basic.getImageApp());
            txtNameApp.setText(basic.getNameApp());
        }
    }

    public void setOnClickItemShare(ShareAdapter.OnClickItemShare onClickItemShare) {
        this.onClickItemShare = onClickItemShare;
    }

    public interface OnClickItemShare{
        void onClickShare(BasicShare basicShare);
    }
}
