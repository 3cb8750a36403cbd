/*
 * Fills item_message rows of a list with a message's start time, sender nickname, text and round
 * avatar. getViewEx reuses a row only when it carries a MyViewHolder tag; otherwise it inflates a
 * new row, caches its four views in a holder and tags the row with it, then binds the entity.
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
import com.cn.elvitor.mfl.model.MessageEntity;
import com.cn.elvitor.mfl.tools.GlideCircleTransform;

public class MessageAdapter extends DCBaseAdapter<MessageEntity> {
    public MessageAdapter(Activity context) {
        super(context);
    }

    @Override
    public View getViewEx(int position, View v, MessageEntity messageEntity) {
        MyViewHolder holder;
        // A view without a tag cannot be reused, since the cast below needs the holder, so a fresh
        // row is inflated instead.
        if (v == null || v.getTag() == null) {
            holder = new MyViewHolder();
            // Inflated with no parent, so no layout params from a root are applied to the row.
            v = LayoutInflater.from(mContext).inflate(R.layout.item_message, null);
            holder.content = (TextView) v.findViewById(R.id.content);
            holder.img = (ImageView) v.findViewById(R.id.img);
            holder.name = (TextView) v.findViewById(R.id.name);
            holder.time = (TextView) v.findViewById(R.id.time);
            v.setTag(holder);
        } else
            holder = (MyViewHolder) v.getTag();
        holder.time.setText(messageEntity.getStartTime());
        holder.name.setText(messageEntity.getNickName());
        holder.content.setText(messageEntity.getContent());
        String headIcon = messageEntity.getHeadIcon();
        // An empty icon skips loading and shows the layout's my_play image.
        if (!TextUtils.isEmpty(headIcon)) {
            Glide.with(mContext).load(headIcon).bitmapTransform(new GlideCircleTransform(mContext)).into(holder.img);
        } else {
            // Clearing cancels any load still pending for a recycled row, so an earlier avatar
            // cannot land after the placeholder is set.
            Glide.clear(holder.img);
            holder.img.setImageResource(R.mipmap.my_play);
        }
        return v;
    }

    private class MyViewHolder {
        TextView content;
        ImageView img;
        TextView name;
        TextView time;
    }

}
