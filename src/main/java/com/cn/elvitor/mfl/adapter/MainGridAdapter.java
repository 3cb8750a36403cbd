/*
 * Fills grid cells from MainGridEntity items, each cell showing the entity's drawable resource as
 * an image background and its name as text. A cell is inflated from item_main_grid when the given
 * view is null or untagged, and reused through its ViewHolder tag otherwise.
 */
package com.cn.elvitor.mfl.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.elvitor.mfl.DCBaseAdapter;
import com.cn.elvitor.mfl.R;
import com.cn.elvitor.mfl.model.MainGridEntity;

public class MainGridAdapter extends DCBaseAdapter<MainGridEntity> {
    public MainGridAdapter(Activity context) {
        super(context);
    }

    @Override
    public View getViewEx(int position, View v, MainGridEntity entity) {
        ViewHolder holder;
        if (null == v || null == v.getTag()) {
            holder = new ViewHolder();
            v = LayoutInflater.from(mContext).inflate(R.layout.item_main_grid, null);

            holder.img = (ImageView) v.findViewById(R.id.img);
            holder.text = (TextView) v.findViewById(R.id.text);

            v.setTag(holder);
        }
        holder = (ViewHolder) v.getTag();

        // getImgId must return a drawable resource id, since it goes straight to
        // setBackgroundResource.
        holder.img.setBackgroundResource(entity.getImgId());
        holder.text.setText(entity.getName());
        return v;
    }

    private class ViewHolder {
        ImageView img;
        TextView text;
    }
}
