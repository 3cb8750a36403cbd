/*
 * Home screen fragment that shows a rotating banner, a fixed grid of four shortcuts and a list of
 * up to four video sections. createView inflates the layout and wires the banner, grid and list,
 * then getData fires one banner request and four section requests at once. Each section answer
 * stores its videos in mTypeMap by type and calls showSections. showSections rebuilds the numbered
 * rows in type order from whatever has arrived, whatever order the answers come in. onResume
 * reloads everything while LoadUtils' home-load flag is 2.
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

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.cn.elvitor.mfl.DCBaseFrament;
import com.cn.elvitor.mfl.R;
import com.cn.elvitor.mfl.adapter.MainGridAdapter;
import com.cn.elvitor.mfl.adapter.MainListAdapter;
import com.cn.elvitor.mfl.banner.ImageViewHolder;
import com.cn.elvitor.mfl.customview.NoScrollGridView;
import com.cn.elvitor.mfl.model.MainBannerEntity;
import com.cn.elvitor.mfl.model.MainGridEntity;
import com.cn.elvitor.mfl.tools.LoadUtils;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发现(首页): 轮播图, 快捷入口, 推荐/萌宝/才艺/户外 栏目
 */
public class HomeFragmentUI extends DCBaseFrament {

    /**轮播图*/
    private ConvenientBanner mBanner;
    /**轮播图数据*/
    private ArrayList<MainBannerEntity> mBannerList = new ArrayList<MainBannerEntity>();
    /**快捷入口数据*/
    private ArrayList<MainGridEntity> mGridList = new ArrayList<MainGridEntity>();
    /**栏目: 每个类型的视频, 按类型存放*/
    private Map<Integer, ArrayList<MainBannerEntity>> mTypeMap = new HashMap<Integer, ArrayList<MainBannerEntity>>();
    /**栏目列表的数据: 行号(从1开始)对应的视频*/
    private Map<Integer, ArrayList<MainBannerEntity>> mMap = new HashMap<Integer, ArrayList<MainBannerEntity>>();
    /**栏目行数*/
    private ArrayList<String> mSectionList = new ArrayList<String>();
    private MainListAdapter mListAdapter;

    /**
     * Sets up the shared header: no left button, a title, and a right button that opens SearchUI.
     */
    @Override
    public void initView() {
        QianDWHeader header = getHeader();
        header.leftLayout.setVisibility(View.GONE);
        header.titleText.setText("发现");
        header.rightText.setText("搜索");
        header.rightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchUI.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected EditText getEdittext() {
        return null;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_fragment_ui, container, false);
        // Views must be wired before getData runs, because its callbacks write into mBanner and
        // mListAdapter.
        initView(view);
        getData();
        return view;
    }

    private void initView(View view) {
        mBanner = (ConvenientBanner) view.findViewById(R.id.home_banner);
        mBanner.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(getActivity(), PlayVoidUI.class);
                // Positions index mBannerList, which getBannerData fills in the same order as the
                // banner pages.
                intent.putExtra("entity", mBannerList.get(position));
                startActivity(intent);
            }
        });

        // Grid data is built before the adapter gets it. The switch below matches click positions
        // 0 to 3 to this order.
        initGridData();
        NoScrollGridView gridView = (NoScrollGridView) view.findViewById(R.id.home_grid);
        MainGridAdapter gridAdapter = new MainGridAdapter(getActivity());
        gridAdapter.setData(mGridList);
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        startActivity(new Intent(getActivity(), HearUI.class));
                        break;
                    case 1:
                        startActivity(new Intent(getActivity(), LookPicturesUI.class));
                        break;
                    case 2:
                        startActivity(new Intent(getActivity(), DrawingUI.class));
                        break;
                    // Position 3, the last shortcut, lands here.
                    default:
                        startActivity(new Intent(getActivity(), MainMoreUI.class));
                        break;
                }
            }
        });

        NoScrollGridView listView = (NoScrollGridView) view.findViewById(R.id.home_list);
        // The adapter gets the row map and the section list; showSections changes both in place
        // and then calls notifyDataSetChanged.
        mListAdapter = new MainListAdapter(getActivity(), mMap);
        mListAdapter.setData(mSectionList);
        listView.setAdapter(mListAdapter);
    }

    /**快捷入口*/
    private void initGridData() {
        // icons and names are parallel arrays of equal length; entry i of each makes grid item i.
        int[] icons = {R.mipmap.tgs, R.mipmap.ktsz, R.mipmap.hh, R.mipmap.more_gd};
        String[] names = {"听故事", "看图识字", "画画", "更多视频"};
        for (int i = 0; i < icons.length; i++) {
            MainGridEntity entity = new MainGridEntity();
            entity.setImgId(icons[i]);
            entity.setName(names[i]);
            mGridList.add(entity);
        }
    }

    /**获取首页全部数据*/
    private void getData() {
        getBannerData();
        // Types 1 to 4 are requested separately and may answer in any order.
        for (int type = 1; type <= 4; type++) {
            getSectionData(type);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Banner pages advance every 2000 ms while the fragment is resumed; onPause stops them.
        mBanner.startTurning(2000);
        // 点赞后(PlayVoidUI)首页需要更新
        if (LoadUtils.getInstance().getIsHomeLoad() == 2) {
            // The flag is set back to 1 before reloading, so the reload runs once per change.
            LoadUtils.getInstance().setIsHomeLoad(1);
            getData();
        }
    }

    @Override
    public void onPause() {
        mBanner.stopTurning();
        super.onPause();
    }

    /**轮播图: 全部视频的前5个*/
    private void getBannerData() {
        OkHttpUtils.post().url("https://app.example:8080/app/apiContent/articlePositionListGet.html")
                .addParams("areaId", "")
                .addParams("pageIndex", "1")
                .addParams("pageSize", "5")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                toast("请求失败！");
            }

            @Override
            public void onResponse(String response) {
                // An empty body or the text null means no data, and the banner is left as it was.
                if (response.equals("null") || TextUtils.isEmpty(response)) return;
                try {
                    JSONObject object = new JSONObject(response);
                    // Any errcode other than "1" is ignored without a message. details holds the
                    // JSON array as a string, hence the second parse.
                    if (!object.optString("errcode").equals("1")) return;
                    JSONArray ja = new JSONArray(object.optString("details"));
                    // The list is cleared only after a good response, so a failed reload keeps the
                    // old pages.
                    mBannerList.clear();
                    for (int i = 0; i < ja.length(); i++) {
                        // Banner entries get type 0, outside the section types 1 to 4.
                        mBannerList.add(getEntity(ja.optJSONObject(i), 0));
                    }
                    mBanner.setPages(new CBViewHolderCreator<ImageViewHolder>() {
                        @Override
                        public ImageViewHolder createHolder() {
                            return new ImageViewHolder();
                        }
                    }, mBannerList).setPageIndicator(new int[]{R.mipmap.point_h, R.mipmap.point_l})
                            .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT);
                    // Looping is turned on only when there are two or more pages.
                    mBanner.setCanLoop(mBannerList.size() > 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 栏目数据: 1推荐 2萌宝 3才艺 4户外, 各取4个
     */
    private void getSectionData(final int type) {
        // One callback serves both request kinds. type is captured, so each answer lands under its
        // own key in mTypeMap.
        StringCallback callback = new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                toast("请求失败！");
            }

            @Override
            public void onResponse(String response) {
                if (response.equals("null") || TextUtils.isEmpty(response)) return;
                try {
                    JSONObject object = new JSONObject(response);
                    if (!object.optString("errcode").equals("1")) return;
                    JSONArray ja = new JSONArray(object.optString("details"));
                    ArrayList<MainBannerEntity> list = new ArrayList<MainBannerEntity>();
                    for (int i = 0; i < ja.length(); i++) {
                        list.add(getEntity(ja.optJSONObject(i), type));
                    }
                    // A later answer for the same type replaces the earlier list. A failed or
                    // empty answer leaves the old list in mTypeMap.
                    mTypeMap.put(type, list);
                    showSections();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        // Type 1 uses the recommended-list request; types 2 to 4 use the tag request with a
        // TagsId.
        if (type == 1) {
            OkHttpUtils.post().url("https://app.example:8080/app/apiContent/articleRecommendListGet.html")
                    .addParams("pageIndex", "1")
                    .addParams("pageSize", "4")
                    .build().execute(callback);
        } else {
            // 萌宝2 才艺1 户外3, 与更多界面的标签一致
            String tagsId = type == 2 ? "2" : type == 3 ? "1" : "3";
            // As with type 1, only the first page of four items is requested.
            OkHttpUtils.post().url("https://app.example:8080/app/apiContent/getViewByTagsId.html")
                    .addParams("pageIndex", "1")
                    .addParams("pageSize", "4")
                    .addParams("TagsId", tagsId)
                    .build().execute(callback);
        }
    }

    /**按类型顺序排出栏目, 没有视频的栏目不显示*/
    private void showSections() {
        // Rows are rebuilt from scratch on every call, so repeated calls while answers arrive do
        // not duplicate rows. Types with no answer yet, or an empty list, are skipped.
        mMap.clear();
        mSectionList.clear();
        for (int type = 1; type <= 4; type++) {
            ArrayList<MainBannerEntity> list = mTypeMap.get(type);
            if (list != null && list.size() != 0) {
                // Row keys start at 1 and skip empty types. If type 2 came back empty, types 1, 3
                // and 4 become rows 1, 2 and 3, and mSectionList holds "1", "3", "4".
                mMap.put(mSectionList.size() + 1, list);
                mSectionList.add("" + type);
            }
        }
        mListAdapter.notifyDataSetChanged();
    }

    private MainBannerEntity getEntity(JSONObject o, int type) {
        // Builds the entity from an article object and tags it with the section type it was
        // fetched for.
        MainBannerEntity entity = MainBannerEntity.fromArticle(o);
        entity.setType(type);
        return entity;
    }
}
