/*
 * Binds MainBannerEntity items to a RecyclerView of video cards, each holding a NiceVideoPlayer
 * sized to the screen width at 16:9, a controller that shows the title and cover image, and text
 * counters. Tapping the comment count opens PlayVoidUI with the entity. Tapping share hands the
 * article id and position to the UserInfoUI given at construction. Tapping the praise count posts
 * a praise request when a userId is present; on errcode "1" it bumps the shown count by one and
 * sets both LoadUtils flags to 2. The userId and token from the constructor are shared by every
 * row's praise request.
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
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.cn.elvitor.mfl.R;
import com.cn.elvitor.mfl.model.MainBannerEntity;
import com.cn.elvitor.mfl.tools.DefaultData;
import com.cn.elvitor.mfl.tools.LoadUtils;
import com.cn.elvitor.mfl.tools.TxVideoPlayerController;
import com.cn.elvitor.mfl.tools.VideoViewHolder;
import com.cn.elvitor.mfl.ui.PlayVoidUI;
import com.cn.elvitor.mfl.ui.UserInfoUI;
import com.squareup.okhttp.Request;
import com.xiao.nicevideoplayer.NiceVideoPlayer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 荐播视频列表适配器
 *
 */
public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.MyViewHlder>implements DefaultData {
    private Context mContext;
    private ArrayList<MainBannerEntity> mVideoList;
    /**
     * Null or empty means not logged in: a praise tap then only shows a toast and sends no
     * request.
     */
    private String userId;
    private String token;
    /**
     * Receives the article id and position when a row's share count is tapped.
     */
    private UserInfoUI infoUI;

    public  VideoAdapter(Context context,    ArrayList<MainBannerEntity> videoList, String userId ,String token, UserInfoUI infoUI){
        mContext = context;
        // The list is kept as given, so getItemCount and every bind read the caller's list
        // directly.
        mVideoList = videoList;
        this.userId = userId;
        this.token = token;
        this.infoUI = infoUI;
    }

    @Override
    public MyViewHlder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_video_list, parent, false);
        return new MyViewHlder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHlder holder, int position) {
        final MainBannerEntity video = mVideoList.get(position);
        // A fresh controller is built on each bind and handed to the player below, so a recycled
        // holder gets a controller for its new item.
        final TxVideoPlayerController controller = new TxVideoPlayerController(mContext);

        // Height is derived from screen width at 16:9, e.g. 1080 px wide gives 1080 * 9 / 16 =
        // 607.5, cast to int as 607.
        ViewGroup.LayoutParams params = holder.mVideoPlayer.getLayoutParams();
        params.width = holder.mVideoPlayer.getResources().getDisplayMetrics().widthPixels;
        params.height = (int) (params.width * 9f / 16f);
        holder.mVideoPlayer.setLayoutParams(params);  //要适配当前版本的宽度

        controller.setTitle(video.getName());
        Glide.with(holder.mVideoPlayer.getContext())
                .load(video.getShowPic())
                .crossFade()
                .into(controller.imageView());
        holder.mVideoPlayer.setUp(video.getVideoAddr(), null);

        /*设置视频控制器*/
        holder.mVideoPlayer.setController(controller);

        holder.name.setText(video.getNickName());
        holder.time.setText(video.getPubtime());
        holder.content.setText(video.getName());
        holder.pl.setText(video.getCommentCount());
        holder.up.setText(video.getPraiseCount());
        holder.share.setText(video.getShareCount());
        holder.numbs.setText( video.getPlayCount() + "人 播放");
        holder.up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(userId)){
                    // The base count is read back from the displayed text, so that text must be a
                    // plain integer for Integer.parseInt; the request then shows this value plus
                    // one on success.
                    getUpData(userId, video.getArticleId() , token , holder ,Integer.parseInt(holder.up.getText().toString()));
                }else {
                    Toast.makeText(mContext , "你还未登录!登录之后才能点赞哦!" , Toast.LENGTH_SHORT).show();
                }
            }
        });

        holder.pl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext , PlayVoidUI.class);
                // The whole entity travels in the Intent under the key "entity" for PlayVoidUI to
                // read.
                intent.putExtra("entity", video);
                mContext.startActivity(intent);
            }
        });

        holder.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The article id is written into infoUI before setShareData runs, so it is in
                // place when setShareData uses the position.
                infoUI.articleId = mVideoList.get(position).getArticleId();
                infoUI.setShareData(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mVideoList.size();
    }

    /**
     * Views come from item_video_list; the praise counter is the dz view and the share counter is
     * the fx view.
     */
    class MyViewHlder extends VideoViewHolder{
        ImageView head;
        TextView  name ;
        TextView time ;
        TextView content ;
        TextView numbs ;
        TextView pl;
        TextView up;
        TextView share ;
        NiceVideoPlayer mVideoPlayer;

        public MyViewHlder(View v) {
            super(v);
            head = (ImageView) v.findViewById(R.id.head);
            name = (TextView) v.findViewById(R.id.name);
            time = (TextView) v.findViewById(R.id.time);
            content = (TextView) v.findViewById(R.id.content);
            numbs = (TextView) v.findViewById(R.id.numbs);
            pl = (TextView) v.findViewById(R.id.pl);
            up = (TextView) v.findViewById(R.id.dz);
            share = (TextView) v.findViewById(R.id.fx);
            mVideoPlayer  = (NiceVideoPlayer) v.findViewById(R.id.nice_video_player);
        }
    }


    /**
     * 点赞
     *
     * @param userId         用户id
     * @param articleId      视频id
     */
    private void getUpData(String userId, String articleId, String token, final MyViewHlder hold, final int up) {
        // Posts userId, articleId and token as form parameters; the callback updates the given
        // holder's praise counter.
        OkHttpUtils.post().url("https://api.example:8080/app/apiContent/articlePraise.html").addParams("userId", userId).addParams("articleId", articleId).addParams("token", token).build().execute(new StringCallback() {

            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(mContext, "请求失败！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                // A literal "null" body or an empty body is ignored; a body that is not JSON only
                // prints the stack trace, so the counter stays as it was.
                if (!response.equals("null") && !TextUtils.isEmpty(response)) {
                    try {
                        JSONObject object = new JSONObject(response);
                        String errcode = object.optString("errcode");
                        object.optString("details");
                        String errmsg = object.optString("errmsg");
                        // errcode "1" is success: a shown count of 5 becomes 6, and both LoadUtils
                        // flags are set to 2.
                        if (errcode.equals("1")) {
                            hold.up.setText( (up+1) + "");
                            LoadUtils.getInstance().setIsHomeLoad(2);
                            LoadUtils.getInstance().setIsAttenLoad(2);
                        } else {
                            // Any other errcode shows the server's errmsg as a toast and leaves
                            // the counter unchanged.
                            Toast.makeText(mContext, errmsg, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
