/*
 * Shows received gifts as item_receive rows: the gift icon, its goods name and a count written as
 * x followed by the number. getViewEx inflates a row only when the recycled view is missing or
 * untagged and keeps its three child views in an RViewHolder tag. It rebinds all three on every
 * call, so reused rows carry nothing over.
 */
package com.cn.elvitor.mfl.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cn.elvitor.mfl.DCBaseAdapter;
import com.cn.elvitor.mfl.R;
import com.cn.elvitor.mfl.model.ReceiveGiftEntity;

/**
 * 收到的礼物适配器
 */
public class ReceiveAdapter extends DCBaseAdapter<ReceiveGiftEntity> {
    public ReceiveAdapter(Activity context) {
        super(context);
    }

    @Override
    public View getViewEx(int position, View v, ReceiveGiftEntity t) {
        RViewHolder holder;
        if (v==null||v.getTag()==null){
            holder = new RViewHolder();
            v = LayoutInflater.from(mContext).inflate(R.layout.item_receive,null);
            holder.img = (ImageView) v.findViewById(R.id.img);
            holder.name = (TextView) v.findViewById(R.id.name);
            holder.numbs = (TextView) v.findViewById(R.id.numbs);
            v.setTag(holder);
        }
        holder = (RViewHolder) v.getTag();
        String icon = t.getItemIcon();
        // An empty or null icon skips the Glide load and clears the image view.
        if (!TextUtils.isEmpty(icon)){
            Glide.with(mContext)
                    .load(icon)
                    .into(holder.img);
        }else {
            // Clearing cancels any load still pending for this reused view, so an old icon cannot
            // appear after the view is blanked.
            Glide.clear(holder.img);
            holder.img.setImageDrawable(null);
        }
        holder.name.setText(t.getGoodsName());
        // For a count of 3 the label reads x3.
        holder.numbs.setText("x"+t.getCount());
        return v;
    }
    private class RViewHolder{
        ImageView img;
        TextView name;
        TextView numbs;
    }
}
