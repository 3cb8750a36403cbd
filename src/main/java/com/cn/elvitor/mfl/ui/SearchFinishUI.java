/*
 * Shows a paged list of search results for the keyword passed in the "name" intent extra, and
 * opens a profile screen for a tapped row. getSearchUserData requests one page of ten users. When
 * that reply has no details, it falls back to getSearchVoidData, which adds the same page of a
 * content-by-title search to the same list. mList is shared by both callbacks and the adapter, and
 * mPage tracks the last page requested. Pulling down restarts at page one and replaces the rows;
 * pulling up asks for the next page and appends.
 */
package com.cn.elvitor.mfl.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.cn.elvitor.mfl.DCBaseUI;
import com.cn.elvitor.mfl.R;
import com.cn.elvitor.mfl.adapter.SearchFinishAdapter;
import com.cn.elvitor.mfl.model.SearchEntity;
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
 * 搜索结果界面
 */
public class SearchFinishUI extends DCBaseUI implements AdapterView.OnItemClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_finish_ui);
    }

    /**
     * Keyword sent to both the user search and the fallback content search.
     */
    private String mSearchName;
    private ListView mListView;
    /**
     * List given to the adapter; it is only ever added to or cleared, and the adapter is notified
     * afterwards.
     */
    private ArrayList<SearchEntity> mList = new ArrayList<>();
    private SearchFinishAdapter mAdapter;
    private SwipyRefreshLayout mSwipLayout;
    /**
     * Last page number requested, starting at 1. It is shared by both pull directions and by the
     * fallback search.
     */
    private int mPage = 1;

    @Override
    public void initView() {
        DCBaseUI.QianDWHeader header = getHeader();
        header.titleText.setText("搜索结果");
        header.rightLayout.setVisibility(View.GONE);
        mSearchName = getIntent().getStringExtra("name");
        mListView = (ListView) findViewById(R.id.list);
        mListView.setOnItemClickListener(SearchFinishUI.this);
        mAdapter = new SearchFinishAdapter(SearchFinishUI.this);
        mAdapter.setData(mList);
        mListView.setAdapter(mAdapter);
        mSwipLayout = (SwipyRefreshLayout) findViewById(R.id.swipy_refresh_layout);
        mSwipLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);
        mSwipLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // Both directions wait 2000 ms before requesting. Top resets to page 1 with
                // isClear 1; bottom increments mPage and passes isClear 2, which appends. Example:
                // after the first load of page 1, two pulls up request pages 2 and 3, adding up to
                // ten rows each; a pull down then requests page 1 again and replaces all rows.
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    mListView.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            mPage = 1;
                            getSearchUserData(mSearchName, mPage, 10, 1);

                        }
                    }, 2000);
                } else if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
                    mListView.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            mPage++;
                            getSearchUserData(mSearchName, mPage, 10, 2);
                        }
                    }, 2000);
                } else {
                    // Any other direction only stops the spinner.
                    mSwipLayout.setRefreshing(false);
                }
            }
        });
        // Initial load: page 1, ten per page, replacing any existing rows.
        getSearchUserData(mSearchName, mPage, 10, 1);
    }

    /**
     * isClear equal to 1 empties mList before new rows are added, and any other value keeps the
     * existing rows. pageCount is the page size. Request failure, JSON errors and parsed replies
     * stop the refresh spinner, while an empty or literal "null" reply is ignored.
     */
    private void getSearchUserData(String userName, int pageNumber, int pageCount, final int isClear) {
        OkHttpUtils
                .post()
                .url("https://api.example:8080/app/apiUser/userDetailList.html")
                .addParams("userName", userName)
                .addParams("pageNumber", pageNumber + "")
                .addParams("pageCount", pageCount + "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        toast("请求失败！");
                        mSwipLayout.setRefreshing(false);
                    }

                    @Override
                    public void onResponse(String response) {
                        if (!response.equals("null") && !TextUtils.isEmpty(response)) {
                            try {
                                JSONObject object = new JSONObject(response);
                                // The errcode value is read but unused, so whether rows exist is
                                // decided only by details.
                                object.optString("errcode");
                                String details = object.optString("details");
                                // Clearing happens before the fallback decision. A refresh that
                                // finds no users therefore still drops the old rows before content
                                // results arrive.
                                if (isClear == 1) {
                                    if (mList.size() != 0) {
                                        mList.clear();
                                        mAdapter.notifyDataSetChanged();
                                    }
                                }
                                if (TextUtils.isEmpty(details)) {
                                    // no matching users: fall back to searching content by title, the same page of it
                                    getSearchVoidData(mSearchName, mPage, 10);
                                } else {
                                    // Each element becomes a SearchEntity whose UId, headIcon and
                                    // nickName come from optString, so missing keys give empty
                                    // strings.
                                    JSONArray jsonArray = new JSONArray(details);
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        SearchEntity entity = new SearchEntity();
                                        JSONObject jsonObj = jsonArray.optJSONObject(i);
                                        entity.setUId(jsonObj.optString("UId"));
                                        entity.setHeadIcon(jsonObj.optString("headIcon"));
                                        entity.setNickName(jsonObj.optString("nickName"));
                                        mList.add(entity);
                                    }
                                }

                                // Runs once this reply's rows are in mList. In the fallback case
                                // it runs without waiting for the content search, and
                                // getSearchVoidData notifies the adapter again when its rows
                                // arrive.
                                postUI(new Runnable() {
                                    @Override
                                    public void run() {
                                        mSwipLayout.setRefreshing(false);
                                        mAdapter.notifyDataSetChanged();
                                    }
                                });
                            } catch (JSONException e) {
                                e.printStackTrace();
                                mSwipLayout.setRefreshing(false);
                            }
                        }
                    }
                });
    }

    /**
     * Appends one page of content-search results to mList using the same three fields as the user
     * results. It never clears the list; any clearing is done by getSearchUserData before it calls
     * this. A missing or empty details value makes the JSONArray constructor throw JSONException,
     * which is only logged, so nothing is added and the spinner is left to the caller.
     */
    private void getSearchVoidData(String searchName, int page, int pageSize) {
        OkHttpUtils
                .post()
                .url("https://api.example:8080/app/apiContent/getListByTitle.html")
                .addParams("content", searchName)
                .addParams("pageIndex", page + "")
                .addParams("pageSize", pageSize + "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        toast("请求失败！");
                    }

                    @Override
                    public void onResponse(String response) {
                        if (!response.equals("null") && !TextUtils.isEmpty(response)) {
                            try {
                                JSONObject object = new JSONObject(response);
                                object.optString("errcode");
                                String details = object.optString("details");
                                JSONArray jsonArray = new JSONArray(details);
                                for (int j = 0; j < jsonArray.length(); j++) {
                                    SearchEntity entity = new SearchEntity();
                                    JSONObject jsonObj = jsonArray.optJSONObject(j);
                                    entity.setUId(jsonObj.optString("UId"));
                                    entity.setHeadIcon(jsonObj.optString("headIcon"));
                                    entity.setNickName(jsonObj.optString("nickName"));
                                    mList.add(entity);
                                }
                                postUI(new Runnable() {
                                    @Override
                                    public void run() {
                                        mAdapter.notifyDataSetChanged();
                                    }
                                });
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * 当前界面不需要
     */
    @Override
    protected EditText getEdittext() {
        return null;
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // position indexes mList directly. The whole SearchEntity is passed as the "entity" extra,
        // with type "3".
        Intent intent = new Intent(SearchFinishUI.this, UserInfoUI.class);
        intent.putExtra("entity", mList.get(position));
        intent.putExtra("type", "3");
        startActivity(intent);
    }
}
