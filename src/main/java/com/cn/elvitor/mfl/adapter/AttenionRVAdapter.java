/*
 * Shows followed users in a RecyclerView, one avatar and nickname per row. The list is kept by
 * reference and must not be null, because getItemCount reads its size. Tapping a row first tells
 * the optional listener, then opens UserInfoUI for that user.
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
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cn.elvitor.mfl.R;
import com.cn.elvitor.mfl.model.AttenionEntity;
import com.cn.elvitor.mfl.tools.GlideCircleTransform;
import com.cn.elvitor.mfl.ui.UserInfoUI;

import java.util.ArrayList;

/**
 * 关注的用户 (avatar and nickname per user); a tap opens that user's profile, as FriendAdapter does
 */
public class AttenionRVAdapter extends RecyclerView.Adapter<AttenionRVAdapter.MyViewHolder> {

	/**
	 * onItemLongClick is declared here, but this adapter only ever calls onItemClick.
	 */
	public interface OnItemClickLitener {
		void onItemClick(View view, int position);

		void onItemLongClick(View view, int position);
	}

	private LayoutInflater mInflater;
	private ArrayList<AttenionEntity> mDatas;
	private Context mContext;
	private OnItemClickLitener mOnItemClickLitener;

	public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
		this.mOnItemClickLitener = mOnItemClickLitener;
	}

	public AttenionRVAdapter(Context context, ArrayList<AttenionEntity> datas) {
		mInflater = LayoutInflater.from(context);
		mDatas = datas;
		mContext = context;
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new MyViewHolder(mInflater.inflate(R.layout.item_attention, parent, false));
	}

	@Override
	public void onBindViewHolder(final MyViewHolder holder, final int position) {
		// The listener below captures both the entity and the bind-time position, so a click
		// reports the row as it was when it was last bound.
		final AttenionEntity entity = mDatas.get(position);
		holder.name.setText(entity.getNickName());
		if (!TextUtils.isEmpty(entity.getHeadIcon())) {
			Glide.with(mContext)
					.load(entity.getHeadIcon())
					.transform(new GlideCircleTransform(mContext))
					.into(holder.img);
		} else {
			// Clearing cancels any Glide load still pending for this recycled view, so it cannot
			// replace the placeholder image after it is set.
			Glide.clear(holder.img);
			holder.img.setImageResource(R.mipmap.my_play);
		}
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnItemClickLitener != null) {
					mOnItemClickLitener.onItemClick(holder.itemView, position);
				}
				Intent intent = new Intent(mContext, UserInfoUI.class);
				// UserInfoUI receives type "2" and the whole entity. Passing the entity through
				// putExtra requires AttenionEntity to be Serializable or Parcelable.
				intent.putExtra("type", "2");
				intent.putExtra("entity", entity);
				mContext.startActivity(intent);
			}
		});
	}

	@Override
	public int getItemCount() {
		return mDatas.size();
	}

	class MyViewHolder extends RecyclerView.ViewHolder {
		ImageView img;
		TextView name;

		public MyViewHolder(View view) {
			super(view);
			img = (ImageView) view.findViewById(R.id.head);
			name = (TextView) view.findViewById(R.id.name);
		}
	}
}
