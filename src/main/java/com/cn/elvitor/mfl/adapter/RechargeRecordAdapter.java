/*
 * Lists recharge records as item_rr rows that show the time, the amount paid and the coins
 * credited. Each row is inflated once and then reused through a ViewHolder tag.
 */
package com.cn.elvitor.mfl.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cn.elvitor.mfl.DCBaseAdapter;
import com.cn.elvitor.mfl.R;
import com.cn.elvitor.mfl.model.RechargeRecordEntity;

/**
 * 充值记录
 */
public class RechargeRecordAdapter extends DCBaseAdapter<RechargeRecordEntity> {
    public RechargeRecordAdapter(Activity context) {
        super(context);
    }

    @Override
    public View getViewEx(int position, View v, RechargeRecordEntity t) {
        ViewHolder holder;
        if (v==null||v.getTag()==null){
            holder = new ViewHolder();
            v = LayoutInflater.from(mContext).inflate(R.layout.item_rr,null);
            holder.jb = (TextView) v.findViewById(R.id.jb);
            holder.money = (TextView) v.findViewById(R.id.money);
            holder.time = (TextView) v.findViewById(R.id.time);
            v.setTag(holder);
        }
        holder = (ViewHolder) v.getTag();
        holder.time.setText(t.getCreateTime());
        // The money count is parsed as an integer and divided by 100 with integer division, which
        // drops the remainder: "1250" becomes 12元.
        holder.money.setText(Integer.parseInt(t.getMoneyCount())/100+"元");
        // The coin count is shown as it comes, after a plus sign: 500 reads +500金币.
        holder.jb.setText("+"+t.getRmbCount()+"金币");
        return v;
    }
    private class ViewHolder{
        TextView time;
        TextView money;
        TextView jb;
    }
}
