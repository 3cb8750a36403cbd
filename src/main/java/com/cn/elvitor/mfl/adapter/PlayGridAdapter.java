/*
 * Shows a grid of icons in item_play_grid cells, setting each cell's image background from the
 * drawable resource id that PlayGridEntity.getIcon returns; a cell is reused when it carries a
 * ViewHolder tag.
 */
package com.cn.elvitor.mfl.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.elvitor.mfl.DCBaseAdapter;
import com.cn.elvitor.mfl.R;
import com.cn.elvitor.mfl.model.PlayGridEntity;

public class PlayGridAdapter extends DCBaseAdapter<PlayGridEntity> {
    public PlayGridAdapter(Activity context) {
        super(context);
    }

    @Override
    public View getViewEx(int position, View v, PlayGridEntity playGridEntity) {
        ViewHolder holder;
        if (v == null || v.getTag() == null) {
            holder = new ViewHolder();
            v = LayoutInflater.from(mContext).inflate(R.layout.item_play_grid, null);
            holder.img = (ImageView) v.findViewById(R.id.img);
            v.setTag(holder);
        } else
            holder = (ViewHolder) v.getTag();
        // Set as background, not image source, so the drawable is stretched to the view's bounds.
        holder.img.setBackgroundResource(playGridEntity.getIcon());
        return v;
    }

    private class ViewHolder {
        ImageView img;
        TextView name;
    }
}
