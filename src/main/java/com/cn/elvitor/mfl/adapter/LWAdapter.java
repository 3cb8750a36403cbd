/*
 * Shows a grid of LWEntity items, each cell a square a quarter of the screen width wide, with an
 * icon, a name and a price. Before Glide loads the icon, the entity's icon path is appended to a
 * fixed base address. One cell can be highlighted: setSelection stores an index, and
 * onBindViewHolder compares each row against it, swapping the background and showing an overlay
 * image. Clicks go to a listener typed by AttenionRVAdapter's interface, and only on cells bound
 * after that listener was set.
 */
package com.cn.elvitor.mfl.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cn.elvitor.mfl.R;
import com.cn.elvitor.mfl.model.LWEntity;
import com.cn.elvitor.mfl.tools.DefaultData;

import java.util.ArrayList;

public class LWAdapter extends RecyclerView.Adapter<LWAdapter.MyViewHolder> implements DefaultData {

    private LayoutInflater mInflater;
    private ArrayList<LWEntity> mDatas;

    /**
     * Holds AttenionRVAdapter's interface, not the one nested in this class.
     */
    private AttenionRVAdapter.OnItemClickLitener mOnItemClickLitener;

    private Context mContext;

    public void setOnItemClickLitener(AttenionRVAdapter.OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    /**
     * -1 matches no position, so nothing is highlighted until setSelection is called.
     */
    private int selectedPosition = -1;

    public LWAdapter(Context context, ArrayList<LWEntity> datas) {
        mInflater = LayoutInflater.from(context);
        mDatas = datas;
        mContext = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new MyViewHolder(mInflater.inflate(
                R.layout.item_pop_grid, parent, false));
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        String icon = mDatas.get(position).getIcon();
        // An empty icon clears any pending load and the old picture, so a recycled cell does not
        // keep the previous item's icon.
        if (!TextUtils.isEmpty(icon)) {
            Glide.with(mContext).load("https://api.example:8080/app" + icon).into(holder.img);
        } else {
            Glide.clear(holder.img);
            holder.img.setImageDrawable(null);
        }
        holder.name.setText(mDatas.get(position).getName());
        holder.jg.setText(mDatas.get(position).getPrice());

        // The first cell shows a different drawable to the right of the price than every other
        // cell. setBounds is needed because setCompoundDrawables draws each drawable at its
        // current bounds, here its minimum width and height.
        if (position == 0) {
            Drawable drawable = mContext.getResources().getDrawable(R.mipmap.mengd);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.jg.setCompoundDrawables(null, null, drawable, null);
        } else {
            Drawable drawable = mContext.getResources().getDrawable(R.mipmap.jb);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.jg.setCompoundDrawables(null, null, drawable, null);
        }

        // Both branches set the background and the overlay, so a recycled cell drops a highlight
        // it had for another position.
        if (selectedPosition == position) {
            holder.layout.setBackgroundResource(R.drawable.custom_lw_bg);
            holder.bg.setVisibility(View.VISIBLE);
        } else {
            holder.layout.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            holder.bg.setVisibility(View.GONE);
        }

        // The click reports holder.itemView and the cell's position at click time.
        if (mOnItemClickLitener != null) {
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time because positions shift after removeData;
                    // clicks on a holder that is being removed are ignored.
                    int pos = holder.getAdapterPosition();
                    if (pos == RecyclerView.NO_POSITION) return;
                    mOnItemClickLitener.onItemClick(holder.itemView, pos);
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
     * list.
     */
    public void addData(int position) {
        notifyItemInserted(position);
    }

    public void removeData(int position) {
        mDatas.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Only stores the index. The highlight appears once the caller triggers a rebind, for example
     * with a notify call.
     */
    public void setSelection(int position) {
        selectedPosition = position;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView img;
        TextView name;
        TextView jg;
        RelativeLayout layout;
        ImageView bg;

        public MyViewHolder(View v) {
            super(v);
            img = (ImageView) v.findViewById(R.id.img);
            name = (TextView) v.findViewById(R.id.name);
            jg = (TextView) v.findViewById(R.id.jg);
            layout = (RelativeLayout) v.findViewById(R.id.layout);
            bg = (ImageView) v.findViewById(R.id.bg);

            // Each cell is a square a quarter of the screen width wide
            WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            int width = wm.getDefaultDisplay().getWidth();
            // The layout params exist because the cell was inflated against its parent with
            // attachToRoot false. On a display 1080 pixels wide, each cell becomes 270 by 270
            // pixels.
            ViewGroup.LayoutParams lp = v.getLayoutParams();
            lp.width = width / 4;
            lp.height = width / 4;
            v.setLayoutParams(lp);
        }
    }

    /**
     * Click and long-click callback that takes the view and its adapter position.
     */
    public interface OnItemClickLitener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }


}
