/*
 * Shows gifts in item_gift rows: the giver's round avatar and nickname, a line reading 赠送 followed
 * by the goods name, the count with a plus sign, the time, and a round item icon. getViewEx reuses
 * a row only when it carries a GiftViewHolder tag, otherwise it inflates the row and caches its
 * six views, then binds the entity.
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
import com.cn.elvitor.mfl.model.MyGiftEntity;
import com.cn.elvitor.mfl.tools.GlideCircleTransform;

/**
 * Description:礼物适配器
 */
public class MyGiftAdapter extends DCBaseAdapter<MyGiftEntity> {
    public MyGiftAdapter(Activity context) {
        super(context);
    }

    @Override
    public View getViewEx(int position, View v, MyGiftEntity t) {
        GiftViewHolder giftViewHolder;
        if (v == null || v.getTag() == null) {
            giftViewHolder = new GiftViewHolder();
            v = LayoutInflater.from(mContext).inflate(R.layout.item_gift, null);
            giftViewHolder.head = (ImageView) v.findViewById(R.id.head);
            giftViewHolder.name = (TextView) v.findViewById(R.id.name);
            giftViewHolder.zl = (TextView) v.findViewById(R.id.zl);
            giftViewHolder.itemIcon = (ImageView) v.findViewById(R.id.item_icon);
            giftViewHolder.count = (TextView) v.findViewById(R.id.count);
            giftViewHolder.time = (TextView) v.findViewById(R.id.time);
            v.setTag(giftViewHolder);
        } else
            giftViewHolder = (GiftViewHolder) v.getTag();
        giftViewHolder.name.setText(t.getNickName());
        giftViewHolder.zl.setText("赠送" + t.getGoodsName());
        // A count of 3 displays as "+3".
        giftViewHolder.count.setText("+" + t.getCount());
        giftViewHolder.time.setText(t.getCreateTime());
        String headIcon = t.getHeadIcon();
        if (!TextUtils.isEmpty(headIcon))
            Glide.with(mContext).load(headIcon).bitmapTransform(new GlideCircleTransform(mContext)).into(giftViewHolder.head);
        else {
            // With no avatar URL, any pending load is cleared before the my_play placeholder is
            // set, so a recycled row shows no stale avatar.
            Glide.clear(giftViewHolder.head);
            giftViewHolder.head.setImageResource(R.mipmap.my_play);
        }
        String itemIcon = t.getItemIcon();
        if (!TextUtils.isEmpty(itemIcon)) {
            Glide.with(mContext).load(itemIcon).bitmapTransform(new GlideCircleTransform(mContext)).into(giftViewHolder.itemIcon);
        } else {
            // An empty item icon leaves the view blank rather than showing a placeholder; clearing
            // first stops a late image from an earlier row.
            Glide.clear(giftViewHolder.itemIcon);
            giftViewHolder.itemIcon.setImageDrawable(null);
        }
        return v;
    }

    private class GiftViewHolder {
        TextView count;
        TextView time;
        ImageView head;
        ImageView itemIcon;
        TextView name;
        TextView zl;
    }
}
