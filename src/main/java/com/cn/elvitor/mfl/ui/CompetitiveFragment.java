/*
 * Fragment showing a three-column grid of audio articles for one category (the type argument) and
 * one sort order (the classify argument); tapping an item opens PlayAudioUI with that entity. Data
 * is fetched 12 per page. A top pull reloads page 1 and replaces the list, and a bottom pull
 * fetches the next page and appends it, each after a 2-second delay. A loading view covers the
 * grid until the first response or failure. The fragment with classify "0" loads as soon as its
 * view is built; any other waits for the public getData(), which mIsfirst limits to one call.
 */
package com.cn.elvitor.mfl.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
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
import com.cn.elvitor.mfl.adapter.HearRVAdapter;
import com.cn.elvitor.mfl.model.PlayJXGridListEntity;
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

/**
 * 人气和推荐的实现界面
 */
public class CompetitiveFragment extends DCBaseFrament {
    /**
     * Bound to mList itself, so changes to mList appear only after notifyDataSetChanged.
     */
    private HearRVAdapter mAdapter;
    /**
     * Visible, with the grid hidden, until a request ends either way; each callback path swaps the
     * two back.
     */
    private LoadingView mLoadView;
    private RecyclerView mRecycleView;
    private SwipyRefreshLayout mSwipLayout; //下啦刷新控件
    private int mPage = 1;  //当前页mPage自增
    private String mTypeId; //所属馆类别id
    /**
     * initView overwrites this with the classify argument, which must be present because initView
     * calls equals on it.
     */
    private String mClassify ="0"; //馆类别分类排序
    private ArrayList<PlayJXGridListEntity> mList = new ArrayList<>();  //存放数据的集合

    /**
     * 1 until the first load has been started, then 2; only the public getData() reads it.
     */
    private int mIsfirst = 1;  //数据第一次加载标识

    /**
     * Left empty because setup needs the inflated view and is done in initView(View) from
     * createView.
     */
    @Override
    public void initView() {

    }

    @Override
    protected EditText getEdittext() {
        return null;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, as the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_competitive, container, false);
        initView(view);
        return view;
    }

    private void initView(final View v) {

        // getArguments must be non-null with type and classify set; CompetitiveUI supplies both.
        Bundle bundle = getArguments();
        mTypeId = bundle.getString("type");
        mClassify = bundle.getString("classify");
        mLoadView = (LoadingView) v.findViewById(R.id.load_view);
        mRecycleView = (RecyclerView) v.findViewById(R.id.rv);

        LinearLayoutManager lm = new LinearLayoutManager(getActivity());
        lm.setOrientation(LinearLayoutManager.VERTICAL);
        //第二个参数是显示列数
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        mRecycleView.setLayoutManager(gridLayoutManager);
        mRecycleView.setItemAnimator(new DefaultItemAnimator());
        mAdapter = new HearRVAdapter(getActivity(), mList);
        mRecycleView.setAdapter(mAdapter);
        // The position indexes mList directly, so the list must not change between a refresh and a
        // click; the entity goes out as the "entity" extra.
        mAdapter.setOnItemClickLitener(new HearRVAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                //跳转到播放详细页面
                Intent intent = new Intent(getActivity(), PlayAudioUI.class);
                intent.putExtra("entity", mList.get(position));
                startActivity(intent);

            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });

        mLoadView.setVisibility(View.VISIBLE);
        mRecycleView.setVisibility(View.GONE);
        mSwipLayout = (SwipyRefreshLayout) v.findViewById(R.id.sw);
        mSwipLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
        //设置下啦刷新控件的监听事件
        mSwipLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            //本方法第一次刷新加载的时候不会被回调，需要手动回调本方法
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    // Example: a top pull waits 2000 ms, then sets mPage to 1 and requests page 1
                    // with isClear 1. A bottom pull with mPage 3 waits, then requests page 4 with
                    // isClear 2.
                    mRecycleView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mPage = 1;
                            getData(mPage, mTypeId, mClassify, 1);
                        }
                    }, 2000);
                } else if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
                    mRecycleView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mPage = mPage + 1;
                            getData(mPage, mTypeId, mClassify, 2);
                        }
                    }, 2000);
                } else {
                    // Any other direction just stops the spinner.
                    mSwipLayout.setRefreshing(false);
                }
            }
        });

        // Only the classify "0" page loads here, and it marks mIsfirst as 2 so that selecting its
        // tab later does not load page 1 again.
        if (mClassify.equals("0")) {
            getData(mPage, mTypeId, mClassify, 1);
            mIsfirst = 2;  //已加载, 再选中人气时不重新加载
        }
    }

    /**
     * isClear 1 replaces mList with the returned page and 2 appends it; pageSize is fixed at 12
     * and the caller sets mPage first.
     */
    private void getData(final int pageIndex, final String typeId, final String classify, final int isClear) {
        OkHttpUtils
                .post()
                .url("https://api.example:8080/flycity/apiContent/Storysarticle.html")
                .addParams("pageIndex", "" + pageIndex)
                .addParams("typeId", typeId)
                .addParams("classify", classify)
                .addParams("pageSize", "12")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // On network failure the grid is shown as it was and the spinner stopped;
                        // mList is not touched.
                        toast("请求失败");
                        mSwipLayout.setRefreshing(false);
                        mLoadView.setVisibility(View.GONE);
                        mRecycleView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onResponse(String response) {
//                        errcode	=	错误码（0，表示正确，其它错误）
//                       details	=	文章列表
//                        errmsg
                        if (!response.equals("null") && !TextUtils.isEmpty(response)) {
                            // A body that is empty or the literal text null skips this whole
                            // block, so the loading view and spinner are left as they were.
                            try {
                                JSONObject object = new JSONObject(response);
                                String errcode = object.optString("errcode");
                                String details = object.optString("details");

                                //数据清除   当自增到1的时候调用一次
                                if (isClear == 1 && mList.size() != 0) {
                                    // The clear runs before details is parsed, so a response whose
                                    // details cannot be parsed as an array still leaves the list
                                    // emptied.
                                    mList.clear();
                                    mAdapter.notifyDataSetChanged();
                                }
                                JSONArray jsonArray = new JSONArray(details);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    //得到单个详细信息
                                    JSONObject detailsObj = jsonArray.optJSONObject(i);
//                                    coverPic	=	封面图片地址
//                                    mp3Time	=	歌曲播放时长
//                                    musicAddress	=	音频地址
//                                    playCount	=	文章播放次数
//                                    shareCount	=	分享次数
//                                    storyAuthor	=	文章作者
//                                    stroysId	=	文章id
//                                    title	=	文章标题
                                    PlayJXGridListEntity entity = new PlayJXGridListEntity();
                                    entity.setCoverPic(detailsObj.optString("coverPic"));
                                    entity.setMp3Time(detailsObj.optString("mp3Time"));
                                    entity.setMusicAddress(detailsObj.optString("musicAddress"));
                                    entity.setPlayCount(detailsObj.optString("playCount"));
                                    entity.setShareCount(detailsObj.optString("shareCount"));
                                    entity.setStoryAuthor(detailsObj.optString("storyAuthor"));
                                    entity.setStroysId(detailsObj.optString("stroysId"));
                                    entity.setTitle(detailsObj.optString("title"));
                                    entity.setPraiseCount(detailsObj.optString("praiseCount"));

                                    // shufflingic is optional; when absent, picArray is null, the
                                    // loop does not run and the entity gets an empty list.
                                    JSONArray picArray = detailsObj.optJSONArray("shufflingic");
                                    ArrayList<String> mStrList = new ArrayList<>();
                                    for (int j = 0; picArray != null && j < picArray.length(); j++) {
                                        mStrList.add(picArray.optString(j));
                                    }
                                    entity.setmBGList(mStrList);
                                    mList.add(entity);
                                }
                                // Loader, grid, spinner and adapter are all updated in one
                                // runnable, so the grid appears with its data already bound.
                                postUI(new Runnable() {
                                    @Override
                                    public void run() {
                                        //关闭加载等待
                                        mLoadView.setVisibility(View.GONE);
                                        mRecycleView.setVisibility(View.VISIBLE);
                                        //关闭下啦刷新
                                        mSwipLayout.setRefreshing(false);
                                        mAdapter.notifyDataSetChanged();
                                    }
                                });
                            } catch (JSONException e) {
                                //关闭下啦刷新
                                mSwipLayout.setRefreshing(false);
                                //关闭加载等待
                                mLoadView.setVisibility(View.GONE);
                                mRecycleView.setVisibility(View.VISIBLE);
                                // On a parse failure the grid is revealed and the spinner stopped,
                                // but the adapter is not refreshed here.
                                e.printStackTrace();
                            }

                        }
                    }
                });

    }

    /**
     * Called by CompetitiveUI when this fragment's page is selected. Example: the first time the
     * classify "1" page is shown it loads mPage, still 1, and sets mIsfirst to 2; later selections
     * do nothing.
     */
    public void getData() {
        if (mIsfirst == 1) {
            getData(mPage, mTypeId, mClassify, 1);
            mIsfirst = 2;
        }
    }
}
