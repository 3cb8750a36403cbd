/*
 * Runs a full-screen audio player for one story entry passed in the launching intent, with
 * previous, next and replay controls over the user's collected list, plus collect, praise and
 * share actions backed by HTTP posts. initView wires the views, fetches the collected list into
 * mList, builds mPlayTask and starts the first play. play runs that task, which replaces the
 * MediaPlayer, sizes the seek bar and calls timerSche. The timer polls the player every 10 ms to
 * move the seek bar and the elapsed label, and when the position reaches the duration it advances
 * through mList via freshData. mEntity is the current track, and the controls, freshData, the
 * share code and the server calls all read it.
 */
package com.cn.elvitor.mfl.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.cn.elvitor.mfl.DCBaseUI;
import com.cn.elvitor.mfl.R;
import com.cn.elvitor.mfl.customview.CustomAudioBottomPopupWindow;
import com.cn.elvitor.mfl.model.PlayJXGridListEntity;
import com.cn.elvitor.mfl.tools.MsgKey;
import com.cn.elvitor.mfl.tools.UserInfoUtils;
import com.squareup.okhttp.Request;
import com.umeng.social.tool.UMImageMark;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.Log;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity for the player screen; it is its own click listener, so onClick dispatches every
 * control by view id.
 */
public class PlayAudioUI extends DCBaseUI implements View.OnClickListener {
    public TextView mTitleTv;
    public ImageView mTopImage;
    public PlayJXGridListEntity mEntity;
    public SeekBar seekBar;
    public TextView mPlayerCountTime;
    public TextView mBFNumbsTv, mUpTv, mShareTv;
    int op = -1;
    /**
     * The one live MediaPlayer, replaced by mPlayTask on each play and set to null in onDestroy;
     * freshData also nulls it when a track was playing, so the controls and the timer test it for
     * null before use.
     */
    public MediaPlayer player = null;
    /**
     * Cancelled in onDestroy; timerSche makes a fresh one for each play.
     */
    private Timer mTimer;
    private TimerTask mTimerTask;
    private boolean isChanging;// 互斥变量，防止定时器与SeekBar拖动时进度冲突
    private ImageButton mSYQImage, mXYQImage, mPlayImage, mXHImage, mLBImage;

    private ImageView mCollectImage;
    private TextView mPlayerTime;
    private int goOrPause = 0;
    private int playOrPause = 1;
    /**
     * Background thread wrapping mPlayTask; it is started at most once, by the first call to play,
     * and interrupted in onDestroy.
     */
    private Thread mThread;
    private Runnable mPlayTask;// 播放任务: the first play runs it on mThread, later plays on the main thread
    /**
     * Last address handed to play; mPlayTask reads the address from mEntity, not from this field.
     */
    private String url;
    /**
     * The user's collected entries, refilled by getCollectListData; previous, next, auto-advance
     * and the playlist popup all work over it, finding the current track by matching story ids
     * against mEntity's.
     */
    private ArrayList<PlayJXGridListEntity> mList = new ArrayList<>();
    /**
     * 1 until play has started mThread, then 2; play uses it to choose between starting the thread
     * and running mPlayTask directly.
     */
    private int isFirstPlay = 1;
    /**
     * Read from the userInfo preferences in initView and empty when nothing is stored, which
     * collect, praise and auto-advance treat as not logged in.
     */
    private String userId;
    private WindowManager.LayoutParams params;
    private String title;
    private RelativeLayout mTopLayout;
    private ArrayList<String> mBGList;
    /**
     * 1 until one of the end-of-track hint toasts has shown, then 2, so the 10 ms timer shows that
     * hint at most once per screen instead of on every tick at the end.
     */
    private int isFirst = 1;
    private InputMethodManager inputManager;
    /**
     * Both share fields are rebuilt on every tap of the share count.
     */
    private ShareAction mShareAction;
    private CustomShareListener mShareListener;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Full screen is requested before the content view is set; views are looked up in
        // initView, not here.
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams
                .FLAG_FULLSCREEN);
        setContentView(R.layout.activity_play_audio_ui);

    }

    @Override
    public void initView() {
        // The entry arrives as a Serializable extra under the key entity; mEntity starts as this
        // entry and freshData replaces it when the track changes.
        mEntity = (PlayJXGridListEntity) getIntent().getSerializableExtra("entity");
        title = mEntity.getTitle();
        SharedPreferences preferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        // Defaults to an empty string, the value the rest of the class reads as no login.
        userId = preferences.getString("userId", "");

        mTitleTv = (TextView) findViewById(R.id.title);
        mTitleTv.setText(title);
        mTopLayout = (RelativeLayout) findViewById(R.id.top_layout);
        mTopImage = (ImageView) findViewById(R.id.top_img);
        mBGList = mEntity.getmBGList();

        // Only the first background image is loaded; an empty list leaves the layout's own image
        // in place.
        if (mBGList.size() != 0) {
            Glide.with(this).load(mBGList.get(0)).into(mTopImage);
        }

        seekBar = (SeekBar) findViewById(R.id.sb);

        // Kept disabled until mPlayTask sets the max to the track duration, so the thumb can't be
        // dragged over an unknown range.
        seekBar.setEnabled(false);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isChanging = false;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isChanging = true;
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser filters out the timer's own setProgress calls, which would otherwise
                // seek the player on every tick; progress is in milliseconds because the max is
                // the duration, so a drag to 90000 seeks to 1:30.
                if (fromUser && player != null) {
                    // 当用户手动拖动时，跳转到指定位置
                    player.seekTo(progress);
                }
            }
        });
        // Back simply finishes the screen; onDestroy then releases the player and the timer.
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mSYQImage = (ImageButton) findViewById(R.id.syq);
        mXYQImage = (ImageButton) findViewById(R.id.xyq);
        mPlayImage = (ImageButton) findViewById(R.id.bofang);
        mXHImage = (ImageButton) findViewById(R.id.xh);
        mLBImage = (ImageButton) findViewById(R.id.liebiao);
        mCollectImage = (ImageView) findViewById(R.id.sc);
        mCollectImage.setOnClickListener(this);
        mPlayerTime = (TextView) findViewById(R.id.bf_sj);
        mPlayerCountTime = (TextView) findViewById(R.id.bf_zsj);
        // The total-time label shows the server's mp3Time string, not the player's measured
        // duration.
        mPlayerCountTime.setText(mEntity.getMp3Time());
        seekBar.setEnabled(false);
        mSYQImage.setOnClickListener(this);
        mXYQImage.setOnClickListener(this);
        mPlayImage.setOnClickListener(this);
        mXHImage.setOnClickListener(this);
        mLBImage.setOnClickListener(this);

        mBFNumbsTv = (TextView) findViewById(R.id.bf);
        mUpTv = (TextView) findViewById(R.id.dz);
        mShareTv = (TextView) findViewById(R.id.fx);
        // The play, praise and share counts are shown as the strings the entry carries; only
        // praise is later refreshed from a server reply.
        mBFNumbsTv.setText(mEntity.getPlayCount());
        mUpTv.setText(mEntity.getPraiseCount());
        mShareTv.setText(mEntity.getShareCount());

        mShareTv.setOnClickListener(this);
        mUpTv.setOnClickListener(this);

        // Used only to hide the keyboard before the playlist popup opens.
        inputManager = (InputMethodManager) mLBImage.getContext().getSystemService(Context
                .INPUT_METHOD_SERVICE);


        // The collected list is requested at start even with an empty userId; its reply fills
        // mList for previous, next and auto-advance.
        getCollectListData(userId);

        final String mp3Address = mEntity.getMusicAddress();
        // MediaPlayer.create prepares the source before returning, so it blocks whichever thread
        // runs this task. If create fails it returns null, the call to start then throws, and the
        // catch below shows the failure toast with no player left set.
        mPlayTask = new Runnable() {
            public void run() {
                try {
                    // the last track's player is let go before the next one takes its place
                    if (player != null) player.release();
                    player = MediaPlayer.create(PlayAudioUI.this, Uri.parse(mEntity.getMusicAddress()));
                    player.start();
                    postUI(new Runnable() {
                        @Override
                        public void run() {
                            // The duration in milliseconds becomes the seek bar max, so the bar,
                            // seekTo and getCurrentPosition share one scale.
                            seekBar.setMax(player.getDuration());
                            seekBar.setEnabled(true);
                            timerSche();
                            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    // Only marks the state; the progress timer, not this listener,
                                    // drives the move to the next track.
                                    playOrPause = 1;
                                }
                            });
                            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                                @Override

                                public boolean onError(MediaPlayer mp, int what, int extra) {
                                    // Returning false lets MediaPlayer go on to call the
                                    // completion listener after an error.
                                    return false;
                                }
                            });
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    // a toast can only be shown from the main thread
                    postUI(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(PlayAudioUI.this, "播放失败", Toast.LENGTH_SHORT).show();
                        }
                    });

                }
            }
        };
        // Created here but started only by the first play; later plays run mPlayTask without it.
        mThread = new Thread(mPlayTask);
        // An empty address skips playback: the thread never starts, the seek bar stays disabled
        // and the play button has no player to toggle.
        if (!TextUtils.isEmpty(mp3Address))
            play(mp3Address);
        else {
            toast("服务器异常！音频地址为空！");
        }

        // Reports a play of the opening story; freshData does not send this for later tracks.
        getPlayerNubData(mEntity.getStroysId());
    }


    //收藏音频
    private void getCollectData(final String storyId, final String userId) {
        // Posts userId and storyId to collect the track. An errcode of "0" is success and
        // refetches the collected list so mList picks up the new entry; any other code is shown as
        // already collected. An empty body or the literal text null is ignored, and a body that
        // isn't JSON is only logged.
        OkHttpUtils.post()
                .url("https://api.example:8080/app/apiContent/ClickColloctAuido.html")
                .addParams("userId", userId)
                .addParams("storyId", storyId)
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
                                JSONObject jsonObj = new JSONObject(response);
                                final String errcode = jsonObj.optString("errcode");
                                String errmsg = jsonObj.optString("errmsg");
                                postUI(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (errcode.equals("0")) {
                                            toast("收藏成功");
                                            getCollectListData(userId);
                                        } else {
                                            toast("你已经收藏过了");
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
     * Rebuilds mList from the server. Any non-empty reply clears mList first, even one that then
     * fails to parse, but items are added only when errcode is "3" and details is a non-empty JSON
     * array, so any other code leaves the list empty.
     */
    private void getCollectListData(final String userId) {
        OkHttpUtils.post()
                .url("https://api.example:8080/app/apiContent/getColloctAuido.html")
                .addParams("userId", userId)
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
                                if (mList.size() != 0) {
                                    mList.clear();
                                }
                                JSONObject jsonObj = new JSONObject(response);
                                final String errcode = jsonObj.optString("errcode");
                                if (errcode.equals("3")) {
                                    String errmsg = jsonObj.optString("errmsg");
                                    String details = jsonObj.optString("details");
                                    if (!details.equals("null") && !TextUtils.isEmpty(details)) {
                                        JSONArray jsonArray = new JSONArray(details);
                                        // Each item is mapped field by field with optString, so a
                                        // missing key becomes an empty string rather than an
                                        // error.
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject itemObject = jsonArray.optJSONObject(i);
                                            PlayJXGridListEntity entity = new PlayJXGridListEntity();

                                            entity.setCoverPic(itemObject.optString("coverPic"));
                                            entity.setMp3Time(itemObject.optString("mp3Time"));
                                            entity.setMusicAddress(itemObject.optString("musicAddress"));
                                            entity.setPlayCount(itemObject.optString("playCount"));
                                            entity.setShareCount(itemObject.optString("shareCount"));
                                            entity.setStoryAuthor(itemObject.optString("storyAuthor"));
                                            entity.setStroysId(itemObject.optString("stroysId"));
                                            entity.setTitle(itemObject.optString("title"));
                                            entity.setPraiseCount(itemObject.optString("praiseCount"));

                                            // The shufflingic array becomes the entry's background
                                            // list; when absent the list is empty rather than
                                            // null, which keeps the size check in freshData from
                                            // failing.
                                            JSONArray picArray = itemObject.optJSONArray("shufflingic");
                                            ArrayList<String> mImageURLList = new ArrayList<>();

                                            if (picArray != null) {
                                                for (int j = 0; j < picArray.length(); j++) {
                                                    mImageURLList.add(picArray.optString(j));
                                                }
                                            }
                                            entity.setmBGList(mImageURLList);
                                            mList.add(entity);
                                        }
                                    }
                                    postUI(new Runnable() {
                                        @Override
                                        public void run() {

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
     * Opens the playlist popup over mList, anchored at the bottom centre of the root layout.
     * Window alpha is set to 1 both when it opens and when it is dismissed, so the screen behind
     * stays undimmed in both states.
     */
    public void showPopFormBottom() {
        CustomAudioBottomPopupWindow playlistPopWin = new CustomAudioBottomPopupWindow(this, mList);
        //显示窗口
        playlistPopWin.showAtLocation((View) this.findViewById(R.id.layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        params = getWindow().getAttributes();
        params.alpha = 1f;
        getWindow().setAttributes(params);
        playlistPopWin.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                params = getWindow().getAttributes();
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });
    }

    @Override
    protected EditText getEdittext() {
        return null;
    }

    @Override
    protected void onResume() {
        // The two audio message keys are registered with the base class on every resume.
        super.onResume();
        addHandler(MsgKey.AUDIO_TIME);
        addHandler(MsgKey.AUDIO_MAX);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sc:
                // Collecting needs the stored userId; without it only a login hint is shown.
                String stroysId = mEntity.getStroysId();
                if (!TextUtils.isEmpty(userId)) {
                    getCollectData(stroysId, userId);
                } else {
                    toast("你没有登录,不能收藏哦！");
                }

                break;
            case R.id.dz:
                // Praise follows the same login rule as collect, using the userId read at startup.
                if (!TextUtils.isEmpty(userId)) {
                    getUpData(mEntity.getStroysId());
                } else {
                    toast("你没有登录,不能点赞哦！");
                }

                break;
            case R.id.fx:
                setShareData();
                break;
            // Replays the current entry from the start: a playing track is stopped, then play runs
            // mPlayTask, which releases that player and creates a new one.
            case R.id.xh:
                if (player != null && player.isPlaying()) {
                    player.stop();
                }
                play(mEntity.getMusicAddress());
                break;
            case R.id.syq:
                // Previous checks login through UserInfoUtils, not the userId field read at
                // startup.
                String uid = UserInfoUtils.getInstance().getUserId(this);
                if (TextUtils.isEmpty(uid)) {
                    toast("播放列表无歌曲！请登录后收藏");
                } else {
                    if (mList.size() == 0) {
                        toast("播放列表无歌曲！收藏后可自动播放");
                    } else {
                        String aId = mEntity.getStroysId();

                        // Finds the current story in mList and steps back one, wrapping from first
                        // to last: with 3 entries and the current at index 0, index 2 plays. If
                        // the current story is not in the list, nothing happens.
                        for (int i = 0; i < mList.size(); i++) {
                            if (aId.equals(mList.get(i).getStroysId())) {
                                if (player != null && player.isPlaying()) {
                                    player.stop();
                                }
                                if (i == 0) {
                                    freshData(mList.size() - 1);
                                } else {
                                    freshData(i - 1);
                                }
                                break;
                            }
                        }
                    }
                }
                break;
            case R.id.bofang:
                // Toggles the existing player and swaps the icon to match; with no player yet the
                // tap does nothing.
                if (player != null && player.isPlaying()) {
                    player.pause();
                    mPlayImage.setBackgroundResource(R.mipmap.bofang);
                } else if (player != null && !player.isPlaying()) {
                    if (!TextUtils.isEmpty(mEntity.getMusicAddress())) {
                        player.start();
                        mPlayImage.setBackgroundResource(R.mipmap.zhant);
                    } else {
                        toast("无法播放！音频地址为空！");
                    }

                }
                break;
            case R.id.xyq:

                String uid1 = UserInfoUtils.getInstance().getUserId(this);
                if (TextUtils.isEmpty(uid1)) {
                    toast("播放列表无歌曲！请登录后收藏");
                } else {
                    if (mList.size() == 0) {
                        toast("播放列表无歌曲！收藏后可自动播放");
                    } else {
                        String sId = mEntity.getStroysId();
                        // Next steps forward with wraparound: with 3 entries and the current at
                        // index 2, index 0 is chosen. The target's address is checked first, and
                        // an empty one only raises a toast while the current entry stays.
                        for (int i = 0; i < mList.size(); i++) {
                            if (sId.equals(mList.get(i).getStroysId())) {
                                if (player != null && player.isPlaying()) {
                                    player.stop();
                                }
                                if (i == mList.size() - 1) {
                                    if (!TextUtils.isEmpty(mList.get(0).getMusicAddress())) {
                                        freshData(0);
                                    } else {
                                        toast("无法播放！音频地址为空！");
                                    }

                                } else {
                                    if (!TextUtils.isEmpty(mList.get(i + 1).getMusicAddress())) {
                                        freshData(i + 1);
                                    } else {
                                        toast("无法播放！音频地址为空！");
                                    }

                                }
                                break;
                            }
                        }
                    }
                }
                break;
            case R.id.liebiao:
                // The keyboard is hidden first so it doesn't sit over the popup.
                inputManager.hideSoftInputFromWindow(mLBImage.getWindowToken(), 0);

                showPopFormBottom();

                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Teardown order: stop and release the player and null it, so posted timer runs find null,
        // then interrupt the thread, cancel the timer and finally let the base class finish.
        if (player != null && player.isPlaying()) {
            player.stop();
        }
        if (player != null) {
            player.release();
            player = null;
        }
        mThread.interrupt();
        mThread = null;
        if (mTimer != null) {
            mTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Starts a repeating poll, first run at once and every 10 ms after, that mirrors the player's
     * position into the seek bar and elapsed label on the UI side and handles the end of the
     * track.
     */
    private void timerSche() {
        // one timer at a time: the last play's timer stops before the new one starts
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();
        mTimerTask = new TimerTask() {

            @Override

            public void run() {
                if (isChanging) {
                    return;
                }
                postUI(new Runnable() {
                    @Override
                    public void run() {
                        // the screen may have closed (player released) after this was posted
                        if (player == null) {
                            return;
                        }
                        seekBar.setProgress(player.getCurrentPosition());
                        try {
                            // The millisecond position is formatted as minutes and seconds, so
                            // 83000 shows as 01:23; a failed format is ignored and the label keeps
                            // its last text.
                            SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
                            mPlayerTime.setText(formatter.format(player.getCurrentPosition()));
                        } catch (Exception e) {
                        }
                        // End of track is detected by the position equalling the duration. Without
                        // a login or with an empty list a hint shows once, guarded by isFirst;
                        // otherwise the current story is found in mList and the next one played,
                        // wrapping from the last to index 0.
                        if (player.getCurrentPosition() == player.getDuration()) {
                            String sId = mEntity.getStroysId();
                            if (TextUtils.isEmpty(userId)) {
                                if (isFirst == 1) {
                                    toast("播放列表无歌曲！请登录后收藏");
                                    isFirst = 2;
                                }
                            } else {
                                if (mList.size() == 0) {
                                    if (isFirst == 1) {
                                        toast("播放列表无歌曲！收藏后可自动播放");
                                        isFirst = 2;
                                    }
                                } else {
                                    for (int i = 0; i < mList.size(); i++) {
                                        if (sId.equals(mList.get(i).getStroysId())) {
                                            if (i == mList.size() - 1) {
                                                freshData(0);
                                            } else {
                                                freshData(i + 1);
                                            }
                                        }
                                    }
                                }


                            }

                        }

                    }
                });

            }
        };
        mTimer.schedule(mTimerTask, 0, 10);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Records the address and, when UserInfoUtils reports a network connection, runs mPlayTask: on
     * the first call by starting mThread, afterwards directly on the caller's thread, which for
     * the controls and the timer is the UI side. With no connection only a toast appears and the
     * current player is left untouched.
     */
    public void play(String url) {
        this.url = url;
        if (UserInfoUtils.getInstance().checkNetworkConnection(PlayAudioUI.this)) {
            if (isFirstPlay == 1) {
                mThread.start();
                isFirstPlay = 2;
            } else {
                // a Thread that has ended may no longer run its task, so the task is run itself
                mPlayTask.run();
            }
        } else {
            toast("未连接网络！");
        }

    }

    /**
     * Makes mList[position] the current entry, plays it, then refreshes title, total time,
     * background and counts from it. A playing player is stopped, released and nulled here; one
     * that is paused or finished is released instead by mPlayTask when play runs it.
     */
    public void freshData(int position) {
        if (player != null && player.isPlaying()) {
            player.stop();
            player.release();
            player = null;
        }

        mEntity = mList.get(position);

        play(mEntity.getMusicAddress());
        mTitleTv.setText(mEntity.getTitle());
        mPlayerCountTime.setText(mEntity.getMp3Time());
        // The background changes only when the new entry has images; otherwise the previous
        // track's image stays.
        if (mEntity.getmBGList().size() != 0) {
            Glide.with(this).load(mEntity.getmBGList().get(0)).into(mTopImage);
        }
        mBFNumbsTv.setText(mEntity.getPlayCount());
        mUpTv.setText(mEntity.getPraiseCount());
        mShareTv.setText(mEntity.getShareCount());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to UMShareAPI so replies from the platform apps reach the share SDK
        // and, through it, mShareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Opens a share board listing four platforms; each tap builds a new ShareAction with
     * mShareListener as callback. SMS gets a plain text share; every other platform gets a web
     * page for the current story id, titled author, a dash and the on-screen title, with the cover
     * as thumbnail and the entry title as description.
     */
    public void setShareData() {
        UMImageMark umImageMark = new UMImageMark();
        umImageMark.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
        umImageMark.setMarkBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.logo));

        mShareListener = new CustomShareListener(this);
        mShareAction = new ShareAction(PlayAudioUI.this).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        if (snsPlatform.mShowWord.equals("umeng_sharebutton_copy")) {

                        } else if (snsPlatform.mShowWord.equals("umeng_sharebutton_copyurl")) {

                        } else {
                            if (share_media == SHARE_MEDIA.SMS) {
                                new ShareAction(PlayAudioUI.this).withText("来自分享面板标题")
                                        .setPlatform(share_media).setCallback(mShareListener).share();
                            } else {
                                UMWeb web = new UMWeb("https://api.example:8080/app/apiContent/articleShare_Conn.html?musicId=" + mEntity.getStroysId());
                                web.setTitle(mEntity.getStoryAuthor() + "-" + mTitleTv.getText().toString());//标题
                                web.setThumb(new UMImage(PlayAudioUI.this, mEntity.getCoverPic()));  //缩略图
                                web.setDescription(mEntity.getTitle());//描述
                                new ShareAction(PlayAudioUI.this)
                                        .withMedia(web)
                                        .setPlatform(share_media).setCallback(mShareListener).share();
                            }
                        }
                    }
                });
        mShareAction.open();


    }

    /**
     * Share callback: onStart records the story id through UserInfoUtils, and success on a counted
     * platform reports the share through getFXData. Toasts use the activity held by the
     * WeakReference, while mEntity is read at callback time and so names whichever track is
     * current then.
     */
    private class CustomShareListener implements UMShareListener {

        private WeakReference<PlayAudioUI> mActivity;

        private CustomShareListener(PlayAudioUI activity) {
            mActivity = new WeakReference(activity);
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {
            UserInfoUtils.getInstance().setArticleId(mEntity.getStroysId());
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // WEIXIN_FAVORITE results get a collected toast and are not reported; any other
            // platform is reported and toasted only if it is outside the listed set.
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
                    getFXData(mEntity.getStroysId());
                    Toast.makeText(mActivity.get(), platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
                }
            }

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // Failures are toasted and logged only for the same platforms that onResult counts;
            // the listed ones fail silently.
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
            // A cancel is toasted for every platform.
            Toast.makeText(mActivity.get(), platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    }

    //点赞
    private void getUpData(final String storyId) {
        // Posts the praise with the userId and token from UserInfoUtils, then shows the server's
        // errmsg and the praiseCount from details. details must parse as a JSON object; if not,
        // the JSONException is caught and neither the toast nor the new count appears.
        OkHttpUtils.post()
                .url("https://api.example:8080/app/apiContent/savePraiseCount.html")
                .addParams("userId", UserInfoUtils.getInstance().getUserId(this))
                .addParams("storyId", storyId)
                .addParams("token", UserInfoUtils.getInstance().getToken(this))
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
                                JSONObject jsonObj = new JSONObject(response);
                                String errcode = jsonObj.optString("errcode");
                                String details = jsonObj.optString("details");
                                JSONObject detailsObject = new JSONObject(details);
                                final String praiseCount = detailsObject.optString("praiseCount");
                                final String errmsg = jsonObj.optString("errmsg");
                                postUI(new Runnable() {
                                    @Override
                                    public void run() {
                                        toast(errmsg);
                                        mUpTv.setText(praiseCount);
                                    }
                                });
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    //分享
    public void getFXData(final String articleId) {
        // Reports a completed share for articleId. The reply is only parsed: a details value that
        // isn't a JSON object ends in the logged exception, and nothing on screen changes either
        // way.
        OkHttpUtils.post()
                .url("https://api.example:8080/app/apiContent/articleShare.html")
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
                                JSONObject jsonObj = new JSONObject(response);
                                String errcode = jsonObj.optString("errcode");
                                String details = jsonObj.optString("details");
                                String errmsg = jsonObj.optString("errmsg");
                                JSONObject detailsObject = new JSONObject(details);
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


    //播放数
    public void getPlayerNubData(final String storyId) {
        // Reports a play of storyId with the UserInfoUtils userId; the reply is parsed the same
        // way as in getFXData and the displayed play count is not updated from it.
        OkHttpUtils.post()
                .url("https://api.example:8080/app/apiContent/AudioPlay.html")
                .addParams("userId", UserInfoUtils.getInstance().getUserId(this))
                .addParams("storyId", storyId)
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
                                JSONObject jsonObj = new JSONObject(response);
                                String errcode = jsonObj.optString("errcode");
                                String details = jsonObj.optString("details");
                                String errmsg = jsonObj.optString("errmsg");
                                JSONObject detailsObject = new JSONObject(details);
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
