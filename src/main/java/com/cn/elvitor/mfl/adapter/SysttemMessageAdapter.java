/*
 * Shows one item_system_message row per message category, with a title, a hint, a time, an icon
 * and an unread badge. The category code picks the title. The count string sets the badge number,
 * whether the badge shows and whether the hint announces new messages. Each row is inflated once
 * and then reused through a ViewHolder tag.
 */
package com.cn.elvitor.mfl.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.elvitor.mfl.DCBaseAdapter;
import com.cn.elvitor.mfl.R;
import com.cn.elvitor.mfl.model.SysttemMessageEntity;

/**
 * 系统消息
 */
public class SysttemMessageAdapter extends DCBaseAdapter<SysttemMessageEntity> {
    public SysttemMessageAdapter(Activity context) {
        super(context);
    }

    @Override
    public View getViewEx(int position, View v, SysttemMessageEntity systtemMessageEntity) {
        ViewHolder holder;
        if (v == null || (v.getTag() == null)) {
            holder = new ViewHolder();
            v = LayoutInflater.from(mContext).inflate(R.layout.item_system_message,null);
            holder.img = (ImageView) v.findViewById(R.id.img);
            holder.title = (TextView) v.findViewById(R.id.title);
            holder.content = (TextView) v.findViewById(R.id.content);
            holder.time = (TextView) v.findViewById(R.id.time);
            holder.numbs = (TextView) v.findViewById(R.id.numbs);
            v.setTag(holder);
        }
        holder = (ViewHolder) v.getTag();

        String title ="";
        // Codes 1 to 4 map to fixed titles; any other code leaves the title empty.
        switch (systtemMessageEntity.getType()){
            case "1":
                title = "系统消息";
                break;
            case "2":
                title = "视频提醒";
                break;
            case "3":
                title = "评论";
                break;
            case "4":
                title = "活动";
                break;

        }
        String count = systtemMessageEntity.getCount();
        int number = Integer.parseInt(count);
        // Counts up to 99 are shown as they are, and 100 or more show 99+, so 150 reads 99+.
        if (number<100){
            holder.numbs.setText(""+number);
        }else {
            holder.numbs.setText("99+");
        }
        String hint;
        // The hint tests the raw count string, not the parsed number, against 0.
        if (!count.equals("0")){
            hint = "您有新消息";
        }else {
            hint = "暂无新消息";
        }
        holder.title.setText(title);
        holder.content.setText(hint);
        holder.time.setText(systtemMessageEntity.getTime());
        // getImageId is used as a drawable resource and set as the view's background, not as its
        // image source.
        holder.img.setBackgroundResource(systtemMessageEntity.getImageId());
        // A count of 0 hides the badge completely. Any other count shows it, and the VISIBLE
        // branch is needed to restore a recycled row that was hidden before.
        if (systtemMessageEntity.getCount().equals("0")){
            holder.numbs.setVisibility(View.GONE);
        }else {
            holder.numbs.setVisibility(View.VISIBLE);
        }

        return v;
    }
    private class ViewHolder{
        ImageView img;
        TextView title;
        TextView content;
        TextView time;
        TextView numbs;
    }
}
