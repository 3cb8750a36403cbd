/*
 * Fills grid cells from MainBannerEntity items through DCBaseAdapter's getViewEx hook. Each cell
 * shows a cover picture with rounded top corners, a name, play and comment counts, and the
 * author's head image cropped to a circle. A cell handed back for reuse is kept when it carries a
 * holder tag; otherwise a new cell is inflated and tagged. When an image address is empty, any
 * pending Glide load on that view is cleared, so a reused cell does not show the previous item's
 * picture.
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
import com.cn.elvitor.mfl.model.MainBannerEntity;
import com.cn.elvitor.mfl.tools.GlideCircleTransform;
import com.cn.elvitor.mfl.tools.RoundedCornersTransformation;

public class AttentionGridAdapter extends DCBaseAdapter<MainBannerEntity> {
    public AttentionGridAdapter(Activity context) {
        super(context);
    }

    @Override
    public View getViewEx(int position, View v, MainBannerEntity entity) {
        // A view without a tag is replaced rather than reused, because the cast below needs this
        // class's ViewHolder as the tag.
        if (v == null || v.getTag() == null) {
            ViewHolder holder = new ViewHolder();
            // With a null parent, the layout params of the XML root are not applied.
            v = LayoutInflater.from(mContext).inflate(R.layout.grid_item, null);
            holder.img = (ImageView) v.findViewById(R.id.img);
            holder.name = (TextView) v.findViewById(R.id.title);
            holder.play_num = (TextView) v.findViewById(R.id.numbs);
            holder.pl_num = (TextView) v.findViewById(R.id.says);
            holder.head = (ImageView) v.findViewById(R.id.head);
            v.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) v.getTag();
        String showPic = entity.getShowPic();
        if (!TextUtils.isEmpty(showPic)){
            // The transformation rounds only the top corners of the cover.
            Glide.with(mContext)
                    .load(showPic)
                    .bitmapTransform(new RoundedCornersTransformation(mContext, 10, 0,
                            RoundedCornersTransformation.CornerType.TOP))
                    .into(holder.img);
        }else {
            Glide.clear(holder.img);
            holder.img.setImageDrawable(null);
        }
        holder.name.setText(entity.getName());
        // The counts are already Strings; concatenating with "" shows a null count as the text
        // "null".
        holder.play_num.setText(entity.getPlayCount()+"");
        holder.pl_num.setText(entity.getCommentCount()+"");
        String headIcon = entity.getHeadIcon();
        if (!TextUtils.isEmpty(headIcon)){
            Glide.with(mContext)
                    .load(headIcon)
                    .bitmapTransform(new GlideCircleTransform(mContext))
                    .into(holder.head);
        }else {
            Glide.clear(holder.head);
            // With no head icon, the placeholder becomes the view's background, not its image
            // drawable.
            holder.head.setBackgroundResource(R.mipmap.my_play);
        }
        return v;
    }

    private class ViewHolder {
        ImageView img;
        TextView name;
        TextView play_num;
        TextView pl_num;
        ImageView head;
    }
}
