/*
 * Shows an audio-story screen made of five parts: a banner of stories, two paged story lists, a
 * fixed five-tile category grid and a bottom bar that shows the first item of the second list.
 * initView wires up the views and starts three POST requests. Each response body is parsed from
 * its JSON "details" array into PlayJXGridListEntity objects, which replace the contents of the
 * matching list field. postUI then rebuilds the banner or refreshes the matching adapter. The same
 * lists are read by the click handlers, which pass the item at the tapped position to PlayAudioUI
 * under the key "entity". Two page counters, one per list, move forward on each refresh tap and go
 * back to 1 when a page comes back empty or cannot be parsed.
 */
package com.cn.elvitor.mfl.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bumptech.glide.Glide;
import com.cn.elvitor.mfl.DCBaseUI;
import com.cn.elvitor.mfl.R;
import com.cn.elvitor.mfl.adapter.HearRVAdapter;
import com.cn.elvitor.mfl.adapter.PlayGridAdapter;
import com.cn.elvitor.mfl.banner.HearImageHolder;
import com.cn.elvitor.mfl.customview.NoScrollGridView;
import com.cn.elvitor.mfl.model.PlayGridEntity;
import com.cn.elvitor.mfl.model.PlayJXGridListEntity;
import com.cn.elvitor.mfl.tools.GlideCircleTransform;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HearUI extends DCBaseUI implements View.OnClickListener {

    /**
     * Banner whose pages are built from mBannerList in initDatas. Auto-turning is started in
     * onResume and stopped in onPause.
     */
    private ConvenientBanner mCb;
    /**
     * Filled only by getBannerData. Banner clicks index into it by page position, so its order
     * must match the pages handed to the banner.
     */
    private ArrayList<PlayJXGridListEntity> mBannerList = new ArrayList<>();
    /**
     * Items for the horizontal list, fetched with nhid 0. Each parsed response clears it and
     * refills it, so it holds one page at a time, with nine items requested per page.
     */
    private ArrayList<PlayJXGridListEntity> mJXList = new ArrayList<>();
    /**
     * Items for the three-column grid, fetched with nhid 1. Element 0 also feeds the bottom bar
     * and its click.
     */
    private ArrayList<PlayJXGridListEntity> mZXList = new ArrayList<>();
    /**
     * Five fixed category tiles built by initGridData. A tile's position decides the name and type
     * sent to CompetitiveUI.
     */
    private ArrayList<PlayGridEntity> mGridList = new ArrayList<>();

    private RecyclerView mJXRv;
    private HearRVAdapter mJXAdapter;
    private RecyclerView mZXRv;
    private HearRVAdapter mZXAdapter;

    /**
     * Page to request next for nhid 0. It starts at 1, is raised before each refresh tap and is
     * set back to 1 after an empty page or a parse failure.
     */
    private int mJXPage = 1;
    /**
     * Page to request next for nhid 1. It follows the same rules as mJXPage.
     */
    private int mZXPage = 1;

    private NoScrollGridView mGridView;

    private ImageView mHeadImg;
    private TextView mSongName;
    private TextView mName;
    /**
     * Bottom bar. It becomes clickable only once a grid page with at least one item has arrived,
     * and is disabled again after a parse failure.
     */
    private RelativeLayout mBottomLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every view id that initView looks up comes from this layout.
        setContentView(R.layout.activity_hear_ui);
    }

    @Override
    public void initView() {
        DCBaseUI.QianDWHeader header = getHeader();
        header.rightLayout.setVisibility(View.GONE);
        header.titleText.setText("听一听");

        mCb = (ConvenientBanner) findViewById(R.id.cb);
        mJXRv = (RecyclerView) findViewById(R.id.hear_rv);

        // The banner request is asynchronous. Its pages are set later by initDatas, so the banner
        // stays empty until the response is parsed.
        getBannerData();

        initListener();

        // Horizontal row that shows mJXList. A tap on a row item opens the item at that position.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mJXRv.setLayoutManager(linearLayoutManager);
        mJXRv.setItemAnimator(new DefaultItemAnimator());
        mJXAdapter = new HearRVAdapter(this, mJXList);
        mJXRv.setAdapter(mJXAdapter);
        mJXAdapter.setOnItemClickLitener(new HearRVAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(HearUI.this, PlayAudioUI.class);
                // putExtra accepts the entity here only because PlayJXGridListEntity is
                // Serializable or Parcelable.
                intent.putExtra("entity", mJXList.get(position));
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
        findViewById(R.id.jx_hyh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap asks for the next page. For example, from page 1 a tap requests page 2.
                // If page 2 comes back empty, the response handler resets the counter to 1 and
                // fetches page 1 again.
                mJXPage = mJXPage + 1;
                getJXData(mJXPage, 0);
            }
        });
        findViewById(R.id.zx_hyh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mZXPage = mZXPage + 1;
                // Same cycling for the grid list, with its own counter and nhid 1.
                getJXData(mZXPage, 1);
            }
        });

        mZXRv = (RecyclerView) findViewById(R.id.zxgs_rv);
        LinearLayoutManager lm = new LinearLayoutManager(this);
        lm.setOrientation(LinearLayoutManager.VERTICAL);
        // Three columns with vertical scrolling turned off, so the grid never scrolls by itself.
        // For example, nine items fill three rows of three.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mZXRv.setLayoutManager(gridLayoutManager);
        mZXRv.setItemAnimator(new DefaultItemAnimator());
        mZXAdapter = new HearRVAdapter(this, mZXList);
        mZXRv.setAdapter(mZXAdapter);
        mZXAdapter.setOnItemClickLitener(new HearRVAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(HearUI.this, PlayAudioUI.class);
                intent.putExtra("entity", mZXList.get(position));
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });

        // The tiles must exist before setData so the adapter has them when it is attached.
        initGridData();
        mGridView = (NoScrollGridView) findViewById(R.id.hear_grid);
        PlayGridAdapter adapter = new PlayGridAdapter(this);
        adapter.setData(mGridList);
        mGridView.setAdapter(adapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(HearUI.this,CompetitiveUI.class);
                // Positions 0 to 4 map to the five category names, in the same order as the tiles
                // added in initGridData.
                switch (position){
                    case 0:
                        intent.putExtra("name","精品专区");
                        break;
                    case 1:
                        intent.putExtra("name","趣味儿歌");
                        break;
                    case 2:
                        intent.putExtra("name","经典诗词");
                        break;
                    case 3:
                        intent.putExtra("name","童话寓言");
                        break;
                    case 4:
                        intent.putExtra("name","科普知识");
                        break;
                }
                // The type is the one-based tile index sent as a string, so tile 0 sends "1" and
                // tile 4 sends "5".
                intent.putExtra("type",(position + 1) + "");
                startActivity(intent);
            }
        });

        mHeadImg = (ImageView) findViewById(R.id.head);
        mSongName = (TextView) findViewById(R.id.song_name);
        mName = (TextView) findViewById(R.id.name);

        mBottomLayout = (RelativeLayout) findViewById(R.id.bottom_layout);
        mBottomLayout.setOnClickListener(this);
        // Disabled until the first grid page supplies an item. onClick also checks that the list
        // is not empty.
        mBottomLayout.setClickable(false);

        // Both lists start at page 1. Their responses can arrive in either order because each
        // fills only its own list.
        getJXData(mJXPage, 0);
        getJXData(mZXPage, 1);
    }

    /**
     * The order of the tiles must match the switch in the grid click handler, since position alone
     * selects the name and type.
     */
    private void initGridData() {
        PlayGridEntity entity = new PlayGridEntity();
        entity.setIcon(R.mipmap.jpzq);
        mGridList.add(entity);

        PlayGridEntity entity1 = new PlayGridEntity();
        entity1.setIcon(R.mipmap.qweg);
        mGridList.add(entity1);

        PlayGridEntity entity2 = new PlayGridEntity();
        entity2.setIcon(R.mipmap.jdsc);
        mGridList.add(entity2);

        PlayGridEntity entity3 = new PlayGridEntity();
        entity3.setIcon(R.mipmap.thyy);
        mGridList.add(entity3);

        PlayGridEntity entity4 = new PlayGridEntity();
        entity4.setIcon(R.mipmap.kpzs);
        mGridList.add(entity4);
    }

    @Override
    protected EditText getEdittext() {
        return null;
    }

    private void initListener() {
        // A page tap opens the banner entity at the same position in mBannerList.
        mCb.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(HearUI.this, PlayAudioUI.class);
                intent.putExtra("entity", mBannerList.get(position));
                startActivity(intent);
            }
        });
    }

    /**
     * 获取bannerdata
     */
    private void getBannerData() {
        // A single request for five items of typeId 6 and classify 4, always on page 1. The banner
        // has no paging.
        OkHttpUtils
                .post()
                .url("https://content.example:8080/app/apiContent/Storysarticle.html")
                .addParams("pageSize", "5")
                .addParams("pageIndex", "1")
                .addParams("typeId", "6")
                .addParams("classify", "4")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        toast("请求失败");
                    }

                    @Override
                    public void onResponse(final String response) {
                        // An empty body or the literal text "null" is ignored, and the banner
                        // keeps whatever pages it already has.
                        if (response.equals("null") || TextUtils.isEmpty(response)) {

                        } else {
                            try {
                                JSONObject object = new JSONObject(response);

                                object.optString("errcode");
                                // Clearing before filling means a later response replaces the
                                // earlier banner items instead of adding to them.
                                if (mBannerList.size() != 0) {
                                    mBannerList.clear();
                                }

                                String details = object.optString("details");
                                // "details" is read as a string and parsed again. If the key is
                                // missing, optString gives an empty string, and new JSONArray("")
                                // throws a JSONException that is caught below after the list has
                                // already been cleared.
                                JSONArray jsonArray = new JSONArray(details);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject detailsObj = jsonArray.optJSONObject(i);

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

                                    // A missing "shufflingic" array leaves the entity with an
                                    // empty image list, never a null one.
                                    JSONArray picArray = detailsObj.optJSONArray("shufflingic");
                                    ArrayList<String> mImageURLList = new ArrayList<String>();
                                    if (picArray != null) {
                                        for (int j = 0; j < picArray.length(); j++) {
                                            mImageURLList.add(picArray.optString(j));
                                        }
                                    }
                                    entity.setmBGList(mImageURLList);

                                    mBannerList.add(entity);
                                }

                                // The banner is rebuilt only after the whole array has been
                                // parsed, so it never shows a partly filled list.
                                postUI(new Runnable() {
                                    @Override
                                    public void run() {
                                        initDatas();
                                    }
                                });

                            } catch (JSONException e) {
                                // On a parse failure initDatas is not called, so the banner keeps
                                // its previous pages.
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * 获取接口数据
     */
    private void getJXData(final int pageIndex, final int nhid) {
        // nhid selects the target: 0 fills mJXList and refreshes mJXAdapter, 1 fills mZXList and
        // refreshes mZXAdapter and the bottom bar. The parameters are final because the callbacks
        // read them after this method returns.
        OkHttpUtils
                .post()
                .url("https://content.example:8080/app/apiContent/SelectedOrVIPStories_story.html")
                .addParams("pageSize", "9")
                .addParams("pageIndex", pageIndex + "")
                .addParams("nhid", nhid + "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        toast("请求失败");
                    }

                    @Override
                    public void onResponse(String response) {
                        if (response.equals("null") || TextUtils.isEmpty(response)) ;
                        else {
                            try {
                                JSONObject object = new JSONObject(response);

                                object.optString("errcode");
                                // Only the list chosen by nhid is cleared. Any value other than 0
                                // or 1 clears nothing, and later adds nothing either.
                                switch (nhid) {
                                    case 0:
                                        if (mJXList.size() != 0) {
                                            mJXList.clear();
                                        }
                                        break;
                                    case 1:
                                        if (mZXList.size() != 0) {
                                            mZXList.clear();
                                        }
                                        break;
                                }

                                String details = object.optString("details");
                                // Final so the Runnable below can check whether this page was
                                // empty.
                                final JSONArray jsonArray = new JSONArray(details);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject detailsObj = jsonArray.optJSONObject(i);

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

                                    JSONArray picArray = detailsObj.optJSONArray("shufflingic");
                                    // Two image lists are created for each item, but only the one
                                    // chosen by nhid is filled and attached to the entity.
                                    ArrayList<String> mJXStrList = new ArrayList<String>();
                                    ArrayList<String> mZXStrList = new ArrayList<String>();
                                    if (picArray != null) {
                                        for (int j = 0; j < picArray.length(); j++) {
                                            switch (nhid) {
                                                case 0:
                                                    mJXStrList.add(picArray.optString(j));
                                                    break;
                                                case 1:
                                                    mZXStrList.add(picArray.optString(j));
                                                    break;
                                            }
                                        }
                                    }

                                    // Each entity goes to the list that was cleared above, so the
                                    // list ends up holding exactly this page's items.
                                    switch (nhid) {
                                        case 0:
                                            entity.setmBGList(mJXStrList);
                                            mJXList.add(entity);
                                            break;
                                        case 1:
                                            entity.setmBGList(mZXStrList);
                                            mZXList.add(entity);
                                            break;
                                    }

                                }

                                // The views are updated only after parsing is done.
                                postUI(new Runnable() {
                                    @Override
                                    public void run() {
                                        switch (nhid) {
                                            case 0:
                                                mJXAdapter.notifyDataSetChanged();
                                                // An empty page means the last page was passed. The
                                                // counter goes back to 1 and page 1 is fetched
                                                // again, so the 换一换 button cycles through the pages.
                                                // An empty page 1 is not asked for again.
                                                if (jsonArray.length() == 0 && pageIndex != 1) {
                                                    mJXPage = 1;
                                                    getJXData(mJXPage, 0);
                                                }
                                                if (jsonArray.length() != 0 && jsonArray.length() < 0) {
                                                    mJXPage = 0;
                                                }
                                                break;
                                            case 1:
                                                mZXAdapter.notifyDataSetChanged();
                                                if (jsonArray.length() == 0 && pageIndex != 1) {
                                                    mZXPage = 1;
                                                    getJXData(mZXPage, 1);
                                                }
                                                if (jsonArray.length() != 0 && jsonArray.length() < 0) {
                                                    mJXPage = 0;
                                                }
                                                // The first grid item's cover is drawn as a circle
                                                // in the bottom bar. With no items or an empty URL,
                                                // no load starts and the old image stays.
                                                String url = mZXList.size() != 0 ? mZXList.get(0).getCoverPic() : null;
                                                if (!TextUtils.isEmpty(url)) {
                                                    Glide
                                                            .with(HearUI.this)
                                                            .load(url)
                                                            .bitmapTransform(new GlideCircleTransform(HearUI.this))
                                                            .into(mHeadImg);
                                                }
                                                // Title and author come from the same first item
                                                // that the bottom bar opens on click. This is the
                                                // only place that makes the bar clickable.
                                                if (mZXList.size() != 0) {
                                                    mSongName.setText(mZXList.get(0).getTitle());
                                                    mName.setText(mZXList.get(0).getStoryAuthor());
                                                    mBottomLayout.setClickable(true);
                                                }
                                                break;
                                        }
                                    }
                                });
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // If the body cannot be parsed, the bottom bar is disabled again
                                // and the list is redrawn. It shows empty if the clear above
                                // already ran. Paging then restarts from page 1, which is fetched
                                // again unless it was the page that failed.
                                postUI(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The bar stays disabled until a later page parses and
                                        // supplies a first item.
                                        mBottomLayout.setClickable(false);
                                        switch (nhid) {
                                            case 0:
                                                mJXAdapter.notifyDataSetChanged();
                                                mJXPage = 1;
                                                if (pageIndex != 1) getJXData(mJXPage, 0);
                                                break;
                                            case 1:
                                                mZXAdapter.notifyDataSetChanged();
                                                mZXPage = 1;
                                                if (pageIndex != 1) getJXData(mZXPage, 1);
                                                break;
                                        }
                                    }
                                });
                            }
                        }
                    }
                });
    }

    private void initDatas() {
        // One HearImageHolder is created per banner page. The pages are taken from mBannerList as
        // it is when this runs.
        mCb.setPages(new CBViewHolderCreator<HearImageHolder>() {
            @Override
            public HearImageHolder createHolder() {

                return new HearImageHolder();
            }
        }, mBannerList)
                .setPageIndicator(new int[]{R.mipmap.point_h, R.mipmap.point_l})
                        //设置指示器的方向居右
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT);//靠右
        // Looping is turned on only with more than one page. For example, a single story shows as
        // one fixed page, and two or more wrap around.
        if (mBannerList.size() <= 1) {
            mCb.setCanLoop(false);
        } else {
            mCb.setCanLoop(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Turns to the next page every 2000 ms while the screen is in front. onPause stops this.
        mCb.startTurning(2000);
    }

    // 停止自动翻页
    @Override
    public void onPause() {
        // Guards the case where the banner view was never looked up.
        if (mCb != null) {
            //停止翻页
            mCb.stopTurning();
        }
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        // Only the bottom bar is registered with this listener. It opens the first grid item, and
        // the size check covers a list emptied by a failed parse.
        switch (v.getId()) {
            case R.id.bottom_layout:
                if (mZXList.size() != 0) {
                    Intent intent = new Intent(this, PlayAudioUI.class);
                    intent.putExtra("entity", mZXList.get(0));
                    startActivity(intent);
                }
                break;
        }
    }
}
