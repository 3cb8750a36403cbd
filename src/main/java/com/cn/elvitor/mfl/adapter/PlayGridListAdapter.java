/*
 * Fills item_play_list_grid cells with a title, play count and cover image. getViewEx reuses a
 * tagged cell or inflates one and caches its three views, then bindData writes the text and loads
 * the cover with all four corners rounded (radius 10, margin 0).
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
import com.cn.elvitor.mfl.model.PlayJXGridListEntity;
import com.cn.elvitor.mfl.tools.RoundedCornersTransformation;

public class PlayGridListAdapter extends DCBaseAdapter<PlayJXGridListEntity> {
    public PlayGridListAdapter(Activity context) {
        super(context);
    }

    @Override
    public View getViewEx(int position, View v, PlayJXGridListEntity entity) {
        ViewHolder viewHolder;
        // A cell without a ViewHolder tag is never reused, since the cast below needs one.
        if (v == null || v.getTag() == null) {
            viewHolder = new ViewHolder();
            v = LayoutInflater.from(mContext).inflate(R.layout.item_play_list_grid, null);
            viewHolder.img = (ImageView) v.findViewById(R.id.img);
            viewHolder.name = (TextView) v.findViewById(R.id.name);
            viewHolder.playNum = (TextView) v.findViewById(R.id.play_num);
            v.setTag(viewHolder);
        } else
            viewHolder = (ViewHolder) v.getTag();
        bindData(viewHolder, entity, position);
        return v;
    }

    private class ViewHolder {
        ImageView img;
        TextView name;
        TextView playNum;
    }

    /**
     * position is accepted but the binding depends only on the entity.
     */
    private void bindData(ViewHolder viewHolder, PlayJXGridListEntity entity, int position) {
        viewHolder.playNum.setText(entity.getPlayCount());
        viewHolder.name.setText(entity.getTitle());
        String coverPic = entity.getCoverPic();
        // An empty cover skips loading, and the image view is cleared.
        if (!TextUtils.isEmpty(coverPic)) {
            Glide.with(mContext).load(coverPic)
                    .bitmapTransform(new RoundedCornersTransformation(mContext, 10, 0, RoundedCornersTransformation.CornerType.ALL)).into(viewHolder.img);
        } else {
            // Clearing cancels a load still pending for the recycled cell, so a previous cover
            // cannot appear after the image is emptied.
            Glide.clear(viewHolder.img);
            viewHolder.img.setImageDrawable(null);
        }
    }
}
