/*
 * Lists the current user's own videos in pages of ten, with pull-down refresh and pull-up paging,
 * and shares a chosen video through the share SDK. initView wires the refresh layout and the list
 * and loads page 1; getData either replaces or extends mList. Sharing runs showMenuDialog, then
 * setShareData, then mShareListener. mShareListener reports a successful share using the articleId
 * field saved in the dialog. The current video player is released when its row is recycled or the
 * activity stops, and back presses go to the player manager first.
 */
package com.cn.elvitor.mfl.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.cn.elvitor.mfl.DCBaseUI;
import com.cn.elvitor.mfl.R;
import com.cn.elvitor.mfl.adapter.MyWorksAdapter;
import com.cn.elvitor.mfl.model.MainBannerEntity;
import com.cn.elvitor.mfl.tools.UserInfoUtils;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.squareup.okhttp.Request;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.xiao.nicevideoplayer.NiceVideoPlayer;
import com.xiao.nicevideoplayer.NiceVideoPlayerManager;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的作品: 自己发布的视频
 */
public class MyWorksUI extends DCBaseUI {

    private SwipyRefreshLayout mSwipLayout;
    private RecyclerView mRecycleView;
    private MyWorksAdapter mAdapter;
    private ArrayList<MainBannerEntity> mList = new ArrayList<MainBannerEntity>();
    /**
     * Last page requested. Pulling up raises it before the request, and a page that does not parse
     * steps it back.
     */
    private int mPage = 1;
    private String userId;
    private String token;
    /**
     * Article of the row being shared, kept here because the share listener receives only the
     * platform.
     */
    private String articleId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_works_ui);
    }

    @Override
    public void initView() {
        QianDWHeader qianDWHeader = getHeader();
        qianDWHeader.rightLayout.setVisibility(View.GONE);
        qianDWHeader.titleText.setText("我的作品");
        // User id and token are read once here and reused by every request and by the adapter.
        userId = UserInfoUtils.getInstance().getUserId(this);
        token = UserInfoUtils.getInstance().getToken(this);

        mSwipLayout = (SwipyRefreshLayout) findViewById(R.id.swipy_refresh_layout);
        mSwipLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
        mSwipLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // A top pull reloads page 1 and replaces the list (isClear 1). A bottom pull asks
                // for the next page and appends it (isClear 2).
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    mPage = 1;
                    getData(mPage, 1);
                } else if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
                    mPage++;
                    getData(mPage, 2);
                } else {
                    // Any other direction just stops the spinner.
                    mSwipLayout.setRefreshing(false);
                }
            }
        });

        mRecycleView = (RecyclerView) findViewById(R.id.rv);
        mRecycleView.setLayoutManager(new LinearLayoutManager(this));
        // 移出屏幕的条目的播放器释放掉
        mRecycleView.setRecyclerListener(new RecyclerView.RecyclerListener() {
            @Override
            public void onViewRecycled(RecyclerView.ViewHolder holder) {
                NiceVideoPlayer niceVideoPlayer = (NiceVideoPlayer) holder.itemView.findViewById(R.id.nice_video_player);
                // Only the player currently registered with the manager is released; players in
                // other recycled rows are left alone.
                if (niceVideoPlayer == NiceVideoPlayerManager.instance().getCurrentNiceVideoPlayer()) {
                    NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
                }
            }
        });
        mAdapter = new MyWorksAdapter(this, mList, userId, token, this);
        mRecycleView.setAdapter(mAdapter);
        getData(mPage, 1);
    }

    @Override
    protected EditText getEdittext() {
        return null;
    }

    /**我的视频列表*/
    private void getData(int pageIndex, final int isClear) {
        // Each page holds ten videos; the page number comes from the caller.
        OkHttpUtils.post()
                .url("https://service.example:8080/app/apiContent/articlePersonalListGet.html")
                .addParams("userId", userId)
                .addParams("pageIndex", "" + pageIndex)
                .addParams("pageSize", "10")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        toast("请求失败！");
                        mSwipLayout.setRefreshing(false);
                    }

                    @Override
                    public void onResponse(String response) {
                        // The spinner is stopped before any early return, so it never stays on
                        // after a response.
                        mSwipLayout.setRefreshing(false);
                        if (response.equals("null") || TextUtils.isEmpty(response)) return;
                        try {
                            JSONObject object = new JSONObject(response);
                            // details must be a JSON array given as a string; anything else ends
                            // up in the catch block.
                            JSONArray jsonArray = new JSONArray(object.optString("details"));
                            // Clearing waits until a page has parsed, so a failed refresh keeps
                            // what was already shown.
                            if (isClear == 1) {
                                mList.clear();
                            }
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.optJSONObject(i);
                                mList.add(MainBannerEntity.fromArticle(jsonObject));
                            }
                            mAdapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            // 没有下一页时 details 不是列表
                            if (isClear == 2) {
                                // Steps the page back so the next pull-up asks for the same page
                                // again. With mPage at 3 and no third page, it returns to 2, and
                                // the next pull asks for 3 again.
                                mPage--;
                                toast("没有更多数据了");
                            }
                        }
                    }
                });
    }

    /**条目的分享按钮: 选择分享或取消*/
    public void showMenuDialog(final String articleId, final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, -1);
        String[] items = {"分享", "取消"};
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Index 0 is 分享; choosing 取消 does nothing beyond closing the list.
                if (which == 0) {
                    // Saved before the share board opens, so onResult can later report the right
                    // article.
                    MyWorksUI.this.articleId = articleId;
                    setShareData(position);
                }
            }
        }).create().show();
    }

    public void setShareData(final int position) {
        // position must be a valid index into mList.
        final MainBannerEntity entity = mList.get(position);
        new ShareAction(this)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        // The shared link is built from the article id. The title joins nickname
                        // and name with a hyphen.
                        UMVideo video = new UMVideo("https://backend.example:8080/app/apiContent/articleShare_Conn.html?articleId=" + entity.getArticleId());
                        video.setTitle(entity.getNickName() + "-" + entity.getName());//视频的标题
                        video.setThumb(new UMImage(MyWorksUI.this, entity.getShowPic()));//视频的缩略图
                        video.setDescription(entity.getName());//视频的描述
                        // A new ShareAction sends the video to the platform picked on the board
                        // and reports to mShareListener.
                        new ShareAction(MyWorksUI.this).withMedia(video).setPlatform(share_media).setCallback(mShareListener).share();
                    }
                }).open();
    }

    /**
     * onStart does nothing. The other three callbacks show a toast naming the platform, and only
     * onResult also reports the share.
     */
    private UMShareListener mShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // Uses the articleId field, which holds the article last chosen in showMenuDialog.
            getFXData(articleId);
            Toast.makeText(MyWorksUI.this, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(MyWorksUI.this, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(MyWorksUI.this, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };

    /**分享成功后分享数加一*/
    private void getFXData(String articleId) {
        // Tells the server the article was shared. The response body is ignored, and only a failed
        // request shows a message.
        OkHttpUtils.post()
                .url("https://backend.example:8080/app/apiContent/articleShare.html")
                .addParams("userId", userId)
                .addParams("articleId", articleId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        toast("请求失败");
                    }

                    @Override
                    public void onResponse(String response) {
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results on to the share SDK so its share callbacks can arrive.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopping the activity releases whatever video is playing.
        NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
    }

    @Override
    public void onBackPressed() {
        // When the player manager handles the back press, the activity stays open.
        if (NiceVideoPlayerManager.instance().onBackPressd()) return;
        super.onBackPressed();
    }
}
