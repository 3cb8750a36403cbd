/*
 * Shows the signed-in user's favorited articles in a paged, swipe-refreshable list, and lets the
 * user share an item, remove it from favorites, or send a gift to its author. initView reads
 * userId and token from the "userInfo" preferences, builds the adapter over mList, and starts both
 * the first page load and the gift catalogue load. Every favorites response runs init before
 * notifying the adapter. The adapter calls back into showMenuDialog, setPosition and getZSSend,
 * which index into mList and mLWList, so those lists must already be filled. Row video players are
 * released when rows are recycled or detached and when the screen stops, and CustomShareListener
 * reports share outcomes and records a finished share on the server.
 */
package com.cn.elvitor.mfl.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.elvitor.mfl.DCBaseUI;
import com.cn.elvitor.mfl.DCLoadDialog;
import com.cn.elvitor.mfl.R;
import com.cn.elvitor.mfl.adapter.CollectAdapter;
import com.cn.elvitor.mfl.customview.CustomBottomPopupWindow;
import com.cn.elvitor.mfl.model.LWEntity;
import com.cn.elvitor.mfl.model.MainBannerEntity;
import com.cn.elvitor.mfl.tools.UserInfoUtils;
import com.cn.elvitor.mfl.tools.VideoViewHolder;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.squareup.okhttp.Request;
import com.umeng.social.tool.UMImageMark;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.Log;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.xiao.nicevideoplayer.NiceVideoPlayer;
import com.xiao.nicevideoplayer.NiceVideoPlayerManager;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * getHeader, toast, postUI and the initView and getEdittext hooks are not defined in this class;
 * they come from DCBaseUI, and postUI is how every network callback here hands its UI updates
 * over.
 */
public class CollectUI extends DCBaseUI {

    private SwipyRefreshLayout mSwipLayout;
    private RecyclerView mRecycleView;
    /**
     * One-based page index for the favorites request. It is reset to 1 on pull-down and after a
     * delete, and incremented on pull-up. Nothing decrements it when a request fails, so the next
     * pull-up asks for the page after the one that failed.
     */
    private int mPage = 1;
    private CollectAdapter mAdapter;
    private String userId;
    private String token;
    /**
     * This is the same list instance handed to CollectAdapter, so it is only ever cleared and
     * appended in place, each time followed by notifyDataSetChanged; replacing it would leave the
     * adapter showing the old list.
     */
    private ArrayList<MainBannerEntity> mList=new ArrayList<>();
    /**
     * Gift catalogue, filled once by getLWData. It is handed to the bottom popup, and getZSSend
     * indexes it by the position the popup reports.
     */
    private ArrayList<LWEntity> mLWList=new ArrayList<>();
    /**
     * money and mMBCount are written by the user-data response before the posted Runnable reads
     * them, so the TextViews show the values from the latest response.
     */
    private String money;
    private String mMBCount;
    private DCLoadDialog dialog;
    /**
     * Index of the row whose author receives a gift. setPosition sets it before the popup opens,
     * and getZSSend reads it to pick the recipient's UId from mList.
     */
    private int itemPosition=0;
    private WindowManager.LayoutParams params;
    /**
     * Read by CustomShareListener when a share starts and again when it succeeds, to tag and
     * report the shared article.
     */
    public String articleId;
    private ShareAction mShareAction;
    private CustomShareListener mShareListener;
    /**
     * Holds 1 until the first favorites response arrives, then 2. The loading dialog is shown and
     * dismissed only while it is 1, so later loads rely on the swipe indicator alone. onError
     * leaves it at 1, so after a failed first load the next request shows the dialog again.
     */
    private int isFirst=1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect_ui);
    }


    @Override
    public void initView() {
        QianDWHeader qianDWHeader = getHeader();
        qianDWHeader.rightLayout.setVisibility(View.GONE);
        qianDWHeader.titleText.setText("收藏");
        // The dialog must exist before getData is first called at the end of this method, because
        // getData shows it while isFirst is 1.
        dialog=new DCLoadDialog(this);
        mSwipLayout = (SwipyRefreshLayout) findViewById(R.id.swipy_refresh_layout);
        //设置下拉刷新 上拉加载时样式变化
        mSwipLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
        mSwipLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // Pull-down reloads page 1 with isClear 1, so the old rows are dropped once the
                // response arrives. Pull-up appends the next page with isClear 2. For example,
                // after the first pull-up, pageIndex 2 is requested and up to 10 rows are added
                // behind the first 10.
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    mPage=1;
                    getData(userId,token,mPage,1);
                } else if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
                    mPage++;
                    getData(userId,token,mPage,2);
                } else {
                    // Any other direction starts no request, so the indicator is stopped here;
                    // otherwise it would keep spinning.
                    mSwipLayout.setRefreshing(false);
                }
            }
        });

        mRecycleView = (RecyclerView) findViewById(R.id.rv);
        // When a row leaves the pool and holds the player that NiceVideoPlayerManager is currently
        // tracking, that player is released so playback does not continue inside a reused row. The
        // cast expects every holder to be a VideoViewHolder.
        mRecycleView.setRecyclerListener(new RecyclerView.RecyclerListener() {
            @Override
            public void onViewRecycled(RecyclerView.ViewHolder holder) {
                NiceVideoPlayer niceVideoPlayer = ((VideoViewHolder) holder).mVideoPlayer;
                if (niceVideoPlayer == NiceVideoPlayerManager.instance().getCurrentNiceVideoPlayer()) {
                    NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
                }
            }
        });
        // Missing keys yield empty strings, which are sent to the server as they are. The adapter
        // and the paging requests capture these values at this point.
        SharedPreferences userInfo = getSharedPreferences("userInfo", MODE_PRIVATE);
        userId = userInfo.getString("userId", "");
        token = userInfo.getString("token", "");
        // The adapter gets this activity as well as a Context, so that rows can call
        // showMenuDialog, setPosition and getZSSend.
        mAdapter=new CollectAdapter(this,mList,userId,token,this);
        mRecycleView.setAdapter(mAdapter);
        // The first page is requested with clearing, and the gift catalogue is fetched alongside
        // it. The two responses can arrive in either order.
        getData(userId,token,mPage,1);
        getLWData();
    }



    @Override
    protected EditText getEdittext() {
        // This screen gives the base class no EditText.
        return null;
    }

    /**
     * Loads one page of 10 favorites into mList. An isClear of 1 empties the list before
     * appending; any other value appends. On success and on a parse failure alike, the UI step
     * re-runs init, notifies the adapter and stops the indicator.
     */
    private void getData(String userId,String token,int pageIndex,final int isClear) {
        if(isFirst==1){
            dialog.show();
        }

        OkHttpUtils
                .post()
                .url("https://backend.example:8080/app/apiContent/articleFavoritesGet.html")
                .addParams("userId", userId)
                .addParams("token", token)
                .addParams("pageIndex", "" + pageIndex)
                .addParams("pageSize", "10")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // On a network failure the indicator stops and the first-load dialog is
                        // closed, but mList and isFirst stay as they were.
                        toast("请求失败");
                        mSwipLayout.setRefreshing(false);
                        if(isFirst==1){
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        if(isFirst==1){
                            dialog.dismiss();
                        }
                        // isFirst flips to 2 on any response, including empty ones, so the dialog
                        // appears at most for one successful round trip.
                        isFirst=2;
                        // A body that is empty or the literal text "null" ends the load without
                        // touching the list or the adapter.
                        if(response.equals("null")||TextUtils.isEmpty(response)){
                            mSwipLayout.setRefreshing(false);
                            return;
                        }
                        // The list is cleared before parsing. A refresh whose body is not valid
                        // JSON therefore still ends with an empty list, which the catch branch
                        // then shows.
                        if(isClear==1&&mList.size()!=0){
                            mList.clear();
                        }

                        try {
                            // errcode and errmsg are read but do not affect the outcome. The rows
                            // come from "details", which must hold a JSON array in string form.
                            // optString returns "" for a missing key, and new JSONArray("")
                            // throws, which routes to the catch branch.
                            JSONObject object=new JSONObject(response);
                            final String errcode = object.optString("errcode");
                            String details = object.optString("details");
                            final String errmsg = object.optString("errmsg");
                            JSONArray jsonArray=new JSONArray(details);
                            // Each array element becomes one entity. For example, a page-2
                            // response with 3 elements after a first page of 10 leaves 13 rows.
                            for(int i=0;i<jsonArray.length();i++){
                                JSONObject jsonObject= jsonArray.optJSONObject(i);
                                MainBannerEntity entity=new MainBannerEntity();
                                // The author's UId is stored as the entity id (getZSSend later
                                // uses it as the gift recipient), "content" becomes the name, and
                                // "adImg" becomes the url.
                                entity.setId(jsonObject.optString("UId"));
                                entity.setName(jsonObject.optString("content"));
                                entity.setAreaId(jsonObject.optString("areaId"));
                                entity.setCollectCount(jsonObject.optString("collectCount"));
                                entity.setCommentCount(jsonObject.optString("commentCount"));
                                entity.setUrl(jsonObject.optString("adImg"));
                                entity.setHateCount(jsonObject.optString("hateCount"));
                                entity.setHeadIcon(jsonObject.optString("headIcon"));
                                entity.setNickName(jsonObject.optString("nickName"));
                                entity.setPlayCount(jsonObject.optString("playCount"));
                                entity.setPosition(jsonObject.optString("position"));
                                entity.setPraiseCount(jsonObject.optString("praiseCount"));
                                entity.setPubtime(jsonObject.optString("pubtime"));
                                entity.setRuleSta(jsonObject.optString("ruleSta"));
                                entity.setSequence(jsonObject.optString("sequence"));
                                entity.setShareCount(jsonObject.optString("shareCount"));
                                entity.setShowPic(jsonObject.optString("showPic"));
                                entity.setStatus(jsonObject.optString("status"));
                                entity.setTagIds(jsonObject.optString("tagIds"));
                                entity.setTitle(jsonObject.optString("title"));
                                entity.setVideoAddr(jsonObject.optString("videoAddr"));
                                // articleId drives both the share link in setShareData and the
                                // delete request from the menu.
                                entity.setArticleId(jsonObject.optString("articleId"));
                                mList.add(entity);
                            }
                            // List setup, the adapter refresh and the end of the indicator are
                            // posted together, so the RecyclerView only sees mList changes through
                            // this notify.
                            postUI(new Runnable() {
                                @Override
                                public void run() {
                                    init();
                                    mAdapter.notifyDataSetChanged();
                                    mSwipLayout.setRefreshing(false);
                                }
                            });
                        } catch (JSONException e) {
                            // The same UI step runs after a parse error, so the indicator always
                            // stops and any rows already cleared or appended are displayed.
                            postUI(new Runnable() {
                                @Override
                                public void run() {
                                    init();
                                    mAdapter.notifyDataSetChanged();
                                    mSwipLayout.setRefreshing(false);
                                }
                            });
                            e.printStackTrace();
                        }

                    }
                });
    }
    /**
     * Runs after every favorites response. It installs a LinearLayoutManager whose
     * canScrollVertically returns false, so the RecyclerView does not scroll by itself. It also
     * repeats the recycled-row release from initView and releases players in rows that detach from
     * the window.
     */
    private void init() {
        mRecycleView.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        // Declares that adapter changes do not alter the RecyclerView's own size, so notifications
        // do not trigger a re-measure of the view.
        mRecycleView.setHasFixedSize(true);
        mRecycleView.setRecyclerListener(new RecyclerView.RecyclerListener() {
            @Override
            public void onViewRecycled(RecyclerView.ViewHolder holder) {
                NiceVideoPlayer niceVideoPlayer = ((VideoViewHolder) holder).mVideoPlayer;
                if (niceVideoPlayer == NiceVideoPlayerManager.instance().getCurrentNiceVideoPlayer()) {
                    NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
                }
            }
        });
        // 滑动列表的时候回收已经不在屏幕范围内的item
        mRecycleView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {

            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                // Any detached row that contains a player has it released, whether or not that
                // player is the one the manager is tracking.
                NiceVideoPlayer niceVideoPlayer = (NiceVideoPlayer) view.findViewById(R.id.nice_video_player);
                if (niceVideoPlayer != null) {
                    niceVideoPlayer.release();
                }
            }
        });

    }

    /**
     * Removes one article from favorites. Credentials come from UserInfoUtils instead of the
     * userId and token fields. Any parseable response shows its errmsg and reloads page 1 with
     * clearing, whatever the errcode says.
     */
    public void getDeleteCollectData(String articleId) {
        OkHttpUtils
                .post()
                .url("https://backend.example:8080/app/apiContent/articleFavoritesDel.html")
                .addParams("articleId", articleId)
                .addParams("userId", UserInfoUtils.getInstance().getUserId(this))
                .addParams("token", UserInfoUtils.getInstance().getToken(this))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        toast("请求失败！");
                    }

                    @Override
                    public void onResponse(String response) {
                        // An empty or "null" body is ignored, so neither a message nor a reload
                        // follows.
                        if(response.equals("null")||TextUtils.isEmpty(response)) return;
                        try {
                            JSONObject object=new JSONObject(response);
                            String errcode = object.optString("errcode");
                            String details = object.optString("details");
                            final String errmsg = object.optString("errmsg");
                            // The reload is posted together with the toast, so it starts from the
                            // UI thread after the server has answered.
                            postUI(new Runnable() {
                                @Override
                                public void run() {
                                    toast(errmsg);
                                    mPage=1;
                                    getData(userId,token,mPage,1);
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * Long-press style menu for one row. Index 0 (share) opens the share board for position, index
     * 1 (remove from favorites) deletes by articleId, and index 2 (cancel) or dismissal does
     * nothing.
     */
    public void showMenuDialog(final String articleId, final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, -1);
        String[] items = { "分享", "取消收藏", "取消" };
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        setShareData(position);
                        break;
                    case 1:
                        getDeleteCollectData(articleId);
                        break;
                    default:
                        break;
                }
            }
        }).create().show();
    }




    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands activity results to UMShareAPI, which lets platform clients that return through
        // onActivityResult deliver their outcome to CustomShareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Each call creates a fresh listener and share board offering four platforms. position is
     * captured when the board opens, so a list refresh before the user picks a platform makes it
     * index the new contents of mList.
     */
    public void setShareData(final int position) {
        UMImageMark umImageMark=new UMImageMark();
        umImageMark.setGravity(Gravity.BOTTOM|Gravity.RIGHT);
        umImageMark.setMarkBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.logo));
        mShareListener = new CustomShareListener(this);
        mShareAction = new ShareAction(this)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        // Copy-text and copy-link buttons are identified by their display word and
                        // only show a toast. SMS shares a fixed text. Every other platform gets
                        // the video share below.
                        if (snsPlatform.mShowWord.equals("umeng_sharebutton_copy")){
                            Toast.makeText(CollectUI.this, "复制文本按钮", Toast.LENGTH_LONG).show();
                        }
                        else if (snsPlatform.mShowWord.equals("umeng_sharebutton_copyurl")){
                            Toast.makeText(CollectUI.this, "复制链接按钮", Toast.LENGTH_LONG).show();
                        } else if(share_media==(SHARE_MEDIA.SMS)){
                            new ShareAction(CollectUI.this)
                                    .withText("来自分享面板标题").setPlatform(share_media)
                                    .setCallback(mShareListener)
                                    .share();
                        } else {
                            // The shared link carries the row's articleId. The title joins
                            // nickName and name with a dash, so nickName "A" and content "B" give
                            // "A-B". The thumbnail is the showPic URL and the description is the
                            // content.
                            UMVideo video=new UMVideo("https://backend.example:8080/app/apiContent/articleShare_Conn.html?articleId="+mList.get(position).getArticleId());
                            video.setTitle(mList.get(position).getNickName()+"-"+mList.get(position).getName());//视频的标题
                            video.setThumb(new UMImage(CollectUI.this,mList.get(position).getShowPic()));//视频的缩略图
                            video.setDescription(mList.get(position).getName());//视频的描述
                            new ShareAction(CollectUI.this).withMedia(video).setPlatform(share_media).setCallback(mShareListener).share();
                        }
                    }
                });
        // Opens the board; nothing is shared until a platform is clicked.
        mShareAction.open();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Releases whichever player the manager is tracking, so playback stops once the screen is
        // no longer visible.
        NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
    }
    @Override
    public void onBackPressed() {
        // When the player manager reports that it handled the press, the activity stays open;
        // otherwise normal back handling finishes it.
        if (NiceVideoPlayerManager.instance().onBackPressd()) return;
        super.onBackPressed();
    }

    /**
     * Overload that fetches the profile of fromUId and shows only money in jb and sysmbCount in
     * mb. "details" must be a JSON object in string form, or the catch branch swallows the error
     * and the TextViews stay unchanged.
     */
    public void getData(String fromUId, final TextView jb, final TextView mb) {
        OkHttpUtils
                .post()
                .url("https://backend.example:8080/app/apiUser/userData.html")
                .addParams("fromUId", fromUId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        toast("请求失败");
                    }

                    @Override
                    public void onResponse(String response) {
                        // An empty or "null" body leaves both TextViews untouched.
                        if(response.equals("null")||TextUtils.isEmpty(response)) return;
                        try {
                            JSONObject object=new JSONObject(response);
                            final String errcode = object.optString("errcode");
                            String details = object.optString("details");
                            final String errmsg = object.optString("errmsg");
                            JSONObject jsonObject=new JSONObject(details);
                            final String articleCount = jsonObject.optString("articleCount");
                            final String fansCount = jsonObject.optString("fansCount");
                            final String flag = jsonObject.optString("flag");
                            final String followCount = jsonObject.optString("followCount");
                            mMBCount = jsonObject.optString("sysmbCount");
                            money = jsonObject.optString("money");
                            final String score = jsonObject.optString("score");
                            postUI(new Runnable() {
                                @Override
                                public void run() {
                                    jb.setText(money);
                                    mb.setText(mMBCount);
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * Sends count units of gift itemId from userId to toUserId. count and content are sent as
     * strings through concatenation, so a null content would be sent as the text "null". The
     * server's errmsg is always toasted, whatever the errcode.
     */
    private void getZSData(final String userId, final String toUserId, final String token, final String itemId, final int count, final String content) {
        OkHttpUtils
                .post()
                .url("https://backend.example:8080/app/apiContent/giftGivingUser.html")
                .addParams("userId", userId)
                .addParams("toUserId", toUserId)
                .addParams("token", token)
                .addParams("itemId", itemId)
                .addParams("count", ""+count)
                .addParams("content", ""+content)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        toast("请求失败");
                    }

                    @Override
                    public void onResponse(String response) {
                        // An empty or "null" body gives the user no feedback.
                        if(response.equals("null")||TextUtils.isEmpty(response)) return;
                        try {
                            JSONObject object=new JSONObject(response);
                            String errcode = object.optString("errcode");
                            final String errmsg = object.optString("errmsg");
                            postUI(new Runnable() {
                                @Override
                                public void run() {
                                   toast(errmsg);
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * The recipient is the author UId of the row recorded by setPosition, and the gift is the
     * catalogue entry at position. For example, position 2 and count 5 send the third catalogue
     * entry's id with count "5". setPosition must have run first, and both lists must hold those
     * indices.
     */
    public void getZSSend(int position, int count) {
        getZSData(userId,mList.get(itemPosition).getId(),token,mLWList.get(position).getId(),count,"");
    }

    /**
     * Fetches the first 20 catalogue entries once, from initView, and appends them to mLWList
     * without clearing it. errcode "1" counts as success; any other value shows errmsg after the
     * entries have already been added.
     */
    private void getLWData() {
        OkHttpUtils
                .post()
                .url("https://backend.example:8080/app/apiContent/goodsListGet.html")
                .addParams("pageIndex", "1")
                .addParams("pageSize", "20")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        toast("请求失败");
                    }

                    @Override
                    public void onResponse(String response) {
                        if(response.equals("null")||TextUtils.isEmpty(response)) return;
                        try {
                            JSONObject object=new JSONObject(response);
                            final String errcode = object.optString("errcode");
                            String details = object.optString("details");
                            final String errmsg = object.optString("errmsg");
                            // As in getData, "details" must be an array string; a missing key ends
                            // in the catch branch with mLWList unchanged.
                            JSONArray jsonArray=new JSONArray(details);
                            for(int i=0;i<jsonArray.length();i++){
                                JSONObject jsonObject=jsonArray.optJSONObject(i);
                                LWEntity entity=new LWEntity();
                                entity.setId(jsonObject.optString("id"));
                                entity.setCreatetime(jsonObject.optString("createtime"));
                                entity.setDescription(jsonObject.optString("description"));
                                entity.setDiscount(jsonObject.optString("discount"));
                                entity.setIcon(jsonObject.optString("icon"));
                                entity.setInventory(jsonObject.optString("inventory"));
                                entity.setName(jsonObject.optString("name"));
                                entity.setPaytype(jsonObject.optString("paytype"));
                                entity.setPrice(jsonObject.optString("price"));
                                entity.setSequence(jsonObject.optString("sequence"));
                                entity.setStatus(jsonObject.optString("status"));
                                entity.setTagid(jsonObject.optString("tagid"));
                                entity.setType(jsonObject.optString("type"));
                                entity.setUnit(jsonObject.optString("unit"));
                                entity.setUpdatetime(jsonObject.optString("updatetime"));
                                mLWList.add(entity);
                            }
                            postUI(new Runnable() {
                                @Override
                                public void run() {
                                    // Only a non-"1" errcode produces a toast, so a successful
                                    // load is silent.
                                    if(!errcode.equals("1")){
                                        toast(errmsg);
                                    }
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Records which row's author the gift goes to, then opens the gift popup; getZSSend depends on
     * this order.
     */
    public void setPosition(int position, View view) {
        itemPosition=position;
        showPopFormBottom(view);
    }

    /**
     * Builds a new popup over mLWList on every call and anchors it to the bottom centre of
     * R.id.layout. If the catalogue has not arrived yet, the popup gets the list as it is at that
     * moment.
     */
    public void showPopFormBottom(View view) {
        CustomBottomPopupWindow giftPopWin = new CustomBottomPopupWindow(this, mLWList,3);
        //显示窗口
        giftPopWin.showAtLocation((View) findViewById(R.id.layout), Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0); //设置layout在PopupWindow中显示的位置
        // The window alpha is set to fully opaque both on show and on dismiss, so the activity
        // window is never left dimmed.
        params = getWindow().getAttributes();
        params.alpha = 1f;
        getWindow().setAttributes(params);
        giftPopWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                params = getWindow().getAttributes();
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });
    }
    /**
     * Reports a completed share of articleId for the stored user. It is called from
     * CustomShareListener.onResult; the response is parsed, but no UI change follows.
     */
    public void getFXData(final String articleId) {
        OkHttpUtils
                .post()
                .url("https://backend.example:8080/app/apiContent/articleShare.html")
                .addParams("userId",UserInfoUtils.getInstance().getUserId(this))
                .addParams("articleId", articleId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        toast("请求失败");
                    }

                    @Override
                    public void onResponse(String response) {
                        // An empty or "null" body is ignored.
                        if(response.equals("null")||TextUtils.isEmpty(response)) return;

                        try {
                            JSONObject object=new JSONObject(response);
                            String errcode = object.optString("errcode");
                            String details = object.optString("details");
                            final String errmsg = object.optString("errmsg");
                            JSONObject jsonObject=new JSONObject(details);
                            postUI(new Runnable() {
                                @Override
                                public void run() {
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    /**
     * Receives share outcomes from the share SDK. Toasts go through the activity held by
     * mActivity, and success on most platforms triggers the server report.
     */
    private class CustomShareListener implements UMShareListener {


        /**
         * Toasts are given mActivity.get(), which returns null once the referenced activity has
         * been collected.
         */
        private WeakReference<CollectUI> mActivity;

        private CustomShareListener(CollectUI activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {
            // Stores the current articleId in UserInfoUtils as the share begins.
            UserInfoUtils.getInstance().setArticleId(articleId);
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // A save to the WEIXIN_FAVORITE target only shows a "saved" toast and is not reported
            // to the server.
            if (platform.name().equals("WEIXIN_FAVORITE")) {
                Toast.makeText(mActivity.get(), platform + " 收藏成功啦", Toast.LENGTH_SHORT).show();
            } else {
                // Twelve platforms, from MORE through EVERNOTE, are excluded: a result from them
                // gives neither a report nor a toast. Every other platform calls getFXData with
                // articleId and shows a success toast.
                if (platform != SHARE_MEDIA.MORE && platform != SHARE_MEDIA.SMS && platform != SHARE_MEDIA.EMAIL
                        && platform != SHARE_MEDIA.FLICKR && platform != SHARE_MEDIA.FOURSQUARE && platform != SHARE_MEDIA.TUMBLR
                        && platform != SHARE_MEDIA.POCKET && platform != SHARE_MEDIA.PINTEREST && platform != SHARE_MEDIA.INSTAGRAM
                        && platform != SHARE_MEDIA.GOOGLEPLUS && platform != SHARE_MEDIA.YNOTE && platform != SHARE_MEDIA.EVERNOTE) {
                    getFXData(articleId);
                    Toast.makeText(mActivity.get(), platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // The same twelve platforms are excluded from failure handling. Others get a failure
            // toast, and the throwable's message is logged when one is supplied.
            if (platform != SHARE_MEDIA.MORE && platform != SHARE_MEDIA.SMS && platform != SHARE_MEDIA.EMAIL
                    && platform != SHARE_MEDIA.FLICKR && platform != SHARE_MEDIA.FOURSQUARE && platform != SHARE_MEDIA.TUMBLR
                    && platform != SHARE_MEDIA.POCKET && platform != SHARE_MEDIA.PINTEREST && platform != SHARE_MEDIA.INSTAGRAM
                    && platform != SHARE_MEDIA.GOOGLEPLUS && platform != SHARE_MEDIA.YNOTE && platform != SHARE_MEDIA.EVERNOTE) {
                Toast.makeText(mActivity.get(), platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
                if (t != null) {
                    Log.d("throw", "throw:" + t.getMessage());
                }
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            // A cancel shows a toast for every platform, with no exclusions.
            Toast.makeText(mActivity.get(), platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    }
}
