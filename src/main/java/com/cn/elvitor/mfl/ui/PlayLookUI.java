/*
 * Shows word pictures one at a time for the content id given in the Intent extra "id". getData
 * fetches pages of entries into mList, and for each shown entry the image is loaded with Glide
 * while the title is spoken by the speech synthesizer. The shared index position decides which
 * entry is shown, and onClick moves it back (wrapping to the end), moves it forward, or replays
 * it. Moving forward from the last loaded entry raises mPage and fetches the next page, whose
 * entries are appended; the response callback then shows the first new one. mTts and mInstaller
 * are created in initView before the first request so that this callback can speak.
 */
package com.cn.elvitor.mfl.ui;

import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.cn.elvitor.mfl.DCBaseUI;
import com.cn.elvitor.mfl.R;
import com.cn.elvitor.mfl.model.LookEntity;
import com.cn.elvitor.mfl.tools.ApkInstaller;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.iflytek.sunflower.FlowerCollector;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 玩转看界面
 */
public class PlayLookUI extends DCBaseUI implements View.OnClickListener {

    /**玩转图集id*/
    private String mId;

    /**后退控件*/
    private ImageButton mSYQImageBtn;
    /**播放读音按钮*/
    private ImageButton mPlayImageBtn;
    /**前进控件*/
    private ImageButton mXYQImageBtn;
    /**看图控件*/
    private ImageView mImage;

    /**集合*/
    private ArrayList<LookEntity> mList = new ArrayList<LookEntity>();

    /**语音合成*/
    // 语音合成对象
    private SpeechSynthesizer mTts;
    // 引擎类型
    private String mEngineType = SpeechConstant.TYPE_CLOUD;
    /**安装程序*/
    private ApkInstaller mInstaller ;
    // 默认发音人
    private String voicer = "nannan";

    /**
     * Index into mList of the entry on screen, shared by onClick and the getData callback. It can
     * equal mList.size() while a next page is being fetched.
     */
    private int position = 0;

    @Override
    protected EditText getEdittext() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the layout is set here; initView looks up views in it with findViewById.
        setContentView(R.layout.activity_play_look_ui);
    }

    /**
     * 语音初始化监听。
     */
    private InitListener mTtsInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
            // A failed init is only reported, with its code shown in a toast.
            if (code != ErrorCode.SUCCESS) {
                toast("初始化失败,错误码："+code);
            }
        }
    };

    /**
     * 合成回调监听。
     */
    private SynthesizerListener mTtsListener = new SynthesizerListener() {
        // Every synthesizer callback is empty, so progress, pauses and completion are not tracked.
        @Override
        public void onSpeakBegin() {
        }

        @Override
        public void onSpeakPaused() {
        }

        @Override
        public void onSpeakResumed() {
        }

        @Override
        public void onBufferProgress(int percent, int beginPos, int endPos,
                                     String info) {
            // 合成进度
        }

        @Override
        public void onSpeakProgress(int percent, int beginPos, int endPos) {
            // 播放进度
        }

        @Override
        public void onCompleted(SpeechError error) {
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

        }
    };

    /**
     * 参数设置
     */
    private void setParam() {
        // getAudioData calls this before each startSpeaking, so all parameters below are applied
        // again for every spoken entry.
        mTts.setParameter(SpeechConstant.PARAMS, null);
            // 根据合成引擎设置相应参数
            if (mEngineType.equals(SpeechConstant.TYPE_CLOUD)) {
                // mEngineType starts as TYPE_CLOUD, which selects the online voice voicer with
                // speed 10, pitch 70 and volume 50.
                mTts.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_CLOUD);
                // 设置在线合成发音人
                mTts.setParameter(SpeechConstant.VOICE_NAME, voicer);
                //设置合成语速
                mTts.setParameter(SpeechConstant.SPEED, "10");
                //设置合成音调
                mTts.setParameter(SpeechConstant.PITCH, "70");
                //设置合成音量
                mTts.setParameter(SpeechConstant.VOLUME, "50");
            } else {
                mTts.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_LOCAL);
                // 设置本地合成发音人 voicer为空
                mTts.setParameter(SpeechConstant.VOICE_NAME, "");
                // 本地合成不设置语速、音调、音量
            }
            //设置播放器音频流类型
            mTts.setParameter(SpeechConstant.STREAM_TYPE, "3");
            // 设置播放合成音频打断音乐播放
            mTts.setParameter(SpeechConstant.KEY_REQUEST_FOCUS, "true");

            // 设置音频保存路径
            mTts.setParameter(SpeechConstant.AUDIO_FORMAT, "wav");
            // The synthesized audio is also written as WAV to msc/tts.wav under external storage,
            // and every call uses the same path.
            mTts.setParameter(SpeechConstant.TTS_AUDIO_PATH, Environment.getExternalStorageDirectory() + "/msc/tts.wav");
    }

    /**
     * 获取语音数据
     */
    private void getAudioData(int position){
        // 设置参数
        FlowerCollector.onEvent(this, "tts_play");
            setParam();
            // Speaks the title of mList[position]. Every caller first makes sure position is below
            // mList.size().
            int code = mTts.startSpeaking(mList.get(position).getTitle(), mTtsListener);
            if (code != ErrorCode.SUCCESS) {
                // ERROR_COMPONENT_NOT_INSTALLED is passed to mInstaller.install(); any other
                // non-success code is shown in a toast.
                if(code == ErrorCode.ERROR_COMPONENT_NOT_INSTALLED){
                    //未安装则跳转到提示安装页面
                    mInstaller.install();
                }else {
                    toast("语音合成失败,错误码: " + code);
                }
            }
    }

    /**初始化布局*/
    @Override
    public void initView() {
        // The synthesizer and installer are created before getData runs, because the first
        // response calls getAudioData, which uses both.
        mTts = SpeechSynthesizer.createSynthesizer(this, mTtsInitListener);
        mInstaller = new ApkInstaller(PlayLookUI.this);
        // The id that PlayFragmentUI puts in from a banner or word-grid entry. It is sent as
        // cotentId with every page request.
        mId = getIntent().getStringExtra("id");
        mImage = (ImageView) findViewById(R.id.img);

        /**标题栏后退按钮*/
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        /**上一个按钮点击事件*/
        mSYQImageBtn = (ImageButton) findViewById(R.id.syq);
        /***读字按钮*/
        mPlayImageBtn = (ImageButton) findViewById(R.id.play);
        /**下一个按钮点击事件*/
        mXYQImageBtn = (ImageButton) findViewById(R.id.xyq);

        mSYQImageBtn.setOnClickListener(this);
        mPlayImageBtn.setOnClickListener(this);
        mXYQImageBtn.setOnClickListener(this);

        // Loads page 1 (mPage's starting value) with position 0, so the first entry is shown and
        // spoken when it arrives.
        getData(mId,mPage);
    }

    /**
     * The last page requested from getData. Only the next button raises it, and only when position
     * is at the last loaded entry.
     */
    private int mPage = 1;

    /**
     * 获取数据
     */
    private void getData(final String cotentId,final int pageIndex){
        // Requests page pageIndex with pageSize 12 and appends each funnyReaderPic element of
        // every returned item to mList. Nothing is cleared, so indexes from earlier pages stay
        // valid and position keeps counting across pages.
        OkHttpUtils
                .post()
                .url("https://api.example:8080/flycity/apiContent/KnowPicTypeData.html")
                .addParams("cotentId","" + cotentId)
                .addParams("pageIndex","" + pageIndex)
                .addParams("pageSize","12")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        toast("请求失败");
                    }

                    @Override
                    public void onResponse(String response) {
                        /**判断网络返回数据是否为null字符串及为空字符串*/
                        if (!response.equals("null") && !TextUtils.isEmpty(response)) {
                            // errcode is read but not compared. A details value that is not a JSON
                            // array throws and goes to the catch below.
                            try {
                                /**创建JSON*/
                                JSONObject jsonObj = new JSONObject(response);
                                /**获取状态码*/
                                String errcode = jsonObj.optString("errcode");
                                /**获取携带数据*/
                                String details = jsonObj.optString("details");
                                /**转换JSON集合*/
                                JSONArray jsonArray = new JSONArray(details);
                                /**遍历JSON集合*/
                                for (int i = 0;i < jsonArray.length();i++) {
                                    /**再次获取内容数据*/
                                    JSONArray picArray = jsonArray.optJSONObject(i).optJSONArray("funnyReaderPic");
                                    /**遍历第二节点的数据*/
                                    for (int j = 0;picArray != null && j < picArray.length();j++){
                                        /**创建看图对象*/
                                        LookEntity entity = new LookEntity();
                                        // Each element becomes one LookEntity: text is the spoken
                                        // title, img the picture address, and id is stored as
                                        // given.
                                        JSONObject values = picArray.optJSONObject(j);

                                        /**添加数据*/
                                        entity.setTitle(values.optString("text"));
                                        entity.setContentAdress(values.optString("img"));
                                        entity.setId(values.optString("id"));
                                        mList.add(entity);
                                    }
                                }
                                /**在main线程中执行**/
                                postUI(new Runnable() {
                                    // Shows and speaks the entry at position. After the next
                                    // button has moved position one past the old end, this is the
                                    // first entry of the page just appended. For example, with 12
                                    // entries and position 11, next sets position to 12, and the
                                    // callback shows entry 12. A page that added nothing shows
                                    // nothing.
                                    @Override
                                    public void run() {
                                        /**判断位置是否在集合内*/
                                        if (position < mList.size()) {
                                            /**给图片进行加载*/
                                            Glide.with(PlayLookUI.this)
                                                    .load(mList.get(position).getContentAdress())
                                                    .into(mImage);
                                            /**加载声音信息*/
                                            getAudioData(position);
                                        }
                                    }
                                });
                            } catch (JSONException e) {
                                /**在main线程中执行*/
                                postUI(new Runnable() {
                                    @Override
                                    public void run() {
                                        // On a parse failure position goes back to 0, the first
                                        // loaded entry, while mPage keeps its raised value.
                                        position = 0;
                                        toast("没有更多数据了！");
                                    }
                                });
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.syq:
                // Previous is ignored until some page has loaded.
                if (mList.size() == 0) {
                    break;
                }
                // Previous wraps around: from 0 it jumps to the last loaded entry, so with 24
                // entries position 0 becomes 23. From a pending position of 12 with 12 entries,
                // the decrement lands on 11.
                if (position == 0){
                    position = mList.size() - 1;
                }else{
                    position--;
                }
                if (mList.size() >= position) {
                    Glide.with(PlayLookUI.this)
                            .load(mList.get(position).getContentAdress())
                            .into(mImage);
                }
                getAudioData(position);
                break;
            case R.id.xyq:
                    // Next at the last loaded entry fetches the following page instead of
                    // wrapping, and getData's callback does the display. Otherwise the next entry
                    // is shown and spoken at once. Past the loaded entries (a page still loading or
                    // one that came back empty), next does nothing.
                    if (position == mList.size() - 1) {
                        // If the requested page adds nothing, position stays at mList.size().
                        // Previous then returns to the last entry, and next does nothing.
                        mPage = mPage + 1;
                        position++;
                        getData(mId, mPage);
                    } else if (position < mList.size() - 1) {
                        position++;
                        Glide.with(PlayLookUI.this)
                                .load(mList.get(position).getContentAdress())
                                .into(mImage);
                        getAudioData(position);
                    }
                break;
            case R.id.play:
                // Replay is ignored while position points past the loaded entries, for example
                // while the next page is still loading.
                if (position < mList.size()) {
                    getAudioData(position);
                }
                break;
            default:
                break;
        }
    }
}
