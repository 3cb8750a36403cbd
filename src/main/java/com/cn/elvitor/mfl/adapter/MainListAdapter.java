/*
 * Builds the home list as one section per row, each with a title, an icon and a nested GridView of
 * MainBannerEntity cards. The row's String item isn't read; content comes from the map, where row
 * position p uses the list stored under key p + 1. Each bind picks the title from the first
 * entity's type and gives the grid a fresh MainGridItemAdapter over that section's list. Tapping
 * the title area opens MainMoreUI with no extras.
 */
package com.cn.elvitor.mfl.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.elvitor.mfl.DCBaseAdapter;
import com.cn.elvitor.mfl.R;
import com.cn.elvitor.mfl.model.MainBannerEntity;
import com.cn.elvitor.mfl.ui.MainMoreUI;

import java.util.ArrayList;
import java.util.Map;

public class MainListAdapter extends DCBaseAdapter<String> {
    /**
     * Sections are keyed from 1 upward. Every key a row can reach needs a non-empty list, or
     * bindData throws.
     */
    private Map<Integer, ArrayList<MainBannerEntity>> mMap;

    public MainListAdapter(Activity context, Map<Integer, ArrayList<MainBannerEntity>> map) {
        super(context);
        mMap = map;
    }

    @Override
    public View getViewEx(final int position, View v, String entity) {
        ViewHolder holder;
        if (null == v || null == v.getTag()) {
            holder = new ViewHolder();
            v = LayoutInflater.from(mContext).inflate(R.layout.item_main_list, null);

            holder.tjLayout = (RelativeLayout) v.findViewById(R.id.layout_tj);
            holder.tjGrid = (GridView) v.findViewById(R.id.grid_tj);
            holder.tjTv = (TextView) v.findViewById(R.id.title_tj);

            v.setTag(holder);
        }
        holder = (ViewHolder) v.getTag();
        bindData(holder, entity, position);
        return v;
    }

    private void bindData(ViewHolder holder, String entity, int position) {

        // For example, row 0 reads mMap.get(1).get(0); a type of 3 gives the third title and the
        // cy icon.
        int type = mMap.get(position + 1).get(0).getType();
        // A type outside 1 to 4 matches no case, so the title text and icon stay as the last row
        // that used this view left them.
        switch (type) {
            case 1:
                holder.tjTv.setText("推荐");
                Drawable drawable = mContext.getResources().getDrawable(R.mipmap.tj_lb);
                // setBounds is required before setCompoundDrawables, which draws each drawable at
                // its current bounds, here its minimum width and height.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                holder.tjTv.setCompoundDrawables(drawable, null, null, null);
                break;
            case 2:
                holder.tjTv.setText("萌宝");
                drawable = mContext.getResources().getDrawable(R.mipmap.mb);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                holder.tjTv.setCompoundDrawables(drawable, null, null, null);
                break;
            case 3:
                holder.tjTv.setText("才艺");
                drawable = mContext.getResources().getDrawable(R.mipmap.cy);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                holder.tjTv.setCompoundDrawables(drawable, null, null, null);
                break;
            case 4:
                holder.tjTv.setText("户外");
                drawable = mContext.getResources().getDrawable(R.mipmap.hw);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                holder.tjTv.setCompoundDrawables(drawable, null, null, null);
                break;
        }

        // A new adapter is created on every bind, so scrolling a section back into view rebuilds
        // its grid from the map.
        final MainGridItemAdapter mainGridItemAdapter = new MainGridItemAdapter(mContext);
        mainGridItemAdapter.setData(mMap.get(position + 1));
        holder.tjGrid.setAdapter(mainGridItemAdapter);

        holder.tjLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MainMoreUI.class);
                mContext.startActivity(intent);
            }
        });
    }

    private class ViewHolder {
        RelativeLayout tjLayout;
        RelativeLayout cyLayout;
        RelativeLayout mbLayout;
        RelativeLayout hwLayout;

        GridView tjGrid;
        GridView cyGrid;
        GridView mbGrid;
        GridView hwGrid;

        TextView tjTv;
    }
}
