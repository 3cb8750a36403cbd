/*
 * Fills a list of LookEntity rows, each with a title and a picture that Glide loads from the
 * entity's content address and passes through a rounded-corner transform. A view passed back by
 * the list is reused when it carries a ViewHolder tag; otherwise a new one is inflated from
 * item_jx_look.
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
import com.cn.elvitor.mfl.model.LookEntity;
import com.cn.elvitor.mfl.tools.GlideRoundTransform;

public class LookJXAdapter extends DCBaseAdapter<LookEntity> {
    public LookJXAdapter(Activity context) {
        super(context);
    }

    @Override
    public View getViewEx(int position, View v, LookEntity entity) {
        ViewHolder holder;
        // A view without a holder tag can't be reused, so a new one is inflated and tagged.
        if (null == v || null == v.getTag()) {
            holder = new ViewHolder();
            v = LayoutInflater.from(mContext).inflate(R.layout.item_jx_look, null);

            holder.img = (ImageView) v.findViewById(R.id.img);
            holder.name = (TextView) v.findViewById(R.id.name);

            v.setTag(holder);
        }
        holder = (ViewHolder) v.getTag();

        holder.name.setText(entity.getTitle());
        String adress = entity.getContentAdress();
        // With an empty address no load starts, and a recycled view drops its old picture.
        if(!TextUtils.isEmpty(adress)){
            Glide.with(mContext)
                    .load(adress)
                    .bitmapTransform(new GlideRoundTransform(mContext,5))
                    .into(holder.img);
        }else {
            Glide.clear(holder.img);
            holder.img.setImageDrawable(null);
        }

        return v;
    }

    private class ViewHolder {
        ImageView img;
        TextView name;
    }
}
