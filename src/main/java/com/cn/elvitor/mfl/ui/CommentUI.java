/*
 * Shows the signed-in user's comment list for one type and lets the user pull from the top to
 * reload or from the bottom to load the next page. initView reads the type and user id and binds
 * the adapter to mList. If a user id is present, it requests page 1 right away. getData posts the
 * page request and turns the details array into CommentEntity objects, each holding a
 * MainBannerEntity article and a list of CommentListEntity replies. It appends them to mList,
 * refreshes the adapter and then calls hidePushInfo. getSendSaysData posts a new comment and, on
 * errcode "1", reloads page 1 with clearing.
 */
package com.cn.elvitor.mfl.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.cn.elvitor.mfl.DCBaseUI;
import com.cn.elvitor.mfl.DCLoadDialog;
import com.cn.elvitor.mfl.R;
import com.cn.elvitor.mfl.adapter.CommentAdapter;
import com.cn.elvitor.mfl.model.CommentEntity;
import com.cn.elvitor.mfl.model.CommentListEntity;
import com.cn.elvitor.mfl.model.MainBannerEntity;
import com.cn.elvitor.mfl.tools.UserInfoUtils;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//评论详细页面
public class CommentUI extends DCBaseUI {

    /**
     * Category sent as the type parameter by getData and hidePushInfo; getSendSaysData reads this
     * field, not a parameter, when it reloads after a send.
     */
    private String type;
    private CommentAdapter mAdapter;
    private RecyclerView mRecycleView;
    private SwipyRefreshLayout mSwipLayout; //下啦刷新控件
    /**
     * Reset to 1 by a top pull and by a successful send, and increased by one before each
     * bottom-pull request.
     */
    private int mPage = 1;  //当前页mPage自增
    /**
     * Shown and dismissed only while isFirst is 1, so only the first request of this screen shows
     * the blocking dialog.
     */
    private DCLoadDialog dialog;
    /**
     * The adapter holds this same list object, so every add or clear must be followed by
     * notifyDataSetChanged for the rows to update.
     */
    private ArrayList<CommentEntity> mList = new ArrayList<>();  //存放数据的集合
    /**
     * onResponse sets this to 2, but onError leaves it at 1, so after a failed first request the
     * next request shows the dialog again.
     */
    private int isFirst = 1;     //数据第一次加载标识    1是第一次加载  其他不是
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_ui);
    }

    @Override
    public void initView() {
        // The header's right-side area is hidden and the title is fixed, because this screen has
        // no header action.
        QianDWHeader header = getHeader();
        header.rightLayout.setVisibility(View.GONE);
        header.titleText.setText("评论");
        dialog = new DCLoadDialog(CommentUI.this);
        type = getIntent().getStringExtra("type");
        // Captured as final so the refresh listener can reuse it; a null or empty id skips the
        // first load below.
        final String userId = UserInfoUtils.getInstance().getUserId(CommentUI.this);
        mRecycleView = (RecyclerView) findViewById(R.id.rv);
        // The adapter is built over mList before any data arrives, so the list starts empty and
        // fills in place.
        mAdapter = new CommentAdapter(CommentUI.this, mList);
        mRecycleView.setAdapter(mAdapter);
        mSwipLayout = (SwipyRefreshLayout) findViewById(R.id.swipy_refresh_layout);
        mSwipLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
        //设置下啦刷新控件的监听事件
        mSwipLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            //本方法第一次刷新加载的时候不会被回调，需要手动回调本方法
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // Example: after pages 1 and 2 are loaded, mPage is 2. A bottom pull makes it 3
                // and requests page 3 with isClear 2, so the items are appended. A top pull sets
                // it to 1 with isClear 1, so the list is replaced once the response arrives.
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    mPage = 1;
                    getData(userId, type, mPage, 1);
                } else if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
                    mPage = mPage + 1;
                    getData(userId, type, mPage, 2);
                }else{
                    // Any other direction just stops the spinner without a request.
                    mSwipLayout.setRefreshing(false);
                }
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecycleView.setLayoutManager(linearLayoutManager);
        // Without a user id no request is made and the list stays empty; only the toast tells the
        // user.
        if (!TextUtils.isEmpty(userId)) {
            getData(userId, type, mPage, 1);
        } else {
            toast("未登录！");
        }
    }


    /**
     * No EditText is handed to the base class for this screen.
     */
    @Override
    protected EditText getEdittext() {
        return null;
    }

    /**
     * isClear 1 empties mList before adding the new page, and 2 appends to it. pageIndex is sent
     * as given, so callers must set mPage before calling.
     */
    private void getData(final String userId, final String type, final int pageIndex, final int isClear) {
        if (isFirst==1) {
            //开启加载等待框
            dialog.show();
        }

        // Page size is fixed at 10 and driveType is always "1"; type and pageIndex are turned into
        // strings by concatenation.
        OkHttpUtils
                .post()
                .url("https://api.example:8080/flycity/apiContent/getInfoPushMenu_2.html")
                .addParams("userId", userId)
                .addParams("type", "" + type)
                .addParams("driveType", "1")
                .addParams("pageIndex", "" + pageIndex)
                .addParams("pageSize", "10")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // On network failure the toast is shown, the first-load dialog is closed
                        // and the swipe spinner is stopped; mList is left unchanged.
                        toast("请求失败");
                        if (isFirst==1) {
                            //关闭等待框
                            dialog.dismiss();
                        }
                        //关闭下啦刷新
                        mSwipLayout.setRefreshing(false);
                    }

                    @Override
                    public void onResponse(String response) {
                        if (isFirst==1) {
                            //关闭等待框
                            dialog.dismiss();
                        }
                        // Set before the body is checked, so even an empty or unparseable first
                        // response ends first-load mode.
                        isFirst=2;
                        // A body that is empty or the literal text null is skipped entirely: no
                        // list change, no adapter refresh and no setRefreshing(false).
                        if (!response.equals("null") && !TextUtils.isEmpty(response)) {
                            //数据清除   当自增到1的时候调用一次
                            if (isClear == 1 && mList.size() != 0) {
                                // The clear happens only when the response arrives, so the old
                                // rows stay on screen while a top-pull reload is in flight.
                                mList.clear();
                                mAdapter.notifyDataSetChanged();
                            }
                            // errcode	=	错误码
                            //details	=	返回详细信息
                            //errmsg	=	错误消息提示
                            try {
                                JSONObject object = new JSONObject(response);
                                String errcode = object.optString("errcode");
                                String details = object.optString("details");
                                String errmsg = object.optString("errmsg");
                                // optString returns an empty string for a missing details key, and
                                // new JSONArray on that throws JSONException, which the catch
                                // below handles.
                                JSONArray jsonArray = new JSONArray(details);

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    CommentEntity commentEntity = new CommentEntity();
                                    //得到单个对象
                                    JSONObject commentObject = jsonArray.optJSONObject(i);
//                                articleView	=	文章
//                                acList	=	回复列表
//                                nickName	=	用户昵称
//                                comment	=	评论
//                                commentTime	=	评论时间
//                                userId	=	用户id
//                                headIcon	=	头像

                                    MainBannerEntity entity = new MainBannerEntity();
                                    // Each element's articleView object is copied key by key into
                                    // a MainBannerEntity; some keys are renamed, for example
                                    // content becomes name, adImg becomes url and UId becomes id.
                                    JSONObject articleView = commentObject.optJSONObject("articleView");
                                    entity.setId(articleView.optString("UId"));
                                    entity.setName(articleView.optString("content"));
                                    entity.setAreaId(articleView.optString("areaId"));
                                    entity.setCollectCount(articleView.optString("collectCount"));
                                    entity.setCommentCount(articleView.optString("commentCount"));
                                    entity.setUrl(articleView.optString("adImg"));

                                    entity.setHateCount(articleView.optString("hateCount"));
                                    entity.setHeadIcon(articleView.optString("headIcon"));
                                    entity.setNickName(articleView.optString("nickName"));
                                    entity.setPlayCount(articleView.optString("playCount"));
                                    entity.setPosition(articleView.optString("position"));
                                    entity.setPraiseCount(articleView.optString("praiseCount"));
                                    entity.setPubtime(articleView.optString("pubtime"));
                                    entity.setRuleSta(articleView.optString("ruleSta"));
                                    entity.setSequence(articleView.optString("sequence"));
                                    entity.setShareCount(articleView.optString("shareCount"));
                                    entity.setShowPic(articleView.optString("showPic"));
                                    entity.setStatus(articleView.optString("status"));
                                    entity.setTagIds(articleView.optString("tagIds"));
                                    entity.setTitle(articleView.optString("title"));
                                    entity.setVideoAddr(articleView.optString("videoAddr"));
                                    entity.setArticleId(articleView.optString("articleId"));
                                    commentEntity.setEntity(entity);
                                    // Each reply in acList becomes one CommentListEntity, kept in
                                    // server order in its own list for the adapter.
                                    JSONArray acList = commentObject.optJSONArray("acList");
                                    ArrayList<CommentListEntity> replies = new ArrayList<>();
                                    for (int j = 0; j < acList.length(); j++) {
                                        JSONObject replyObject = acList.optJSONObject(j);
//                                title	=	标题
//                                articleId	=	文章id
//                                content	=	评论内容
//                                createTime	=	创建时间
//                                headIcon	=	用户头像
//                                id	=	回复id
//                                nickName	=	用户昵称
//                                rid	=	回复用户id
//                                rnickName	=	回复用户昵称
//                                type	=	分类id
//                                uid	=	用户id
                                        CommentListEntity commentListEntity = new CommentListEntity();
                                        commentListEntity.setTitle(replyObject.optString("title"));
                                        commentListEntity.setArticleId(replyObject.optString("articleId"));
                                        commentListEntity.setContent(replyObject.optString("content"));
                                        commentListEntity.setCreateTime(replyObject.optString("createTime"));
                                        commentListEntity.setHeadIcon(replyObject.optString("headIcon"));
                                        commentListEntity.setId(replyObject.optString("id"));
                                        commentListEntity.setNickName(replyObject.optString("nickName"));
                                        commentListEntity.setRId(replyObject.optString("RId"));
                                        commentListEntity.setRnickName(replyObject.optString("rnickName"));
                                        commentListEntity.setType(replyObject.optString("type"));
                                        commentListEntity.setUId(replyObject.optString("UId"));
                                        replies.add(commentListEntity);
                                    }
                                    commentEntity.setaList(replies);
                                    commentEntity.setNickName(commentObject.optString("nickName"));
                                    commentEntity.setComment(commentObject.optString("comment"));
                                    commentEntity.setCommentTime(commentObject.optString("commentTime"));
                                    commentEntity.setHeadIcon(commentObject.optString("headIcon"));
                                    commentEntity.setUserId(commentObject.optString("userId"));
                                    // Entries are appended in the order the server returns them,
                                    // after any earlier pages.
                                    mList.add(commentEntity);
                                }
                                // Within one runnable the adapter is refreshed, the spinner
                                // stopped and hidePushInfo called, so the server is notified after
                                // every parsed page, appended pages included.
                                postUI(new Runnable() {
                                    @Override
                                    public void run() {
                                        mAdapter.notifyDataSetChanged();
                                        //关闭下啦刷新
                                        mSwipLayout.setRefreshing(false);
                                        //通知服务器
                                    hidePushInfo(userId,type);

                                    }
                                });
                            } catch (JSONException e) {
                                //关闭下啦刷新
                                mSwipLayout.setRefreshing(false);
                                // On this parse-failure path the spinner is stopped and
                                // hidePushInfo is not called; any clear done above still stands.
                                e.printStackTrace();
                            }
                        }
                    }
                });

    }

    /**
     * Posts a comment on articleId, with RuserId and token, as the given user. A body that is
     * empty or the literal text null does nothing. Otherwise errcode decides between a toast and a
     * full reload of page 1.
     */
    public void getSendSaysData(final String userId, final String articleId, final String token, final String RuserId, final String commentContent) {

        OkHttpUtils
                .post()
                .url("https://api.example:8080/flycity/apiContent/articleCommentSend.html")
                .addParams("userId", userId)
                .addParams("articleId", articleId)
                .addParams("token", token)
                .addParams("RuserId", RuserId)
                .addParams("commentContent", commentContent)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // Only a toast is shown on network failure; nothing is reloaded.
                        toast("请求失败");
                    }

                    @Override
                    public void onResponse(String response) {
                        if (!response.equals("null") && !TextUtils.isEmpty(response)) {
//               errcode	=	错误码
//                details	=	详细数据
//                errmsg	=	错误信息
                            try {
                                JSONObject object = new JSONObject(response);
                                final String errcode = object.optString("errcode");
                                final String errmsg = object.optString("errmsg");
                                postUI(new Runnable() {
                                    @Override
                                    public void run() {
                                        // errcode is compared as text. Example: {"errcode":"1"}
                                        // resets mPage to 1 and reloads with clearing. Any other
                                        // value, including a missing key (which optString reads as
                                        // an empty string), shows errmsg instead.
                                        if (!errcode.equals("1")) {
                                            toast(errmsg);
                                        } else {
                                            mPage = 1;
                                            getData(userId, type, mPage, 1);
                                        }
                                    }
                                });
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });

    }

    //清除通知
    private void hidePushInfo(final String userId, final String type) {

        // Posts userId and type so the server clears this user's push notices for that type;
        // getData calls it after each successful page load.
        OkHttpUtils
                .post()
                .url("https://api.example:8080/flycity/apiContent/hidePushInfo.html")
                .addParams("userId", userId)
                .addParams("type", "" + type)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // A failure here shows the same toast as a failed list request, so the
                        // user cannot tell which call failed.
                        toast("请求失败");
                    }

                    @Override
                    public void onResponse(String response) {
                        if (!response.equals("null") && !TextUtils.isEmpty(response)) {
                            // errcode	=	错误码
                            //details	=	返回详细信息
                            //errmsg	=	错误消息提示
                            try {
                                JSONObject object = new JSONObject(response);
                                String errcode = object.optString("errcode");
                                String details = object.optString("details");
                                String errmsg = object.optString("errmsg");
                                postUI(new Runnable() {
                                    @Override
                                    public void run() {

                                    }
                                });
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });

    }
}
