/*
 * Renders a chat thread in item_message_details rows, each holding two layouts: one for messages
 * sent by the viewing user and one for messages from others. getViewEx reuses or inflates the row
 * and caches its eight views in MyViewHolder, then bindData compares the message's sender id with
 * the userId given at construction to choose which layout to show and fill. The hidden layout
 * keeps whatever a recycled row last put into it.
 */
package com.cn.elvitor.mfl.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cn.elvitor.mfl.DCBaseAdapter;
import com.cn.elvitor.mfl.R;
import com.cn.elvitor.mfl.model.MessageEntity;
import com.cn.elvitor.mfl.tools.GlideCircleTransform;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class MessageDetailsAdapter extends DCBaseAdapter<MessageEntity> {
    /**
     * Id of the viewing user; a message counts as its own only when the sender id equals this
     * string exactly.
     */
    private String userId;

    public MessageDetailsAdapter(Activity context, String userId) {
        super(context);
        this.userId = userId;
    }

    @Override
    public View getViewEx(int position, View v, MessageEntity messageEntity) {
        MyViewHolder holder;
        if (v == null || v.getTag() == null) {
            holder = new MyViewHolder();
            v = LayoutInflater.from(mContext).inflate(R.layout.item_message_details, null);
            holder.other_img = (ImageView) v.findViewById(R.id.other_img);
            holder.img = (ImageView) v.findViewById(R.id.img);
            holder.content = (TextView) v.findViewById(R.id.content);
            holder.otherContent = (TextView) v.findViewById(R.id.other_content);
            holder.time = (TextView) v.findViewById(R.id.time);
            holder.otherTime = (TextView) v.findViewById(R.id.other_time);
            holder.layout = (RelativeLayout) v.findViewById(R.id.layout);
            holder.otherLayout = (RelativeLayout) v.findViewById(R.id.other_layout);
            v.setTag(holder);
        } else
            holder = (MyViewHolder) v.getTag();
        bindData(holder, messageEntity);
        return v;
    }

    private class MyViewHolder {
        TextView content;
        ImageView img;
        TextView time;
        ImageView other_img;
        TextView otherContent;
        TextView otherTime;
        RelativeLayout layout;
        RelativeLayout otherLayout;
    }

    private void bindData(MyViewHolder holder, MessageEntity entity) {
        String senderUId = entity.getSenderUId();
        // senderUId must not be null because equals is called on it; a null userId simply makes
        // every message appear as from others.
        if (senderUId.equals(userId)) {
            // Both visibilities are set on every bind because a recycled row may have been showing
            // the other side.
            holder.layout.setVisibility(View.VISIBLE);
            holder.otherLayout.setVisibility(View.GONE);
            holder.time.setText(entity.getStartTime());
            // Own messages are URL-decoded as UTF-8, so a stored "see%20you" shows as "see you"
            // and a "+" becomes a space; text from others is shown as stored. Every Java platform
            // must support UTF-8, so the catch is only there for the checked exception.
            try {
                holder.content.setText(URLDecoder.decode(entity.getContent(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            String url = entity.getHeadIcon();
            if (!TextUtils.isEmpty(url)) {
                Glide.with(mContext).load(url)
                        .bitmapTransform(new GlideCircleTransform(mContext))
                        .into(holder.img);
            } else {
                // Clearing stops any pending load on this recycled view before the placeholder is
                // set.
                Glide.clear(holder.img);
                holder.img.setImageResource(R.mipmap.my_play);
            }
        } else {
            holder.layout.setVisibility(View.GONE);
            holder.otherLayout.setVisibility(View.VISIBLE);
            holder.otherTime.setText(entity.getStartTime());
            holder.otherContent.setText(entity.getContent());
            String url = entity.getHeadIcon();
            if (!TextUtils.isEmpty(url)) {
                Glide.with(mContext).load(url)
                        .bitmapTransform(new GlideCircleTransform(mContext))
                        .into(holder.other_img);
            } else {
                Glide.clear(holder.other_img);
                holder.other_img.setImageResource(R.mipmap.my_play);
            }
        }
    }

}
