/*
 * Binds system message details into a RecyclerView, one item_system_message_details row for each
 * SystemDetailsEntity, showing its title, content and publish time. The list given to the
 * constructor is held by reference. The item count and each bind follow its current contents once
 * the adapter is notified of changes.
 */
package com.cn.elvitor.mfl.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.elvitor.mfl.R;
import com.cn.elvitor.mfl.model.SystemDetailsEntity;

import java.util.ArrayList;

/**
 * 系统消息列表
 */
public class SystemMessageDetailsAdapter extends RecyclerView.Adapter<SystemMessageDetailsAdapter.MyViewHlder> {

    private Context mContext;
    private ArrayList<SystemDetailsEntity> mList;

    public SystemMessageDetailsAdapter(Context context, ArrayList<SystemDetailsEntity> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public MyViewHlder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false gives the row the RecyclerView's
        // layout parameters without adding it; RecyclerView attaches the row itself.
        return new MyViewHlder(LayoutInflater.from(mContext).inflate(R.layout.item_system_message_details, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHlder holder, final int position) {
        mList.size();
        // Each field is written on every bind, so a recycled row shows only the message at its new
        // position.
        holder.name.setText(mList.get(position).getTitle());
        holder.content.setText(mList.get(position).getContent());
        holder.time.setText(mList.get(position).getPubTime());
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Holds the row's views so findViewById runs once for each created holder and not on every
     * bind.
     */
    class MyViewHlder extends RecyclerView.ViewHolder {
        TextView name, time, content;
        RelativeLayout layout;//父视图

        public MyViewHlder(View v) {
            super(v);
            name = (TextView) v.findViewById(R.id.name);
            time = (TextView) v.findViewById(R.id.time);
            content = (TextView) v.findViewById(R.id.content);
            layout = (RelativeLayout) v.findViewById(R.id.layout);
        }
    }

}
