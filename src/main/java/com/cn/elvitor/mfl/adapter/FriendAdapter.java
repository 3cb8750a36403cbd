/*
 * Shows a RecyclerView list of AttenionEntity people, with each row's name, age text, a sex icon
 * and a round avatar loaded by Glide. The adapter keeps the list object passed to its constructor,
 * so a caller that changes that list must then call addData or removeData to keep the view in
 * step. Rows are inflated from item_friend and filled in onBindViewHolder. Tapping a row's head
 * area opens UserInfoUI, but only on rows bound after setOnItemClickLitener received a non-null
 * listener.
 */
package com.cn.elvitor.mfl.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cn.elvitor.mfl.R;
import com.cn.elvitor.mfl.model.AttenionEntity;
import com.cn.elvitor.mfl.tools.GlideCircleTransform;
import com.cn.elvitor.mfl.ui.UserInfoUI;

import java.util.ArrayList;

public class FriendAdapter extends RecyclerView.Adapter<FriendAdapter.MyViewHolder> {

    private LayoutInflater mInflater;
    private ArrayList<AttenionEntity> mDatas;
    private OnItemClickLitener mOnItemClickLitener;

    private Context mContext;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public FriendAdapter(Context context, ArrayList<AttenionEntity> datas) {
        mInflater = LayoutInflater.from(context);
        mDatas = datas;
        mContext = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new MyViewHolder(mInflater.inflate(
                R.layout.item_friend, parent, false));
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        holder.name.setText(mDatas.get(position).getNickName());
        holder.sex.setText(mDatas.get(position).getAge());

        String headIcon = mDatas.get(position).getHeadIcon();
        // Any sex value other than the literal "男" falls to the second icon, including an empty
        // string; a null value throws here.
        if ((mDatas.get(position).getSex()).equals("男")) {
            holder.sex_img.setBackgroundResource(R.mipmap.man);
        } else {
            holder.sex_img.setBackgroundResource(R.mipmap.woman);
        }
        // With an empty icon address no load starts, and the view goes back to the layout's picture.
        if (!TextUtils.isEmpty(headIcon)) {
            Glide.with(mContext)
                    .load(headIcon)
                    .transform(new GlideCircleTransform(mContext))
                    .into(holder.img);
        } else {
            Glide.clear(holder.img);
            holder.img.setImageResource(R.mipmap.my_play);
        }
        // Java's remainder keeps the sign, so position 0 gives -1 and is skipped. Rows 1, 4, 7 and
        // so on get a 20-pixel top margin on the avatar.
        if ((position - 1) % 3 == 0) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.img.getLayoutParams();
            lp.setMargins(0, 20, 0, 0);
            holder.img.setLayoutParams(lp);
        }
        // The listener is only attached once a click listener has been set. The handler doesn't
        // call it; it opens UserInfoUI with type "2" and the entity at the row's position at click
        // time as a Serializable extra.
        if (mOnItemClickLitener != null) {
            holder.head_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time because rows can move after binding;
                    // NO_POSITION means the holder no longer maps to an item.
                    int pos = holder.getAdapterPosition();
                    if (pos == RecyclerView.NO_POSITION) return;
                    Intent intent = new Intent(mContext, UserInfoUI.class);
                    intent.putExtra("type", "2");
                    intent.putExtra("entity", mDatas.get(pos));
                    mContext.startActivity(intent);
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * This only notifies the view; the caller must already have inserted the item into the shared
     * list at this index.
     */
    public void addData(int position) {
        notifyItemInserted(position);
    }

    /**
     * The item is removed before notifyItemRemoved, so the RecyclerView sees the new count when it
     * lays out again.
     */
    public void removeData(int position) {
        mDatas.remove(position);
        notifyItemRemoved(position);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView name;
        ImageView img;
        LinearLayout head_layout;
        TextView sex;
        ImageView sex_img;

        public MyViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.name);
            img = (ImageView) view.findViewById(R.id.head);
            head_layout = (LinearLayout) view.findViewById(R.id.head_layout);
            sex = (TextView) view.findViewById(R.id.sex);
            sex_img = (ImageView) view.findViewById(R.id.sex_img);
        }
    }

    /**
     * Callback contract for clicks and long clicks, each passing the clicked view and its
     * position.
     */
    public interface OnItemClickLitener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }


}
