/*
 * Lists the gifts the user has received, 10 per page, in a swipe-refresh ListView. mList is handed
 * to MyGiftAdapter, and getData fills it from the server. Pulling from the top resets to page 1
 * and replaces the list; pulling from the bottom requests the next page and appends to it. Both
 * pulls wait 2000 ms before the request. Each successful parse notifies the adapter and stops the
 * refresh spinner.
 */
package com.cn.elvitor.mfl.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.cn.elvitor.mfl.DCBaseUI;
import com.cn.elvitor.mfl.R;
import com.cn.elvitor.mfl.adapter.MyGiftAdapter;
import com.cn.elvitor.mfl.model.MyGiftEntity;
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

public class MyGiftUI extends DCBaseUI {
    private SwipyRefreshLayout mSwipLayout;
    private ListView mListView;
    private MyGiftAdapter mAdapter;
    /**
     * The page last requested. It starts at 1, is reset to 1 by a top pull and is incremented
     * before each bottom-pull request.
     */
    private int mPage = 1;
    /**
     * The adapter's data list. getData clears it or appends to it, then calls
     * notifyDataSetChanged.
     */
    private ArrayList<MyGiftEntity> mList = new ArrayList<>();
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_gift_ui);
    }

    @Override
    public void initView() {

        QianDWHeader qianDWHeader = getHeader();
        qianDWHeader.titleText.setText("我的礼物");
        qianDWHeader.rightLayout.setVisibility(View.GONE);
        // The user id is read once here and reused for every later page request.
        userId = UserInfoUtils.getInstance().getUserId(this);
        mSwipLayout = (SwipyRefreshLayout) findViewById(R.id.swipy_refresh_layout);
        mSwipLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
        mSwipLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // Top means reload from the first page; bottom means load the next page. Any other
                // direction just stops the spinner.
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    // The request is started 2000 ms after the pull, through postDelayed on the
                    // layout.
                    mSwipLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mPage = 1;
                            getData(userId, mPage, 1);
                        }
                    }, 2000);
                } else if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
                    mSwipLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Example: after the first load, mPage is 1. A bottom pull makes it 2
                            // and requests pageIndex 2 with isClear 2, so those items are appended
                            // after page 1.
                            mPage++;
                            getData(userId, mPage, 2);
                        }
                    }, 2000);
                } else {
                    mSwipLayout.setRefreshing(false);
                }
            }
        });
        mListView = (ListView) findViewById(R.id.list);
        mAdapter = new MyGiftAdapter(this);
        // The adapter gets mList before it is attached. The first load then requests page 1 with
        // isClear 1.
        mAdapter.setData(mList);
        mListView.setAdapter(mAdapter);
        getData(userId, mPage, 1);
    }

    @Override
    protected EditText getEdittext() {
        return null;
    }


    /**
     * An isClear of 1 replaces the list's contents; any other value appends the parsed items.
     */
    private void getData(String userId, int pageIndex, int isClear) {
        OkHttpUtils.post()
                .url("https://server.example:8080/app/apiContent/giftReceivedListGet.html")
                .addParams("userId", userId)
                .addParams("pageSize", "10")
                .addParams("pageIndex", "" + pageIndex)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        toast("请求失败");
                        // Failure still stops the spinner, so a pull does not leave it spinning.
                        mSwipLayout.setRefreshing(false);
                    }

                    @Override
                    public void onResponse(String response) {
                        // An empty body or the text "null" returns here, before the list is
                        // cleared or the adapter notified.
                        if (response.equals("null") || TextUtils.isEmpty(response)) return;
                        try {
                            // Clearing happens only on a replace request with a non-empty list.
                            // The adapter is notified at once so it never holds stale positions.
                            if (mList.size() != 0) {
                                if (isClear == 1) {
                                    mList.clear();
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                            JSONObject jsonObject = new JSONObject(response);
                            String details = jsonObject.optString("details");
                            // details must be a JSON array string. optString gives "" when it is
                            // missing, and new JSONArray("") throws into the catch below.
                            JSONArray jsonArray = new JSONArray(details);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject itemObject = jsonArray.optJSONObject(i);
                                MyGiftEntity myGiftEntity = new MyGiftEntity();
                                // Every field is copied as a string; a missing key becomes "".
                                myGiftEntity.setId(itemObject.optString("id"));
                                myGiftEntity.setCreateTime(itemObject.optString("createTime"));
                                myGiftEntity.setType(itemObject.optString("type"));
                                myGiftEntity.setArticleId(itemObject.optString("articleId"));
                                myGiftEntity.setContent(itemObject.optString("content"));
                                myGiftEntity.setCount(itemObject.optString("count"));
                                myGiftEntity.setFromUId(itemObject.optString("fromUId"));
                                myGiftEntity.setHeadIcon(itemObject.optString("headIcon"));
                                myGiftEntity.setNickName(itemObject.optString("nickName"));
                                myGiftEntity.setGoodsName(itemObject.optString("goodsName"));
                                myGiftEntity.setItemIcon(itemObject.optString("itemIcon"));
                                myGiftEntity.setItemId(itemObject.optString("itemId"));
                                myGiftEntity.setToUId(itemObject.optString("toUId"));
                                mList.add(myGiftEntity);
                            }

                            // The adapter refresh and the spinner stop run together in one
                            // Runnable given to postUI, after all entries have been added.
                            postUI(new Runnable() {
                                @Override
                                public void run() {
                                    mAdapter.notifyDataSetChanged();
                                    mSwipLayout.setRefreshing(false);
                                }
                            });

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // On a parse error the trace is logged and the spinner is stopped.
                            mSwipLayout.setRefreshing(false);
                        }
                    }
                });
    }
}
