/*
 * Builds the play tab: a banner carousel, a fixed three-icon shortcut grid, and two grids filled
 * from the server (stories and word pictures), each with a "more" button that pages through
 * results. initView(View) gives each adapter its backing list once. getBannerData, getJXData and
 * getSZData then refill those same lists from POST responses and run the view refresh through
 * postUI. All three requests start together, either from getPlayData(1) or from onResume when
 * LoadUtils reports the play load flag as 2. The scroll container stays hidden behind mLoadView
 * until a word-picture response succeeds, and taps open PlayLookUI with an entry id, PlayAudioUI
 * with a whole story entry, or one of three fixed screens.
 */
package com.cn.elvitor.mfl.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ScrollView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.cn.elvitor.mfl.DCBaseFrament;
import com.cn.elvitor.mfl.R;
import com.cn.elvitor.mfl.adapter.PlayGridAdapter;
import com.cn.elvitor.mfl.adapter.PlayGridListAdapter;
import com.cn.elvitor.mfl.adapter.PlaySZGridAdapter;
import com.cn.elvitor.mfl.banner.ImageViewHolder;
import com.cn.elvitor.mfl.customview.NoScrollGridView;
import com.cn.elvitor.mfl.model.MainBannerEntity;
import com.cn.elvitor.mfl.model.PlayGridEntity;
import com.cn.elvitor.mfl.model.PlayJXGridListEntity;
import com.cn.elvitor.mfl.model.PlaySZGridEntity;
import com.cn.elvitor.mfl.tools.LoadUtils;
import com.mingle.widget.LoadingView;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 玩转界面碎片
 */
public class PlayFragmentUI extends DCBaseFrament implements AdapterView.OnItemClickListener {

    /**轮播图*/
    private ConvenientBanner mPlayVp;
    /**轮播图列表*/
    private ArrayList<MainBannerEntity> mBannerList = new ArrayList<MainBannerEntity>();
    /**轮播图放置图片的集合*/
    private ArrayList<String> mImageURLList = new ArrayList<String>();
    /**九宫格*/
    private GridView mPlayGrid;
    /**
     * Backed by mGridList, which holds only the three fixed icons built in initGridData and is
     * never refilled from the network.
     */
    private PlayGridAdapter mGridAdapter;
    /**九宫格数据源*/
    private ArrayList<PlayGridEntity> mGridList = new ArrayList<PlayGridEntity>();
    /**九宫格2*/
    private NoScrollGridView mJXGridView;
    /**
     * Given mJXGridList once in initView(View). getJXData edits that same list in place and then
     * calls notifyDataSetChanged on this adapter to show the change.
     */
    private PlayGridListAdapter mGridListAdapter;
    /**九宫格2数据源*/
    private ArrayList<PlayJXGridListEntity> mJXGridList = new ArrayList<PlayJXGridListEntity>();
    /**九宫格3*/
    private NoScrollGridView mSZGridView;
    /**
     * Given mSZGridList once in initView(View). getSZData edits that list in place and then calls
     * notifyDataSetChanged on this adapter.
     */
    private PlaySZGridAdapter mSZGridAdapter;
    /**九宫格3数据源*/
    private ArrayList<PlaySZGridEntity> mSZGridList = new ArrayList<PlaySZGridEntity>();
    /**讲习更多分页标识*/
    private int mJXPage = 1;
    /**识字更多分页标识*/
    private int mSZPage = 1;
    /**加载页面*/
    private LoadingView mLoadView;
    /**加载容器*/
    private ScrollView mSv;
    /**加载标识*/
    private int loadSize = 1;
    /**第一次加载界面标示*/
    private int isFirst = 1;

    /**
     * Returns null, so no EditText is handed to the base class for this fragment.
     */
    @Override
    protected EditText getEdittext() {
        return null;
    }

    /**创建视图对象*/
    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, so container only supplies layout parameters and the inflated
        // view is returned for the caller to attach.
        View view = inflater.inflate(R.layout.fragment_play_fragment_ui, container, false);
        /**调用初始化视图*/
        initView(view);
        return view;
    }

    /**初始化标题头部*/
    @Override
    public void initView() {
        // This no-argument initView is the base-class hook for the shared header only. The view
        // lookups and listeners are set up in the private initView(View) overload that createView
        // calls.
        DCBaseFrament.QianDWHeader header = getHeader();
        /**将标题头部右边的图片隐藏*/
        header.rightLayout.setVisibility(View.GONE);
        /**将标题头部左边的图片隐藏*/
        header.leftLayout.setVisibility(View.GONE);
        /**设置标题头部的标题*/
        header.titleText.setText("趣玩");
    }

    /**初始化视图*/
    private void initView(View view) {
        /**获取轮播图*/
        mPlayVp = (ConvenientBanner) view.findViewById(R.id.play_vp);
        /**对其添加一个轮播图点击的监听事件*/
        mPlayVp.setOnItemClickListener(new OnItemClickListener() {
            /**条目点击事件*/
            @Override
            public void onItemClick(int position) {
                /**创建意图对象，打开玩转看界面*/
                Intent intent = new Intent(getActivity(), PlayLookUI.class);
                /**数据放入意图对象*/
                intent.putExtra("id", mBannerList.get(position).getId());
                /**打开意图对象*/
                startActivity(intent);
            }
        });
        /**获取玩转界面的九宫格*/
        mPlayGrid = (GridView) view.findViewById(R.id.play_grid);
        /**初始化九宫格数据*/
        initGridData();
        /**创建九宫格适配器*/
        mGridAdapter = new PlayGridAdapter(getActivity());
        /**设置数据源*/
        mGridAdapter.setData(mGridList);
        /**对数据添加适配器*/
        mPlayGrid.setAdapter(mGridAdapter);
        /**对九宫格添加点击事件*/
        mPlayGrid.setOnItemClickListener(this);
        /***************************讲习推荐*********************************************************/
        /**获取讲习九宫格*/
        mJXGridView = (NoScrollGridView) view.findViewById(R.id.grid_jxgs);
        /**创建讲习九宫格适配器*/
        mGridListAdapter = new PlayGridListAdapter(getActivity());
        /**设置讲习九宫格数据源*/
        mGridListAdapter.setData(mJXGridList);
        /**添加讲习九宫格适配器*/
        mJXGridView.setAdapter(mGridListAdapter);
        /**对讲习九宫格添加点击事件*/
        mJXGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // position indexes mJXGridList directly, so it matches what the grid shows: the list
            // as left by the last successful getJXData response.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                /**创建意图对象，打开二级讲习界面*/
                Intent intent = new Intent(getActivity(), PlayAudioUI.class);
                /**数据放入意图对象*/
                intent.putExtra("entity", mJXGridList.get(position));
                /**打开意图对象*/
                startActivity(intent);
            }
        });
        /**获取讲习更多*/
        view.findViewById(R.id.more_tj).setOnClickListener(new View.OnClickListener() {
            // Each press asks for the next page, whose items replace the grid contents rather than
            // adding to them. After a short page getJXData has set mJXPage to 0, so this increment
            // requests page 1 again and the list cycles.
            @Override
            public void onClick(View v) {
                /**讲习更多分页加一*/
                mJXPage++;
                /**获取讲习九宫格数据*/
                getJXData("" + mJXPage);
            }
        });
        /**********************************识字推荐***********************************************/
        /**获取识字九宫格*/
        mSZGridView = (NoScrollGridView) view.findViewById(R.id.grid_sztj);
        /**创建识字九宫格适配器*/
        mSZGridAdapter = new PlaySZGridAdapter(getActivity());
        /**设置识字九宫格数据源*/
        mSZGridAdapter.setData(mSZGridList);
        /**添加识字九宫格适配器*/
        mSZGridView.setAdapter(mSZGridAdapter);
        /**对识字九宫格添加点击事件*/
        mSZGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            /**识字九宫格点击事件*/
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                /**创建意图对象，打开玩转识字界面*/
                Intent intent = new Intent(getActivity(), PlayLookUI.class);
                /**数据放入意图对象*/
                intent.putExtra("id", mSZGridList.get(position).getId());
                /**打开意图对象*/
                startActivity(intent);
            }
        });
        /**获取玩转识字更多*/
        view.findViewById(R.id.more_sztj).setOnClickListener(new View.OnClickListener() {
            // Works like the story "more" button: mSZPage goes up by one, and after a short page
            // it was reset to 0, so the next press requests page 1.
            @Override
            public void onClick(View v) {
                /**识字更多分页加一*/
                mSZPage++;
                /**获取识字九宫格数据*/
                getSZData("" + mSZPage);
            }
        });

        /**获取加载控件*/
        mLoadView = (LoadingView) view.findViewById(R.id.load_view);
        /**获取加载容器*/
        mSv = (ScrollView) view.findViewById(R.id.sv);
        /**将其隐藏*/
        mSv.setVisibility(View.GONE);
    }

    /**初始化九宫格数据*/
    private void initGridData(){
        /**创建九宫格对象*/
        PlayGridEntity entity = new PlayGridEntity();
        /**给图片赋值*/
        entity.setIcon(R.mipmap.tgs);
        /**将其添加到集合里面*/
        mGridList.add(entity);
        /**获取一个新的对象*/
        entity = new PlayGridEntity();
        /**重新赋值*/
        entity.setIcon(R.mipmap.ktsz);
        /**再次添加到集合*/
        mGridList.add(entity);
        /**获取一个新的对象*/
        entity = new PlayGridEntity();
        /**重新赋值，第三个图片标识*/
        entity.setIcon(R.mipmap.hh);
        /**再次将其添加到集合*/
        mGridList.add(entity);
    }

    /**初始化数据*/
    private void initDatas(){
        /**遍历轮播图集合*/
        for (int i = 0;i < mBannerList.size();i++){
            /**图片路径添加到集合里面*/
            mImageURLList.add(mBannerList.get(i).getUrl());
        }
        /**给轮播图添加数据源，和创建视图的View*/
        mPlayVp.setPages(new CBViewHolderCreator<ImageViewHolder>() {
            /**创建视图*/
            @Override
            public ImageViewHolder createHolder() {
                // Each banner page gets a new holder. mBannerList itself is passed to setPages as
                // the banner's data, and initDatas runs again after every successful banner
                // response.
                return new ImageViewHolder();
            }
            /**将自定义的点添加进去的，和对齐方式*/
        }, mBannerList).setPageIndicator(new int[]{R.mipmap.point_h, R.mipmap.point_l})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT);
    }

    /**
     * Turning restarts on every resume at 2000 ms per slide and is stopped in onPause. When
     * LoadUtils.getIsPlayLoad() returns 2, all three requests run again from the current page
     * counters. For example, after two story "more" presses mJXPage is 3, so page 3 is requested.
     */
    @Override
    public void onResume() {
        super.onResume();
        /**轮播图开始轮播，间延为2000毫秒*/
        mPlayVp.startTurning(2000);
        /**判断加载是否为第二个*/
        if (LoadUtils.getInstance().getIsPlayLoad() == 2) {
            /**获取轮播图数据*/
            getBannerData();
            /**获取讲习九宫格数据*/
            getJXData("" + mJXPage);
            /**获取识字九宫格数据*/
            getSZData("" + mSZPage);
        }
    }

    @Override
    public void onPause() {
        // The null check lets onPause run even when createView never set up the banner.
        if (mPlayVp != null) {
            /**轮播图停止轮播*/
            mPlayVp.stopTurning();
        }
        super.onPause();
    }

    /**
     * 获取玩转界面轮播图数据
     */
    private void getBannerData(){
        // Requests the first 5 banner items (pageIndex 1, pageSize 5, typeId 6). On errcode "1",
        // mBannerList is rebuilt from details and initDatas runs through postUI. Any other code,
        // or a body of "null" or empty, leaves the banner unchanged.
        OkHttpUtils
                .post()
                .url("https://api.example:8080/flycity/apiContent/KnowPicType.html?")
                .addParams("pageIndex","1")
                .addParams("pageSize","5")
                .addParams("typeId","6")
                .build()
                .execute(new StringCallback() {
                    // A network failure only shows a toast, and the banner keeps what it showed
                    // before.
                    @Override
                    public void onError(Request request, Exception e) {
                        /**网络异常，轮播图获取失败*/
                        toast("请求失败！");
                    }

                    // The body is tested against the literal string "null" and against empty
                    // before parsing. Either case skips the update without any message.
                    @Override
                    public void onResponse(String response) {
                        /**判断网络返回的是否是null字符串或者为空字符串*/
                        if (!response.equals("null") && !TextUtils.isEmpty(response)) {
                            try {
                                /**创建JSON*/
                                JSONObject jsonObj = new JSONObject(response);
                                /**判断返回数据的状态码是否为1*/
                                if (jsonObj.optString("errcode").equals("1")) {
                                    /**判断集合是否为0*/
                                    if (mBannerList.size() != 0) {
                                        /**集合清空*/
                                        mBannerList.clear();
                                    }
                                    // The existing entries were dropped just above, so a repeated
                                    // load replaces the banner pages instead of adding to them.
                                    // details must be a JSON array string; otherwise the
                                    // JSONException is only printed.
                                    String details = jsonObj.optString("details");
                                    /**解析二级节点信息*/
                                    JSONArray ja = new JSONArray(details);
                                    /**遍历二级节点数据*/
                                    for (int i = 0; i < ja.length(); i++) {
                                        /**获取JSON中每一个对象*/
                                        JSONObject itemObject = ja.optJSONObject(i);
                                        /**创建轮播图数据对象*/
                                        MainBannerEntity entity = new MainBannerEntity();
                                        /**给对象赋值*/
                                        entity.setUrl(itemObject.optString("contentAdress"));
                                        entity.setName(itemObject.optString("title"));
                                        entity.setPlayCount(itemObject.optString("count"));
                                        // This id is the "id" extra that the banner click passes
                                        // to PlayLookUI.
                                        entity.setId(itemObject.optString("id"));
                                        /**将其添加到集合*/
                                        mBannerList.add(entity);
                                    }
                                    /**调用postUI方法，使其在主线程运行*/
                                    postUI(new Runnable() {
                                        // Looping is turned on only when there are two or more
                                        // pages; with 0 or 1 page the banner stays still.
                                        @Override
                                        public void run() {
                                            /**判断集合长度是否大于一*/
                                            if (mBannerList.size() <= 1) {
                                                /**将是否滚动的标示改为false*/
                                                mPlayVp.setCanLoop(false);
                                            } else {
                                                /**将是否滚动的标识改为true*/
                                                mPlayVp.setCanLoop(true);
                                            }
                                            /**初始化数据*/
                                            initDatas();
                                        }
                                    });
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * 玩转界面讲习数据
     * @param pageIndex
     */
    private void getJXData(final String pageIndex){
        // Fetches one page of 6 stories (pageSize 6, nhid 0). Only errcode "2" counts as success
        // here, while the banner and word requests check for "1". A non-empty page replaces
        // mJXGridList; an empty page leaves the current items in place.
        OkHttpUtils
                .post()
                .url("https://api.example:8080/flycity/apiContent/SelectedOrVIPStories_story.html")
                .addParams("pageSize","6")
                .addParams("pageIndex",pageIndex)
                .addParams("nhid","0")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // Only a toast is shown. mJXPage keeps the value the caller set, so the
                        // next "more" press asks for the page after this one.
                        toast("请求失败！");
                    }

                    @Override
                    public void onResponse(String response) {
                        /**判断网络返还数据是否为null字符串或者为空字符串*/
                        if (!response.equals("null") && !TextUtils.isEmpty(response)) {
                            try {
                                // Any JSONException from here on, including a details value that
                                // is not an array, lands in the catch below.
                                JSONObject jsonObj = new JSONObject(response);
                                /**判断状态码是否为2*/
                                if (jsonObj.optString("errcode").equals("2")){
                                    /**获取数据*/
                                    String details = jsonObj.optString("details");
                                    /**创建节点*/
                                    final JSONArray ja = new JSONArray(details);
                                    /**判断集合长度是否为0或者JSON长度是否为0*/
                                    if (mJXGridList.size() != 0 && ja.length() != 0){
                                        /**集合清空*/
                                        mJXGridList.clear();
                                    }
                                    /**遍历JSON集合*/
                                    for (int i = 0;i < ja.length();i++){
                                        /**获取JSON每一个对象信息*/
                                        JSONObject itemObject = ja.optJSONObject(i);
                                        /**创建讲习对象*/
                                        PlayJXGridListEntity entity = new PlayJXGridListEntity();
                                        /**给对象赋值*/
                                        entity.setPlayCount(itemObject.optString("playCount"));
                                        entity.setCoverPic(itemObject.optString("coverPic"));
                                        entity.setMp3Time(itemObject.optString("mp3Time"));
                                        entity.setMusicAddress(itemObject.optString("musicAddress"));
                                        entity.setPraiseCount(itemObject.optString("praiseCount"));
                                        entity.setShareCount(itemObject.optString("shareCount"));
                                        entity.setStoryAuthor(itemObject.optString("storyAuthor"));
                                        entity.setStroysId(itemObject.optString("stroysId"));
                                        entity.setTitle(itemObject.optString("title"));
                                        /**获取讲习集合轮播图数组*/
                                        JSONArray picArray = itemObject.optJSONArray("shufflingic");
                                        // Image addresses for the story. The list stays empty when
                                        // shufflingic is absent, so every entity still gets a
                                        // list.
                                        ArrayList<String> aList = new ArrayList<String>();
                                        /**遍历轮播图数组*/
                                        if (picArray != null) {
                                            for (int j = 0;j < picArray.length();j++) {
                                                /**将每一个轮播图图片添加到集合*/
                                                aList.add((String) picArray.get(j));
                                            }
                                        }
                                        /**将轮播图集合添加到讲习集合*/
                                        entity.setmBGList(aList);
                                        /**再次将讲习对象添加到集合*/
                                        mJXGridList.add(entity);
                                    }
                                    /**执行在main线程中*/
                                    postUI(new Runnable() {
                                        // The page counter resets to 0 when a page holds 1 to 5
                                        // items, treating it as the last page, so the next "more"
                                        // press requests page 1. For example, page 3 returns 4
                                        // items, mJXPage becomes 0, and the press raises it to 1.
                                        // A full page of 6, or an empty page, leaves the counter
                                        // unchanged.
                                        @Override
                                        public void run() {
                                            /**判断JSON集合是否为0，且长度小于6*/
                                            if (ja.length() != 0 && ja.length() < 6){
                                                /**给分页标识复零*/
                                                mJXPage = 0;
                                            }
                                            /**刷新适配器*/
                                            mGridListAdapter.notifyDataSetChanged();
                                        }
                                    });
                                }
                            } catch (JSONException e) {
                                // On a response that fails to parse, paging restarts and page 1 is
                                // requested again, unless page 1 was the page that failed.
                                e.printStackTrace();
                                mJXPage = 1;
                                if (!pageIndex.equals("1")) getJXData("" + mJXPage);
                            }
                        }
                    }
                });
    }

    /**
     * 获取识字九宫格数据
     * @param pageIndex
     */
    private void getSZData(final String pageIndex){
        // Fetches one page of 6 word-picture sets (typeId 5). On errcode "1" they replace
        // mSZGridList the same way getJXData does, and this is the only response that reveals the
        // scroll container.
        OkHttpUtils
                .post()
                .url("https://api.example:8080//flycity/apiContent/KnowPicType.html")
                .addParams("pageSize","6")
                .addParams("pageIndex",pageIndex)
                .addParams("typeId","5")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        toast("请求失败！");
                        // The loading view is hidden on failure, but mSv stays GONE, so the
                        // content area stays empty until a later success.
                        mLoadView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onResponse(String response) {
                        /**判断网络返回数据是否为null字符串或者为空字符串*/
                        if (!response.equals("null") && !TextUtils.isEmpty(response)) {
                            try {
                                /**创建JSON*/
                                JSONObject jsonObj = new JSONObject(response);
                                /**判断状态码是否为1*/
                                if (jsonObj.optString("errcode").equals("1")){
                                    /**获取带的信息*/
                                    String details = jsonObj.optString("details");
                                    /**创建JSON，信息转换JSON集合*/
                                    final JSONArray ja = new JSONArray(details);
                                    /**判断数据集合是否为0集合长度是否为0*/
                                    if (mSZGridList.size() != 0 && ja.length() != 0){
                                        /**集合清空*/
                                        mSZGridList.clear();
                                    }
                                    /**遍历JSON集合*/
                                    for (int i = 0;i < ja.length();i++){
                                        /**获取JSON里面每一个对象*/
                                        JSONObject itemObject = ja.optJSONObject(i);
                                        /**创建识字对象*/
                                        PlaySZGridEntity entity = new PlaySZGridEntity();
                                        /**给对象赋值*/
                                        entity.setTitle(itemObject.optString("title"));
                                        entity.setContentAdress(itemObject.optString("contentAdress"));
                                        entity.setCount(itemObject.optString("count"));
                                        // This id is what the word grid passes to PlayLookUI when
                                        // an entry is clicked.
                                        entity.setId(itemObject.optString("id"));
                                        /**将对象添加到识字集合*/
                                        mSZGridList.add(entity);
                                    }
                                    /**在主线程运行*/
                                    postUI(new Runnable() {
                                        // Besides the page-counter reset it shares with getJXData,
                                        // this callback swaps the loading view for the content
                                        // container and sets isFirst to 2.
                                        @Override
                                        public void run() {
                                            /**判断JSON集合是否为0且长度小于6*/
                                            if (ja.length() != 0 && ja.length() < 6){
                                                /**分页标识复零*/
                                                mSZPage = 0;
                                            }
                                            /**刷新适配器*/
                                            mSZGridAdapter.notifyDataSetChanged();
                                            /**将加载隐藏*/
                                            mLoadView.setVisibility(View.GONE);
                                            /**将内容总容器显示*/
                                            mSv.setVisibility(View.VISIBLE);
                                            /*将第一次加载标识改为2*/
                                            isFirst = 2;
                                        }
                                    });
                                }
                            } catch (JSONException e) {
                                // On a response that fails to parse, paging restarts and page 1 is
                                // requested again, unless page 1 was the page that failed.
                                e.printStackTrace();
                                mSZPage = 1;
                                if (!pageIndex.equals("1")) getSZData("" + mSZPage);
                            }
                        }
                    }
                });
    }

    /**开始第一次加载判断*/
    public void getPlayData(int type){
        /**判断值是否为1*/
        if (type == 1) {
            /**获取轮播图数据*/
            getBannerData();
            /**讲习数据*/
            getJXData("" + mJXPage);
            /**识字数据*/
            getSZData("" + mSZPage);
        }
    }

    /**九宫格点击事件*/
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions follow the order in which initGridData adds the icons: 0 is tgs, 1 is ktsz, 2
        // is hh. Reordering that list without changing these cases sends taps to the wrong screen.
        switch (position) {
            case 0:
                /**听故事按钮点击,打开听故事界面*/
                Intent hearIntent = new Intent(getActivity(), HearUI.class);
                startActivity(hearIntent);
                break;
            case 1:
                /**看图识字按钮点击，打开看图识字界面*/
                Intent lookIntent = new Intent(getActivity(), LookPicturesUI.class);
                startActivity(lookIntent);
                break;
            case 2:
                /**画画按钮点击，打开画画界面*/
                Intent drawIntent = new Intent(getActivity(), DrawingUI.class);
                startActivity(drawIntent);
                break;
            // While the grid holds three entries, no position reaches this branch.
            default:
                break;
        }
    }
}
