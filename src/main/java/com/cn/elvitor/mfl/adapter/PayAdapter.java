/*
 * Shows recharge options in item_pay rows, one Integer amount per row, with the amount and its
 * value in yuan. The row whose position equals itemPosition gets the custom_pay_l background and a
 * visible check image; every other row gets custom_pay_h with the image hidden.
 */
package com.cn.elvitor.mfl.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.elvitor.mfl.DCBaseAdapter;
import com.cn.elvitor.mfl.R;

public class PayAdapter extends DCBaseAdapter<Integer> {
    /**
     * Index of the highlighted row; a value outside the list range highlights nothing.
     */
    private int itemPosition;

    public PayAdapter(Activity context, int itemPosition) {
        super(context);
        this.itemPosition = itemPosition;
    }

    @Override
    public View getViewEx(int position, View v, Integer value) {
        ViewHolder viewHolder;
        if (v == null || v.getTag() == null) {
            viewHolder = new ViewHolder();
            v = LayoutInflater.from(mContext).inflate(R.layout.item_pay, null);
            viewHolder.jb = (TextView) v.findViewById(R.id.jb);
            viewHolder.rmb = (TextView) v.findViewById(R.id.rmb);
            viewHolder.layout = (RelativeLayout) v.findViewById(R.id.layout);
            viewHolder.img = (ImageView) v.findViewById(R.id.img);
            v.setTag(viewHolder);
        } else
            viewHolder = (ViewHolder) v.getTag();
        viewHolder.jb.setText("" + value);
        // Integer division by 100: 1000 shows as "10元", 150 as "1元" and 50 as "0元".
        viewHolder.rmb.setText(value / 100 + "元");
        if (itemPosition == position) {
            viewHolder.layout.setBackgroundResource(R.drawable.custom_pay_l);
            viewHolder.img.setVisibility(View.VISIBLE);
        } else {
            viewHolder.layout.setBackgroundResource(R.drawable.custom_pay_h);
            viewHolder.img.setVisibility(View.GONE);
        }
        return v;
    }

    private class ViewHolder {
        RelativeLayout layout;
        TextView jb;
        TextView rmb;
        ImageView img;
    }

    /**
     * Only stores the index; rows show the new highlight once getViewEx runs for them again.
     */
    public void setItemPosition(int position) {
        this.itemPosition = position;
    }
}
