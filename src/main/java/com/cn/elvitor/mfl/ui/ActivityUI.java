/*
 * Shows a paged list of activity items for the "type" given in the launching intent. getData posts
 * the user id, type and a page index with page size 10, then parses the reply's "details" array
 * into SystemDetailsEntity objects appended to mList. mList is the list the adapter renders. A
 * pull from the top resets to page 1 and replaces the list, while a pull from the bottom asks for
 * the next page and appends to it. After each successfully parsed page the screen refreshes on the
 * UI thread and then calls hidePushInfo for the same user and type.
 */
package com.cn.elvitor.mfl.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.cn.elvitor.mfl.DCBaseUI;
import com.cn.elvitor.mfl.DCLoadDialog;
import com.cn.elvitor.mfl.R;
import com.cn.elvitor.mfl.adapter.ActivityAdapter;
import com.cn.elvitor.mfl.model.SystemDetailsEntity;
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

public class ActivityUI extends DCBaseUI {

    /**
     * No EditText is handed to DCBaseUI from this screen.
     */
    @Override
    protected EditText getEdittext() {
        return null;
    }

    private String type ;
    /**
     * This list is passed to the adapter, so the adapter sees changes to it once
     * notifyDataSetChanged runs.
     */
    private ArrayList<SystemDetailsEntity> mList = new ArrayList<>();
    private SwipyRefreshLayout mSwipLayout;
    private ActivityAdapter mAdapter;
    private RecyclerView mRecycleView;

    private DCLoadDialog dialog ;
    /**
     * Holds the 1-based page of the latest request. It is reset to 1 on a top refresh and
     * incremented on a bottom load.
     */
    private int mPage = 1;
    /**
     * Stays 1 until the first response arrives, then becomes 2. While it is 1, each request shows
     * and dismisses the loading dialog.
     */
    private int isFirst = 1;
        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.activity_ui);
        }


        @Override
        public void initView() {
                QianDWHeader header = getHeader();
                header.rightLayout.setVisibility(View.GONE);
                header.titleText.setText("活动");
                dialog = new DCLoadDialog(this);
                // If the extra is absent, type is null and is sent as the text "null" through the
                // ""+type concatenation.
                type = getIntent().getStringExtra("type");
                // Made final so the click and refresh listeners below can capture it.
                final String userId = UserInfoUtils.getInstance().getUserId(this);

                mAdapter = new ActivityAdapter(this,mList);
                mRecycleView = (RecyclerView) findViewById(R.id.list);
                mRecycleView.setAdapter(mAdapter);

                mSwipLayout = (SwipyRefreshLayout) findViewById(R.id.swipy_refresh_layout);
                mAdapter.setOnItemClickLitener(new ActivityAdapter.OnItemClickLitener() {
                    @Override
                    public void onItemClick(View view, int position) {

                        // An item with a null or empty web address shows a toast instead of
                        // opening WebViewUI.
                        if (!TextUtils.isEmpty(mList.get(position).getWebAdress())){
                            // 打开活动详情
                            Intent intent = new Intent(ActivityUI.this,WebViewUI.class);

                            intent.putExtra("url",mList.get(position).getWebAdress());

                            startActivity(intent);
                        }else {
                            toast("暂无活动详细内容");
                        }
                    }

                    @Override
                    public void onItemLongClick(View view, int position) {

                    }
                });
                LinearLayoutManager llm = new LinearLayoutManager(this);
                llm.setOrientation(LinearLayoutManager.VERTICAL);
                mRecycleView.setLayoutManager(llm);



                mSwipLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
                        android.R.color.holo_orange_light, android.R.color.holo_green_light);

                mSwipLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh(SwipyRefreshLayoutDirection direction) {
                        if (direction == SwipyRefreshLayoutDirection.TOP) {
                            // A top pull restarts at page 1 with isClear 1, so the reply replaces
                            // the current items.
                            mPage = 1;
                            getData(userId,type, mPage,1);

                        } else if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
                            // The page number is advanced before the request. From page 1,
                            // successive bottom pulls ask for pages 2, then 3, each with isClear 2
                            // to append.
                            mPage = mPage + 1;
                            getData(userId,type, mPage,2);
                        }else {
                            // Any other direction only stops the spinner.
                            mSwipLayout.setRefreshing(false);
                        }
                    }
                });


                // The initial load asks for page 1 with isClear 1, while isFirst is still 1, so
                // the loading dialog shows.
                getData(userId,type, mPage,1);
        }

    /**
     * isClear 1 replaces the current items with this page; isClear 2 appends this page after them.
     */
    private void getData(final String userId, final String type, int pageIndex, final int isClear){
        if (isFirst == 1){
            dialog.show();
        }
        OkHttpUtils.post().url("https://app-server.example:8080/app/apiContent/getInfoPushMenu_2.html")
                .addParams("userId",userId)
                .addParams("type",""+type)
                .addParams("driveType","1")
                .addParams("pageIndex",""+pageIndex)
                .addParams("pageSize","10")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                // A failed request leaves isFirst at 1, so the next attempt shows the dialog
                // again.
                toast("请求失败");
                mSwipLayout.setRefreshing(false);
                    if (isFirst == 1){
                     dialog.dismiss();
                }
            }

            @Override
            public void onResponse(String response) {
                if (isFirst == 1){
                    dialog.dismiss();
                }
                // Set on any response, even an empty one, so later requests run without the
                // dialog.
                isFirst = 2;

                // A body that is empty or the literal "null" is ignored and leaves the list as it
                // was.
                if (response.equals("null") || TextUtils.isEmpty(response)) {
                    return;
                }

                // Clearing happens before parsing. After a top refresh, the list therefore holds
                // only what this reply yields.
                if (isClear == 1 && mList.size() != 0){
                    mList.clear();
                    mAdapter.notifyDataSetChanged();
                }


                try {
                    JSONObject object = new JSONObject(response);

                    String errcode = object.optString("errcode");
                    String details = object.optString("details");
                    String errmsg = object.optString("errmsg");
                    // "details" is read as a string and parsed as an array. If it is missing or
                    // not an array, a JSONException leads to the catch block.
                    JSONArray jsonArray = new JSONArray(details);
                    for (int i= 0;i<jsonArray.length();i++){
                        JSONObject itemObject = jsonArray.optJSONObject(i);
                        SystemDetailsEntity entity = new SystemDetailsEntity();
                        entity.setContent(itemObject.optString("content"));
                        entity.setTitle(itemObject.optString("title"));
                        entity.setDriveType(itemObject.optString("driveType"));
                        entity.setId(itemObject.optString("id"));
                        entity.setEndTime(itemObject.optString("endTime"));
                        entity.setPhotoAdress(itemObject.optString("photoAdress"));
                        entity.setPubTime(itemObject.optString("pubTime"));
                        entity.setPushStatus(itemObject.optString("pushStatus"));
                        entity.setPushType(itemObject.optString("pushType"));
                        entity.setStartTime(itemObject.optString("startTime"));
                        entity.setTitle(itemObject.optString("title"));
                        entity.setWebAdress(itemObject.optString("webAdress"));

                        // Items are added in the order the server returns them, so page 2 follows
                        // page 1 in the list.
                        mList.add(entity);
                    }
                    // The adapter refresh, the spinner stop and the hidePushInfo call run together
                    // through postUI, once per parsed page.
                    postUI(new Runnable() {
                        @Override
                        public void run() {
                            mAdapter.notifyDataSetChanged();
                            mSwipLayout.setRefreshing(false);
                            hidePushInfo(userId,type);
                        }
                    });

                    } catch (JSONException e) {
                            // On a parse failure only the spinner is stopped. Any items added
                            // before the failure stay in mList.
                            mSwipLayout.setRefreshing(false);
                            e.printStackTrace();
                    }

                    }
                    });
    }

    /**
     * Posts the same user id and type to a second endpoint after each page load. The reply is only
     * parsed as JSON, and the posted runnable does nothing.
     */
    private void hidePushInfo(final String userId, String type){
        OkHttpUtils.post().url("https://app-server.example:8080/app/apiContent/hidePushInfo.html")
                .addParams("userId",userId)
                .addParams("type",""+type)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                // A failure here only shows a toast and does not affect the list.
                toast("请求失败");
            }

            @Override
            public void onResponse(String response) {

                if (response.equals("null") || TextUtils.isEmpty(response)) {
                    return;
                }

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
        });
    }
}
