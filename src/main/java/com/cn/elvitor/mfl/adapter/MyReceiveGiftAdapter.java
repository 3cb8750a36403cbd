/*
 * Lists received gifts in item_my_gift rows with the sender's round avatar, nickname, time, a
 * quantity such as x2, and a round item image. getViewEx reuses a tagged row or inflates one and
 * caches five views in MyViewHolder before binding the entity.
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
import com.cn.elvitor.mfl.tools.GlideCircleTransform;

/**
 * 接收的礼物
 */

public class MyReceiveGiftAdapter extends DCBaseAdapter<ReceiveGiftEntity> {
    public MyReceiveGiftAdapter(Activity context) {
        super(context);
    }

    @Override
    public View getViewEx(int position, View v, ReceiveGiftEntity t) {
        MyViewHolder holder = null;
        if (v == null || v.getTag() == null) {
            holder = new MyViewHolder();
            v = LayoutInflater.from(mContext).inflate(R.layout.item_my_gift, null);
            holder.head = (ImageView) v.findViewById(R.id.head_img);
            holder.name = (TextView) v.findViewById(R.id.name);
            holder.img = (ImageView) v.findViewById(R.id.item_img);
            holder.numbs = (TextView) v.findViewById(R.id.numbs);
            holder.date = (TextView) v.findViewById(R.id.time);
            v.setTag(holder);
        } else {
            holder = (MyViewHolder) v.getTag();
        }
        // The nickname is written only when it is non-empty and not the literal text "null";
        // otherwise the name view is left as it is.
        if (!TextUtils.isEmpty(t.getNickName()) && !t.getNickName().equals("null"))
            holder.name.setText(t.getNickName());
        holder.date.setText(t.getCreateTime());
        // A count of 2 shows as "x2".
        holder.numbs.setText("x" + t.getCount());
        String headIcon = t.getHeadIcon();
        if (!TextUtils.isEmpty(headIcon))
            Glide.with(mContext).load(headIcon).bitmapTransform(new GlideCircleTransform(mContext)).into(holder.head);
        else {
            // Clearing cancels a pending avatar load on the recycled view before the placeholder
            // goes in.
            Glide.clear(holder.head);
            holder.head.setImageResource(R.mipmap.my_play);
        }
        String itemIcon = t.getItemIcon();
        if (!TextUtils.isEmpty(itemIcon))
            Glide.with(mContext).load(itemIcon).bitmapTransform(new GlideCircleTransform(mContext)).into(holder.img);
        else {
            // No item icon leaves the image empty, after any pending load has been cancelled.
            Glide.clear(holder.img);
            holder.img.setImageDrawable(null);
        }
        return v;
    }

    private class MyViewHolder {
        ImageView head, img;
        TextView name, numbs, date;
    }
}
