/*
 * Shows a paged list of the users who follow, or are followed by, the user whose id arrives in the
 * "uid" extra; the "fromType" extra picks which list ("1" for fans, "2" for follows). initView
 * reads the extras, sets the title, fetches page 1 and wires a swipe layout: a top pull reloads
 * page 1 and a bottom pull loads the next page. Both fetch methods post to a list endpoint with
 * ten users per page, turn each JSON item into a SearchEntity in the shared mList, and refresh the
 * adapter that displays that same list. Tapping a row opens UserInfoUI with that entry.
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
import com.cn.elvitor.mfl.model.AttenionEntity;
import com.cn.elvitor.mfl.model.MainBannerEntity;
import com.cn.elvitor.mfl.model.PlaySayListEntity;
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

public class FansUI extends DCBaseUI implements AdapterView.OnItemClickListener {
    /**
     * Holds the "type" extra: "1" to "4" choose which entity extra is read, and "100" or "101"
     * switch the title to the first-person wording.
     */
    private String mType;
    //活动
    private MainBannerEntity mEntity;
    //关注
    private AttenionEntity mAttenEntity;
    //找伙伴
    private SearchEntity mSearchEntity;
    //玩说
    private PlaySayListEntity mUserEntity;
    //记录当前用户的ID，查看其他人的粉丝
    private String mUId = "";
    private SwipyRefreshLayout mSwipLayout;
    private ListView mListView;
    /**
     * Displays mList itself, so every change to mList must be followed by notifyDataSetChanged for
     * the rows to match.
     */
    private SearchFinishAdapter mAdapter;
    //记录是我的粉丝还是我的关注
    private String mFromType;
    //存放用户数据
    private ArrayList<SearchEntity> mList = new ArrayList<>();
    /**
     * Last server page requested. It starts at 1, a top pull resets it to 1, and a bottom pull
     * raises it before fetching. For example, after two bottom pulls it is 3, which asks the
     * server for users 21 to 30 at ten per page.
     */
    private int mPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fans_ui);
    }

    @Override
    public void initView() {
        QianDWHeader header = getHeader();
        header.rightLayout.setVisibility(View.GONE);
        //获取数据
        Intent intent = getIntent();
        // Java's switch on a String throws NullPointerException for null, so callers must supply
        // both the "type" and "fromType" extras.
        mType = intent.getStringExtra("type");
        mUId = intent.getStringExtra("uid");
        mFromType = intent.getStringExtra("fromType");
        //解析实体类
        switch (mType) {
            // Only the field that matches the type is filled; the other three entity fields stay
            // null.
            case "1":
                mEntity = (MainBannerEntity) intent.getSerializableExtra("entity");
                break;
            case "2":
                mAttenEntity = (AttenionEntity) intent.getSerializableExtra("entity");
                break;
            case "3":
                mSearchEntity = (SearchEntity) intent.getSerializableExtra("entity");
                break;
            case "4":
                mUserEntity = (PlaySayListEntity) intent.getSerializableExtra("entity");
                break;
        }
        // With fromType "1" and type "100" the title reads "我的粉丝", and with any other type it
        // reads "他的粉丝". Any fromType other than "1" or "2" sets no title and fetches nothing until
        // a pull.
        switch (mFromType) {
            case "1":
                header.titleText.setText("他的粉丝");
                if (mType.equals("100")) {
                    header.titleText.setText("我的粉丝");
                }
                // Page 1 is passed as a literal with isClear 1. mPage also starts at 1, so the two
                // agree.
                getFansUserData(mUId, 1, 1);
                break;
            case "2":
                header.titleText.setText("他的关注");
                if (mType.equals("101")) {
                    header.titleText.setText("我的关注");
                }
                getGZUserData(mUId, mPage, 1);
                break;

        }
        mSwipLayout = (SwipyRefreshLayout) findViewById(R.id.swipy_refresh_layout);
        mListView = (ListView) findViewById(R.id.list);
        mListView.setOnItemClickListener(this);
        mAdapter = new SearchFinishAdapter(this);
        // The adapter gets the same mList instance that the network callbacks clear and append to.
        mAdapter.setData(mList);
        mListView.setAdapter(mAdapter);
        //加载监听器
        mSwipLayout = (SwipyRefreshLayout) findViewById(R.id.swipy_refresh_layout);
        // This repeats the lookup from above and returns the same layout view, then sets the
        // spinner colours.
        mSwipLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);
        mSwipLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // Both pull directions wait 2000 ms through postDelayed before they send the
                // request. Any other direction only stops the spinner.
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    //顶部刷新
                    mListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // A top pull restarts at page 1 and passes isClear 1, so the reply
                            // replaces the list instead of extending it.
                            mPage = 1;
                            switch (mFromType){
                                case "1":
                                    getFansUserData(mUId,mPage,1);
                                    break;
                                case "2":
                                    getGZUserData(mUId,mPage,1);
                                    break;
                            }
                        }
                    }, 2000);
                } else if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
                    mListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //上拉刷新
                            mPage += 1;
                            // mPage has already been advanced at this point. isClear 2 keeps the
                            // existing rows and appends the new page below them.
                            switch (mFromType){
                                case "1":
                                    getFansUserData(mUId,mPage,2);
                                    break;
                                case "2":
                                    getGZUserData(mUId,mPage,2);
                                    break;
                            }
                        }
                    }, 2000);
                } else {
                    mSwipLayout.setRefreshing(false);
                }
            }
        });
    }

    //获取他的或者我的粉丝用户
    private void getFansUserData(final String fromUId, int pageNumber, final int isClear) {
        // Posts fromUId, the page number as text and a fixed pageCount of "10". The reply is
        // handled later in the callback, not in the calling code.
        OkHttpUtils.post().url("https://api.example:8080/app/apiUser/userFansList.html")
                .addParams("fromUId", fromUId)
                .addParams("pageNumber", pageNumber + "")
                .addParams("pageCount", "10")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        toast("请求失败！");
                        // A failed request only stops the spinner and shows a toast; the rows
                        // already shown stay as they are.
                        mSwipLayout.setRefreshing(false);
                    }

                    @Override
                    public void onResponse(String response) {
                        // An empty body, or the literal text "null", ends handling here and leaves
                        // both the list and the spinner untouched.
                        if (response.equals("null") || TextUtils.isEmpty(response)) {
                            return;
                        }
                        try {
                            JSONObject object = new JSONObject(response);
                            String errcode = object.optString("errcode");
                            String details = object.optString("details");
                            // The list is cleared only once a reply has parsed as JSON, so on a
                            // top pull the old rows stay visible until new data arrives.
                            if (isClear == 1 && mList.size() != 0) {
                                mList.clear();
                                mAdapter.notifyDataSetChanged();
                            }
                            // optString returns "" for a missing key and "null" for a JSON null.
                            // Both mean no rows, so a top pull can leave the list just cleared.
                            if (!TextUtils.isEmpty(details) && !details.equals("null")) {
                                JSONArray jsonArray = new JSONArray(details);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    SearchEntity entity = new SearchEntity();
                                    JSONObject jsonObj = jsonArray.optJSONObject(i);
                                    // Only UId, headIcon and nickName are copied. Any missing
                                    // field becomes an empty string through optString.
                                    entity.setUId(jsonObj.optString("UId"));
                                    entity.setHeadIcon(jsonObj.optString("headIcon"));
                                    entity.setNickName(jsonObj.optString("nickName"));
                                    mList.add(entity);
                                }
                            }
                            // The spinner is stopped and the adapter notified only after every
                            // item of the page has been added.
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
                });
    }

    //获取他的或者我的关注用户列表
    private void getGZUserData(final String fromUId, final int pageNumber, final int isClear) {
        // Works like getFansUserData with the same parameters and parsing, but against the
        // follow-list endpoint. A change to one of the two methods usually belongs in the other as
        // well.
        OkHttpUtils.post().url("https://api.example:8080/app/apiUser/userFollowList.html")
                .addParams("fromUId", fromUId)
                .addParams("pageNumber", pageNumber + "")
                .addParams("pageCount", "10")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        toast("请求失败！");
                        mSwipLayout.setRefreshing(false);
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
                            // Same rule as for the fans list: clearing happens only after the
                            // reply parses, and isClear 2 appends.
                            if (isClear == 1 && mList.size() != 0) {
                                mList.clear();
                                mAdapter.notifyDataSetChanged();
                            }
                            if (!TextUtils.isEmpty(details) && !details.equals("null")) {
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
                            postUI(new Runnable() {
                                @Override
                                public void run() {
                                    // Runs after the whole page has been appended, so the adapter
                                    // is notified once per reply.
                                    mSwipLayout.setRefreshing(false);
                                    mAdapter.notifyDataSetChanged();
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                            mSwipLayout.setRefreshing(false);
                        }
                    }
                });
    }

    @Override
    protected EditText getEdittext() {
        return null;
    }

    /**
     * position indexes mList directly, which matches the rows because no header views are added to
     * the ListView here. The "type" value "3" goes with a SearchEntity, the same pairing this
     * class's own switch uses when it reads an entity.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        //用户点击事件
        Intent intent = new Intent(this, UserInfoUI.class);
        //跳转到用户详情
        intent.putExtra("entity",mList.get(position));
        intent.putExtra("type","3");
        startActivity(intent);
    }
}
