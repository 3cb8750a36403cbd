/*
 * Shows search results as item_search_rv rows with a nickname and a round avatar. getViewEx
 * inflates a row only when no tagged view can be reused and stores the name and head views in a
 * ViewHolder tag. It passes each SearchEntity to bindData, which writes both fields on every call,
 * so recycled rows carry nothing over.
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
import com.cn.elvitor.mfl.model.SearchEntity;
import com.cn.elvitor.mfl.tools.GlideCircleTransform;

/**
 * seach搜索的listview
 */
public class SearchFinishAdapter extends DCBaseAdapter<SearchEntity> {

    public SearchFinishAdapter(Activity context) {
        super(context);
    }

    private class ViewHolder {
        TextView name;
        ImageView headIcon;
    }
    @Override
    public View getViewEx(int position, View v, SearchEntity searchEntity) {
        ViewHolder holder;
        if (v == null || (v.getTag() == null)) {
            holder = new ViewHolder();
            v = LayoutInflater.from(mContext).inflate(R.layout.item_search_rv,null);
            holder.name = (TextView) v.findViewById(R.id.name);
            holder.headIcon = (ImageView) v.findViewById(R.id.head);
            v.setTag(holder);

        }
        // The tag is read back after both branches, so a fresh view and a reused view go through
        // the same binding.
        holder = (ViewHolder) v.getTag();
        bindData(holder,searchEntity);

        return v;
    }

    /**
     * The nickname is always set. The avatar is loaded with a circular crop only when its address
     * is non-empty; otherwise the view goes back to the layout's picture.
     */
    private void bindData(ViewHolder holder, SearchEntity entity) {
        String headIcon = entity.getHeadIcon();
        if (!TextUtils.isEmpty(headIcon)){
            Glide.with(mContext)
                    .load(headIcon)
                    .bitmapTransform(new GlideCircleTransform(mContext))
                    .into(holder.headIcon);
        } else {
            // Clearing first cancels a load still running for this recycled view, so a late image
            // cannot replace the my_play picture.
            Glide.clear(holder.headIcon);
            holder.headIcon.setImageResource(R.mipmap.my_play);
        }
        holder.name.setText(entity.getNickName());
    }
}
