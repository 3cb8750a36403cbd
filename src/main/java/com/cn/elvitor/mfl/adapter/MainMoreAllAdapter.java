/*
 * Binds a list of MainBannerEntity items into grid_item cards of a two-column RecyclerView, each
 * showing a round avatar, a title, a cover with rounded top corners, and play and comment counts.
 * onCreateViewHolder inflates a card and MyViewHolder caches its views; onBindViewHolder fills
 * them from mDatas and sets margins by column. Clicking a card opens PlayVoidUI for its entity,
 * but only if a listener was set through setOnItemClickLitener before that card was bound.
 * removeData edits the list passed to the constructor, so the caller's list and the adapter stay
 * in step.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cn.elvitor.mfl.R;
import com.cn.elvitor.mfl.model.MainBannerEntity;
import com.cn.elvitor.mfl.tools.GlideCircleTransform;
import com.cn.elvitor.mfl.tools.RoundedCornersTransformation;
import com.cn.elvitor.mfl.ui.PlayVoidUI;

import java.util.ArrayList;

/**
 * 更多页面的Adapter
 */
public class MainMoreAllAdapter extends RecyclerView.Adapter<MainMoreAllAdapter.MyViewHolder> {

    private LayoutInflater mInflater;
    /**
     * The caller's list itself, not a copy; getItemCount and every bind read it directly, so
     * outside changes need a matching notify call.
     */
    private ArrayList<MainBannerEntity> mDatas;
    /**
     * Only tested for null while binding; while it is null, cards get no click handler.
     */
    private OnItemClickLitener mOnItemClickLitener;
    private Context mContext;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public MainMoreAllAdapter(Context context, ArrayList<MainBannerEntity> datas) {
        mInflater = LayoutInflater.from(context);
        mDatas = datas;
        mContext = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(final ViewGroup viewGroup, int viewType) {
        // Inflated against the parent so its layout params apply, but not attached, because
        // RecyclerView attaches the view itself.
        return new MyViewHolder(mInflater.inflate(R.layout.grid_item,
                viewGroup, false));
    }

    @Override
    public void onBindViewHolder(final MyViewHolder viewHolder, final int position) {
        String headIcon = mDatas.get(position).getHeadIcon();
        // The avatar is cropped to a circle; an empty URL loads nothing.
        if (!TextUtils.isEmpty(headIcon))
            Glide.with(mContext).load(headIcon).bitmapTransform(new GlideCircleTransform(mContext)).into(viewHolder.head);
        viewHolder.name.setText(mDatas.get(position).getName());
        String showPic = mDatas.get(position).getShowPic();
        // The cover is rounded on its top corners only (radius 10, margin 0); with no URL, any
        // pending load is cleared so a recycled card cannot receive a late image, and the my_play
        // background is shown instead.
        if (!TextUtils.isEmpty(showPic))
            Glide.with(mContext).load(showPic)
                    .bitmapTransform(new RoundedCornersTransformation(mContext, 10, 0, RoundedCornersTransformation.CornerType.TOP)).into(viewHolder.img);
        else {
            Glide.clear(viewHolder.img);
            viewHolder.img.setBackgroundResource(R.mipmap.my_play);
        }
        viewHolder.play_num.setText(mDatas.get(position).getPlayCount());
        viewHolder.pl_num.setText(mDatas.get(position).getCommentCount());
        // Even positions are the left column and odd the right: position 4 gives column 0 with
        // margins 28 left and 12 right, position 5 gives 12 left and 28 right, so each outer edge
        // gets the wider gap. setMargins takes pixels, so these gaps do not scale with screen
        // density.
        int column = position % 2;
        if (column == 0) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(28, 12, 12, 12);
            viewHolder.parentLayout.setLayoutParams(lp);
        } else {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(12, 12, 28, 12);
            viewHolder.parentLayout.setLayoutParams(lp);
        }
        // The handler is only attached when a listener exists; a recycled card keeps whatever
        // handler it was given earlier.
        if (mOnItemClickLitener != null)
            viewHolder.parentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the position at click time rather than the bound position, so a card
                    // shifted by removeData still opens its current entity; NO_POSITION means the
                    // item is gone or awaiting layout, and the click is ignored.
                    int pos = viewHolder.getAdapterPosition();
                    if (pos == RecyclerView.NO_POSITION) return;
                    Intent intent = new Intent(mContext, PlayVoidUI.class);
                    // PlayVoidUI reads it back under the key "entity".
                    intent.putExtra("entity", mDatas.get(pos));
                    mContext.startActivity(intent);
                }
            });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView name, play_num, pl_num;
        ImageView img, head;
        RelativeLayout parentLayout;

        public MyViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.title);
            img = (ImageView) view.findViewById(R.id.img);
            play_num = (TextView) view.findViewById(R.id.numbs);
            pl_num = (TextView) view.findViewById(R.id.says);
            parentLayout = (RelativeLayout) view.findViewById(R.id.panrent_layout);
            head = (ImageView) view.findViewById(R.id.head);
        }
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    public void addData(int position) {
        notifyItemInserted(position);
    }

    public void removeData(int position) {
        // Removes from the list before notifying, so the item count already matches when
        // RecyclerView asks for it; an out-of-range position throws from ArrayList.remove.
        mDatas.remove(position);
        notifyItemRemoved(position);
    }
}
