/*
 * Fills item_play_list_grid cells from PlaySZGridEntity items: a title, a count and a picture with
 * rounded corners. getViewEx inflates a cell only when the recycled view is missing or untagged.
 * It keeps the three child views in a ViewHolder tag and hands that holder to bindData, which
 * writes the entity into them on every call.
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
import com.cn.elvitor.mfl.model.PlaySZGridEntity;
import com.cn.elvitor.mfl.tools.RoundedCornersTransformation;

/**
 * 赏帽
 */
public class PlaySZGridAdapter extends DCBaseAdapter<PlaySZGridEntity> {

    public PlaySZGridAdapter(Activity context) {
        super(context);
    }

    private class ViewHolder {
    TextView name;
    ImageView img;
    TextView count;
    }
    @Override
    public View getViewEx(int position, View v, PlaySZGridEntity playSZGridEntity) {
        ViewHolder holder;
        // Reused cells carry their holder in the tag, so findViewById runs once for each inflated
        // cell and not on every scroll.
        if (v == null || (v.getTag() == null)) {
            holder = new ViewHolder();
            v = LayoutInflater.from(mContext).inflate(R.layout.item_play_list_grid,null);
            holder.img = (ImageView) v.findViewById(R.id.img);
            holder.count = (TextView) v.findViewById(R.id.play_num);
            holder.name = (TextView) v.findViewById(R.id.name);
            v.setTag(holder);
        }
        holder = (ViewHolder) v.getTag();
        bindData(holder,playSZGridEntity);
        return v;
    }

    private void bindData(ViewHolder holder, PlaySZGridEntity entity) {
        holder.name.setText(entity.getTitle());
        holder.count.setText(entity.getCount());

        String url = entity.getContentAdress();
        // With an empty or null address nothing is loaded and the image view is cleared.
        if (!TextUtils.isEmpty(url)){
            Glide.with(mContext)
                    .load(url)
                    .bitmapTransform(new RoundedCornersTransformation(mContext,10,0, RoundedCornersTransformation.CornerType.ALL))
                    .into( holder.img);
        }else {
            // Clearing the Glide request first stops a load begun for this recycled cell from
            // finishing after the picture is blanked.
            Glide.clear(holder.img);
            holder.img.setImageDrawable(null);
        }
    }
}
