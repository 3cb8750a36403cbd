/*
 * Fills a grid of MainBannerEntity cards, each with a show picture, a round head icon, a name, a
 * play count and a comment count. getViewEx reuses or inflates the cell, then BindData sets every
 * field and the click handler on each call, so a recycled cell never keeps the previous entity's
 * data or target. Tapping a card opens PlayVoidUI with the bound entity as the "entity" extra.
 * MainListAdapter creates one of these for each section row to fill its nested grid.
 */
package com.cn.elvitor.mfl.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cn.elvitor.mfl.DCBaseAdapter;
import com.cn.elvitor.mfl.R;
import com.cn.elvitor.mfl.model.MainBannerEntity;
import com.cn.elvitor.mfl.tools.GlideCircleTransform;
import com.cn.elvitor.mfl.tools.RoundedCornersTransformation;
import com.cn.elvitor.mfl.ui.PlayVoidUI;

public class MainGridItemAdapter extends DCBaseAdapter<MainBannerEntity> {

    public MainGridItemAdapter(Activity context) {
        super(context);
    }

    @Override
    public View getViewEx(int position, View v, final MainBannerEntity entity) {
        ViewHolder holder;
        if (null == v || null == v.getTag()) {
            holder = new ViewHolder();
            v = LayoutInflater.from(mContext).inflate(R.layout.grid_item, null);

            holder.img = (ImageView) v.findViewById(R.id.img);
            holder.name = (TextView) v.findViewById(R.id.title);
            holder.playNum = (TextView) v.findViewById(R.id.numbs);
            holder.commentNum = (TextView) v.findViewById(R.id.says);
            holder.panrent_layout = (RelativeLayout) v.findViewById(R.id.panrent_layout);
            holder.head_img = (ImageView) v.findViewById(R.id.head);

            v.setTag(holder);
        }
        holder = (ViewHolder) v.getTag();

        BindData(holder, position, entity);
        return v;
    }

    private void BindData(ViewHolder holder, int position, final MainBannerEntity entity) {
        String url = entity.getShowPic();
        // The literal text "null" counts as no picture, as does an empty or null string; in each
        // case the old load and picture are cleared.
        if (!TextUtils.isEmpty(url) && !url.equals("null")) {
            Glide.with(mContext)
                    .load(url)
                    .bitmapTransform(
                            new RoundedCornersTransformation(
                                    mContext, 10, 0, RoundedCornersTransformation.CornerType.TOP))
                    .into(holder.img);
        } else {
            Glide.clear(holder.img);
            holder.img.setImageDrawable(null);
        }
        String headIcon = entity.getHeadIcon();
        // Unlike the show picture, only an empty or null head icon is treated as missing here.
        if (!TextUtils.isEmpty(headIcon)) {
            Glide.with(mContext)
                    .load(headIcon)
                    .bitmapTransform(new GlideCircleTransform(mContext))
                    .into(holder.head_img);
        } else {
            Glide.clear(holder.head_img);
            holder.head_img.setImageDrawable(null);
        }
        holder.name.setText(entity.getName());
        holder.playNum.setText(entity.getPlayCount());
        holder.commentNum.setText(entity.getCommentCount());

        // The listener is replaced on every bind and captures the final entity parameter, so each
        // tap opens the item the cell currently shows.
        holder.panrent_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PlayVoidUI.class);
                intent.putExtra("entity", entity);
                mContext.startActivity(intent);
            }
        });
    }

    private class ViewHolder {
        ImageView img;
        ImageView head_img;
        RelativeLayout panrent_layout;
        TextView name;
        TextView playNum;
        TextView commentNum;
    }
}
