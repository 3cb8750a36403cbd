/*
 * Hosts the app's four-page main screen: a ViewPager holds four fragments, and a bottom bar of
 * four layouts mirrors the selected page by recolouring labels and swapping icons. Tab clicks move
 * the pager, and page selection then refreshes the chosen fragment's data. On start it checks a
 * remote version string and a remote gift countdown level. On each resume it registers the device
 * id with the push library and the server. The countdown's remaining milliseconds are written to
 * GiftTimeUtils on every tick, so later requests can resume from the stored value.
 */
package com.cn.elvitor.mfl.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.cn.elvitor.mfl.DCBaseFramentUI;
import com.cn.elvitor.mfl.R;
import com.cn.elvitor.mfl.adapter.ViewPagerAdapter;
import com.cn.elvitor.mfl.service.UpdataService;
import com.cn.elvitor.mfl.tools.GiftTimeUtils;
import com.cn.elvitor.mfl.tools.LoadUtils;
import com.cn.elvitor.mfl.tools.UserInfoUtils;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends DCBaseFramentUI implements ViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * Request code for the storage permission asked by upData; onRequestPermissionsResult matches
     * it to start the pending download service. The camera/storage requests use the literal codes
     * 200 and 201 instead.
     */
    private static int REQUESTPERMISSION = 110;

    private ViewPager mViewPager;

    /**
     * Fragments in page order; index 0 to 3 here must match the case numbers in onPageSelected and
     * the setCurrentItem targets in onClick.
     */
    private ArrayList mList = new ArrayList();

    private TextView mHomeTv;

    private TextView mAttentionTv;

    private ImageView mLZImage;

    private TextView mPlayTv;

    private TextView mMeTv;

    private LinearLayout mFXLayout;

    private LinearLayout mGZLayout;

    private LinearLayout mQWLayout;

    private LinearLayout mWDLayout;

    private ImageView mFXImage;

    private ImageView mGZImage;

    private ImageView mQWImage;

    private ImageView mWDImage;

    private FragmentManager fm;

    private HomeFragmentUI homeFragmentUI;

    private AttentionFragmentUI attentionFragmentUI;

    private MyFragmentUI myFragmentUI;

    private PlayFragmentUI playFragmentUI;

    //当前版本号
    private String versionName;

    //接口返回的版本号
    private String version;

    //文件路径
    private String url;

    // 更新内容
    private String content;

    //更新服务
    private Intent updataService;

    //返回的最新时间
    private String timeId;

    /**
     * Holds the single running gift countdown so djsData can cancel it before starting a new one
     * and onResume can stop it.
     */
    private CountDownTimer countDownTimer;

    //关注类型
    private int mAttentionType = 1;

    //趣玩类型
    private int mPlayType = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        //初始化极光推送
        JPushInterface.init(getApplicationContext());
        //开启极光推送
        JPushInterface.resumePush(getApplicationContext());

    }

    @Override
    public void initView() {
        mViewPager = (ViewPager) findViewById(R.id.main_vp);
        // With four pages, a limit of 5 keeps every fragment attached, so the fragment fields
        // below stay usable when onPageSelected calls into them.
        mViewPager.setOffscreenPageLimit(5);
        mViewPager.setOnPageChangeListener(this);
        homeFragmentUI = new HomeFragmentUI();
        attentionFragmentUI = new AttentionFragmentUI();
        playFragmentUI = new PlayFragmentUI();
        myFragmentUI = new MyFragmentUI();

        // Insertion order fixes the page index of each fragment.
        mList.add(homeFragmentUI);
        mList.add(attentionFragmentUI);
        mList.add(playFragmentUI);
        mList.add(myFragmentUI);

        fm = getSupportFragmentManager();
        mViewPager.setAdapter(new ViewPagerAdapter(fm, mList));

        mHomeTv = (TextView) findViewById(R.id.sy);
        mAttentionTv = (TextView) findViewById(R.id.gwc);
        mLZImage = (ImageView) findViewById(R.id.gl);
        mPlayTv = (TextView) findViewById(R.id.xx);
        mMeTv = (TextView) findViewById(R.id.my);

        mFXLayout = (LinearLayout) findViewById(R.id.fx_layout);
        mGZLayout = (LinearLayout) findViewById(R.id.gz_layout);
        mQWLayout = (LinearLayout) findViewById(R.id.qw_layout);
        mWDLayout = (LinearLayout) findViewById(R.id.wd_layout);

        mFXImage = (ImageView) findViewById(R.id.fx_img);
        mGZImage = (ImageView) findViewById(R.id.gz_img);
        mQWImage = (ImageView) findViewById(R.id.qw_img);
        mWDImage = (ImageView) findViewById(R.id.wd_img);

        mFXLayout.setOnClickListener(this);
        mGZLayout.setOnClickListener(this);
        mQWLayout.setOnClickListener(this);
        mWDLayout.setOnClickListener(this);
        // Only a non-empty user id lets the upload-type dialog open; otherwise a toast explains
        // that login is needed.
        mLZImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userId = UserInfoUtils.getInstance().getUserId(MainActivity.this);
                if (TextUtils.isEmpty(userId)) {
                    toast("你还未登录!不能发表视频哦!");
                } else {
                    showTypeDialog();
                }
            }
        });


        // Must be set before getVersionData, because its callback compares the server version
        // against this value.
        versionName = "1.1.0";
        //检查是否有版本更新
        getVersionData();
        String userId = UserInfoUtils.getInstance().getUserId(this);
        //获取倒计时时间
        getDJSData();
    }

    @Override
    protected EditText getEdittext() {
        return null;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Resets all four tabs to the gray text and "_h" icon, then highlights only the selected
        // position, so exactly one tab looks active at a time.
        mViewPager.setCurrentItem(position, true);
        mHomeTv.setTextColor(getResources().getColor(R.color.gray));
        mAttentionTv.setTextColor(getResources().getColor(R.color.gray));
        mPlayTv.setTextColor(getResources().getColor(R.color.gray));
        mMeTv.setTextColor(getResources().getColor(R.color.gray));
        mFXImage.setBackgroundResource(R.mipmap.fx_h);
        mGZImage.setBackgroundResource(R.mipmap.gz_h);
        mQWImage.setBackgroundResource(R.mipmap.qw_h);
        mWDImage.setBackgroundResource(R.mipmap.wd_h);
        switch (position) {
            case 0:
                mHomeTv.setTextColor(getResources().getColor(R.color.top_bg));
                mFXImage.setBackgroundResource(R.mipmap.fx_l);
                break;
            case 1:
                //每次切换到关注我刷新一次数据
                attentionFragmentUI.getGZData(mAttentionType);
                mAttentionTv.setTextColor(getResources().getColor(R.color.top_bg));
                mGZImage.setBackgroundResource(R.mipmap.gz_l);
                mAttentionType = 2;
                break;
            case 2:
                //每次切换到趣玩我刷新一次数据
                playFragmentUI.getPlayData(mPlayType);
                mPlayTv.setTextColor(getResources().getColor(R.color.top_bg));
                mQWImage.setBackgroundResource(R.mipmap.qw_l);
                mPlayType = 2;

                break;
            case 3:

                // Unlike pages 1 and 2, the page-3 fragment is refreshed with no type argument on
                // every selection.
                myFragmentUI.getData();
                mMeTv.setTextColor(getResources().getColor(R.color.top_bg));
                mWDImage.setBackgroundResource(R.mipmap.wd_l);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Mirrors the highlighting in onPageSelected. The data refresh is left to onPageSelected,
        // which ViewPager calls when setCurrentItem changes the page. Tapping the tab already
        // shown changes no page, so no refresh happens.
        mHomeTv.setTextColor(getResources().getColor(R.color.gray));
        mAttentionTv.setTextColor(getResources().getColor(R.color.gray));
        mPlayTv.setTextColor(getResources().getColor(R.color.gray));
        mMeTv.setTextColor(getResources().getColor(R.color.gray));
        mFXImage.setBackgroundResource(R.mipmap.fx_h);
        mGZImage.setBackgroundResource(R.mipmap.gz_h);
        mQWImage.setBackgroundResource(R.mipmap.qw_h);
        mWDImage.setBackgroundResource(R.mipmap.wd_h);
        switch (v.getId()) {
            case R.id.fx_layout:
                // Passing false switches pages without the scroll animation.
                mViewPager.setCurrentItem(0, false);
                mHomeTv.setTextColor(getResources().getColor(R.color.top_bg));
                mFXImage.setBackgroundResource(R.mipmap.fx_l);
                break;
            case R.id.gz_layout:
                mViewPager.setCurrentItem(1, false);
                mAttentionTv.setTextColor(getResources().getColor(R.color.top_bg));
                mGZImage.setBackgroundResource(R.mipmap.gz_l);
                break;
            case R.id.qw_layout:
                mViewPager.setCurrentItem(2, false);
                mPlayTv.setTextColor(getResources().getColor(R.color.top_bg));
                mQWImage.setBackgroundResource(R.mipmap.qw_l);

                break;
            case R.id.wd_layout:
                mViewPager.setCurrentItem(3, false);
                mMeTv.setTextColor(getResources().getColor(R.color.top_bg));
                mWDImage.setBackgroundResource(R.mipmap.wd_l);

                break;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Consuming the back key with true stops the default finish; the user must confirm in the
        // exit dialog instead.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Builds a two-button dialog whose listeners are empty, so either button only dismisses it.
     */
    private void Hook() {
        //创建一个对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        //给对话框添加一个点击事件
        builder.setPositiveButton("退出应用", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setNegativeButton("点错了", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        //显示对话框
        builder.show();
    }


    //物理按键点击之后出现的页面
    private void showExitDialog() {
        new android.support.v7.app.AlertDialog.Builder(this, -1).setTitle("是否退出应用")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The analytics library is told before the process is killed, since
                        // killProcess ends the app at once without normal lifecycle callbacks.
                        MobclickAgent.onKillProcess(MainActivity.this);
                        int pid = android.os.Process.myPid();    //获取当前进程的id
                        android.os.Process.killProcess(pid);   //杀死指定进程
                    }
                })
                .setNegativeButton("取消", null)
                .create().show();
    }

    //获取版本号
    private void getVersionData() {
        // The server wraps its payload in a "details" field holding another JSON string, so the
        // response is parsed twice.
        OkHttpUtils.get().url("https://api.app.example:8080/app/file/getAndroidVersion.html").build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                // Guards against a literal "null" body as well as an empty one before parsing.
                if (!(response.equals("null")) && !TextUtils.isEmpty(response)) {
                    try {
                        JSONObject json = new JSONObject(response);
                        String details = json.optString("details");
                        // If "details" is absent, optString gives an empty string and this
                        // constructor throws JSONException, which the catch below prints and
                        // ignores.
                        json = new JSONObject(details);
                        version = json.optString("version");
                        url = json.optString("url");
                        content = json.optString("content");
                        postUI(new Runnable() {
                            @Override
                            public void run() {
                                // Any mismatch opens the dialog, not only a higher version: with
                                // versionName "1.1.0", both "1.2.0" and "1.0.0" prompt an update.
                                if (!version.equals(versionName)) {
                                    //弹出下载更新选择框
                                    showUpdateDialog();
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
     * The service intent is kept in a field so that, if permission must be asked first,
     * onRequestPermissionsResult can start the same intent once storage access is granted.
     */
    public void upData() {
        // 开始启动服务进行下载升级
        updataService = new Intent(this, UpdataService.class);
        updataService.putExtra("url", url);
        if (ContextCompat.checkSelfPermission(MainActivity.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(MainActivity.this, new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUESTPERMISSION);
            // The download does not start here; it starts only in the permission callback for code
            // 110.
            toast("请允许权限进行下载安装");
        } else {
            startService(updataService);
        }
    }

    //申请权限回调
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUESTPERMISSION) {
            // Only the first requested permission is examined, which matches the single permission
            // upData requests.
            if (permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // The null check covers a callback for code 110 arriving when upData has not
                    // built the intent.
                    if (updataService != null) {
                        startService(updataService);
                    }
                } else {
                    toast("没有安装权限");
                }
            }
        } else if (requestCode == 200) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(MainActivity.this, MakeVoidUI.class);
                intent.putExtra("type", "1");
                startActivity(intent);
            }
        } else if (requestCode == 201) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(MainActivity.this, MakeVoidUI.class);
                intent.putExtra("type", "2");
                startActivity(intent);
            }
        }
    }

    //点击录制按钮弹出上传方式选择框
    public void showTypeDialog() {
        // The positive button records a new video and the negative one picks an existing file;
        // both go to MakeVoidUI, told apart by the "type" extra.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, -1);
        builder.setTitle("选择上传方式");
        builder.setPositiveButton("录制视频", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // When both permissions are already granted, the screen opens at once; otherwise
                // the same launch waits for the code 200 callback.
                if (ContextCompat.checkSelfPermission(MainActivity.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        &&
                        ContextCompat.checkSelfPermission(MainActivity.this,
                                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(MainActivity.this, MakeVoidUI.class);
                    intent.putExtra("type", "1");
                    startActivity(intent);
                } else {
                    ActivityCompat.requestPermissions(MainActivity.this, new String[]
                            {
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA
                            }, 200);
                }
            }
        });
        builder.setNegativeButton("选择手机里的视频", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (ContextCompat.checkSelfPermission(MainActivity.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(MainActivity.this, new String[]
                            {
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                            }, 201);

                } else {
                    Intent intent = new Intent(MainActivity.this, MakeVoidUI.class);
                    intent.putExtra("type", "2");
                    startActivity(intent);
                }
            }
        });
        builder.show();
    }


    //弹出版本更新
    public void showUpdateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, -1);
        builder.setTitle("版本更新");
        // content was filled by getVersionData before this dialog is shown from its callback.
        builder.setMessage(content);
        builder.setPositiveButton("下载", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Download goes through upData so the storage permission check runs first.
                upData();
            }
        });
        // The later button only dismisses; the check runs again the next time initView runs.
        builder.setNegativeButton("稍后再说", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    //赠送礼物倒计时
    private void getDJSData() {
        OkHttpUtils.post().url("https://api.app.example:8080/app/apiContent/rTimeCount.html")
                .addParams("userId", UserInfoUtils.getInstance().getUserId(this))
                .addParams("token", UserInfoUtils.getInstance().getToken(this))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                toast("请求失败！");
            }

            @Override
            public void onResponse(String response) {
                if (!response.equals("null") && !TextUtils.isEmpty(response)) {
                    try {
                        JSONObject object = new JSONObject(response);
                        String errCode = object.optString("errcode");
                        // An errcode of "3" stores "1" and returns without building a countdown,
                        // so no timer starts on this path.
                        if (errCode.equals("3")) {
                            GiftTimeUtils.getInstance().setTime("1");
                        } else {
                            String details = object.optString("details");
                            String errmsg = object.optString("errmsg");
                            object = new JSONObject(details);
                            // "current" selects the countdown level handled in the switch below.
                            timeId = object.optString("current");
                            postUI(new Runnable() {
                                @Override
                                public void run() {
                                    // Marks the state as 1 after a successful reply, so onResume,
                                    // which refetches only on state 2, does not repeat this
                                    // request.
                                    LoadUtils.getInstance().setIsLogin(1);
                                    switch (timeId) {
                                        case "1":
                                            // Each level sets its full duration only while its
                                            // LoadUtils flag is still 1, then sets the flag to 2.
                                            // Later replies for the same level keep the stored
                                            // time that onTick has been lowering, so the countdown
                                            // resumes instead of restarting. For example, level
                                            // "1" first stores 300000 ms, which is five minutes.
                                            if (LoadUtils.getInstance().getIsFirstTime() == 1) {
                                                //设置为第一次等级
                                                GiftTimeUtils.getInstance().setTime("300000");
                                                LoadUtils.getInstance().setIsFirstTime(2);
                                            }
                                            break;
                                        case "2":
                                            if (LoadUtils.getInstance().getSecondTime() == 1) {
                                                // Level "2" starts from 900000 ms (15 minutes), once
                                                // per flag reset.
                                                GiftTimeUtils.getInstance().setTime("900000");
                                                LoadUtils.getInstance().setSecondTime(2);
                                            }
                                            break;
                                        case "3":
                                            if (LoadUtils.getInstance().getThreeTime() == 1) {
                                                // Level "3" starts from 1800000 ms (30 minutes),
                                                // once per flag reset.
                                                GiftTimeUtils.getInstance().setTime("1800000");
                                                LoadUtils.getInstance().setThreeTime(2);
                                            }
                                            break;
                                        case "0":
                                            // A stored "0" makes djsData build a zero-length
                                            // timer, so no tick runs.
                                            GiftTimeUtils.getInstance().setTime("0");
                                            break;
                                        default:
                                            // Unknown levels store "1", a one-millisecond
                                            // countdown.
                                            GiftTimeUtils.getInstance().setTime("1");
                                            break;
                                    }
                                    //设置倒计时
                                    djsData(Long.parseLong(GiftTimeUtils.getInstance().getTime()));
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

    //倒计时获取时间
    public void djsData(Long time) {
        // Cancelling first keeps only one timer running; without it, two timers would overwrite
        // the stored time with different values.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Ticks every 1000 ms. Each tick saves the remaining milliseconds as a string, e.g. a
        // 300000 ms start stores about "299000" after the first second.
        countDownTimer = new CountDownTimer(time, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                GiftTimeUtils.getInstance().setTime("" + millisUntilFinished);
            }

            @Override
            public void onFinish() {

            }
        };
        countDownTimer.start();
    }


    @Override
    public void onResume() {
        super.onResume();
        // The device id is sent on every resume, both as the server's drive token and, below, as
        // push tags.
        String androidId = getAndroidId(this);
        //设置设备Token
        saveDriveToken(androidId);
        // Splitting on commas turns the id into tags; the LinkedHashSet drops duplicates and keeps
        // their order. An id without commas gives a single tag.
        String[] sArray = androidId.split(",");
        Set<String> tagSet = new LinkedHashSet<String>();
        for (String sTagItme : sArray) {
            tagSet.add(sTagItme);
        }
        // The 1 is the sequence number the push library passes back with its result for this tag
        // call.
        JPushInterface.addTags(this, 1, tagSet);
        // State 2 triggers a fresh countdown request. State 3 only cancels an existing timer and
        // leaves the stored time as last ticked. Any other state leaves the timer running.
        if (LoadUtils.getInstance().getIsLogin() == 2) {
            getDJSData();
        } else if (countDownTimer != null) {
            if (LoadUtils.getInstance().getIsLogin() == 3) {
                countDownTimer.cancel();
            }
        }
    }


    /**
     * Reads the platform's per-device ANDROID_ID from secure settings, used here as the push and
     * server device key.
     */
    private static String getAndroidId(Context context) {
        return Settings.Secure
                .getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    //设置设备Token
    private void saveDriveToken(final String driveToken) {
        // Sends the user id, token, device id and a fixed driveType of "1". A reply is only
        // checked for being non-empty and is otherwise not used.
        OkHttpUtils.post().url("https://api.app.example:8080/app/apiContent/saveDriveToken.html")
                .addParams("userId", UserInfoUtils.getInstance().getUserId(this))
                .addParams("token", UserInfoUtils.getInstance().getToken(this))
                .addParams("driveToken", driveToken)
                .addParams("driveType", "1")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                // Only a failed request is shown to the user; a successful reply is not shown in
                // any way.
                toast("请求失败！");
            }

            @Override
            public void onResponse(String response) {
                if (!response.equals("null") && !TextUtils.isEmpty(response)) {

                }
            }
        });
    }

}
