/*
 * Lists the user's own videos as item_collect cards in a RecyclerView, each with an embedded
 * NiceVideoPlayer plus name, time, title, and play, comment and praise counts. onBindViewHolder
 * sizes the player to the full screen width at 16:9, builds a fresh TxVideoPlayerController with
 * the title and cover, and hands the player the video address. The share button calls back into
 * the MyWorksUI passed at construction with the article id and position, and tapping the comment
 * count opens PlayVoidUI with the entity.
 */
package com.cn.elvitor.mfl.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cn.elvitor.mfl.R;
import com.cn.elvitor.mfl.model.MainBannerEntity;
import com.cn.elvitor.mfl.tools.DefaultData;
import com.cn.elvitor.mfl.tools.TxVideoPlayerController;
import com.cn.elvitor.mfl.ui.MyWorksUI;
import com.cn.elvitor.mfl.ui.PlayVoidUI;
import com.xiao.nicevideoplayer.NiceVideoPlayer;

import java.util.ArrayList;

/**
 * Description:我的创作
 */
public class MyWorksAdapter extends RecyclerView.Adapter<MyWorksAdapter.MyViewHlder> implements DefaultData {
    private Context mContext;
    /**
     * The caller's list, read directly by getItemCount and by each bind.
     */
    private ArrayList<MainBannerEntity> mVideoList;
    private String userId;
    private String token;
    private MyWorksUI myWorksUI;


    public MyWorksAdapter(Context mContext, ArrayList<MainBannerEntity> mVideoList,
                          String userId, String token, MyWorksUI myWorksUI) {
        this.mContext = mContext;
        this.mVideoList = mVideoList;
        this.userId = userId;
        this.token = token;
        this.myWorksUI = myWorksUI;
    }

    @Override
    public MyViewHlder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_collect, parent, false);
        return new MyViewHlder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHlder holder, final int position) {
        // The numbs button is hidden on every card.
        holder.numbs.setVisibility(View.GONE);
        final MainBannerEntity video = mVideoList.get(position);
        // A new controller per bind replaces the one a recycled player held, so the title and
        // cover always match the current video.
        TxVideoPlayerController controller = new TxVideoPlayerController(mContext);
        // Width comes from the display, not the parent, and height is 9/16 of it: a
        // 1080-pixel-wide screen gives 1080 * 9 / 16 = 607.5, truncated to 607.
        ViewGroup.LayoutParams params = holder.mVideoPlayer.getLayoutParams();
        //获取当前屏幕的宽度
        int videoWidth = params.width = holder.mVideoPlayer.getResources().getDisplayMetrics().widthPixels;
        //按比例重新设置播放窗口的尺寸
        params.height = (int) (videoWidth * 9f / 16f);
        holder.mVideoPlayer.setLayoutParams(params);
        controller.setTitle(video.getName());
        // The cover goes into the controller's own image view with a cross-fade, loaded with the
        // player's context.
        Glide.with(holder.mVideoPlayer.getContext())
                .load(video.getShowPic())
                .crossFade()
                .into(controller.imageView());
        holder.mVideoPlayer.setUp(video.getVideoAddr(), null);
        holder.mVideoPlayer.setController(controller);

        // The play count is followed by "人  播放", with two spaces.
        holder.bf_numbs.setText(video.getPlayCount() + "人  播放");
        holder.name.setText(video.getNickName());
        holder.time.setText(video.getPubtime());
        holder.content.setText(video.getName());
        holder.pl.setText(video.getCommentCount());
        holder.up.setText(video.getPraiseCount());
        holder.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the position captured when this card was bound, together with the article
                // id, so the menu in MyWorksUI acts on that card.
                myWorksUI.showMenuDialog(video.getArticleId(), position);
            }
        });
        holder.pl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens PlayVoidUI with the whole entity under the key "entity", the same key
                // MainMoreAllAdapter uses.
                Intent intent = new Intent(mContext, PlayVoidUI.class);
                intent.putExtra("entity", video);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mVideoList.size();
    }


    class MyViewHlder extends RecyclerView.ViewHolder {
        NiceVideoPlayer mVideoPlayer;
        ImageView head;
        TextView name, time, content;
        ImageButton numbs, share;
        TextView bf_numbs, pl, up;

        public MyViewHlder(View v) {
            super(v);
            head = (ImageView) v.findViewById(R.id.head);
            name = (TextView) v.findViewById(R.id.name);
            time = (TextView) v.findViewById(R.id.time);
            content = (TextView) v.findViewById(R.id.content);
            numbs = (ImageButton) v.findViewById(R.id.numbs);
            pl = (TextView) v.findViewById(R.id.pl);
            up = (TextView) v.findViewById(R.id.dz);
            share = (ImageButton) v.findViewById(R.id.fx);
            mVideoPlayer = (NiceVideoPlayer) v.findViewById(R.id.nice_video_player);
            bf_numbs = (TextView) v.findViewById(R.id.bf_numbs);
        }
    }
}
