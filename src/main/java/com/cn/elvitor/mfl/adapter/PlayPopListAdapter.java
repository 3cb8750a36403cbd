/*
 * Turns each string of a popup list into an item_pop row that shows the string in its name view.
 * DCBaseAdapter's getViewEx hook builds the rows, inflating one only when the recycled view is
 * missing or has no tag.
 */
package com.cn.elvitor.mfl.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cn.elvitor.mfl.DCBaseAdapter;
import com.cn.elvitor.mfl.R;

/**
 * 直播弹框adapter
 */
public class PlayPopListAdapter extends DCBaseAdapter<String> {

    public PlayPopListAdapter(Activity context) {
        super(context);
    }

    private class ViewHolder {
    TextView name;
    }
    @Override
    public View getViewEx(int position, View v, String text) {
        ViewHolder holder;
        if (v == null || (v.getTag() == null)) {
            holder = new ViewHolder();
            v = LayoutInflater.from(mContext).inflate(R.layout.item_pop,null);
            holder.name = (TextView) v.findViewById(R.id.name);
            v.setTag(holder);
        }
        holder = (ViewHolder) v.getTag();
        // Runs for fresh and reused rows alike, so a recycled row never keeps an earlier string.
        holder.name.setText(text);
        return v;
    }
}
