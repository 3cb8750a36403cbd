/*
 * Binds comments on the play screen into a RecyclerView, one item_play_list_parent row for each
 * PlaySayListEntity in the list passed to the constructor. Each bind loads the commenter's avatar
 * as a circle and shows the nickname and time. It URL-decodes the comment and, for a reply, puts
 * the target's nickname in front in colour before rendering the text as HTML. Tapping the avatar
 * opens UserInfoUI only for the signed-in user's own comments. Tapping the row goes to the
 * listener set with setOnItemClickLitener.
 */
package com.cn.elvitor.mfl.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cn.elvitor.mfl.R;
import com.cn.elvitor.mfl.model.PlaySayListEntity;
import com.cn.elvitor.mfl.tools.GlideCircleTransform;
import com.cn.elvitor.mfl.tools.UserInfoUtils;
import com.cn.elvitor.mfl.ui.UserInfoUI;

import java.net.URLDecoder;
import java.util.ArrayList;

/**
 * play页面评论的适配器
 */
public class PlaySayExAdapter extends RecyclerView.Adapter<PlaySayExAdapter.MyViewHolder> {

    private LayoutInflater mInflater;
    private ArrayList<PlaySayListEntity> mDatas;
    private Context mContext;

    /**
     * Receives row taps along with the adapter position read when the tap happens.
     */
    public interface OnItemClickLitener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    private OnItemClickLitener mOnItemClickLitener;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public PlaySayExAdapter(Context context, ArrayList<PlaySayListEntity> datas) {
        this.mInflater = LayoutInflater.from(context);
        // The caller's list is kept by reference, so getItemCount and every bind read its current
        // contents.
        this.mDatas = datas;
        this.mContext = context;
    }

    @Override
    public PlaySayExAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PlaySayExAdapter.MyViewHolder(mInflater.inflate(R.layout.item_play_list_parent, parent, false));
    }

    @Override
    public void onBindViewHolder(final PlaySayExAdapter.MyViewHolder holder, final int position) {
        String url = mDatas.get(position).getHeadIcon();
        if (!TextUtils.isEmpty(url)) {
            Glide.with(mContext)
                    .load(url)
                    .transform(new GlideCircleTransform(mContext))
                    .into(holder.headImg);
        } else {
            Glide.clear(holder.headImg);
            // Clearing cancels a load still pending for this recycled row, so the my_play picture
            // is not replaced later by another commenter's avatar.
            holder.headImg.setImageResource(R.mipmap.my_play);
        }

        holder.name.setText(mDatas.get(position).getNickName());
        holder.time.setText(mDatas.get(position).getCreateTime());

        // If decoding throws, contentCache keeps the text as it came. URL decoding turns '+' into a
        // space and %XX runs into UTF-8 characters.
        String contentCache = mDatas.get(position).getContent();
        try {
            contentCache = URLDecoder.decode(mDatas.get(position).getContent(), "UTF-8");
        } catch (Exception e) {

        }
        String rnickName = mDatas.get(position).getRnickName();
        if (!TextUtils.isEmpty(rnickName)) {
            // The prefix is added after decoding, so its markup is not decoded. For rnickName Tom
            // and the text hi, Html.fromHtml gets <font color='#23b5cf'>@Tom：</font>hi and shows
            // @Tom： in colour before hi. Tags inside the comment itself are parsed as HTML too.
            contentCache = "<font color='#23b5cf'>@" + mDatas.get(position).getRnickName() + "：</font>" + contentCache;
        }
        holder.content.setText(Html.fromHtml(contentCache));
        holder.headImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int pos = holder.getAdapterPosition();
                // NO_POSITION means the row has been removed or is waiting for layout, and using
                // it as an index into mDatas would fail.
                if (pos == RecyclerView.NO_POSITION) return;
                String uId = mDatas.get(pos).getUId();//评论者的id
                String myId = UserInfoUtils.getInstance().getUserId(mContext);//我自己的id
                // Taps on other users' avatars do nothing. The entity is passed as an Intent
                // extra, so PlaySayListEntity has to be Serializable or Parcelable.
                if (uId.equals(myId)) {
                    Intent intent = new Intent(mContext, UserInfoUI.class);
                    intent.putExtra("type", "4");
                    intent.putExtra("entity", mDatas.get(pos));
                    mContext.startActivity(intent);
                }
            }
        });
        // The row click handler is attached only when a listener was already set at bind time.
        // Rows bound while none was set get a handler only when they are bound again.
        if (mOnItemClickLitener != null) {
            holder.parentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time, so a row shifted since its bind reports
                    // where it is now.
                    int pos = holder.getAdapterPosition();
                    if (pos == RecyclerView.NO_POSITION) return;
                    mOnItemClickLitener.onItemClick(holder.parentLayout, pos);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView headImg;
        TextView name;
        TextView time;
        TextView content;
        ImageView sayImage;
        RelativeLayout parentLayout;

        public MyViewHolder(View v) {
            super(v);
            headImg = (ImageView) v.findViewById(R.id.head);
            name = (TextView) v.findViewById(R.id.name);
            time = (TextView) v.findViewById(R.id.time);
            content = (TextView) v.findViewById(R.id.content);
            sayImage = (ImageView) v.findViewById(R.id.hf);
            parentLayout = (RelativeLayout) v.findViewById(R.id.parent_layout);

        }
    }

    /**
     * Only sends the notification. The caller must already have inserted the item into the shared
     * list at this position so that the count and the change agree.
     */
    public void addData(int position) {
        notifyItemInserted(position);
    }

    /**
     * Removes the item from the shared list and notifies in one step, so the row animates out and
     * every later position moves down by one.
     */
    public void removeData(int position) {
        mDatas.remove(position);
        notifyItemRemoved(position);
    }
}
