/*
 * Shows a paged, two-column list of article entries in a fragment, filled from one of several
 * server lists chosen by the integer "type" argument. Swipes on the refresh layout go through
 * getRefreshVoidData or getLoadMoreData, which wait two seconds and then dispatch on mType to
 * getAllData, getTJData or getRMData. Those post a page request, turn each JSON entry into a
 * MainBannerEntity, add it to the shared mAllList and notify the adapter. mAllPage, mAllList and
 * isLoadData are shared by every path. Type 1 loads itself on creation; other types load only when
 * a caller invokes getLoadData.
 */
package com.cn.elvitor.mfl.ui;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.cn.elvitor.mfl.DCBaseFrament;
import com.cn.elvitor.mfl.R;
import com.cn.elvitor.mfl.adapter.MainMoreAllAdapter;
import com.cn.elvitor.mfl.model.MainBannerEntity;
import com.mingle.widget.LoadingView;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainMoreFragmentUI extends DCBaseFrament {
    private RecyclerView pullToRefreshRV;
    private MainMoreAllAdapter mAllAdapter;
    private SwipyRefreshLayout mSwipRefreshLayut;
    /**
     * One-based page index sent as pageIndex. A top swipe resets it to 1, a bottom swipe raises it
     * by one before the request is sent, and nothing in this class lowers it after a failed
     * request.
     */
    private int mAllPage = 1;
    /**
     * Rows shown by the adapter. Responses append to this same list and then call
     * notifyDataSetChanged; a successful refresh (Type 1) clears it first.
     */
    private ArrayList<MainBannerEntity> mAllList = new ArrayList<>();
    /**
     * Selects the source list: 1 is all, 2 is the recommend list, 3 to 6 are the tag list with
     * TagsId 0 to 3. Other values match no switch case, so no request is ever sent.
     */
    private int mType;
    private LoadingView loadView;
    /**
     * Starts at 1 and becomes 2 only inside the success runnable, so a failed or unparsable first
     * load leaves getLoadData free to try again.
     */
    private int isLoadData = 1;//1 请求，2不请求

    /**
     * This fragment has no text field to give the base class, so it returns null.
     */
    @Override
    protected EditText getEdittext() {
        return null;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with a null parent, so the root view's layout_ attributes are not
        // applied against the container.
        View view = inflater.inflate(R.layout.fragment_main_more_fragment_ui, null);
        initViews(view);
        return view;
    }


    /**
     * 初始化View
     */
    private void initViews(View view) {
        // getInt yields 0 when the "type" key is absent, and 0 matches no case below, so the list
        // never loads.
        mType = getArguments().getInt("type");

        pullToRefreshRV = (RecyclerView) view.findViewById(R.id.pullToRefreshRV);
        // This vertical linear manager is in place only briefly; the two-column grid set further
        // down replaces it before any data arrives.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        pullToRefreshRV.setLayoutManager(linearLayoutManager);

        // The adapter is built on mAllList, which the response handlers fill, so they must call
        // notifyDataSetChanged after changing it.
        mAllAdapter = new MainMoreAllAdapter(getActivity(), mAllList);
        pullToRefreshRV.setAdapter(mAllAdapter);

        loadView = (LoadingView) view.findViewById(R.id.load_view);
        // The loading view stays up and the list stays hidden until the first answer swaps them.
        loadView.setVisibility(View.VISIBLE);
        pullToRefreshRV.setVisibility(View.GONE);

        mSwipRefreshLayut = (SwipyRefreshLayout) view.findViewById(R.id.swipy_refresh_layout);
        // Four progress colours are given; the indicator cycles through them while a swipe request
        // is pending.
        mSwipRefreshLayut.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        mSwipRefreshLayut.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // A pull from the top restarts at page 1 and replaces the list; a pull from the
                // bottom asks for the next page and appends it.
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    mAllPage = 1;
                    getRefreshVoidData(mAllPage);
                } else if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
                    // Example: after pages 1 and 2 have loaded, mAllPage goes from 2 to 3 here and
                    // page 3 is requested.
                    mAllPage = mAllPage + 1;
                    getLoadMoreData(mAllPage);
                } else {
                    // Any other direction starts no request, so the indicator is stopped here.
                    mSwipRefreshLayut.setRefreshing(false);
                }
            }
        });

        // Set last, this grid with span count 2 is the manager in effect, so entries lay out two
        // per row.
        final GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 2);
        pullToRefreshRV.setLayoutManager(mLayoutManager);
        // Both click handlers are empty, so taps and long presses on items do nothing.
        mAllAdapter.setOnItemClickLitener(new MainMoreAllAdapter.OnItemClickLitener() {

            @Override
            public void onItemClick(View view, int position) {
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });

        // Only type 1 starts loading during view setup, with no delay; every other type waits for
        // getLoadData or a swipe.
        if (mType == 1) {
            getAllData(mAllPage, 1);
        }
    }

    /**
     * 请求全部列表，Type：1 刷新，2 加载更多
     */
    private void getAllData(int page, final int Type) {
        // Posts the page request for the all list: pageIndex is the page as a decimal string,
        // pageSize is fixed at 20, and areaId is sent empty. Type 1 replaces the list, Type 2
        // appends to it.
        OkHttpUtils.post().url("https://app.example:8080/app/apiContent/articlePositionListGet.html")
                .addParams("areaId", "")
                .addParams("pageIndex", page + "")
                .addParams("pageSize", "20")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                // On failure only a toast is shown and the indicator stopped; the loading view
                // stays up if this was the first load, and isLoadData stays 1.
                toast("请求失败！");
                mSwipRefreshLayut.setRefreshing(false);
            }

            @Override
            public void onResponse(String response) {
                // Every answer stops the refresh indicator and swaps the loading view for the list.
                mSwipRefreshLayut.setRefreshing(false);
                loadView.setVisibility(View.GONE);
                pullToRefreshRV.setVisibility(View.VISIBLE);
                // The literal body "null" and an empty body are then dropped without changing the list.
                if (!response.equals("null")) {
                    if (TextUtils.isEmpty(response)) {
                        return;
                    }
                    try {
                        JSONObject jo = new JSONObject(response);
                        // errcode "1" marks success; any other code leaves the list as it was.
                        if (jo.optString("errcode").equals("1")) {
                            // The old rows are cleared only after a success code arrives, so a
                            // failed refresh keeps the previous list on screen.
                            if (Type == 1) {
                                if (mAllList.size() != 0) {
                                    mAllList.clear();
                                    mAllAdapter.notifyDataSetChanged();
                                }
                            }


                            // optString gives an empty string when "details" is missing, and new
                            // JSONArray("") throws. Control then jumps to the catch block, and a
                            // refresh that has already cleared the list leaves it empty.
                            String details = jo.optString("details");
                            JSONArray ja = new JSONArray(details);
                            for (int i = 0; i < ja.length(); i++) {
                                // Each field is copied as a string; optString turns a missing key
                                // into an empty string rather than failing the whole entry.
                                JSONObject jsonObject = ja.optJSONObject(i);
                                MainBannerEntity mainBannerEntity = new MainBannerEntity();
                                mainBannerEntity.setId(jsonObject.optString("UId"));
                                mainBannerEntity.setName(jsonObject.optString("content"));
                                mainBannerEntity.setAreaId(jsonObject.optString("areaId"));
                                mainBannerEntity.setCollectCount(jsonObject.optString("collectCount"));
                                mainBannerEntity.setCommentCount(jsonObject.optString("commentCount"));
                                mainBannerEntity.setUrl(jsonObject.optString("adImg"));
                                mainBannerEntity.setHateCount(jsonObject.optString("hateCount"));
                                mainBannerEntity.setHeadIcon(jsonObject.optString("headIcon"));
                                mainBannerEntity.setNickName(jsonObject.optString("nickName"));
                                mainBannerEntity.setPlayCount(jsonObject.optString("playCount"));
                                mainBannerEntity.setPosition(jsonObject.optString("position"));
                                mainBannerEntity.setPraiseCount(jsonObject.optString("praiseCount"));
                                mainBannerEntity.setPubtime(jsonObject.optString("pubtime"));
                                mainBannerEntity.setRuleSta(jsonObject.optString("ruleSta"));
                                mainBannerEntity.setSequence(jsonObject.optString("sequence"));
                                mainBannerEntity.setShareCount(jsonObject.optString("shareCount"));
                                mainBannerEntity.setShowPic(jsonObject.optString("showPic"));
                                mainBannerEntity.setStatus(jsonObject.optString("status"));
                                mainBannerEntity.setTagIds(jsonObject.optString("tagIds"));
                                mainBannerEntity.setTitle(jsonObject.optString("title"));
                                mainBannerEntity.setVideoAddr(jsonObject.optString("videoAddr"));
                                mainBannerEntity.setArticleId(jsonObject.optString("articleId"));

                                // Entries are appended in server order. Example: with 40 rows
                                // loaded, a page-3 load of 20 entries grows the list to 60, and a
                                // refresh of 20 entries leaves exactly 20.
                                mAllList.add(mainBannerEntity);

                            }

                            // Setting isLoadData to 2 here keeps later getLoadData calls from
                            // reloading.
                            postUI(new Runnable() {
                                @Override
                                public void run() {
                                    mAllAdapter.notifyDataSetChanged();
                                    isLoadData = 2;
                                    mSwipRefreshLayut.setRefreshing(false);
                                    loadView.setVisibility(View.GONE);
                                    pullToRefreshRV.setVisibility(View.VISIBLE);
                                }
                            });

                        }
                    } catch (JSONException e) {
                        // A parse failure stops the indicator. Only a load-more request (Type 2)
                        // shows the no-more-data toast, because an absent or malformed details
                        // array is how an exhausted page list shows up here.
                        e.printStackTrace();
                        mSwipRefreshLayut.setRefreshing(false);
                        if (Type == 1) {
                        }
                        if (Type == 2) {
                            toast("没有更多数据啦！");
                        }
                    }
                }
            }
        });

    }


    /**
     * 请求推荐列表，Type：1 刷新，2 加载更多
     */
    private void getTJData(int page, final int Type) {
        // Same request and parsing as getAllData, but for the recommend list and without an areaId
        // parameter.
        OkHttpUtils.post().url("https://app.example:8080/app/apiContent/articleRecommendListGet.html")
                .addParams("pageIndex", page + "")
                .addParams("pageSize", "20")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                // As in getAllData, a failure leaves the list, mAllPage and isLoadData unchanged.
                toast("请求失败！");
                mSwipRefreshLayut.setRefreshing(false);
            }

            @Override
            public void onResponse(String response) {
                // The indicator is stopped and the list shown before the body is inspected, so
                // even a "null" or empty body ends the spinner.
                mSwipRefreshLayut.setRefreshing(false);
                loadView.setVisibility(View.GONE);
                pullToRefreshRV.setVisibility(View.VISIBLE);
                if (!response.equals("null")) {
                    if (TextUtils.isEmpty(response)) {
                        return;
                    }
                    try {
                        JSONObject jo = new JSONObject(response);
                        if (jo.optString("errcode").equals("1")) {
                            // Rows are cleared only on a success code with Type 1, the same as in
                            // getAllData.
                            if (Type == 1) {
                                if (mAllList.size() != 0) {
                                    mAllList.clear();
                                    mAllAdapter.notifyDataSetChanged();
                                }
                            }

                            // A missing "details" field throws in the JSONArray constructor and
                            // lands in the catch block below.
                            String details = jo.optString("details");
                            JSONArray ja = new JSONArray(details);
                            for (int i = 0; i < ja.length(); i++) {
                                JSONObject jsonObject = ja.optJSONObject(i);
                                MainBannerEntity mainBannerEntity = new MainBannerEntity();
                                mainBannerEntity.setId(jsonObject.optString("UId"));
                                mainBannerEntity.setName(jsonObject.optString("content"));
                                mainBannerEntity.setAreaId(jsonObject.optString("areaId"));
                                mainBannerEntity.setCollectCount(jsonObject.optString("collectCount"));
                                mainBannerEntity.setCommentCount(jsonObject.optString("commentCount"));
                                mainBannerEntity.setUrl(jsonObject.optString("adImg"));
                                mainBannerEntity.setHateCount(jsonObject.optString("hateCount"));
                                mainBannerEntity.setHeadIcon(jsonObject.optString("headIcon"));
                                mainBannerEntity.setNickName(jsonObject.optString("nickName"));
                                mainBannerEntity.setPlayCount(jsonObject.optString("playCount"));
                                mainBannerEntity.setPosition(jsonObject.optString("position"));
                                mainBannerEntity.setPraiseCount(jsonObject.optString("praiseCount"));
                                mainBannerEntity.setPubtime(jsonObject.optString("pubtime"));
                                mainBannerEntity.setRuleSta(jsonObject.optString("ruleSta"));
                                mainBannerEntity.setSequence(jsonObject.optString("sequence"));
                                mainBannerEntity.setShareCount(jsonObject.optString("shareCount"));
                                mainBannerEntity.setShowPic(jsonObject.optString("showPic"));
                                mainBannerEntity.setStatus(jsonObject.optString("status"));
                                mainBannerEntity.setTagIds(jsonObject.optString("tagIds"));
                                mainBannerEntity.setTitle(jsonObject.optString("title"));
                                mainBannerEntity.setVideoAddr(jsonObject.optString("videoAddr"));
                                mainBannerEntity.setArticleId(jsonObject.optString("articleId"));

                                // Appends in server order; rows from the previous page stay in
                                // place unless this is a refresh.
                                mAllList.add(mainBannerEntity);

                            }
                            // The runnable marks data as loaded and refreshes the adapter;
                            // isLoadData is set before the notify here, but both happen in the
                            // same run.
                            postUI(new Runnable() {
                                @Override
                                public void run() {
                                    isLoadData = 2;
                                    mAllAdapter.notifyDataSetChanged();
                                    mSwipRefreshLayut.setRefreshing(false);
                                    loadView.setVisibility(View.GONE);
                                    pullToRefreshRV.setVisibility(View.VISIBLE);
                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mSwipRefreshLayut.setRefreshing(false);
                        // Only load-more parse failures tell the user there is no more data;
                        // refresh failures are silent.
                        if (Type == 2) {
                            toast("没有更多数据啦！");
                        }
                    }
                }
            }
        });

    }

    /**
     * 按标签请求列表，Type：1 刷新，2 加载更多
     */
    private void getRMData(int page, final int Type, int TagsId) {
        // Requests one page of the tag list; TagsId is sent as a decimal string, and
        // getLoadMoreData and getRefreshVoidData pass mType minus 3.
        OkHttpUtils.post().url("https://app.example:8080/app/apiContent/getViewByTagsId.html")
                .addParams("pageIndex", page + "")
                .addParams("pageSize", "20")
                .addParams("TagsId", TagsId + "")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                // Failure handling matches the other two list requests.
                toast("请求失败！");
                mSwipRefreshLayut.setRefreshing(false);
            }

            @Override
            public void onResponse(String response) {
                mSwipRefreshLayut.setRefreshing(false);
                loadView.setVisibility(View.GONE);
                pullToRefreshRV.setVisibility(View.VISIBLE);
                // A body of exactly "null" skips all parsing and leaves the list untouched.
                if (!response.equals("null")) {
                    if (TextUtils.isEmpty(response)) {
                        return;
                    }
                    try {
                        JSONObject jo = new JSONObject(response);
                        // Only errcode "1" reaches the clear-and-append path; any other code just
                        // leaves the current rows.
                        if (jo.optString("errcode").equals("1")) {
                            if (Type == 1) {
                                if (mAllList.size() != 0) {
                                    mAllList.clear();
                                    mAllAdapter.notifyDataSetChanged();
                                }
                            }


                            // When "details" is absent, parsing fails here and the catch block
                            // runs.
                            String details = jo.optString("details");
                            JSONArray ja = new JSONArray(details);
                            for (int i = 0; i < ja.length(); i++) {
                                JSONObject jsonObject = ja.optJSONObject(i);
                                MainBannerEntity mainBannerEntity = new MainBannerEntity();
                                mainBannerEntity.setId(jsonObject.optString("UId"));
                                mainBannerEntity.setName(jsonObject.optString("content"));
                                mainBannerEntity.setAreaId(jsonObject.optString("areaId"));
                                mainBannerEntity.setCollectCount(jsonObject.optString("collectCount"));
                                mainBannerEntity.setCommentCount(jsonObject.optString("commentCount"));
                                mainBannerEntity.setUrl(jsonObject.optString("adImg"));
                                mainBannerEntity.setHateCount(jsonObject.optString("hateCount"));
                                mainBannerEntity.setHeadIcon(jsonObject.optString("headIcon"));
                                mainBannerEntity.setNickName(jsonObject.optString("nickName"));
                                mainBannerEntity.setPlayCount(jsonObject.optString("playCount"));
                                mainBannerEntity.setPosition(jsonObject.optString("position"));
                                mainBannerEntity.setPraiseCount(jsonObject.optString("praiseCount"));
                                mainBannerEntity.setPubtime(jsonObject.optString("pubtime"));
                                mainBannerEntity.setRuleSta(jsonObject.optString("ruleSta"));
                                mainBannerEntity.setSequence(jsonObject.optString("sequence"));
                                mainBannerEntity.setShareCount(jsonObject.optString("shareCount"));
                                mainBannerEntity.setShowPic(jsonObject.optString("showPic"));
                                mainBannerEntity.setStatus(jsonObject.optString("status"));
                                mainBannerEntity.setTagIds(jsonObject.optString("tagIds"));
                                mainBannerEntity.setTitle(jsonObject.optString("title"));
                                mainBannerEntity.setVideoAddr(jsonObject.optString("videoAddr"));
                                mainBannerEntity.setArticleId(jsonObject.optString("articleId"));

                                // Each tag-list entry is appended to the same mAllList the other
                                // list requests use.
                                mAllList.add(mainBannerEntity);

                            }

                            // This runnable is the only place in getRMData that sets isLoadData to
                            // 2 and refreshes the adapter.
                            postUI(new Runnable() {
                                @Override
                                public void run() {
                                    isLoadData = 2;
                                    mAllAdapter.notifyDataSetChanged();
                                    mSwipRefreshLayut.setRefreshing(false);
                                    loadView.setVisibility(View.GONE);
                                    pullToRefreshRV.setVisibility(View.VISIBLE);
                                }
                            });

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Stops the indicator after a parse failure; the page counter keeps
                        // whatever the bottom swipe set.
                        mSwipRefreshLayut.setRefreshing(false);
                        if (Type == 1) {
                        }
                        if (Type == 2) {
                            // Shown only for load-more requests, when the next page's details do
                            // not parse as an array.
                            toast("没有更多数据啦！");
                        }
                    }
                }
            }
        });

    }

    /**
     * 加载更多
     */
    private void getLoadMoreData(final int page) {
        // The request starts 2000 ms after the swipe. The page number passed in at call time is
        // the one sent.
        pullToRefreshRV.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Maps mType to a request, always with Type 2 so rows are appended. Example: mType
                // 5 calls getRMData(page, 2, 2).
                switch (mType) {
                    case 1:
                        getAllData(page, 2);
                        break;
                    case 2:
                        getTJData(page, 2);
                        break;
                    case 3:
                        // Types 3 to 6 send TagsId 0 to 3, that is mType minus 3.
                        getRMData(page, 2, 0);
                        break;
                    case 4:
                        getRMData(page, 2, 1);
                        break;
                    case 5:
                        getRMData(page, 2, 2);
                        break;
                    case 6:
                        getRMData(page, 2, 3);
                        break;
                }

            }
        }, 2000);
    }

    /**
     * 下拉刷新
     */
    private void getRefreshVoidData(final int page) {
        // Same two-second delay and mapping as getLoadMoreData, but with Type 1 so a successful
        // answer replaces the list.
        pullToRefreshRV.postDelayed(new Runnable() {
            @Override
            public void run() {
                switch (mType) {
                    case 1:
                        // The page passed in is 1 for both callers, a top swipe and getLoadData.
                        getAllData(page, 1);
                        break;
                    case 2:
                        getTJData(page, 1);
                        break;
                    case 3:
                        // Tag-list types refresh with TagsId mType minus 3, as in load more.
                        getRMData(page, 1, 0);
                        break;
                    case 4:
                        getRMData(page, 1, 1);
                        break;
                    case 5:
                        getRMData(page, 1, 2);
                        break;
                    case 6:
                        getRMData(page, 1, 3);
                        break;
                }

            }
        }, 2000);
    }

    /**
     * The base-class hook is left empty; all setup happens in initViews from createView.
     */
    @Override
    public void initView() {

    }


    /**
     * Entry point for the first load of types other than 1. Example: on a type-3 fragment, the
     * first call requests tag 0, page 1, after two seconds; once that succeeds isLoadData is 2 and
     * later calls do nothing.
     */
    public void getLoadData() {
        if (isLoadData == 1) {
            // Only page 1 is requested here, and mAllPage is left as it is.
            getRefreshVoidData(1);
        }
    }
}
