/*
 * Shows the detail screen for one video post: it plays the video, shows the author and post data
 * passed in through the Intent, and offers comments, likes, following, gifts, a reward countdown
 * and sharing. initView reads the passed-in entity and the stored userId and token. It then starts
 * several form POSTs through OkHttpUtils. Each callback parses a JSON body with errcode, details
 * and errmsg, and applies view changes through postUI. Some state is shared across requests:
 * mSayList and mPage drive the paged comment list, mLWList holds the gift catalogue used by the
 * gift popup and getZSSend, mIsGZ carries the follow flag for the next follow request, and timeId
 * links the countdown lookup to the claim request. initView depends on the layout that onCreate
 * sets.
 */
package com.cn.elvitor.mfl.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.cn.elvitor.mfl.DCApplication;
import com.cn.elvitor.mfl.DCBaseUI;
import com.cn.elvitor.mfl.R;
import com.cn.elvitor.mfl.adapter.PlayPopListAdapter;
import com.cn.elvitor.mfl.adapter.PlaySayExAdapter;
import com.cn.elvitor.mfl.customview.CustomBottomPopupWindow;
import com.cn.elvitor.mfl.giftanimotion.ExplosionField;
import com.cn.elvitor.mfl.model.LWEntity;
import com.cn.elvitor.mfl.model.MainBannerEntity;
import com.cn.elvitor.mfl.model.PlaySayListEntity;
import com.cn.elvitor.mfl.tools.DividerGridItemDecoration;
import com.cn.elvitor.mfl.tools.GiftTimeUtils;
import com.cn.elvitor.mfl.tools.GlideCircleTransform;
import com.cn.elvitor.mfl.tools.LoadUtils;
import com.cn.elvitor.mfl.tools.TxVideoPlayerController;
import com.cn.elvitor.mfl.tools.UserInfoUtils;
import com.mingle.widget.LoadingView;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.squareup.okhttp.Request;
import com.umeng.social.tool.UMImageMark;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.Log;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.xiao.nicevideoplayer.NiceVideoPlayer;
import com.xiao.nicevideoplayer.NiceVideoPlayerManager;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频播放UI
 */

public class PlayVoidUI extends DCBaseUI implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * The post being shown, taken from the "entity" Intent extra in initView; most requests are
     * keyed by its getArticleId or getId.
     */
    public MainBannerEntity mEntity;
    private ImageView mHeadImage;
    private TextView mNameTv, mContentTv, mTimeTv, mPlayNumTv, mUpNumTv, mLWTv, mDJSTv;
    private EditText mSendEt;
    private ImageButton mShareIB;
    private PopupWindow popupWindow;
    /**
     * Menu labels for the header popup; their add order in initView fixes which switch position in
     * initPopwindow each label triggers.
     */
    private ArrayList<String> mPopList = new ArrayList<>();
    private ImageView mSendImg;
    private RecyclerView mListView;
    private PlaySayExAdapter mSayAdapter;
    /**
     * Backing list shared by reference with mSayAdapter, so changes only show after
     * notifyDataSetChanged; getListSayData clears it when isClear is 1 and otherwise appends.
     */
    private ArrayList<PlaySayListEntity> mSayList = new ArrayList<>();
    private SwipyRefreshLayout mSwpRefreshionLayout;
    private LoadingView mLoadView;
    private WindowManager.LayoutParams params;
    private TextView mGZImage;
    /**
     * mIsGZ is the followFlag sent on the next follow tap: it starts at "1" and becomes "0" when
     * the server reports the user as followed. timeId is filled by getDJSData (or set to "1" at
     * exact midnight) and is handed to getLQData and the explosion listener.
     */
    private String mIsGZ = "1", followCount, fansCount, mMBCount, userPrice, userId, token, money, timeId;
    /**
     * Starts at 1 and is set to 2 when the user taps a comment to reply to it.
     */
    private int mSendType = 1;
    /**
     * Id of the comment author being replied to; "" means a top-level comment. It is sent as
     * RuserId and reset to "" after each send response.
     */
    private String uUserId = "";
    /**
     * One-based comment page: reset to 1 on pull-down refresh and after a successful send,
     * incremented before each pull-up load.
     */
    private int mPage = 1;
    private CustomShareListener mShareListener;
    private ShareAction mShareAction;
    private ScrollView mSv;
    private String mNickName;
    /**
     * Gift catalogue appended by getLWData; getZSSend and the bottom gift popup address gifts by
     * their index in this list.
     */
    private ArrayList<LWEntity> mLWList = new ArrayList<>();
    private ExplosionField explosionField;
    private RelativeLayout mLWLayout;
    private TextView mMPTv;
    /**
     * Assigned near the end of initView; the reply and send handlers that use it only run on later
     * user input, after it is set.
     */
    private InputMethodManager inputManager;
    private NiceVideoPlayer mNiceVideoPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS exists only from API 21, hence the version guard.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        setContentView(R.layout.activity_play_void_ui);

    }

    @Override
    public void initView() {
        QianDWHeader qianDWHeader = getHeader();
        qianDWHeader.titleText.setText("视频详情");
        qianDWHeader.rightText.setVisibility(View.GONE);
        qianDWHeader.rightImageBtn.setBackgroundResource(R.mipmap.play_right);
        // Precondition: the launching Intent must carry a MainBannerEntity under "entity"; every
        // following use of mEntity, starting with init(), dereferences it.
        mEntity = (MainBannerEntity) getIntent().getSerializableExtra("entity");
        explosionField = new ExplosionField(this);
        // init() reads mEntity's video address and cover, so it must run after the extra is read.
        init();
        mHeadImage = (ImageView) findViewById(R.id.head);
        mNameTv = (TextView) findViewById(R.id.name);
        mContentTv = (TextView) findViewById(R.id.content);
        mTimeTv = (TextView) findViewById(R.id.time);
        mPlayNumTv = (TextView) findViewById(R.id.player_num);
        mUpNumTv = (TextView) findViewById(R.id.up_num);
        mShareIB = (ImageButton) findViewById(R.id.share_btn);
        mLWTv = (TextView) findViewById(R.id.lw);
        mSendEt = (EditText) findViewById(R.id.send_et);
        mMPTv = (TextView) findViewById(R.id.mp_tv);
        mLWLayout = (RelativeLayout) findViewById(R.id.lw_layout);
        mDJSTv = (TextView) findViewById(R.id.djs);
        mDJSTv.setOnClickListener(this);

        // The claim button stays unclickable until a countdown's onFinish enables it.
        mDJSTv.setClickable(false);
        mLWLayout.setOnClickListener(this);
        // The header back button closes the screen directly, without going through onBackPressed
        // and the player's back handling.
        qianDWHeader.leftImageBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mHeadImage.setOnClickListener(this);
        mUpNumTv.setOnClickListener(this);
        mShareIB.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mShareAction.open();
            }
        });
        String headIcon = mEntity.getHeadIcon();
        // An empty icon skips the Glide load, so the head image keeps its layout default.
        if (!TextUtils.isEmpty(headIcon)) {
            Glide.with(this)
                    .load(headIcon)
                    .transform(new GlideCircleTransform(PlayVoidUI.this))
                    .into(mHeadImage);
        }
        mNameTv.setText(mEntity.getNickName());
        mContentTv.setText(mEntity.getName());
        mTimeTv.setText(mEntity.getPubtime());
        mPlayNumTv.setText(mEntity.getPlayCount() + " 播放");
        mUpNumTv.setText(mEntity.getPraiseCount());

        // An empty userId or token here means "not logged in"; most actions below check one or
        // both before sending a request.
        SharedPreferences mSharedPreferences = getSharedPreferences("userInfo", MODE_PRIVATE);
        userId = mSharedPreferences.getString("userId", "");
        token = mSharedPreferences.getString("token", "");

        // Asks for the gift count of this post and passes the entity's getId as the userId
        // parameter; the reply fills mLWTv.
        getData(mEntity.getArticleId(), mEntity.getId(), token);
        // Inflated once and reused each time initPopwindow builds a new PopupWindow around it.
        final View view = LayoutInflater.from(PlayVoidUI.this).inflate(R.layout.item_pop_list, null);
        mPopList.add("收藏作品");
        mPopList.add("添加校友");
        mPopList.add("举报作品");
        mPopList.add("添加黑名单");
        qianDWHeader.rightImageBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Three states: if the popup is showing, it is dismissed and forgotten; if it
                // exists but is hidden (for example after a menu choice dismissed it), this tap
                // only clears the reference; if there is none, a new one is built and dropped down
                // at offset (-30, 30). So after a menu pick, the first tap only clears the
                // reference and the second tap opens the menu.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                } else {
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                        popupWindow = null;
                    } else {
                        initPopwindow(view);
                        popupWindow.showAsDropDown(v, -30, 30);
                    }
                }
            }
        });
        mSendImg = (ImageView) findViewById(R.id.send);
        mSendImg.setOnClickListener(this);
        mListView = (RecyclerView) findViewById(R.id.list);
        mSayAdapter = new PlaySayExAdapter(PlayVoidUI.this, mSayList);
        mListView.addItemDecoration(new DividerGridItemDecoration(this));
        mListView.setAdapter(mSayAdapter);
        mSayAdapter.setOnItemClickLitener(new PlaySayExAdapter.OnItemClickLitener() {

            @Override
            public void onItemLongClick(View view, int position) {

            }

            @Override
            public void onItemClick(View view, int position) {
                // Switches to reply mode: it records the target author, shows "@nickname" as the
                // hint and opens the keyboard on the input.
                uUserId = mSayList.get(position).getUId();
                mNickName = mSayList.get(position).getNickName();
                mSendType = 2;
                mSendEt.setHint("@" + mSayList.get(position).getNickName());
                mSendEt.setFocusable(true);
                mSendEt.setFocusableInTouchMode(true);
                mSendEt.requestFocus();
                inputManager.showSoftInput(mSendEt, 0);
            }
        });
        // The RecyclerView itself never scrolls vertically; it moves only with its parent views.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(PlayVoidUI.this) {

            @Override
            public boolean canScrollVertically() {
                // 直接禁止垂直滑动
                return false;
            }
        };
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mListView.setLayoutManager(linearLayoutManager);
        mSwpRefreshionLayout = (SwipyRefreshLayout) findViewById(R.id.swipy_refresh_layout);
        mSwpRefreshionLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        mSwpRefreshionLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // Both directions wait 2000 ms before requesting. TOP reloads page 1 and clears
                // the list (isClear 1); BOTTOM requests the next page and appends (isClear 2). Any
                // other direction just stops the spinner.
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    mListView.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            mPage = 1;
                            getListSayData(mEntity.getArticleId(), mPage, 2, 1);
                        }
                    }, 2000);
                } else if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
                    mListView.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            // mPage is advanced before the request and is not rolled back on
                            // failure, so with page 2 shown, a failed load leaves mPage at 3 and
                            // the next pull asks for 4.
                            ++mPage;
                            getListSayData(mEntity.getArticleId(), mPage, 2, 2);
                        }
                    }, 2000);
                } else {
                    mSwpRefreshionLayout.setRefreshing(false);
                }
            }
        });
        mGZImage = (TextView) findViewById(R.id.gz_tv);
        mGZImage.setOnClickListener(this);

        mLoadView = (LoadingView) findViewById(R.id.voide_load_view);
        mSv = (ScrollView) findViewById(R.id.play_voide_sv);
        // The content stays hidden behind mLoadView until the first comment response arrives,
        // whichever branch it takes.
        mSv.setVisibility(View.INVISIBLE);
        // The initial load uses refreshOrLoad 3, so a parse failure shows no "no more data" toast,
        // and isClear 2, which appends to the still-empty list.
        getListSayData(mEntity.getArticleId(), mPage, 3, 2);
        // The remaining countdown in milliseconds, kept as a string by GiftTimeUtils; "0" and "1"
        // are handled apart from real durations.
        String time = GiftTimeUtils.getInstance().getTime();
        //如果时间等于0或者等于1的时候代表此时状态为已完成.
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(time)) {
            if (time.equals("0") || time.equals("1")) {
                mDJSTv.setText("已领完");
                mDJSTv.setTextColor(getResources().getColor(R.color.white));
                mDJSTv.setBackgroundResource(R.drawable.custom_task_ywc_bg);
                mDJSTv.setClickable(false);
            } else {
                // Long.parseLong throws NumberFormatException for any non-numeric stored time. The
                // timer ticks every 1000 ms from the stored value down to zero.
                new CountDownTimer(Long.parseLong(GiftTimeUtils.getInstance().getTime()), 1000) {

                    @RequiresApi(api = Build.VERSION_CODES.N)
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // The remaining time is shown as a Date with only minutes and seconds; for
                        // example, 125000 ms appears as "02:05" in a time zone offset by whole
                        // hours.
                        Date dates = new Date(millisUntilFinished);
                        SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
                        mDJSTv.setClickable(false);
                        String times = sdf.format(dates);
                        mDJSTv.setText(times);
                    }

                    @Override
                    public void onFinish() {
                        mDJSTv.setClickable(true);
                        mDJSTv.setText("领取");
                        // timeId is read when the countdown ends, so it uses whatever value
                        // getDJSData has stored by then, not the value it had when initView ran.
                        explosionField.addListener(findViewById(R.id.djs_layout), PlayVoidUI.this, timeId);
                        mDJSTv.setBackgroundResource(R.drawable.custom_lq_bg);
                        mDJSTv.setTextColor(getResources().getColor(R.color.red));
                    }
                }.start();
            }
        } else {
            // When logged out, the countdown never starts and the label stays unclickable because
            // of the earlier setClickable(false).
            mDJSTv.setText("未登陆");
            mDJSTv.setTextColor(getResources().getColor(R.color.white));
            mDJSTv.setBackgroundResource(R.drawable.custom_task_ywc_bg);
        }
        inputManager = (InputMethodManager) mSendEt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        mSendEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The send action checks in this order: non-empty trimmed text, then login, then
                // self-reply. Because uUserId is "" for top-level comments, only replying to one's
                // own comment is refused. Other IME actions return false so default handling
                // continues.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    String content = mSendEt.getText().toString().trim();
                    if (!TextUtils.isEmpty(content)) {
                        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(token)) {
                            if(userId.equals(uUserId)){
                                toast("不能自己回复自己哦！");
                            }else {
                                try {
                                    // The text is URL-encoded as UTF-8 before it becomes a form
                                    // parameter, so the server receives the percent-encoded form;
                                    // for example, a space becomes "+".
                                    String encodedContent = URLEncoder.encode(content, "UTF-8");
                                    getSendSaysData(userId, mEntity.getArticleId(), token, uUserId, encodedContent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                        } else {
                            toast("登录之后才能发表评论哦！");
                        }
                    } else {
                        toast("输入内容才能发表评论哦！");
                    }
                    return true;
                }
                return false;
            }
        });

        // timeId becomes "1" only when the formatted clock reads exactly 00:00:00 at this moment;
        // otherwise it keeps whatever getDJSData stores.
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
            Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
            String nowTime = formatter.format(curDate);
            if (nowTime.equals("00:00:00")) {
                timeId = "1";
            }
        } catch (Exception e) {

        }
        UMImageMark umImageMark = new UMImageMark();
        umImageMark.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
        umImageMark.setMarkBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.logo));
        mShareListener = new CustomShareListener(PlayVoidUI.this);
        // The share board offers four SHARE_MEDIA targets, and every share result goes to
        // mShareListener.
        mShareAction = new ShareAction(this).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
                .setShareboardclickCallback(new ShareBoardlistener() {

                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        // Copy buttons only show a toast, and SMS shares plain text. Every other
                        // platform gets a video card whose link carries the articleId, whose title
                        // is "nickname-name", and whose thumbnail is the show picture.
                        if (snsPlatform.mShowWord.equals("umeng_sharebutton_copy")) {
                            Toast.makeText(PlayVoidUI.this, "复制文本按钮", Toast.LENGTH_LONG).show();
                        } else if (snsPlatform.mShowWord.equals("umeng_sharebutton_copyurl")) {
                            Toast.makeText(PlayVoidUI.this, "复制链接按钮", Toast.LENGTH_LONG).show();
                        } else if (share_media == SHARE_MEDIA.SMS) {
                            new ShareAction(PlayVoidUI.this).withText("来自分享面板标题").setPlatform(share_media).setCallback(mShareListener).share();
                        } else {
                            UMVideo video = new UMVideo("https://api.example:8080/app/apiContent/articleShare_Conn.html?articleId=" + mEntity.getArticleId());
                            video.setTitle(mEntity.getNickName() + "-" + mEntity.getName());
                            video.setThumb(new UMImage(PlayVoidUI.this, mEntity.getShowPic()));
                            video.setDescription(mEntity.getName());
                            new ShareAction(PlayVoidUI.this).withMedia(video).setPlatform(share_media).setCallback(mShareListener).share();
                        }
                    }
                });
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout);
        // Loads the first page of up to 20 gifts into mLWList before the user can open the gift
        // popup.
        getLWData(1, 20);
        // Fetches the current timeId for the reward claim; the reply only updates that field.
        getDJSData();
        // Records a play of this post for the stored user.
        getPlayerData(mEntity.getArticleId());
    }

    private void init() {
        // Sets up the IJK-backed player with the entity's video address and no request headers;
        // the controller supplies the title and the Glide-loaded cover image.
        mNiceVideoPlayer = (NiceVideoPlayer) findViewById(R.id.jc_layout_standard);
        mNiceVideoPlayer.setPlayerType(NiceVideoPlayer.TYPE_IJK);
        mNiceVideoPlayer.setUp(mEntity.getVideoAddr(), null);
        TxVideoPlayerController controller = new TxVideoPlayerController(this);
        controller.setTitle(mEntity.getName());
        controller.setLenght(98000);
        Glide.with(this)
                .load(mEntity.getShowPic())
                .crossFade()
                .into(controller.imageView());
        mNiceVideoPlayer.setController(controller);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Releases the shared player whenever the screen stops, so playback does not continue in
        // the background.
        NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
    }

    @Override
    public void onBackPressed() {
        // If the player manager consumes the back press, the screen stays open; otherwise the
        // normal back handling finishes it.
        if (NiceVideoPlayerManager.instance().onBackPressd()) return;
        super.onBackPressed();
    }

    @Override
    protected EditText getEdittext() {
        // Returns no EditText to the base class.
        return null;
    }

    //数据请求

    /**
     * 作品收到的礼物数量请求
     *
     * @param articleId
     * @param userId
     * @param token
     */
    private void getData(String articleId, String userId, final String token) {
        // POSTs articleId, userId and token. Only errcode "1" is acted on: details holds a JSON
        // object string whose "count" is shown as "this user received N gifts". Other codes are
        // ignored silently.
        OkHttpUtils.post().url("https://api.example:8080/app/apiContent/articleGiftCountGet.html")
                .addParams("articleId", articleId)
                .addParams("userId", userId)
                .addParams("token", token)
                .build().execute(new StringCallback() {

            @Override
            public void onError(Request request, Exception e) {
                toast("请求失败!");
            }

            @Override
            public void onResponse(String response) {
                // A literal "null" or empty body ends the callback with no UI change.
                if (response.equals("null") || TextUtils.isEmpty(response)) return;
                try {
                    JSONObject object = new JSONObject(response);
                    String errcode = object.optString("errcode");
                    if (errcode.equals("1")) {
                        String details = object.optString("details");
                        JSONObject obj = new JSONObject(details);
                        final String count = obj.optString("count");
                        postUI(new Runnable() {

                            @Override
                            public void run() {
                                mLWTv.setText("该用户收到了" + count + "个礼物");
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 弹窗初始化
     *
     * @param view
     */
    @SuppressWarnings("deprecation")
    private void initPopwindow(View view) {

        ViewGroup.LayoutParams params = view.getLayoutParams();
        params = view.getLayoutParams();
        // The popup is created with wrap-content size, but its width is then fixed at 300 pixels a
        // few lines down.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());//防止窗口收不回去的问题！
        popupWindow.setOutsideTouchable(true);// 触摸popupWindow外部，popupWindow消失。这个要求你的popupWindow要有背景图片才可以成功
        popupWindow.setWidth(300);
        ListView aListView = (ListView) view.findViewById(R.id.pop_list);
        PlayPopListAdapter mAdapter = new PlayPopListAdapter(this);
        mAdapter.setData(mPopList);
        aListView.setAdapter(mAdapter);
        aListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions follow mPopList: 0 favourites the post, 1 does nothing, 2 opens
                // ReportUI with the entity id, and 3 blacklists the entity id. Options 0, 2 and 3
                // need both userId and token.
                switch (position) {
                    case 0:
                        //收藏作品
                        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(token)) {
                            getCollectData(mEntity.getArticleId(), userId, token);
                        } else {
                            toast("请先登录！");
                        }
                        break;
                    case 1:
                        //添加校友
                        break;
                    case 2:
                        //举报作品
                        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(token)) {
                            Intent intent = new Intent(PlayVoidUI.this, ReportUI.class);
                            intent.putExtra("id", mEntity.getId());
                            startActivity(intent);
                        } else {
                            toast("请先登录！");
                        }
                        break;
                    case 3:
                        //添加黑名单
                        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(token)) {
                            getAddBlankUserData(mEntity.getId(), userId, token, "0");
                        } else {
                            toast("请先登录！");
                        }
                        break;
                }
                // Any item choice dismisses the popup but keeps the reference, which is why the
                // next header tap only clears it (see the toggle in initView).
                popupWindow.dismiss();
            }
        });
        // Touching the popup content dismisses it and drops the reference; returning false lets
        // the touch still reach the list.
        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                return false;
            }
        });
    }

    /**
     * 收藏作品
     *
     * @param articleId
     * @param userId
     * @param token
     */
    private void getCollectData(String articleId, String userId, String token) {
        // Adds the post to the user's favourites and shows the server's errmsg whatever the
        // errcode is.
        OkHttpUtils.post().url("https://api.example:8080/app/apiContent/articleFavoritesAdd.html")
                .addParams("articleId", articleId)
                .addParams("userId", userId)
                .addParams("token", token)
                .build().execute(new StringCallback() {

            @Override
            public void onError(Request request, Exception e) {
                toast("请求失败！");
            }

            @Override
            public void onResponse(String response) {
                if (response.equals("null") || TextUtils.isEmpty(response)) return;
                try {
                    JSONObject object = new JSONObject(response);
                    String errcode = object.optString("errcode");
                    String details = object.optString("details");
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
        });
    }

    /**
     * 取消收藏
     *
     * @param articleId
     * @param userId
     * @param token
     */
    private void getDeleteCollectData(String articleId, String userId, String token) {
        // Removes the post from favourites; like the add request, it shows the server's errmsg
        // whatever the errcode is.
        OkHttpUtils.post().url("https://api.example:8080/app/apiContent/articleFavoritesDel.html")
                .addParams("articleId", articleId)
                .addParams("userId", userId)
                .addParams("token", token)
                .build().execute(new StringCallback() {

            @Override
            public void onError(Request request, Exception e) {
                toast("请求失败！");
            }

            @Override
            public void onResponse(String response) {
                if (response.equals("null") || TextUtils.isEmpty(response)) return;
                try {
                    JSONObject object = new JSONObject(response);
                    String errcode = object.optString("errcode");
                    String details = object.optString("details");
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
        });
    }

    /**
     * 添加黑名单
     *
     * @param toUId
     * @param userId
     * @param token
     * @param blackFlag
     */
    private void getAddBlankUserData(String toUId, String userId, String token, String blackFlag) {
        // Sends a blacklist request for toUId on behalf of userId and shows the server's errmsg
        // whatever the result.
        OkHttpUtils.post().url("https://api.example:8080/app/apiUser/addUserBlacklist.html")
                .addParams("toUId", toUId)
                .addParams("userId", userId)
                .addParams("token", token)
                .addParams("blackFlag", "1")
                .build().execute(new StringCallback() {

            @Override
            public void onError(Request request, Exception e) {
                toast("请求失败！");
            }

            @Override
            public void onResponse(String response) {
                if (response.equals("null") || TextUtils.isEmpty(response)) return;
                try {
                    JSONObject object = new JSONObject(response);
                    String errcode = object.optString("errcode");
                    String details = object.optString("details");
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
        });
    }

    /**
     * 获取评论列表
     *
     * @param articleId
     * @param pageIndex
     * @param refreshOrLoad
     * @param isClear
     */
    private void getListSayData(String articleId, int pageIndex, final int refreshOrLoad, final int isClear) {
        // Requests ten comments per page. refreshOrLoad decides whether a parse failure shows
        // "没有更多数据了" (only value 2), and isClear decides whether the list is cleared first (only
        // value 1).
        OkHttpUtils.post().url("https://api.example:8080/app/apiContent/articleCommentGet.html")
                .addParams("articleId", articleId)
                .addParams("pageIndex", pageIndex + "")
                .addParams("pageSize", "10")
                .build().execute(new StringCallback() {

            @Override
            public void onError(Request request, Exception e) {
                mSwpRefreshionLayout.setRefreshing(false);
            }

            @Override
            public void onResponse(String response) {
                // An empty or "null" body still reveals the content and stops the spinner, so the
                // screen never stays stuck on the loading view.
                if (response.equals("null") || TextUtils.isEmpty(response.trim())) {
                    mLoadView.setVisibility(View.GONE);
                    mSv.setVisibility(View.VISIBLE);
                    mSwpRefreshionLayout.setRefreshing(false);
                    return;
                }
                try {
                    final JSONObject object = new JSONObject(response);
                    String details = object.optString("details");
                    final String errcode = object.optString("errcode");
                    // Entries are added only for errcode "1" with a non-null details array; any
                    // other code leaves mSayList as it was and later shows errmsg.
                    if (errcode.equals("1")) {
                        if (!TextUtils.isEmpty(details) && !details.equals("null")) {
                            JSONArray detailsArry = new JSONArray(details);
                            switch (isClear) {
                                case 1:
                                    // Clearing happens only after a good array arrives, so a
                                    // failed refresh keeps the old comments on screen.
                                    mSayList.clear();
                                    break;
                            }
                            for (int i = 0; i < detailsArry.length(); i++) {
                                JSONObject detailsObj = detailsArry.optJSONObject(i);
                                PlaySayListEntity entity = new PlaySayListEntity();
                                // Each field uses optString, so a missing key becomes an empty
                                // string instead of throwing.
                                entity.setArticleId(detailsObj.optString("articleId"));
                                entity.setId(detailsObj.optString("id"));
                                entity.setContent(detailsObj.optString("content"));
                                entity.setCreateTime(detailsObj.optString("createTime"));
                                entity.setHeadIcon(detailsObj.optString("headIcon"));
                                entity.setNickName(detailsObj.optString("nickName"));
                                entity.setRId(detailsObj.optString("RId"));
                                entity.setRnickName(detailsObj.optString("rnickName"));
                                entity.setTitle(detailsObj.optString("title"));
                                entity.setType(detailsObj.optString("type"));
                                entity.setUId(detailsObj.optString("UId"));
                                mSayList.add(entity);
                            }
                        }
                    }
                    final String errmsg = object.optString("errmsg");
                    // The list is changed in the callback, but the adapter is notified in this
                    // posted runnable; both steps must run for the rows to appear.
                    postUI(new Runnable() {

                        @Override
                        public void run() {
                            if (!errcode.equals("1")) {
                                toast(errmsg);
                            }
                            mLoadView.setVisibility(View.GONE);
                            mSv.setVisibility(View.VISIBLE);
                            mSwpRefreshionLayout.setRefreshing(false);
                            mSayAdapter.notifyDataSetChanged();
                        }
                    });
                } catch (JSONException e) {
                    // Reached when the body or details is not valid JSON, for example a non-array
                    // details on a page past the end. For a pull-up load (refreshOrLoad 2) this
                    // shows "no more data"; the initial load (3) stays silent.
                    e.printStackTrace();
                    postUI(new Runnable() {


                        @Override
                        public void run() {
                            mLoadView.setVisibility(View.GONE);
                            mSv.setVisibility(View.VISIBLE);

                        }
                    });
                    mSwpRefreshionLayout.setRefreshing(false);
                    switch (refreshOrLoad) {
                        case 2:
                            toast("没有更多数据了！");
                            break;
                    }
                }
            }
        });
    }

    /**
     * 关注用户
     *
     * @param toUId
     * @param userId
     * @param token
     * @param followFlag
     */
    private void getaddUserFollowData(final String toUId, final String userId, final String token, final String followFlag) {
        // followFlag is the caller's mIsGZ. errcode "1" sets mIsGZ to "0" with the highlighted
        // background, and "7" sets it back to "1" with the plain one. For example, starting from
        // "1", a successful tap makes the next tap send "0". The fan count is then refreshed.
        OkHttpUtils.post().url("https://api.example:8080/app/apiUser/addUserFollow.html")
                .addParams("toUId", toUId)
                .addParams("userId", userId)
                .addParams("token", token)
                .addParams("followFlag", followFlag)
                .build().execute(new StringCallback() {

            @Override
            public void onError(Request request, Exception e) {
                toast("请求失败");
            }

            @Override
            public void onResponse(String response) {
                if (response.equals("null") || TextUtils.isEmpty(response)) return;
                try {
                    JSONObject object = new JSONObject(response);
                    final String errcode = object.optString("errcode");
                    String details = object.optString("details");
                    final String errmsg = object.optString("errmsg");
                    postUI(new Runnable() {

                        @Override
                        public void run() {
                            toast(errmsg);
                            if (errcode.equals("1")) {
                                mIsGZ = "0";
                                mGZImage.setBackgroundResource(R.drawable.custom_gz_bg_h);
                            } else if (errcode.equals("7")) {
                                mIsGZ = "1";
                                mGZImage.setBackgroundResource(R.drawable.custom_gz_bg_l);
                            }
                            getData(mEntity.getId());
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 查询关注
     *
     * @param fromUId
     * @param toUId
     */
    private void getIsUserFollowData(final String fromUId, final String toUId) {
        // details "1" marks the author as followed (mIsGZ "0"), and "0" as not followed (mIsGZ
        // "1"); any other value leaves the button as it was.
        OkHttpUtils.post().url("https://api.example:8080/app/apiUser/isUserFollow.html")
                .addParams("fromUId", fromUId)
                .addParams("toUId", toUId)
                .build().execute(new StringCallback() {

            @Override
            public void onError(Request request, Exception e) {
                toast("请求失败");
            }

            @Override
            public void onResponse(String response) {
                if (response.equals("null") || TextUtils.isEmpty(response)) return;
                try {
                    JSONObject object = new JSONObject(response);
                    String errcode = object.optString("errcode");
                    final String details = object.optString("details");
                    String errmsg = object.optString("errmsg");
                    postUI(new Runnable() {

                        @Override
                        public void run() {
                            if (details.equals("1")) {
                                mGZImage.setBackgroundResource(R.drawable.custom_gz_bg_h);
                                mIsGZ = "0";
                            } else if (details.equals("0")) {
                                mGZImage.setBackgroundResource(R.drawable.custom_gz_bg_l);
                                mIsGZ = "1";
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 顶
     *
     * @param userId
     * @param articleId
     * @param token
     */
    private void getUpData(final String userId, final String articleId, final String token) {
        // Only errcode "1" changes the counter. Integer.parseInt requires mUpNumTv to hold a plain
        // integer: "12" becomes "13", while non-numeric text throws NumberFormatException.
        OkHttpUtils.post().url("https://api.example:8080/app/apiContent/articlePraise.html")
                .addParams("userId", userId)
                .addParams("articleId", articleId)
                .addParams("token", token)
                .build().execute(new StringCallback() {

            @Override
            public void onError(Request request, Exception e) {
                toast("请求失败");
            }

            @Override
            public void onResponse(String response) {
                if (response.equals("null") || TextUtils.isEmpty(response)) return;
                try {
                    JSONObject object = new JSONObject(response);
                    final String errcode = object.optString("errcode");
                    final String details = object.optString("details");
                    final String errmsg = object.optString("errmsg");
                    postUI(new Runnable() {

                        @Override
                        public void run() {
                            toast(errmsg);
                            if (errcode.equals("1")) {
                                String upText = mUpNumTv.getText().toString();
                                int upCount = Integer.parseInt(upText);
                                mUpNumTv.setText("" + ++upCount);
                                //加载首页标志
                                LoadUtils.getInstance().setIsHomeLoad(2);
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 评论或发表评论
     *
     * @param userId
     * @param articleId
     * @param token
     * @param RuserId
     * @param commentContent
     */
    private void getSendSaysData(final String userId, final String articleId, final String token, final String RuserId, final String commentContent) {
        // commentContent arrives already URL-encoded from the editor handler. RuserId is "" for a
        // top-level comment or the replied-to author's id.
        OkHttpUtils.post().url("https://api.example:8080/app/apiContent/articleCommentSend.html")
                .addParams("userId", userId)
                .addParams("articleId", articleId)
                .addParams("token", token)
                .addParams("RuserId", RuserId)
                .addParams("commentContent", commentContent)
                .build().execute(new StringCallback() {

            @Override
            public void onError(Request request, Exception e) {
                toast("请求失败");
            }

            @Override
            public void onResponse(String response) {
                if (response.equals("null") || TextUtils.isEmpty(response.trim())) return;
                try {
                    JSONObject object = new JSONObject(response);
                    final String errcode = object.optString("errcode");
                    final String errmsg = object.optString("errmsg");
                    postUI(new Runnable() {

                        @Override
                        public void run() {
                            // Whatever the errcode, the reply target, text, focus, hint and
                            // keyboard are all reset; only success reloads page 1, with the list
                            // cleared and no "no more data" toast.
                            uUserId = "";
                            inputManager.hideSoftInputFromWindow(mSendEt.getWindowToken(), 0);
                            mSendEt.setText("");
                            mSendEt.clearFocus();
                            mSendEt.setHint("说点什么吧");
                            if (!errcode.equals("1")) {
                                toast(errmsg);
                            } else {
                                mPage = 1;
                                getListSayData(mEntity.getArticleId(), mPage, 3, 1);
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取礼物的数据
     *
     * @param pageIndex
     * @param pageSize
     */
    private void getLWData(final int pageIndex, final int pageSize) {
        // Parses details as an array and appends one LWEntity per element without clearing first;
        // initView calls it once, so mLWList holds only that first page. errcode is checked only
        // after parsing.
        OkHttpUtils.post().url("https://api.example:8080/app/apiContent/goodsListGet.html")
                .addParams("pageIndex", pageIndex + "")
                .addParams("pageSize", pageSize + "")
                .build().execute(new StringCallback() {

            @Override
            public void onError(Request request, Exception e) {
                toast("请求失败");
            }

            @Override
            public void onResponse(String response) {
                if (response.equals("null") || TextUtils.isEmpty(response)) return;
                try {
                    JSONObject object = new JSONObject(response);
                    final String errcode = object.optString("errcode");
                    String details = object.optString("details");
                    final String errmsg = object.optString("errmsg");
                    // If details is not a JSON array, JSONException skips the loop and the postUI
                    // below, so no error toast appears.
                    JSONArray detailsArray = new JSONArray(details);
                    for (int i = 0; i < detailsArray.length(); i++) {
                        JSONObject detailsObj = detailsArray.optJSONObject(i);
                        LWEntity entity = new LWEntity();
                        entity.setId(detailsObj.optString("id"));
                        entity.setCreatetime(detailsObj.optString("createtime"));
                        entity.setDescription(detailsObj.optString("description"));
                        entity.setDiscount(detailsObj.optString("discount"));
                        entity.setIcon(detailsObj.optString("icon"));
                        entity.setInventory(detailsObj.optString("inventory"));
                        entity.setName(detailsObj.optString("name"));
                        entity.setPaytype(detailsObj.optString("paytype"));
                        entity.setPrice(detailsObj.optString("price"));
                        entity.setSequence(detailsObj.optString("sequence"));
                        entity.setStatus(detailsObj.optString("status"));
                        entity.setTagid(detailsObj.optString("tagid"));
                        entity.setType(detailsObj.optString("type"));
                        entity.setUnit(detailsObj.optString("unit"));
                        entity.setUpdatetime(detailsObj.optString("updatetime"));
                        mLWList.add(entity);
                    }
                    postUI(new Runnable() {

                        @Override
                        public void run() {
                            if (!errcode.equals("1")) {
                                toast(errmsg);
                            }

                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    private void getDJSData() {
        // Uses the user id and token kept by UserInfoUtils, not this screen's fields. Its only
        // effect is storing details.current into timeId.
        OkHttpUtils.post().url("https://api.example:8080/app/apiContent/rTimeCount.html")
                .addParams("userId", UserInfoUtils.getInstance().getUserId(this))
                .addParams("token", UserInfoUtils.getInstance().getToken(this))
                .build().execute(new StringCallback() {

            @Override
            public void onError(Request request, Exception e) {
                toast("请求失败");
            }

            @Override
            public void onResponse(String response) {
                if (response.equals("null") || TextUtils.isEmpty(response.trim())) return;
                try {
                    JSONObject object = new JSONObject(response);
                    String errcode = object.optString("errcode");
                    final String details = object.optString("details");
                    String errmsg = object.optString("errmsg");
                    // An empty or "null" details leaves timeId unchanged.
                    if (details.equals("null") || TextUtils.isEmpty(details)) return;
                    JSONObject obj = new JSONObject(details);
                    timeId = obj.optString("current");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 领取接口
     *
     * @param timeId
     */
    public void getLQData(final String timeId) {
        // Sends the claim for the given timeId. The switch on that String throws
        // NullPointerException if timeId is null, for example when getDJSData has not answered yet
        // and the clock did not read 00:00:00.
        OkHttpUtils.post().url("https://api.example:8080/app/apiContent/mengdouSend.html")
                .addParams("userId", UserInfoUtils.getInstance().getUserId(this))
                .addParams("timeId", timeId)
                .build().execute(new StringCallback() {

            @Override
            public void onError(Request request, Exception e) {
                toast("请求失败");
            }

            @Override
            public void onResponse(String response) {
                if (response.equals("null") || TextUtils.isEmpty(response)) return;
                try {
                    JSONObject object = new JSONObject(response);
                    String errcode = object.optString("errcode");
                    String details = object.optString("details");
                    final String errmsg = object.optString("errmsg");
                    postUI(new Runnable() {

                        @Override
                        public void run() {
                            toast(errmsg);
                            // "1" stores a next wait of 900000 ms and "2" stores 1800000 ms, shown
                            // first as 15:00 and 30:00 if getTime returns these values. "3" and
                            // "0" mark the reward as fully claimed.
                            switch (timeId) {
                                case "1":
                                    GiftTimeUtils.getInstance().setIsFirst(PlayVoidUI.this, 1);
                                    GiftTimeUtils.getInstance().setTime("900000");
                                    mDJSTv.setClickable(false);
                                    break;
                                case "2":
                                    GiftTimeUtils.getInstance().setIsFirst(PlayVoidUI.this, 2);
                                    GiftTimeUtils.getInstance().setTime("1800000");
                                    mDJSTv.setClickable(false);
                                    break;
                                case "3":
                                    mDJSTv.setClickable(false);
                                    mDJSTv.setText("已领完");
                                    mDJSTv.setBackgroundResource(R.drawable.custom_task_ywc_bg);
                                    break;
                                case "0":
                                    mDJSTv.setClickable(false);
                                    mDJSTv.setText("已领完");
                                    mDJSTv.setBackgroundResource(R.drawable.custom_task_ywc_bg);
                                    break;
                            }
                            // Any timeId other than "0" and "3" (including unmatched values, which
                            // reuse the stored time) refreshes timeId from the server, starts the
                            // application-wide countdown and restarts this label's timer from the
                            // stored time.
                            if (!timeId.equals("0") && !timeId.equals("3")) {
                                getDJSData();
                                DCApplication.getInstance().djsData(Long.parseLong(GiftTimeUtils.getInstance().getTime()));
                                new CountDownTimer(Long.parseLong(GiftTimeUtils.getInstance().getTime()), 1000) {

                                    @RequiresApi(api = Build.VERSION_CODES.N)
                                    @Override
                                    public void onTick(long millisUntilFinished) {
                                        Date dates = new Date(millisUntilFinished);
                                        SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
                                        String times = sdf.format(dates);
                                        mDJSTv.setClickable(false);
                                        mDJSTv.setText(times);
                                        // Each tick re-applies the countdown style, because the
                                        // label may still carry the claim or claimed style from
                                        // before.
                                        mDJSTv.setBackgroundResource(R.drawable.custom_djs_bg);
                                        mDJSTv.setTextColor((getResources().getColor(R.color.top_bg)));
                                    }

                                    @Override
                                    public void onFinish() {
                                        mDJSTv.setText("领取");
                                        mDJSTv.setClickable(true);
                                        mDJSTv.setBackgroundResource(R.drawable.custom_lq_bg);
                                        mDJSTv.setTextColor((getResources().getColor(R.color.red)));
                                        // The check uses the timeId captured for this claim, but
                                        // the listener gets the field, which getDJSData may have
                                        // updated in the meantime.
                                        if (!timeId.equals("0")) {
                                            explosionField.addListener(findViewById(R.id.djs_layout), PlayVoidUI.this, PlayVoidUI.this.timeId);
                                        }
                                    }
                                }.start();
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen: it re-checks follow state only when logged in, and
        // always refreshes the author's fan count and vote total.
        if (!TextUtils.isEmpty(userId)) {
            getIsUserFollowData(userId, mEntity.getId());
        }
        getData(mEntity.getId());
    }

    /**
     * 赠送礼物
     */
    private void getZSData(final String userId, final String articleId, final String token, String itemId, final int count, String content) {
        // count and content are turned into strings by concatenation, so a null content would be
        // sent as the text "null". Any response shows errmsg and then reloads the post's gift
        // count.
        OkHttpUtils.post().url("https://api.example:8080/app/apiContent/giftGivingArticle.html")
                .addParams("userId", userId)
                .addParams("articleId", articleId)
                .addParams("token", token)
                .addParams("itemId", itemId)
                .addParams("count", count + "")
                .addParams("content", content + "")
                .build().execute(new StringCallback() {

            @Override
            public void onError(Request request, Exception e) {
                toast("请求失败");
            }

            @Override
            public void onResponse(String response) {
                if (response.equals("null") || TextUtils.isEmpty(response)) return;
                try {
                    JSONObject object = new JSONObject(response);
                    String errcode = object.optString("errcode");
                    final String errmsg = object.optString("errmsg");
                    postUI(new Runnable() {

                        @Override
                        public void run() {
                            toast(errmsg);
                            getData(mEntity.getArticleId(), mEntity.getId(), token);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // "send" opens the gift picker and "djs" claims the reward, both needing only userId. Like
        // and follow also need a token. "lw_layout" opens ReceiveGiftUI with the article id under
        // the "userId" key.
        switch (v.getId()) {
            case R.id.head:
                Intent intent = new Intent(PlayVoidUI.this, UserInfoUI.class);
                intent.putExtra("entity", mEntity);
                intent.putExtra("type", "1");
                startActivity(intent);
                break;
            case R.id.send:
                if (!TextUtils.isEmpty(userId)) {
                    // The keyboard is hidden first so that it does not cover the bottom gift
                    // popup.
                    inputManager.hideSoftInputFromWindow(mSendEt.getWindowToken(), 0);
                    showPopFormBottom(mSendImg);

                } else {
                    toast("你还未登录!登录之后才能赠送礼物哦!");
                }
                break;
            case R.id.up_num:
                if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(token)) {
                    getUpData(userId, mEntity.getArticleId(), token);
                } else {
                    toast("你还未登录!登录之后才能点赞哦!");
                }
                break;
            case R.id.gz_tv:
                if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(token)) {
                    getaddUserFollowData(mEntity.getId(), userId, token, mIsGZ);
                } else {
                    toast("你还未登录!登录之后才能关注用户哦!");
                }
                break;
            case R.id.djs:
                if (!TextUtils.isEmpty(userId)) {
                    getLQData(timeId);
                } else {
                    toast("你还未登录!登录之后才能领取哦!");
                }
                break;
            case R.id.lw_layout:
                Intent reIntent = new Intent(PlayVoidUI.this, ReceiveGiftUI.class);
                reIntent.putExtra("userId", mEntity.getArticleId());
                startActivity(reIntent);
                break;
        }
    }

    /**
     * 显示礼物列表
     *
     * @param view
     */
    public void showPopFormBottom(View view) {
        // The popup gets mLWList by reference, so gifts that arrive after it opens also reach that
        // list. It is anchored to the bottom centre of R.id.layout.
        CustomBottomPopupWindow giftPopWin = new CustomBottomPopupWindow(this, mLWList, 1);
        giftPopWin.showAtLocation((View) findViewById(R.id.layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // 设置layout在PopupWindow中显示的位置
        params = getWindow().getAttributes();
        // The window alpha is set to 1.0 both here and on dismiss, so the screen behind the popup
        // stays fully opaque.
        params.alpha = 1.0f;
        getWindow().setAttributes(params);

        giftPopWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
            // 在dismiss中恢复透明度
            @Override
            public void onDismiss() {
                params = getWindow().getAttributes();
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * position indexes mLWList and must be within its size, or get throws
     * IndexOutOfBoundsException. The count is sent as given, with empty content.
     */
    public void getZSSend(int position, int count) {
        getZSData(userId, mEntity.getArticleId(), token, mLWList.get(position).getId(), count, "");
    }

    /**
     * Loads the profile stats of fromUId into the fields fansCount, userPrice and followCount,
     * then shows the fan count on the follow button and the vote total in mMPTv.
     */
    public void getData(String fromUId) {
        OkHttpUtils.post().url("https://api.example:8080/app/apiUser/userData.html")
                .addParams("fromUId", fromUId)
                .build().execute(new StringCallback() {

            @Override
            public void onError(Request request, Exception e) {
                toast("请求失败");
            }

            @Override
            public void onResponse(String response) {
                if (response.equals("null") || TextUtils.isEmpty(response)) return;
                try {
                    JSONObject object = new JSONObject(response);
                    String errcode = object.optString("errcode");
                    String details = object.optString("details");
                    String errmsg = object.optString("errmsg");
                    // details must be a JSON object string; anything else throws JSONException,
                    // which is caught, and no view is updated.
                    JSONObject jsonObject = new JSONObject(details);
                    String articleCount = jsonObject.optString("articleCount");
                    fansCount = jsonObject.optString("fansCount");
                    String flag = jsonObject.optString("flag");
                    userPrice = jsonObject.optString("userPrice");
                    followCount = jsonObject.optString("followCount");
                    String score = jsonObject.optString("score");
                    postUI(new Runnable() {

                        @Override
                        public void run() {
                            mGZImage.setText(fansCount);
                            mMPTv.setText("萌票:" + userPrice);
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Uses the same profile endpoint but writes money and sysmbCount into the two TextViews the
     * caller passes. fansCount here is a local variable and does not change the field.
     */
    public void getData(String fromUId, final TextView jb, final TextView mb) {
        OkHttpUtils.post().url("https://api.example:8080/app/apiUser/userData.html")
                .addParams("fromUId", fromUId)
                .build().execute(new StringCallback() {

            @Override
            public void onError(Request request, Exception e) {
                toast("请求失败");
            }

            @Override
            public void onResponse(String response) {
                if (response.equals("null") || TextUtils.isEmpty(response)) return;
                try {
                    JSONObject object = new JSONObject(response);
                    String errcode = object.optString("errcode");
                    String details = object.optString("details");
                    String errmsg = object.optString("errmsg");
                    JSONObject jsonObject = new JSONObject(details);
                    String articleCount = jsonObject.optString("articleCount");
                    String fansCount = jsonObject.optString("fansCount");
                    String flag = jsonObject.optString("flag");
                    userPrice = jsonObject.optString("userPrice");
                    followCount = jsonObject.optString("followCount");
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
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed on to the share SDK so that share and login flows started from this
        // screen can complete.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Closes the share board when the configuration changes, so it is not left attached to the
        // old layout.
        mShareAction.close();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Reports share outcomes with toasts. The activity is held through a WeakReference for the
     * toast context, while mEntity is still read from the enclosing instance.
     */
    private class CustomShareListener implements UMShareListener {

        private WeakReference<PlayVoidUI> mActivity;

        private CustomShareListener(PlayVoidUI activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {
            // Stores the article id in UserInfoUtils as soon as a share starts.
            UserInfoUtils.getInstance().setArticleId(mEntity.getArticleId());
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // The platform is compared by enum name. A favourite result only shows a toast; a
            // success on any platform outside the excluded list also records the share through
            // getFXData.
            if (platform.name().equals("WEIXIN_FAVORITE")) {
                Toast.makeText(mActivity.get(), platform + " 收藏成功啦", Toast.LENGTH_SHORT).show();
            } else {
                if (platform != SHARE_MEDIA.MORE && platform != SHARE_MEDIA.SMS
                        && platform != SHARE_MEDIA.EMAIL
                        && platform != SHARE_MEDIA.FLICKR
                        && platform != SHARE_MEDIA.FOURSQUARE
                        && platform != SHARE_MEDIA.TUMBLR
                        && platform != SHARE_MEDIA.POCKET
                        && platform != SHARE_MEDIA.PINTEREST

                        && platform != SHARE_MEDIA.INSTAGRAM
                        && platform != SHARE_MEDIA.GOOGLEPLUS
                        && platform != SHARE_MEDIA.YNOTE
                        && platform != SHARE_MEDIA.EVERNOTE) {
                    getFXData(mEntity.getArticleId());
                    Toast.makeText(mActivity.get(), platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // Failures on the excluded platforms are not shown. For the others, a toast is shown
            // and the throwable's message is logged when one is present.
            if (platform != SHARE_MEDIA.MORE && platform != SHARE_MEDIA.SMS
                    && platform != SHARE_MEDIA.EMAIL
                    && platform != SHARE_MEDIA.FLICKR
                    && platform != SHARE_MEDIA.FOURSQUARE
                    && platform != SHARE_MEDIA.TUMBLR
                    && platform != SHARE_MEDIA.POCKET
                    && platform != SHARE_MEDIA.PINTEREST

                    && platform != SHARE_MEDIA.INSTAGRAM
                    && platform != SHARE_MEDIA.GOOGLEPLUS
                    && platform != SHARE_MEDIA.YNOTE
                    && platform != SHARE_MEDIA.EVERNOTE) {
                Toast.makeText(mActivity.get(), platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
                if (t != null) {
                    Log.d("throw", "throw:" + t.getMessage());
                }
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(mActivity.get(), platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Records a share of articleId for the stored user. The response is parsed, but nothing on
     * screen changes.
     */
    public void getFXData(String articleId) {
        OkHttpUtils.post().url("https://api.example:8080/app/apiContent/articleShare.html")
                .addParams("userId", UserInfoUtils.getInstance().getUserId(this))
                .addParams("articleId", articleId)
                .build().execute(new StringCallback() {

            @Override
            public void onError(Request request, Exception e) {
                toast("请求失败");
            }

            @Override
            public void onResponse(String response) {
                if (response.equals("null") || TextUtils.isEmpty(response)) return;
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

    /**
     * Records a play of articleId for the stored user. playCount is parsed from details, and
     * mPlayNumTv keeps the value taken from the entity.
     */
    public void getPlayerData(String articleId) {
        OkHttpUtils.post().url("https://api.example:8080//app/apiContent/articlePlay.html")
                .addParams("userId", UserInfoUtils.getInstance().getUserId(this))
                .addParams("articleId", articleId)
                .build().execute(new StringCallback() {

            @Override
            public void onError(Request request, Exception e) {
                toast("请求失败");
            }

            @Override
            public void onResponse(String response) {
                if (response.equals("null") || TextUtils.isEmpty(response)) return;
                try {
                    JSONObject object = new JSONObject(response);
                    String errcode = object.optString("errcode");
                    String details = object.optString("details");
                    String errmsg = object.optString("errmsg");
                    JSONObject obj = new JSONObject(details);
                    String playCount = obj.optString("playCount");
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

    UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {

        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {

        }
    };
}
