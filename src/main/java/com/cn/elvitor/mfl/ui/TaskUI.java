package com.cn.elvitor.mfl.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.cn.elvitor.mfl.DCBaseUI;
import com.cn.elvitor.mfl.R;
import com.cn.elvitor.mfl.tools.UserInfoUtils;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskUI extends DCBaseUI implements View.OnClickListener{
    private Button mWSZLTv,mSCFBSPTv,mSCCZTv,mMRFXTv,mMRZXBtn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_ui);
    }

    @Override
    public void initView() {
        QianDWHeader mHeader = getHeader();
        mHeader.rightLayout.setVisibility(View.GONE);
        mHeader.titleText.setText("任务");
        mWSZLTv= (Button) findViewById(R.id.wsgrzl_btn);
        mSCFBSPTv= (Button) findViewById(R.id.scfbsp_btn);
        mSCCZTv= (Button) findViewById(R.id.sccz_btn);
        mMRFXTv= (Button) findViewById(R.id.mrfx_btn);
        mMRZXBtn= (Button) findViewById(R.id.mrzx_btn);
        mWSZLTv.setOnClickListener(this);
        mSCFBSPTv.setOnClickListener(this);
        mSCCZTv.setOnClickListener(this);
        mMRFXTv.setOnClickListener(this);
        mMRZXBtn.setOnClickListener(this);
        getData(UserInfoUtils.getInstance().getUserId(this));
    }

    @Override
    protected EditText getEdittext() {
        return null;
    }

    /**
     * 获取任务完成情况
     * */
    private void getData(String userId){
        OkHttpUtils.post().url("https://api.example:8080/app/apiContent/userTaskGrep.html?")
                .addParams("userId",userId)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                toast("请求失败!");
            }

            @Override
            public void onResponse(String response) {
                if(!response.equals("null")&&!TextUtils.isEmpty(response)){
                    try {
                        JSONObject object=new JSONObject(response);
                        if(object.optString("errcode").equals("1")){
                            String details=object.optString("details");
                            JSONObject detailsObj=new JSONObject(details);
                            String isonline=detailsObj.optString("isonline");//是否登陆
                            JSONObject onLineObj=new JSONObject(isonline);
                            final String onLineErrcode=onLineObj.optString("errcode");
                            String isfirstCharge=detailsObj.optString("isfirstCharge");//errcode：0 已完成 1 可领取 2 不可领取 4 异常
                            JSONObject isfirstChargeObj=new JSONObject(isfirstCharge);
                            final String isfirstChargeObjErrcode=isfirstChargeObj.optString("errcode");
                            String isdetailOk=detailsObj.optString("isdetailOk");//是否完善
                            JSONObject isdetailOkObj=new JSONObject(isdetailOk);
                            final String isdetailOkErrcode=isdetailOkObj.optString("errcode");
                            String isshare=detailsObj.optString("isshare");//是否分享
                            JSONObject isshareObj=new JSONObject(isshare);
                            final String isshareErrcode=isshareObj.optString("errcode");
                            String isfirstArticle=detailsObj.optString("isfirstArticle");//是否发表文章
                            JSONObject isfirstArticleObj=new JSONObject(isfirstArticle);
                            final String isfirstArticleErrcode=isfirstArticleObj.optString("errcode");
                            postUI(new Runnable() {
                                @Override
                                public void run() {
                                    switch (isdetailOkErrcode){
                                        case "0":
                                            mWSZLTv.setText("已完成");
                                            mWSZLTv.setTextColor(getResources().getColor(R.color.white));
                                            mWSZLTv.setBackgroundResource(R.drawable.custom_task_ywc_bg);
                                            mWSZLTv.setClickable(false);
                                            break;
                                        case "1":
                                            mWSZLTv.setText("可领取");
                                            mWSZLTv.setTextColor(getResources().getColor(R.color.wdzh_color));
                                            mWSZLTv.setBackgroundResource(R.drawable.custom_task_wwc_bg);
                                            mWSZLTv.setClickable(true);
                                            break;
                                        case "2":
                                            mWSZLTv.setText("不可领取");
                                            mWSZLTv.setTextColor(getResources().getColor(R.color.white));
                                            mWSZLTv.setBackgroundResource(R.drawable.custom_task_ywc_bg);
                                            mWSZLTv.setClickable(false);
                                            break;
                                        case "4":
                                            mWSZLTv.setText("异常");
                                            mWSZLTv.setTextColor(getResources().getColor(R.color.white));
                                            mWSZLTv.setBackgroundResource(R.drawable.custom_task_ywc_bg);
                                            mWSZLTv.setClickable(false);
                                            break;
                                    }
                                    switch (isfirstArticleErrcode){
                                        case "0":
                                            mSCFBSPTv.setText("已完成");
                                            mSCFBSPTv.setTextColor(getResources().getColor(R.color.white));
                                            mSCFBSPTv.setBackgroundResource(R.drawable.custom_task_ywc_bg);
                                            mSCFBSPTv.setClickable(false);
                                            break;
                                        case "1":
                                            mSCFBSPTv.setText("可领取");
                                            mSCFBSPTv.setTextColor(getResources().getColor(R.color.wdzh_color));
                                            mSCFBSPTv.setBackgroundResource(R.drawable.custom_task_wwc_bg);
                                            mSCFBSPTv.setClickable(true);
                                            break;
                                        case "2":
                                            mSCFBSPTv.setText("不可领取");
                                            mSCFBSPTv.setTextColor(getResources().getColor(R.color.white));
                                            mSCFBSPTv.setBackgroundResource(R.drawable.custom_task_ywc_bg);
                                            mSCFBSPTv.setClickable(false);
                                            break;
                                        case "4":
                                            mSCFBSPTv.setText("异常");
                                            mSCFBSPTv.setTextColor(getResources().getColor(R.color.white));
                                            mSCFBSPTv.setBackgroundResource(R.drawable.custom_task_ywc_bg);
                                            mSCFBSPTv.setClickable(false);
                                            break;
                                    }
                                    switch (isfirstChargeObjErrcode){
                                        case "0":
                                            mSCCZTv.setText("已完成");
                                            mSCCZTv.setTextColor(getResources().getColor(R.color.white));
                                            mSCCZTv.setBackgroundResource(R.drawable.custom_task_ywc_bg);
                                            mSCCZTv.setClickable(false);
                                            break;
                                        case "1":
                                            mSCCZTv.setText("可领取");
                                            mSCCZTv.setTextColor(getResources().getColor(R.color.wdzh_color));
                                            mSCCZTv.setBackgroundResource(R.drawable.custom_task_wwc_bg);
                                            mSCCZTv.setClickable(true);
                                            break;
                                        case "2":
                                            mSCCZTv.setText("不可领取");
                                            mSCCZTv.setTextColor(getResources().getColor(R.color.white));
                                            mSCCZTv.setBackgroundResource(R.drawable.custom_task_ywc_bg);
                                            mSCCZTv.setClickable(false);
                                            break;
                                        case "4":
                                            mSCCZTv.setText("异常");
                                            mSCCZTv.setTextColor(getResources().getColor(R.color.white));
                                            mSCCZTv.setBackgroundResource(R.drawable.custom_task_ywc_bg);
                                            mSCCZTv.setClickable(false);
                                            break;
                                    }
                                    switch (isshareErrcode){
                                        case "0":
                                            mMRFXTv.setText("已完成");
                                            mMRFXTv.setTextColor(getResources().getColor(R.color.white));
                                            mMRFXTv.setBackgroundResource(R.drawable.custom_task_ywc_bg);
                                            mMRFXTv.setClickable(false);
                                            break;
                                        case "1":
                                            mMRFXTv.setText("可领取");
                                            mMRFXTv.setTextColor(getResources().getColor(R.color.wdzh_color));
                                            mMRFXTv.setBackgroundResource(R.drawable.custom_task_wwc_bg);
                                            mMRFXTv.setClickable(true);
                                            break;
                                        case "2":
                                            mMRFXTv.setText("不可领取");
                                            mMRFXTv.setTextColor(getResources().getColor(R.color.white));
                                            mMRFXTv.setBackgroundResource(R.drawable.custom_task_ywc_bg);
                                            mMRFXTv.setClickable(false);
                                            break;
                                        case "4":
                                            mMRFXTv.setText("异常");
                                            mMRFXTv.setTextColor(getResources().getColor(R.color.white));
                                            mMRFXTv.setBackgroundResource(R.drawable.custom_task_ywc_bg);
                                            mMRFXTv.setClickable(false);
                                            break;
                                    }
                                    int i = -1;
                                    switch (onLineErrcode) {
                                        case "0":
                                            i = 0;
                                            break;
                                        case "1":
                                            i = 1;
                                            break;
                                        default:
                                            break;
                                    }
                                    switch (i) {
                                        case 0:
                                            mMRZXBtn.setText("已完成");
                                            mMRZXBtn.setTextColor(getResources().getColor(R.color.white));
                                            mMRZXBtn.setBackgroundResource(R.drawable.custom_task_ywc_bg);
                                            mMRZXBtn.setClickable(false);
                                            break;
                                        case 1:
                                            mMRZXBtn.setText("未完成");
                                            mMRZXBtn.setTextColor(getResources().getColor(R.color.wdzh_color));
                                            mMRZXBtn.setBackgroundResource(R.drawable.custom_task_wwc_bg);
                                            mMRZXBtn.setClickable(false);
                                            break;
                                    }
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
     * 领取任务
     * */
    private void getData(final String type, final String userId){
        OkHttpUtils.post().url("https://api.example:8080/app/apiContent/getTaskGrep.html")
                .addParams("type",type)
                .addParams("userId",userId).build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                toast("请求失败!");
            }

            @Override
            public void onResponse(String response) {
                if(!response.equals("null")&&!TextUtils.isEmpty(response)){
                    try {
                        JSONObject object=new JSONObject(response);
                        String errcode=object.optString("errcode");
                        if(errcode.equals("1")){
                            object.optString("details");
                            postUI(new Runnable() {
                                @Override
                                public void run() {
                                    toast("领取成功");
                                    getData(userId);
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

    @Override
    public void onClick(View v) {
        String userId=UserInfoUtils.getInstance().getUserId(TaskUI.this);
        switch (v.getId()){
            case R.id.wsgrzl_btn:
                getData("1",userId);
                break;
            case R.id.scfbsp_btn:
                getData("3",userId);
                break;
            case R.id.sccz_btn:
                getData("2",userId);
                break;
            case R.id.mrzx_btn:
                getData("4",userId);
                break;
            case R.id.mrfx_btn:
                getData("5",userId);
                break;
        }
    }
}
