/*
 * Shows another user's profile page: avatar, nickname, fan and follow counts, a follow toggle,
 * gift sending, a private-message entry and a paged list of that user's videos that can be shared.
 * initView reads the launching Intent's type and entity extras to find the profile id. It then
 * fires independent OkHttpUtils POST requests whose callbacks parse JSON and update shared fields
 * and views, mostly through postUI. Pull-to-refresh pages the video list, and the header bar fades
 * in as the scroll view moves. The Umeng share board and a CustomShareListener report completed
 * shares back to the server.
 */
package com.cn.elvitor.mfl.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.cn.elvitor.mfl.DCBaseUI;
import com.cn.elvitor.mfl.R;
import com.cn.elvitor.mfl.adapter.VideoAdapter;
import com.cn.elvitor.mfl.customview.CustomBottomPopupWindow;
import com.cn.elvitor.mfl.customview.ObservableScrollView;
import com.cn.elvitor.mfl.model.AttenionEntity;
import com.cn.elvitor.mfl.model.LWEntity;
import com.cn.elvitor.mfl.model.MainBannerEntity;
import com.cn.elvitor.mfl.model.PlaySayListEntity;
import com.cn.elvitor.mfl.model.SearchEntity;
import com.cn.elvitor.mfl.tools.GlideCircleTransform;
import com.cn.elvitor.mfl.tools.UserInfoUtils;
import com.cn.elvitor.mfl.tools.VideoViewHolder;
import com.mingle.widget.LoadingView;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.squareup.okhttp.Request;
import com.umeng.social.tool.UMImageMark;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.xiao.nicevideoplayer.NiceVideoPlayer;
import com.xiao.nicevideoplayer.NiceVideoPlayerManager;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the header buttons and as the scroll listener that tints the
 * top bar. It is registered for scrolling only after the header height is known.
 */
public class UserInfoUI extends DCBaseUI implements View.OnClickListener,ObservableScrollView.ScrollViewListener{
    private RecyclerView mListView;
    /**
     * Videos of the shown user, handed to mVoidAdapter. Page callbacks clear it on a top refresh
     * and append to it otherwise. Adapter positions are therefore indexes into this list, which
     * setShareData relies on.
     */
    private ArrayList<MainBannerEntity> mVoidList = new ArrayList<>();
    private VideoAdapter mVoidAdapter;
    /**
     * Page index for the video request. It starts at 1, is reset to 1 on a top pull and is raised
     * by one before each bottom pull, e.g. three bottom pulls ask for pages 2, 3 and 4.
     */
    private int mPage = 1;
    private TextView mGZTvL,mRightTv;
    private ImageView mGZImage;
    private TextView mGZTv;
    private LinearLayout mSXLayout;
    private LinearLayout mGZLayout;
    private ShareAction mShareAction;
    private CustomShareListener mShareListener;
    private RelativeLayout mHeadLayout;
    /**
     * Read by the share listener when a share starts and again when it succeeds. Whatever value it
     * holds at each of those moments is what gets stored or reported.
     */
    public String articleId;
    private WindowManager.LayoutParams params;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only inflates the layout; view lookups and requests happen in initView, which overrides
        // a DCBaseUI method.
        setContentView(R.layout.activity_user_info_ui);
    }

    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
        // Fades the top bar in as the page scrolls: transparent at the top, partly opaque while
        // the scroll offset is within the header height, and fully opaque past it.
        if(y <= 0) {
            mTopLayout.setBackgroundColor(Color.argb(0, 0, 0, 0));
        }else if(y > 0 && y <= height) {
            // Worked example: with a 400 px header and y = 100, scale is 0.25 and alpha is 63.75,
            // cast to 63, so the bar gets alpha 63 over RGB 87,194,214.
            float scale = (float) y / height;
            float alpa = 255 * scale;
            mTopLayout.setBackgroundColor(Color.argb((int) alpa, 87, 194, 214));
        } else {
            // Past the header height the bar is set to a fixed, fully opaque colour instead of a
            // computed alpha.
            mTopLayout.setBackgroundColor(Color.argb(0xFF, 0x23, 0xB5, 0xCF));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Umeng SDK needs the activity result forwarded so that shares which round-trip
        // through another app can deliver their callbacks to the share listener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Receives share lifecycle callbacks from Umeng. It reaches the activity through a
     * WeakReference for its toasts. As an inner class it also reads articleId and calls getFXData
     * on the enclosing instance directly.
     */
    private class CustomShareListener implements UMShareListener {
        private WeakReference<UserInfoUI> mActivity;

        private CustomShareListener(UserInfoUI activity) {
            mActivity = new WeakReference(activity);
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {
            // Saves the current articleId in the UserInfoUtils singleton as soon as a share
            // begins.
            UserInfoUtils.getInstance().setArticleId(articleId);
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // A WeChat favourite counts as a save, not a share, so it only toasts and is not
            // reported. For any platform outside the excluded list, the share is reported to the
            // server through getFXData and a success toast is shown. Excluded platforms get
            // neither a toast nor a report.
            if (platform.name().equals("WEIXIN_FAVORITE")) {
                Toast.makeText(mActivity.get(), platform + " 收藏成功啦", Toast.LENGTH_SHORT).show();
            } else   if (platform!=SHARE_MEDIA.MORE && platform!=SHARE_MEDIA.SMS
                    &&platform!=SHARE_MEDIA.EMAIL&&platform!=SHARE_MEDIA.FLICKR
                    &&platform!=SHARE_MEDIA.FOURSQUARE&&platform!=SHARE_MEDIA.TUMBLR
                    &&platform!=SHARE_MEDIA.POCKET&&platform!=SHARE_MEDIA.PINTEREST

                    &&platform!=SHARE_MEDIA.INSTAGRAM&&platform!=SHARE_MEDIA.GOOGLEPLUS
                    &&platform!=SHARE_MEDIA.YNOTE&&platform!=SHARE_MEDIA.EVERNOTE){
                getFXData(articleId);
                Toast.makeText(mActivity.get(), platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
            }

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // Failures are toasted, and the cause logged when present, only for platforms outside
            // the same excluded list used by onResult.
            if (platform!=SHARE_MEDIA.MORE && platform!=SHARE_MEDIA.SMS
                    &&platform!=SHARE_MEDIA.EMAIL&&platform!=SHARE_MEDIA.FLICKR
                    &&platform!=SHARE_MEDIA.FOURSQUARE&&platform!=SHARE_MEDIA.TUMBLR
                    &&platform!=SHARE_MEDIA.POCKET&&platform!=SHARE_MEDIA.PINTEREST

                    &&platform!=SHARE_MEDIA.INSTAGRAM&&platform!=SHARE_MEDIA.GOOGLEPLUS
                    &&platform!=SHARE_MEDIA.YNOTE&&platform!=SHARE_MEDIA.EVERNOTE){
                Toast.makeText(mActivity.get(), platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
                if (t != null) {
                    com.umeng.socialize.utils.Log.d("throw", "throw:" + t.getMessage());
                }
            }


        }
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            // Cancellation toasts for every platform, with no exclusion list.
            Toast.makeText(mActivity.get(), platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the gift picker over the bottom of the root layout, passing the gift list loaded by
     * getLWData. The view argument is not used for positioning.
     */
    public void showPopFormBottom(View view) {
        CustomBottomPopupWindow giftPopWin = new CustomBottomPopupWindow(this,mLWList,2);
        //显示窗口
        giftPopWin.showAtLocation((View) findViewById(R.id.layout),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); //设置layout在PopupWindow中显示的位置

        // Window alpha is written as 1 both when the popup opens and when it closes, so the page
        // behind it stays fully opaque.
        params = getWindow().getAttributes();
        params.alpha = 1f;
        getWindow().setAttributes(params);

        giftPopWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                params = getWindow().getAttributes();
                params.alpha =1f;
                getWindow().setAttributes(params);
            }
        });
    }

    private MainBannerEntity mEntity;
    private AttenionEntity mAttentionEntity;
    private SearchEntity mSearchEntity;
    private PlaySayListEntity mUserEntity;
    private TextView mTitleTv;
    private String title;
    private String mType;
    @Override
    public void initView() {
        // The type extra selects which class the entity extra is cast to: "1" MainBannerEntity,
        // "2" AttenionEntity, "3" SearchEntity, "4" PlaySayListEntity. Only the matching entity
        // field is set, and the later switches read that same field.
        Intent intent = getIntent();
        mType = intent.getStringExtra("type");
        if(mType.equals("1")) {
            mEntity = (MainBannerEntity) intent.getSerializableExtra("entity");
            title = mEntity.getNickName();
        }else if(mType.equals("2")){
            mAttentionEntity = (AttenionEntity)intent.getSerializableExtra("entity");
            title = mAttentionEntity.getNickName();
        }else if(mType.equals("3")){
            mSearchEntity = (SearchEntity)intent.getSerializableExtra("entity");
            title = mSearchEntity.getNickName();
        }else if(mType.equals("4")){
            mUserEntity =(PlaySayListEntity)intent.getSerializableExtra("entity");
            title = mUserEntity.getNickName();
        }

        mLeftImg = (ImageView)findViewById(R.id.left);
        mTitleTv = (TextView)findViewById(R.id.title);
        mRightTv = (TextView)findViewById(R.id.right);
        // The listener reads mUId when tapped, which is after the switch further down has assigned
        // it.
        mRightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserInfoUI.this,OtherUserInfoUI.class);
                intent.putExtra("uId",mUId);
                startActivity(intent);
            }
        });
        mFansTv = (TextView)findViewById(R.id.fs);
        mHeadImg = (ImageView)findViewById(R.id.head);
        mGZTv = (TextView)findViewById(R.id.gz);
        mSXLayout = (LinearLayout)findViewById(R.id.sx_layout);
        mGZLayout = (LinearLayout)findViewById(R.id.gz_layout);
        mGZImage = (ImageView)findViewById(R.id.gz_img);
        mGZTvL = (TextView)findViewById(R.id.gz_tv);
        mHeadLayout = (RelativeLayout)findViewById(R.id.head_layout);
        mSXLayout.setOnClickListener(this);
        mGZLayout.setOnClickListener(this);
        mLeftImg.setOnClickListener(this);
        mFansTv.setOnClickListener(this);
        mGZTv.setOnClickListener(this);
        // An empty head icon leaves the layout's default image in place; otherwise Glide loads it
        // cropped to a circle.
        switch(mType){
            case "1" :
                String headIcon = mEntity.getHeadIcon();
                if(TextUtils.isEmpty(headIcon)){

                }else{
                    Glide.with(this)
                            .load(headIcon)
                            .transform(new GlideCircleTransform(this))
                            .into(mHeadImg);
                }

                mTitleTv.setText(mEntity.getNickName());
                break;
            case "2" :
                String aHeadIcon = mAttentionEntity.getHeadIcon();
                if(TextUtils.isEmpty(aHeadIcon)){

                }else{
                    Glide.with(this)
                            .load(aHeadIcon)
                            .transform(new GlideCircleTransform(this))
                            .into(mHeadImg);
                }
                mTitleTv.setText(mAttentionEntity.getNickName());
                break;
            case "3" :
                String aSearchHeadIcon = mSearchEntity.getHeadIcon();
                if(TextUtils.isEmpty(aSearchHeadIcon)){

                }else{
                    Glide.with(this)
                            .load(aSearchHeadIcon)
                            .transform(new GlideCircleTransform(this))
                            .into(mHeadImg);
                }
                mTitleTv.setText(mSearchEntity.getNickName());
                break;
            case "4" :
                String userHeadIcon = mUserEntity.getHeadIcon();
                if(TextUtils.isEmpty(userHeadIcon)){

                }else{
                    Glide.with(this)
                            .load(userHeadIcon)
                            .transform(new GlideCircleTransform(this))
                            .into(mHeadImg);
                }
                mTitleTv.setText(mUserEntity.getNickName());
                break;
        }
        // The viewer's own id and token come from the userInfo preferences. Both default to an
        // empty string when nothing is stored, which the click handlers test for.
        SharedPreferences mSharedPreferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        userId = mSharedPreferences.getString("userId", "");
        token =mSharedPreferences.getString("token","");
        // Profile id of the shown user: the banner entity supplies it through getId, the other
        // three types through getUId.
        switch(mType){
            case "1" :
                mUId = mEntity.getId();
                break;
            case "2" :
                mUId = mAttentionEntity.getUId();
                break;
            case "3" :
                mUId = mSearchEntity.getUId();
                break;
            case "4" :
                mUId = mUserEntity.getUId();
                break;
        }
        mSwipLayout = (SwipyRefreshLayout) findViewById(R.id.swipy_refresh_layout);
        mSwipLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);
        mSwipLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // Pulling from the top reloads page 1 and asks the callback to replace the list
                // (isClear 1). Pulling from the bottom asks for the next page and appends to it
                // (isClear 2).
                if(direction == SwipyRefreshLayoutDirection.TOP){
                    mPage = 1;
                    getVoidData(mUId, mPage,1);
                }else if(direction == SwipyRefreshLayoutDirection.BOTTOM){
                    mPage = mPage + 1;
                    getVoidData(mUId, mPage,2);
                }else{
                    // Any other direction just stops the spinner without sending a request.
                    mSwipLayout.setRefreshing(false);
                }

            }
        });

        mLoadView = (LoadingView)findViewById(R.id.load_view);
        mSv = (ObservableScrollView)findViewById(R.id.sv);
        // The scroll view stays hidden behind the loading view until the first video response, or
        // failure, arrives.
        mSv.setVisibility(View.GONE);
        // The callback of this request uses mListView and mVoidAdapter, which are only assigned
        // below. It therefore depends on the asynchronous reply arriving after initView has
        // finished.
        getVoidData(mUId, mPage,1);

        mListView = (RecyclerView)findViewById(R.id.list);
        mVoidAdapter = new VideoAdapter(this,mVoidList,userId,token,this);
        mListView.setAdapter(mVoidAdapter);

        mLWLayout = (LinearLayout)findViewById(R.id.lw_layout);
        mLWLayout.setOnClickListener(this);

        mTopLayout = (RelativeLayout)findViewById(R.id.top_layout);
        // These requests run independently; their callbacks may finish in any order, and each
        // updates only its own part of the page.
        getLWData();
        getIsUserFollowData(userId, mUId);
        getFansData(mUId);

        initListeners();
    }

    /**
     * Defers scroll tracking until the header has been laid out, since its height is the distance
     * over which onScrollChanged fades the top bar.
     */
    private void initListeners(){
        // 获取顶部图片高度后，设置滚动监听
        ViewTreeObserver vto = mHeadLayout.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing itself first makes this run once; global layout fires again on every
                // later layout pass.
                mHeadLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                height = mHeadLayout.getHeight();
                // Registering only now means onScrollChanged never runs while height is still
                // unmeasured.
                mSv.setScrollViewListener(UserInfoUI.this);
            }
        });
    }

    /**
     * Written by getData's callback and read in the UI runnable it posts.
     */
    private String mMBCount;
    private String money;
    /**
     * Fetches the userData record for fromUId and writes its money and sysmbCount values into the
     * two given TextViews. A details value that is not a JSON object throws JSONException, which
     * is only printed.
     */
    public void getData(String fromUId,final TextView jb,final TextView mb){
        OkHttpUtils.post()
                .url("https://service.example:8080/app/apiUser/userData.html")
                .addParams("fromUId",fromUId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        toast("请求失败");
                    }

                    @Override
                    public void onResponse(String response) {
                        // Replies that are empty or the literal text null are ignored without any
                        // message.
                        if(!response.equals("null") && !TextUtils.isEmpty(response)){
                            try {
                                JSONObject object = new JSONObject(response);
                                String errcode = object.optString("errcode");
                                String details = object.optString("details");
                                String errmsg = object.optString("errmsg");
                                JSONObject jsonObject = new JSONObject(details);
                                String articleCount = jsonObject.optString("articleCount");
                                String fansCount = jsonObject.optString("fansCount");
                                String flag = jsonObject.optString("flag");
                                String followCount = jsonObject.optString("followCount");
                                mMBCount = jsonObject.optString("sysmbCount");
                                money = jsonObject.optString("money");
                                String score = jsonObject.optString("score");
                                postUI(new Runnable() {
                                    @Override
                                    public void run() {
                                        jb.setText(money);
                                        mb.setText(mMBCount);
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
     * Loads the gift catalogue (page 1, up to 20 items) into mLWList, which the gift popup shows
     * and getZSSend indexes. Items are appended without clearing, so each call adds another copy;
     * initView calls it once.
     */
    private void getLWData() {
        OkHttpUtils.post()
                .url("https://service.example:8080/app/apiContent/goodsListGet.html")
                .addParams("pageIndex","1")
                .addParams("pageSize","20")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        toast("请求失败！");
                    }

                    @Override
                    public void onResponse(String response) {
                        if(!response.equals("null") && !TextUtils.isEmpty(response)){
                            try {
                                JSONObject object = new JSONObject(response);
                                final String errcode = object.optString("errcode");
                                String details = object.optString("details");
                                final String errmsg = object.optString("errmsg");
                                //details为JsonArray
                                JSONArray detailsArray = new JSONArray(details);
                                for (int i = 0; i < detailsArray.length(); i++) {
                                    JSONObject detailsObj = detailsArray.optJSONObject(i);
                                    LWEntity lwEntity = new LWEntity();
                                    lwEntity.setId(detailsObj.optString("id"));
                                    lwEntity.setCreatetime(detailsObj.optString("createtime"));
                                    lwEntity.setDescription(detailsObj.optString("description"));
                                    lwEntity.setDiscount(detailsObj.optString("discount"));
                                    lwEntity.setIcon(detailsObj.optString("icon"));
                                    lwEntity.setInventory(detailsObj.optString("inventory"));
                                    lwEntity.setName(detailsObj.optString("name"));
                                    lwEntity.setPaytype(detailsObj.optString("paytype"));
                                    lwEntity.setPrice(detailsObj.optString("price"));
                                    lwEntity.setSequence(detailsObj.optString("sequence"));
                                    lwEntity.setStatus(detailsObj.optString("status"));
                                    lwEntity.setTagid(detailsObj.optString("tagid"));
                                    lwEntity.setType(detailsObj.optString("type"));
                                    lwEntity.setUnit(detailsObj.optString("unit"));
                                    lwEntity.setUpdatetime(detailsObj.optString("updatetime"));
                                    mLWList.add(lwEntity);
                                }
                                postUI(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Only an errcode other than 1 produces a toast; a
                                        // successful load is silent.
                                        if(!errcode.equals("1")){
                                            toast(errmsg);
                                        }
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
     * Sends count units of gift itemId from userId to touserId with the session token. Whatever
     * errmsg the server returns is toasted, whether or not the send succeeded.
     */
    private void getZSData(final String userId, final String touserId, final String token, final String itemId, final int count,final String content) {
        OkHttpUtils.post()
                .url("https://service.example:8080/app/apiContent/giftGivingUser.html")
                .addParams("userId",userId)
                .addParams("toUserId",touserId)
                .addParams("token",token)
                .addParams("itemId",itemId)
                .addParams("count",count + "")
                .addParams("content",content + "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        toast("请求失败！");
                    }

                    @Override
                    public void onResponse(String response) {
                        if(!response.equals("null") && !TextUtils.isEmpty(response)){
                            try {
                                JSONObject object = new JSONObject(response);
                                String errcode = object.optString("errcode");
                                final String errmsg = object.optString("errmsg");
                                postUI(new Runnable() {
                                    @Override
                                    public void run() {
                                        toast(errmsg);
                                    }
                                });
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    @Override
    protected EditText getEdittext(){
        // This screen has no text input to hand to the base class, so it returns null.
        return null;
    }

    /**
     * Gift send entry point. position indexes mLWList, so it must fall within the list loaded by
     * getLWData. The recipient is always the shown user mUId, and the message content is empty.
     */
    public void getZSSend(int position,int count){
        getZSData(userId,mUId,token,mLWList.get(position).getId(),count,"");
    }

    private RelativeLayout mTopLayout;
    /**
     * Shown user's id; it stays empty until initView's type switch sets it.
     */
    private String mUId = "";
    /**
     * Follow flag sent on the next follow tap: "1" while the viewer is not following (the tap
     * follows) and "0" while following. It starts at "1" and is reset by getIsUserFollowData and
     * getaddUserFollowData.
     */
    private String isGZ = "1";
    private LoadingView mLoadView;
    private ObservableScrollView mSv;
    private SwipyRefreshLayout mSwipLayout;
    private String token;
    private String userId;
    private ImageView mLeftImg,mHeadImg;
    private TextView mFansTv;
    private LinearLayout mLWLayout;
    private ArrayList<LWEntity> mLWList = new ArrayList<>();
    /**
     * Header height in pixels, measured once in initListeners.
     */
    private int height;
    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.lw_layout :
                // Gifting checks only the stored userId, while following also needs a non-empty
                // token.
                if(!TextUtils.isEmpty(userId)) {
                    showPopFormBottom(mLWLayout);
                }else{
                    toast("你还未登录!登录之后才能赠送礼物哦!");
                }
                break;
            case R.id.gz_layout :
                if(!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(token)){
                    getaddUserFollowData(mUId,userId,token,isGZ);
                }else{
                    toast("你还未登录!登录之后才能关注用户哦!");
                }

                break;
            case R.id.left :
                finish();
                break;
            // Fans (fromType 1) and follows (fromType 2) open the same FansUI screen with the same
            // type, uid and entity extras; only fromType differs.
            case R.id.fs :
                Intent intent = new Intent(this,FansUI.class);
                intent.putExtra("type",mType);
                intent.putExtra("uid",mUId);
                intent.putExtra("fromType","1");
                switch(mType){
                    case "1" :
                        intent.putExtra("entity",mEntity);
                        break;
                    case "2" :
                        intent.putExtra("entity",mAttentionEntity);
                        break;
                    case "3" :
                        intent.putExtra("entity",mSearchEntity);
                        break;
                    case "4" :
                        intent.putExtra("entity",mUserEntity);
                        break;
                }
                startActivity(intent);
                break;
            case R.id.gz :
                Intent gzIntent = new Intent(this,FansUI.class);
                gzIntent.putExtra("type",mType);
                gzIntent.putExtra("uid",mUId);
                gzIntent.putExtra("fromType","2");
                switch(mType){
                    case "1" :
                        gzIntent.putExtra("entity",mEntity);
                        break;
                    case "2" :
                        gzIntent.putExtra("entity",mAttentionEntity);
                        break;
                    case "3" :
                        gzIntent.putExtra("entity",mSearchEntity);
                        break;
                    case "4" :
                        gzIntent.putExtra("entity",mUserEntity);
                        break;
                }
                startActivity(gzIntent);
                break;
            case R.id.sx_layout :
                // Private messages check login through UserInfoUtils instead of the userId field
                // read from preferences at startup. The same UserInfoUtils value is sent as the
                // sender id.
                if(!TextUtils.isEmpty(UserInfoUtils.getInstance().getUserId(this))) {
                    Intent sxIntent = new Intent(this, MessageDetailsUI.class);
                    sxIntent.putExtra("title",title);
                    sxIntent.putExtra("UId",mUId);
                    sxIntent.putExtra("sUId",UserInfoUtils.getInstance().getUserId(this));
                    startActivity(sxIntent);
                }else{
                    toast("你还未登录!登录之后才能发私信哦!");
                }
                break;
        }
    }

    /**
     * Refreshes the fan and follow counters for fromUId from the userData endpoint. It is also
     * called after each follow toggle result.
     */
    private void getFansData(final String fromUId){
        OkHttpUtils.post()
                .url("https://service.example:8080/app/apiUser/userData.html")
                .addParams("fromUId",fromUId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        toast("请求失败！");
                    }

                    @Override
                    public void onResponse(String response) {
                        if(!response.equals("null") && !TextUtils.isEmpty(response)){
                            try {
                                JSONObject object = new JSONObject(response);
                                String errcode = object.optString("errcode");
                                String errmsg = object.optString("errmsg");
                                String details = object.optString("details");
                                JSONObject jsonObj = new JSONObject(details);
                                final String fansCount = jsonObj.optString("fansCount");
                                final String followCount = jsonObj.optString("followCount");
                                postUI(new Runnable() {
                                    @Override
                                    public void run() {

                                        // Labels are rebuilt with their prefixes, e.g. a fansCount
                                        // of 12 gives 粉丝 12.
                                        mFansTv.setText("粉丝 " + fansCount);
                                        mGZTv.setText("关注 " + followCount);
                                    }
                                });

                            } catch (JSONException e) {
                                // A malformed reply stops a running pull-to-refresh spinner.
                                mSwipLayout.setRefreshing(false);
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Follows or unfollows toUId on behalf of userId, according to followFlag. On errcode 1 the
     * button switches to the following style and isGZ becomes 0, so the next tap sends 0. Any
     * other errcode switches it to the not-following style with isGZ 1, whichever action was
     * attempted.
     */
    private void getaddUserFollowData(String toUId,String userId,String token,String followFlag){
        OkHttpUtils.post()
                .url("https://service.example:8080/app/apiUser/addUserFollow.html")
                .addParams("toUId",toUId)
                .addParams("userId",userId)
                .addParams("token",token)
                .addParams("followFlag",followFlag)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        toast("请求失败！");
                    }

                    @Override
                    public void onResponse(String response) {
                        if(!response.equals("null") && !TextUtils.isEmpty(response)){
                            try {
                                JSONObject object = new JSONObject(response);
                                final String errcode = object.optString("errcode");
                                String details = object.optString("details");
                                final String errmsg = object.optString("errmsg");
                                postUI(new Runnable() {
                                    @Override
                                    public void run() {
                                        toast(errmsg);
                                        if(errcode.equals("1")){
                                            isGZ = "0";
                                            mGZImage.setBackgroundResource(R.mipmap.gz_h_user);
                                            mGZTvL.setTextColor(getResources().getColor(R.color.bottom_bg));
                                            mGZLayout.setBackgroundResource(R.drawable.custom_userinfo_h);
                                        }else{
                                            isGZ = "1";
                                            mGZImage.setBackgroundResource(R.mipmap.gz_l_user);
                                            mGZTvL.setTextColor(getResources().getColor(R.color.top_bg));
                                            mGZLayout.setBackgroundResource(R.drawable.custom_userinfo);
                                        }
                                        // Counts are re-read after every toggle result, success or
                                        // not.
                                        getFansData(mUId);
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
     * Sets the follow button's initial state; details 1 means fromuId already follows touId. With
     * no login, fromuId is the empty string from preferences, and the request is still sent.
     */
    private void getIsUserFollowData(String fromuId,String touId){
        OkHttpUtils.post()
                .url("https://service.example:8080/app/apiUser/isUserFollow.html")
                .addParams("fromUId",fromuId)
                .addParams("toUId",touId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        toast("请求失败！");
                    }

                    @Override
                    public void onResponse(String response) {
                        // Unlike the other callbacks, a whitespace-only reply is also skipped
                        // here.
                        if(!response.equals("null") && !TextUtils.isEmpty(response.trim())){
                            try {
                                JSONObject object = new JSONObject(response);
                                String errcode = object.optString("errcode");
                                final String details = object.optString("details");
                                String errmsg = object.optString("errmsg");
                                postUI(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(details.equals("1")){//已关注
                                            mGZImage.setBackgroundResource(R.mipmap.gz_h_user);
                                            mGZTvL.setTextColor(getResources().getColor(R.color.bottom_bg));
                                            mGZLayout.setBackgroundResource(R.drawable.custom_userinfo_h);
                                            isGZ = "0";
                                        }else{//未关注
                                            isGZ = "1";
                                            mGZImage.setBackgroundResource(R.mipmap.gz_l_user);
                                            mGZTvL.setTextColor(getResources().getColor(R.color.top_bg));
                                            mGZLayout.setBackgroundResource(R.drawable.custom_userinfo);
                                        }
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
     * Fetches one page of ten videos posted by userId. isClear 1 empties mVoidList before adding
     * the page, and isClear 2 appends. Every outcome hides the loading view, shows the scroll view
     * and stops the refresh spinner.
     */
    private void getVoidData(String userId, int pageIndex, final int isClear){
        OkHttpUtils.post()
                .url("https://service.example:8080/app/apiContent/articlePersonalListGet.html")
                .addParams("userId",userId)
                .addParams("pageIndex",pageIndex + "")
                .addParams("pageSize","10")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        toast("请求失败！");
                        mSwipLayout.setRefreshing(false);
                    }

                    @Override
                    public void onResponse(String response) {
                        if(!response.equals("null") && !TextUtils.isEmpty(response)){
                            try {
                                JSONObject object = new JSONObject(response);
                                String errcode = object.optString("errcode");
                                String errmsg = object.optString("errmsg");
                                String details = object.optString("details");
                                // a "null" details value is parsed below and fails, which ends paging
                                if(TextUtils.isEmpty(details) && !details.equals("null")){
                                    mLoadView.setVisibility(View.GONE);
                                    mSv.setVisibility(View.VISIBLE);
                                }else {
                                    //details为JsonArray
                                    JSONArray jsonArray = new JSONArray(details);
                                    // Clearing happens after the new array has parsed, so a top
                                    // refresh that fails to parse keeps the old list on screen.
                                    if(isClear == 1) {
                                        if (mVoidList.size() != 0)
                                            mVoidList.clear();
                                    }
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject bannerObject = jsonArray.optJSONObject(i);
                                        MainBannerEntity entity = new MainBannerEntity();
                                        // The entity's id is taken from UId, the author's user id,
                                        // while the article's own id goes to articleId. name holds
                                        // the post text, which setShareData uses as the title
                                        // suffix and as the description.
                                        entity.setId(bannerObject.optString("UId"));
                                        entity.setName(bannerObject.optString("content"));
                                        entity.setAreaId(bannerObject.optString("areaId"));
                                        entity.setCollectCount(bannerObject.optString("collectCount"));
                                        entity.setCommentCount(bannerObject.optString("commentCount"));
                                        entity.setUrl(bannerObject.optString("adImg"));
                                        entity.setHateCount(bannerObject.optString("hateCount"));
                                        entity.setHeadIcon(bannerObject.optString("headIcon"));
                                        entity.setNickName(bannerObject.optString("nickName"));
                                        entity.setPlayCount(bannerObject.optString("playCount"));
                                        entity.setPosition(bannerObject.optString("position"));
                                        entity.setPraiseCount(bannerObject.optString("praiseCount"));
                                        entity.setPubtime(bannerObject.optString("pubtime"));
                                        entity.setRuleSta(bannerObject.optString("ruleSta"));
                                        entity.setSequence(bannerObject.optString("sequence"));
                                        entity.setShareCount(bannerObject.optString("shareCount"));
                                        entity.setShowPic(bannerObject.optString("showPic"));
                                        entity.setStatus(bannerObject.optString("status"));
                                        entity.setTagIds(bannerObject.optString("tagIds"));
                                        entity.setTitle(bannerObject.optString("title"));
                                        entity.setVideoAddr(bannerObject.optString("videoAddr"));
                                        entity.setArticleId(bannerObject.optString("articleId"));
                                        mVoidList.add(entity);
                                    }
                                }
                                // init runs on every successful page, rebuilding the layout
                                // manager before the adapter is told the data changed.
                                postUI(new Runnable() {
                                    @Override
                                    public void run() {
                                        mLoadView.setVisibility(View.GONE);
                                        mSv.setVisibility(View.VISIBLE);
                                        mSwipLayout.setRefreshing(false);
                                        init();
                                        mVoidAdapter.notifyDataSetChanged();
                                    }
                                });
                            } catch (JSONException e) {
                                mLoadView.setVisibility(View.GONE);
                                mSv.setVisibility(View.VISIBLE);
                                mSwipLayout.setRefreshing(false);
                                // Only bottom pulls turn a parse failure into the no-more-data
                                // toast. A failed first load or top refresh shows the same content
                                // state without a message.
                                if(isClear == 2) {
                                    toast("没有更多数据了");
                                }
                                e.printStackTrace();
                            }
                        }else{
                            // An empty or null-text reply still ends the loading state, so the
                            // spinner does not stay on.
                            mLoadView.setVisibility(View.GONE);
                            mSv.setVisibility(View.VISIBLE);
                            mSwipLayout.setRefreshing(false);
                        }
                    }
                });
    }

    /**
     * Configures the video list inside the outer scroll view. The layout manager refuses vertical
     * scrolling, so scrolling is left to the ObservableScrollView, which also drives the header
     * fade.
     */
    private void init() {
        mListView.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        mListView.setHasFixedSize(true);
        // When a row is recycled, the shared player is released only if that row's player is the
        // one currently active, so playback in another row is not stopped.
        mListView.setRecyclerListener(new RecyclerView.RecyclerListener() {
            @Override
            public void onViewRecycled(RecyclerView.ViewHolder holder) {
                VideoViewHolder viewHolder = (VideoViewHolder) holder;
                NiceVideoPlayer niceVideoPlayer = viewHolder.mVideoPlayer;
                if (niceVideoPlayer == NiceVideoPlayerManager.instance().getCurrentNiceVideoPlayer()) {
                    NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
                }

            }
        });
        // 列表中视图被移除的监听器
        mListView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {

            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                // A row leaving the window releases its own player; rows without a player view
                // return null and are skipped.
                NiceVideoPlayer niceVideoPlayer = (NiceVideoPlayer) view.findViewById(R.id.nice_video_player);
                if (niceVideoPlayer != null) {
                    niceVideoPlayer.release();
                }
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen releases whichever player is current, so video does not keep playing
        // once the activity is stopped.
        NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
    }

    @Override
    public void onBackPressed() {
        // The player manager gets the back press first; when it returns true it has consumed the
        // press and the activity stays open.
        if (NiceVideoPlayerManager.instance().onBackPressd()) return;
        super.onBackPressed();
    }

    /**
     * Opens the share board for the video at position in mVoidList. The list is read inside the
     * click callback, so it must still hold that index when a platform is chosen.
     */
    public void setShareData(final int position) {
        UMImageMark mark = new UMImageMark();
        mark.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
        mark.setMarkBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.logo));
        // A new listener is made for each share, bound to this activity.
        mShareListener = new CustomShareListener(this);
        mShareAction = new ShareAction(this).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE
                , SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE
        ).setShareboardclickCallback(new ShareBoardlistener() {
            @Override
            public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                // Copy buttons only toast, and SMS shares fixed text. Every other platform shares
                // the video as a link built from its articleId, e.g. articleId 42 gives the
                // articleShare_Conn URL ending in articleId=42.
                if (snsPlatform.mShowWord.equals("umeng_sharebutton_copy")) {
                    Toast.makeText(UserInfoUI.this, "复制文本按钮", Toast.LENGTH_LONG).show();
                } else if (snsPlatform.mShowWord.equals("umeng_sharebutton_copyurl")) {
                    Toast.makeText(UserInfoUI.this, "复制链接按钮", Toast.LENGTH_LONG).show();
                } else {
                    if (share_media == SHARE_MEDIA.SMS) {
                        new ShareAction(UserInfoUI.this).withText("来自分享面板标题")
                                .setPlatform(share_media)
                                .setCallback(mShareListener)
                                .share();
                    } else {
                        UMVideo video = new UMVideo("https://service.example:8080/app/apiContent/articleShare_Conn.html?articleId=" + mVoidList.get(position).getArticleId());
                        // The title joins nickname and post text with a hyphen, e.g. nickname A
                        // and text B give A-B.
                        video.setTitle(mVoidList.get(position).getNickName() + "-" + mVoidList.get(position).getName());//视频的标题
                        video.setThumb(new UMImage(UserInfoUI.this, mVoidList.get(position).getShowPic()));
                        video.setDescription(mVoidList.get(position).getName());//视频的描述

                        new ShareAction(UserInfoUI.this)
                                .withMedia(video)
                                .setPlatform(share_media)
                                .setCallback(mShareListener)
                                .share();
                    }

                }
            }
        });

    /*调用ShareAction对象的open方法，弹出分享面板*/
        mShareAction.open();

    }

    /**
     * Reports a completed share of articleId for the logged-in user, whose id comes from
     * UserInfoUtils; the share listener's onResult calls it. A details value that is not a JSON
     * object is caught and only printed.
     */
    public void getFXData(final String articleId) {
        OkHttpUtils.post()
                .url("https://service.example:8080/app/apiContent/articleShare.html")
                .addParams("userId", UserInfoUtils.getInstance().getUserId(this))
                .addParams("articleId", articleId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        toast("请求失败");
                    }

                    @Override
                    public void onResponse(String response) {
                        if (!response.equals("null") && !TextUtils.isEmpty(response)) {
                            try {
                                JSONObject object = new JSONObject(response);
                                String errcode = object.optString("errcode");
                                String details = object.optString("details");
                                String errmsg = object.optString("errmsg");

                                JSONObject detailsObj = new JSONObject(details);
                                postUI(new Runnable() {
                                    @Override
                                    public void run() {

                                    }
                                });
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });

    }
}
