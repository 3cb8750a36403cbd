/*
 * Binds a list of SystemDetailsEntity records to RecyclerView rows inflated from item_activity.
 * Each row shows a title, publication time, content and an optional picture loaded by Glide. The
 * constructor keeps the caller's list itself, so edits to it appear only after the adapter is
 * notified. A listener given to setOnItemClickLitener is attached to each row's layout when that
 * row is bound.
 */
package com.cn.elvitor.mfl.adapter;

import android.content.Context;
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
import com.cn.elvitor.mfl.model.SystemDetailsEntity;

import java.util.ArrayList;

public class ActivityAdapter extends RecyclerView.Adapter<ActivityAdapter.ViewHolder>{
	private ArrayList<SystemDetailsEntity> mDatas;
	private LayoutInflater mInflater;
	private Context mContext;

	/**
	 * Set the listener before rows are bound. Rows bound while it is null get no click handler
	 * until they are bound again.
	 */
	public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
		this.mOnItemClickLitener = mOnItemClickLitener;
	}

	private OnItemClickLitener mOnItemClickLitener;

	public ActivityAdapter(Context context, ArrayList<SystemDetailsEntity> datas) {
		mInflater = LayoutInflater.from(context);
		mDatas = datas;
		mContext = context;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Passing the parent with attachToRoot false applies the parent's layout params to the
		// row. RecyclerView then adds the row itself.
		return new ViewHolder(LayoutInflater.from(mContext).inflate(
				R.layout.item_activity, parent, false));
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, final int position) {
		SystemDetailsEntity entity = mDatas.get(position);
		holder.name.setText(entity.getTitle());
		holder.time.setText(entity.getPubTime());
		holder.content.setText(entity.getContent());
		String photoAdress = entity.getPhotoAdress();
		// Glide is called only for a non-null, non-empty address; otherwise any pending load is
		// cancelled and the row's picture cleared.
		if (!TextUtils.isEmpty(photoAdress)){
			Glide.with(mContext)
					.load(photoAdress)
					.into(holder.img);
		} else {
			Glide.clear(holder.img);
			holder.img.setImageDrawable(null);
		}

		// The click reports the row's root view and the position the row had when it was bound.
		if (mOnItemClickLitener != null) {

			holder.parent_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mOnItemClickLitener.onItemClick(holder.itemView,position);
				}
			});
		}
	}

	@Override
	public int getItemCount() {
		return mDatas.size();
	}

	/**
	 * Finds each child view once per inflated row so that binding does no lookups.
	 */
	class ViewHolder extends RecyclerView.ViewHolder{
		TextView name;
		TextView time;
		ImageView img;
		TextView content;
		LinearLayout parent_layout;

		public ViewHolder(View v) {
			super(v);
			name = (TextView) v.findViewById(R.id.name);
			time = (TextView) v.findViewById(R.id.time);
			img = (ImageView) v.findViewById(R.id.img);
			content = (TextView) v.findViewById(R.id.content);
			parent_layout = (LinearLayout) v.findViewById(R.id.llayout);
		}
	}

	/**
	 * This adapter only ever calls onItemClick; onItemLongClick is not called anywhere in this
	 * file.
	 */
	public interface OnItemClickLitener {
		void onItemClick(View view, int position);

		void onItemLongClick(View view, int position);
	}
}
