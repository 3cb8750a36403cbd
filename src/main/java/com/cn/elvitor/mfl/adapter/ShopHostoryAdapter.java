/*
 * Lists exchange-history items as item_shop_hostory rows. Each ShopHostoryEntity row takes its
 * time from the first entry in the constructor's outer list whose orderId matches. It shows the
 * count with the item name, and a price labelled in 萌豆 or 金币.
 */
package com.cn.elvitor.mfl.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cn.elvitor.mfl.DCBaseAdapter;
import com.cn.elvitor.mfl.R;
import com.cn.elvitor.mfl.model.ShopHostoryEntity;
import com.cn.elvitor.mfl.model.ShopHostotyEntityOut;

import java.util.ArrayList;

/**
 * 商品兑换历史界面
 */
public class ShopHostoryAdapter extends DCBaseAdapter<ShopHostoryEntity> {
    private ArrayList<ShopHostotyEntityOut> mList;
    public ShopHostoryAdapter(Activity context,ArrayList<ShopHostotyEntityOut> list) {
        super(context);
        mList  = list;
    }

    @Override
    public View getViewEx(int position, View v, ShopHostoryEntity t) {
        MyViewHolder holder;
        if (v==null||v.getTag()==null){
            holder = new MyViewHolder();
            v = LayoutInflater.from(mContext).inflate(R.layout.item_shop_hostory,null);
            holder.time = (TextView) v.findViewById(R.id.time);
            holder.lb = (TextView) v.findViewById(R.id.lb);
            holder.money = (TextView) v.findViewById(R.id.money);
            v.setTag(holder);
        }
        holder = (MyViewHolder) v.getTag();

        String orderId = t.getOrderId();
        // A linear scan of mList on every bind; the first entry with a matching orderId sets the
        // time and ends the loop.
        for (int i=0;i<mList.size();i++){
            if (orderId.equals(mList.get(i).getOrderId())){
                holder.time.setText(mList.get(i).getCreateTime());
                break;
            }
        }

        // A count of 2 and the name 萌豆 give x2萌豆.
        holder.lb.setText("x"+t.getCount()+t.getName());
        // Only an item named exactly 萌豆 is priced in 萌豆; every other name is priced in 金币.
        if (t.getName().equals("萌豆")){
            holder.money.setText(t.getPrice()+"萌豆");
        }else {
            holder.money.setText(t.getPrice()+"金币");
        }
        return v;
    }

    private class MyViewHolder{
        TextView time;
        TextView lb;
        TextView money;
    }
}
