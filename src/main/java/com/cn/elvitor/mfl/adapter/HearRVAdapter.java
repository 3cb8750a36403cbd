/*
 * Binds stories to RecyclerView cells, each with a cover, a title and an optional author.
 * Subclasses pick the cell layout by setting mLayout in their constructor; it is read every time a
 * holder is created. Taps and long presses are passed on to an optional listener along with the
 * adapter position.
 */
package com.cn.elvitor.mfl.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cn.elvitor.mfl.R;
import com.cn.elvitor.mfl.model.PlayJXGridListEntity;
import com.cn.elvitor.mfl.tools.RoundedCornersTransformation;

import java.util.ArrayList;

/**
 * 故事列表: one cell (rounded cover and title, and the author where the layout has one) per story.
 * The list is kept by reference, so the screen refills it and calls notifyDataSetChanged.
 */
public class HearRVAdapter extends RecyclerView.Adapter<HearRVAdapter.ViewHolder> {
	private ArrayList<PlayJXGridListEntity> mDatas;
	private Context mContext;
	private OnItemClickLitener mOnItemClickLitener;
	/**
	 * CollectRVAdapter overwrites this after super(), which still comes before any holder is
	 * inflated.
	 */
	protected int mLayout = R.layout.item_hear_rv;

	public HearRVAdapter(Context context, ArrayList<PlayJXGridListEntity> datas) {
		mDatas = datas;
		mContext = context;
	}

	public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
		this.mOnItemClickLitener = mOnItemClickLitener;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ViewHolder(LayoutInflater.from(mContext).inflate(mLayout, parent, false));
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, int position) {
		PlayJXGridListEntity t = mDatas.get(position);
		holder.name.setText(t.getTitle());
		// The author is set only when the inflated layout has an author view, so a layout without
		// one still works.
		if (holder.author != null) {
			holder.author.setText(t.getStoryAuthor());
		}
		if (!TextUtils.isEmpty(t.getCoverPic())) {
			Glide.with(mContext)
					.load(t.getCoverPic())
					.bitmapTransform(new RoundedCornersTransformation(mContext, 10, 0, RoundedCornersTransformation.CornerType.ALL))
					.into(holder.img);
		} else {
			// Cancelling the pending load and clearing the drawable stops a recycled cell from
			// showing another story's cover.
			Glide.clear(holder.img);
			holder.img.setImageDrawable(null);
		}
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnItemClickLitener != null) {
					// getAdapterPosition reflects the current list rather than the bind-time
					// position. It can be RecyclerView.NO_POSITION (-1) while the list is being
					// updated, so listeners should check it.
					mOnItemClickLitener.onItemClick(holder.itemView, holder.getAdapterPosition());
				}
			}
		});
		holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (mOnItemClickLitener != null) {
					mOnItemClickLitener.onItemLongClick(holder.itemView, holder.getAdapterPosition());
				}
				// Returning true consumes the long press, so the normal click does not fire after
				// it.
				return true;
			}
		});
	}

	@Override
	public int getItemCount() {
		return mDatas.size();
	}

	class ViewHolder extends RecyclerView.ViewHolder {
		ImageView img;
		TextView name;
		TextView author;

		public ViewHolder(View v) {
			super(v);
			img = (ImageView) v.findViewById(R.id.img);
			name = (TextView) v.findViewById(R.id.name);
			author = (TextView) v.findViewById(R.id.author);
		}
	}

	public interface OnItemClickLitener {
		void onItemClick(View view, int position);

		void onItemLongClick(View view, int position);
	}
}
