/*
 * Binds VideoRemindEntity items to rows showing the sender name, "发布了视频：" followed by the nested
 * entity's video name, the publish time, and a circular cover image or a fixed placeholder. A
 * click callback set through setOnItemClickLitener is attached to each row's parent_layout during
 * binding, so it only reaches rows bound after it was set. Only onItemClick is called from this
 * adapter; onItemLongClick is declared but never invoked here.
 */
package com.cn.elvitor.mfl.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cn.elvitor.mfl.R;
import com.cn.elvitor.mfl.model.VideoRemindEntity;
import com.cn.elvitor.mfl.tools.GlideCircleTransform;

import java.util.ArrayList;

/**
 * 消息模块-视频提醒
 */
public class VideoRemindAdapter extends RecyclerView.Adapter<VideoRemindAdapter.MyViewHolder>{

    private ArrayList<VideoRemindEntity> mDatas;
    private LayoutInflater mInflater;
    private Context mContext;

    /**
     * Stays null until setOnItemClickLitener is called; while null, rows get no click listener.
     */
    private OnItemClickLitener mOnItemClickLitener;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener)
    {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public VideoRemindAdapter(Context context ,  ArrayList<VideoRemindEntity> datas){
        mInflater = LayoutInflater.from(context);
        mDatas = datas;
        mContext = context ;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_video_remind, null));
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.name.setText(mDatas.get(position).getName());
        holder.content.setText("发布了视频："+ mDatas.get(position).getEntity().getName());
        holder.time.setText(mDatas.get(position).getPubTime());
        String showPic = mDatas.get(position).getEntity().getShowPic();
        // A null or empty cover falls through to the placeholder branch.
        if (!TextUtils.isEmpty(showPic)){
            Glide.with(mContext)
                    .load(showPic)
                    .bitmapTransform(new GlideCircleTransform(mContext))
                    .into(holder.head);
        }else {
            // Cancels any pending load on this recycled view so an earlier item's image cannot
            // land on top of the placeholder set next.
            Glide.clear(holder.head);
            holder.head.setImageResource(R.mipmap.my_play);
        }
        // 如果设置了回调，则设置点击事件
        if (mOnItemClickLitener != null)
        {
            holder.parent_layout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Reports the whole row view and the position captured when this row was
                    // bound.
                    mOnItemClickLitener.onItemClick(holder.itemView, position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{
        ImageView head ;
        TextView name ;
        TextView content ;
        TextView time ;
        RelativeLayout parent_layout ;

        public MyViewHolder(View v) {
            super(v);
            head = (ImageView) v.findViewById(R.id.head_img);
            name = (TextView) v.findViewById(R.id.name);
            content = (TextView) v.findViewById(R.id.content);
            time = (TextView) v.findViewById(R.id.time);
            parent_layout = (RelativeLayout) v.findViewById(R.id.parent_layout);
        }
    }

    /**
     * Callback for row taps; the adapter calls only onItemClick, passing the row view and its
     * position.
     */
    public interface OnItemClickLitener
    {
        void onItemClick(View view, int position);
        void onItemLongClick(View view, int position);
    }

}
