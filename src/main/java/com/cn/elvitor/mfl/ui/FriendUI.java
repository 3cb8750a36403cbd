/*
 * Shows the logged-in user's friends in a three-column staggered grid, twelve per page. initView
 * wires a swipe layout (a top pull reloads page 1, a bottom pull loads the next page) and builds
 * the adapter over mList. It then reads userId and token from the "userInfo" preferences and
 * fetches page 1. getData posts these values to the friend-list endpoint, turns each item of the
 * reply's details array into an AttenionEntity appended to mList, and refreshes the grid.
 */
package com.cn.elvitor.mfl.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.cn.elvitor.mfl.DCBaseUI;
import com.cn.elvitor.mfl.R;
import com.cn.elvitor.mfl.adapter.FriendAdapter;
import com.cn.elvitor.mfl.model.AttenionEntity;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 好友
 */
public class FriendUI extends DCBaseUI {

    private RecyclerView mRecycleView;
    private FriendAdapter mAdapter;
    /**
     * Last page requested. For example, two bottom pulls after the first load raise it to 3, which
     * asks for friends 25 to 36 at twelve per page.
     */
    private int mPage = 1;
    private SwipyRefreshLayout mSwipLayout;
    /**
     * userId and token are read once in initView and kept in fields, so every later pull reuses
     * those same values.
     */
    private String userId;
    private String token;
    /**
     * The adapter is built over this list, so the list must only be changed together with
     * notifyDataSetChanged.
     */
    private ArrayList<AttenionEntity> mList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_ui);
    }

    @Override
    public void initView() {
        QianDWHeader header = getHeader();
        header.rightLayout.setVisibility(View.GONE);
        header.titleText.setText("好友");
        //加载监听器
        mSwipLayout = (SwipyRefreshLayout) findViewById(R.id.swipy_refresh_layout);
        mSwipLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);
        mSwipLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // Both pull directions wait 2000 ms through postDelayed before they request. Any
                // other direction only stops the spinner.
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    //顶部刷新
                    mSwipLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //下拉刷新
                            mPage = 1;
                            // A top pull restarts at page 1 with isClear 1, so the new page
                            // replaces the current rows.
                            getData(userId, mPage, token, 1);
                        }
                    }, 2000);
                } else if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
                    mSwipLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //上拉刷新
                            mPage += 1;
                            // mPage is advanced before the request, and isClear 2 appends the new
                            // page to the rows already shown.
                            getData(userId, mPage, token, 2);
                        }
                    }, 2000);
                } else {
                    mSwipLayout.setRefreshing(false);
                }
            }
        });
        mAdapter = new FriendAdapter(this, mList);
        mRecycleView = (RecyclerView) findViewById(R.id.rv);
        // Three columns with a pageCount of 12 give four full rows per page.
        mRecycleView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        mRecycleView.setAdapter(mAdapter);
        // Both click callbacks are empty, so tapping or long-pressing a friend does nothing.
        mAdapter.setOnItemClickLitener(new FriendAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                //点击事件
            }

            @Override
            public void onItemLongClick(View view, int position) {
                //长按

            }
        });
        // If a key is missing, its value is "", and that empty string is still sent as a request
        // parameter.
        SharedPreferences mSharedPreferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        //获取参数
        userId = mSharedPreferences.getString("userId", "");
        token = mSharedPreferences.getString("token", "");
        // The first fetch is started only after mSwipLayout and mAdapter have been assigned, since
        // its callbacks use both.
        getData(userId, mPage, token, 1);
    }

    private void getData(String userId, int pageNumber, String token, final int isClear) {
        // Posts userId, the page number as text, a fixed pageCount of "12" and the token. The
        // reply is handled later in the callback.
        OkHttpUtils.post().url("https://api.example:8080/app/apiUser/userFriendList.html")
                .addParams("userId", userId)
                .addParams("pageNumber", pageNumber + "")
                .addParams("pageCount", "12")
                .addParams("token", token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        mSwipLayout.setRefreshing(false);
                        toast("请求失败！");
                    }

                    @Override
                    public void onResponse(String response) {
                        // An empty body, or the literal text "null", stops the spinner here before
                        // returning, and the list is left unchanged.
                        if (response.equals("null") || TextUtils.isEmpty(response)) {
                            mSwipLayout.setRefreshing(false);
                            return;
                        }
                        try {
                            // With isClear 1 the old rows are dropped before the body is parsed.
                            if (isClear == 1 && mList.size() != 0) {
                                mList.clear();
                                mAdapter.notifyDataSetChanged();
                            }
                            JSONObject object = new JSONObject(response);
                            String errcode = object.optString("errcode");
                            String errmsg = object.optString("errmsg");
                            String details = object.optString("details");
                            // details must hold a JSON array. Any other text throws JSONException,
                            // which stops the spinner in the catch below.
                            JSONArray jsonArray = new JSONArray(details);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject detailsObj = jsonArray.optJSONObject(i);
                                AttenionEntity entity = new AttenionEntity();
                                entity.setUId(detailsObj.optString("UId"));
                                entity.setNickName(detailsObj.optString("nickName"));
                                entity.setAge(detailsObj.optString("age"));
                                entity.setHeadIcon(detailsObj.optString("headIcon"));
                                // Each item's fields are copied with optString, so a missing field
                                // becomes an empty string.
                                entity.setId(detailsObj.optString("id"));
                                entity.setLastUpdateTime(detailsObj.optString("lastUpdateTime"));
                                entity.setSex(detailsObj.optString("sex"));
                                entity.setCreateTime(detailsObj.optString("createTime"));
                                mList.add(entity);
                            }
                            // The spinner is stopped and the grid refreshed only after the whole
                            // page has been appended.
                            postUI(new Runnable() {
                                @Override
                                public void run() {
                                    mSwipLayout.setRefreshing(false);
                                    mAdapter.notifyDataSetChanged();
                                }
                            });
                        } catch (JSONException e) {
                            mSwipLayout.setRefreshing(false);
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    protected EditText getEdittext() {
        return null;
    }
}
