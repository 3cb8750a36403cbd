/*
 * A paged list of video reminders for the signed-in user. initView wires a RecyclerView to an
 * adapter that shares mList and sets up swipe refresh. Pulling down reloads page 1 and replaces
 * the list; pulling up requests the next page and appends to it. The first load starts if a user
 * id exists. getData posts the request and reads "details" as an array; each item's "first" object
 * becomes a MainBannerEntity, wrapped with the item's name and time in a VideoRemindEntity. After
 * each parsed page, hidePushInfo is called. The isFirst flag limits the loading dialog to the
 * period before the first usable reply. Tapping a row opens PlayVoidUI with that row's entity.
 */
package com.cn.elvitor.mfl.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.cn.elvitor.mfl.DCBaseUI;
import com.cn.elvitor.mfl.DCLoadDialog;
import com.cn.elvitor.mfl.R;
import com.cn.elvitor.mfl.adapter.VideoRemindAdapter;
import com.cn.elvitor.mfl.model.MainBannerEntity;
import com.cn.elvitor.mfl.model.VideoRemindEntity;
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

public class VideoRemindUI extends DCBaseUI {
    private SwipyRefreshLayout mSwipLayout;
    private RecyclerView mRecycleView;
    private VideoRemindAdapter mAdapter;
    /**
     * Taken from the Intent's "type" extra and sent with both the list request and hidePushInfo.
     */
    private String type;
    /**
     * Shown and dismissed only while isFirst is 1.
     */
    private DCLoadDialog dialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_remind_ui);
    }

    @Override
    public void initView() {
        com.cn.elvitor.mfl.DCBaseUI.QianDWHeader header = getHeader();
        header.rightLayout.setVisibility(View.GONE);
        header.titleText.setText("视频提醒");
        dialog = new DCLoadDialog(this);
        type = getIntent().getStringExtra("type");
        // Read once and captured by the refresh listener, so every later refresh uses this same
        // id.
        final String userId = UserInfoUtils.getInstance().getUserId(this);
        mRecycleView = (RecyclerView)findViewById(R.id.rv);
        // The adapter is given the same mList object that getData fills and clears, so
        // notifyDataSetChanged is enough to refresh the rows. The field initializer has already
        // created mList at this point.
        mAdapter = new VideoRemindAdapter(this,mList);
        mRecycleView.setAdapter(mAdapter);
        mSwipLayout = (SwipyRefreshLayout)findViewById(R.id.swipy_refresh_layout);
        mSwipLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
        mSwipLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // Pulling from the top restarts at page 1 with isClear 1, so the list is replaced;
                // pulling from the bottom asks for mPage + 1 with isClear 2, so rows are appended.
                // For example, after pages 1 and 2, a pull-up requests page 3.
                if (direction == SwipyRefreshLayoutDirection.TOP){
                    mPage = 1;
                    getData(userId,type,mPage,1);
                }else if (direction == SwipyRefreshLayoutDirection.BOTTOM){
                    mPage = mPage + 1;
                    getData(userId,type,mPage,2);
                }else {
                    // Any other direction only stops the indicator.
                    mSwipLayout.setRefreshing(false);
                }
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        mRecycleView.setLayoutManager(linearLayoutManager);
        mAdapter.setOnItemClickLitener(new VideoRemindAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(VideoRemindUI.this,PlayVoidUI.class);
                // position indexes mList directly, and the MainBannerEntity built from the item's
                // "first" object is passed as the "entity" extra.
                intent.putExtra("entity",mList.get(position).getEntity());
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
        // Without a user id no request is made, so the list stays empty and only a toast is shown.
        if (!TextUtils.isEmpty(userId)){
            getData(userId,type,mPage,1);
        }else {
            toast("未登录！");
        }

    }

    @Override
    protected EditText getEdittext() {
        return null;
    }
    /**
     * A 1-based page number, paired with the fixed pageSize of 10 sent in getData.
     */
    private int mPage = 1;
    private ArrayList<VideoRemindEntity> mList = new ArrayList<>();
    /**
     * isClear 1 replaces the current rows with this page, and 2 appends them.
     */
    private void getData(final String userId, final String type, final int pageIndex, final int isClear) {
        if (isFirst == 1){
            dialog.show();
        }
        OkHttpUtils.post()
                .url("https://api.example:8080/app/apiContent/getInfoPushMenu_2.html")
                .addParams("userId",userId)
                .addParams("type",""+type)
                .addParams("driveType","1")
                .addParams("pageIndex",""+pageIndex)
                .addParams("pageSize","10")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        toast("请求失败");
                        mSwipLayout.setRefreshing(false);
                        // Failure leaves isFirst at 1, so the next call shows the dialog again.
                        if (isFirst == 1){
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        // This early return comes before the dialog is dismissed or the refresh
                        // indicator is stopped, so both stay as they were.
                        if (response.equals("null") || TextUtils.isEmpty(response)){
                            return;
                        }
                        if (isFirst == 1){
                            dialog.dismiss();
                        }
                        // From here on, later loads show no dialog.
                        isFirst = 2;
                        // The list is cleared before parsing, so a replace whose body then fails
                        // to parse leaves the list empty.
                        if (isClear == 1 && mList.size() != 0){
                            mList.clear();
                            mAdapter.notifyDataSetChanged();
                        }
                        try {
                            JSONObject object = new JSONObject(response);
                            object.optString("errcode");
                            String details = object.optString("details");
                            object.optString("errmsg");
                            // details is read as text and then parsed as an array; with org.json,
                            // optString turns an array value into its JSON text, so this works
                            // whether the server sends an array or a string holding one.
                            JSONArray jsonArray = new JSONArray(details);
                            for (int i = 0; i < jsonArray.length(); i++){
                                VideoRemindEntity remindEntity = new VideoRemindEntity();
                                JSONObject itemObject = jsonArray.optJSONObject(i);
                                // The video's fields come from the nested "first" object, while
                                // name and pubTime are read from the item itself. Missing keys
                                // become empty strings through optString.
                                JSONObject first = itemObject.optJSONObject("first");
                                MainBannerEntity entity = new MainBannerEntity();
                                // Some keys map to differently named setters: UId to id, content
                                // to name, and adImg to url.
                                entity.setId(first.optString("UId"));
                                entity.setName(first.optString("content"));
                                entity.setAreaId(first.optString("areaId"));
                                entity.setCollectCount(first.optString("collectCount"));
                                entity.setCommentCount(first.optString("commentCount"));
                                entity.setUrl(first.optString("adImg"));
                                entity.setHateCount(first.optString("hateCount"));
                                entity.setHeadIcon(first.optString("headIcon"));
                                entity.setNickName(first.optString("nickName"));
                                entity.setPlayCount(first.optString("playCount"));
                                entity.setPosition(first.optString("position"));
                                entity.setPraiseCount(first.optString("praiseCount"));
                                entity.setPubtime(first.optString("pubtime"));
                                entity.setRuleSta(first.optString("ruleSta"));
                                entity.setSequence(first.optString("sequence"));
                                entity.setShareCount(first.optString("shareCount"));
                                entity.setShowPic(first.optString("showPic"));
                                entity.setStatus(first.optString("status"));
                                entity.setTagIds(first.optString("tagIds"));
                                entity.setTitle(first.optString("title"));
                                entity.setVideoAddr(first.optString("videoAddr"));
                                entity.setArticleId(first.optString("articleId"));
                                remindEntity.setEntity(entity);
                                remindEntity.setName(itemObject.optString("name"));
                                remindEntity.setPubTime(itemObject.optString("pubTime"));
                                mList.add(remindEntity);
                            }
                            // The adapter is notified and the indicator stopped only in this
                            // Runnable, after every item of the page has been added.
                            postUI(new Runnable() {
                                @Override
                                public void run() {
                                    mAdapter.notifyDataSetChanged();
                                    mSwipLayout.setRefreshing(false);
                                    // Runs after each successfully parsed page, including one
                                    // whose array is empty.
                                    hidePushInfo(userId,type);
                                }
                            });
                        } catch (JSONException e) {
                            // On a parse failure the indicator is stopped here, and the adapter is
                            // not notified.
                            mSwipLayout.setRefreshing(false);
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 1 until the first non-empty reply arrives, then 2.
     */
    private int isFirst = 1;
    /**
     * Posts the user id and type. The reply is parsed, but the Runnable does nothing, so only a
     * network error shows anything (a toast).
     */
    private void hidePushInfo(final String userId, final String type) {
        OkHttpUtils.post()
                .url("https://api.example:8080/app/apiContent/hidePushInfo.html")
                .addParams("userId",userId)
                .addParams("type",""+type)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        toast("请求失败");
                    }

                    @Override
                    public void onResponse(String response) {
                        if (response.equals("null") || TextUtils.isEmpty(response)){
                            return;
                        }
                        try {
                            JSONObject object = new JSONObject(response);
                            object.optString("errcode");
                            object.optString("details");
                            object.optString("errmsg");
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
}
