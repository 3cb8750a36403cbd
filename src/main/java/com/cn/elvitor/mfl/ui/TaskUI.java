/*
 * Shows five reward tasks as buttons and lets the user claim the ones that are ready. initView
 * fetches task status with the one-argument getData, which reads five status objects from the
 * reply and sets each button's text, colour, background and clickability. A tap on a button sends
 * a claim request through the two-argument getData with that task's type code. On a successful
 * claim it fetches the status again, so the buttons show the new state. Both requests go to the
 * server with the current user id, and both only act on the reply when errcode is "1".
 */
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
    /**
     * One button per task: profile completion, first article, first charge, daily share and daily
     * online, matched to status fields in the status response handler and to claim codes in
     * onClick.
     */
    private Button mWSZLBtn,mSCFBSPBtn,mSCCZBtn,mMRFXBtn,mMRZXBtn;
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
        mWSZLBtn= (Button) findViewById(R.id.wsgrzl_btn);
        mSCFBSPBtn= (Button) findViewById(R.id.scfbsp_btn);
        mSCCZBtn= (Button) findViewById(R.id.sccz_btn);
        mMRFXBtn= (Button) findViewById(R.id.mrfx_btn);
        mMRZXBtn= (Button) findViewById(R.id.mrzx_btn);
        mWSZLBtn.setOnClickListener(this);
        mSCFBSPBtn.setOnClickListener(this);
        mSCCZBtn.setOnClickListener(this);
        mMRFXBtn.setOnClickListener(this);
        // Until the first status reply arrives, every button keeps the clickable state set by
        // setOnClickListener, so a tap before then still sends a claim request.
        mMRZXBtn.setOnClickListener(this);
        // Status is loaded once when the view is built and again after each successful claim; it
        // is not reloaded on resume.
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
        // Fetches the status of all five tasks; the reply's details object holds one sub-object
        // per task, each with its own errcode.
        OkHttpUtils.post().url("https://api.example:8080/app/apiContent/userTaskGrep.html?")
                .addParams("userId",userId)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                toast("请求失败!");
            }

            @Override
            public void onResponse(String response) {
                // Empty bodies and the text "null" are ignored, so the buttons keep their last
                // state.
                if(!response.equals("null")&&!TextUtils.isEmpty(response)){
                    try {
                        JSONObject object=new JSONObject(response);
                        // Any other top-level errcode leaves the buttons unchanged and shows
                        // nothing to the user.
                        if(object.optString("errcode").equals("1")){
                            String details=object.optString("details");
                            // details and each task entry are read as strings and parsed again, so
                            // nested objects and JSON-encoded strings are both accepted.
                            JSONObject detailsObj=new JSONObject(details);
                            String isonline=detailsObj.optString("isonline");//是否登陆
                            // If any of the five entries is missing, optString returns "", new
                            // JSONObject("") throws JSONException, and no button is updated at
                            // all, not even those whose data was present.
                            JSONObject onLineObj=new JSONObject(isonline);
                            // The five codes are final so the Runnable below can read them once
                            // postUI runs it.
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
                                    // Profile completion drives the first button. Codes follow the
                                    // comment above: "0" done, "1" claimable, "2" not claimable,
                                    // "4" error. Any other code leaves the button as it was.
                                    switch (isdetailOkErrcode){
                                        case "0":
                                            mWSZLBtn.setText("已完成");
                                            mWSZLBtn.setTextColor(getResources().getColor(R.color.white));
                                            mWSZLBtn.setBackgroundResource(R.drawable.custom_task_ywc_bg);
                                            mWSZLBtn.setClickable(false);
                                            break;
                                        // Only state "1" uses the highlighted colour and
                                        // background and makes the button clickable; the other
                                        // three states share the plain done style.
                                        case "1":
                                            mWSZLBtn.setText("可领取");
                                            mWSZLBtn.setTextColor(getResources().getColor(R.color.wdzh_color));
                                            mWSZLBtn.setBackgroundResource(R.drawable.custom_task_wwc_bg);
                                            mWSZLBtn.setClickable(true);
                                            break;
                                        case "2":
                                            mWSZLBtn.setText("不可领取");
                                            mWSZLBtn.setTextColor(getResources().getColor(R.color.white));
                                            mWSZLBtn.setBackgroundResource(R.drawable.custom_task_ywc_bg);
                                            mWSZLBtn.setClickable(false);
                                            break;
                                        case "4":
                                            mWSZLBtn.setText("异常");
                                            mWSZLBtn.setTextColor(getResources().getColor(R.color.white));
                                            mWSZLBtn.setBackgroundResource(R.drawable.custom_task_ywc_bg);
                                            mWSZLBtn.setClickable(false);
                                            break;
                                    }
                                    // First article drives the second button, with the same four
                                    // states.
                                    switch (isfirstArticleErrcode){
                                        case "0":
                                            mSCFBSPBtn.setText("已完成");
                                            mSCFBSPBtn.setTextColor(getResources().getColor(R.color.white));
                                            mSCFBSPBtn.setBackgroundResource(R.drawable.custom_task_ywc_bg);
                                            mSCFBSPBtn.setClickable(false);
                                            break;
                                        case "1":
                                            mSCFBSPBtn.setText("可领取");
                                            mSCFBSPBtn.setTextColor(getResources().getColor(R.color.wdzh_color));
                                            mSCFBSPBtn.setBackgroundResource(R.drawable.custom_task_wwc_bg);
                                            mSCFBSPBtn.setClickable(true);
                                            break;
                                        case "2":
                                            mSCFBSPBtn.setText("不可领取");
                                            mSCFBSPBtn.setTextColor(getResources().getColor(R.color.white));
                                            mSCFBSPBtn.setBackgroundResource(R.drawable.custom_task_ywc_bg);
                                            mSCFBSPBtn.setClickable(false);
                                            break;
                                        case "4":
                                            mSCFBSPBtn.setText("异常");
                                            mSCFBSPBtn.setTextColor(getResources().getColor(R.color.white));
                                            mSCFBSPBtn.setBackgroundResource(R.drawable.custom_task_ywc_bg);
                                            mSCFBSPBtn.setClickable(false);
                                            break;
                                    }
                                    // First charge drives the third button. Its claim code in
                                    // onClick is "2", although it is the third button.
                                    switch (isfirstChargeObjErrcode){
                                        case "0":
                                            mSCCZBtn.setText("已完成");
                                            mSCCZBtn.setTextColor(getResources().getColor(R.color.white));
                                            mSCCZBtn.setBackgroundResource(R.drawable.custom_task_ywc_bg);
                                            mSCCZBtn.setClickable(false);
                                            break;
                                        case "1":
                                            mSCCZBtn.setText("可领取");
                                            mSCCZBtn.setTextColor(getResources().getColor(R.color.wdzh_color));
                                            mSCCZBtn.setBackgroundResource(R.drawable.custom_task_wwc_bg);
                                            mSCCZBtn.setClickable(true);
                                            break;
                                        case "2":
                                            mSCCZBtn.setText("不可领取");
                                            mSCCZBtn.setTextColor(getResources().getColor(R.color.white));
                                            mSCCZBtn.setBackgroundResource(R.drawable.custom_task_ywc_bg);
                                            mSCCZBtn.setClickable(false);
                                            break;
                                        case "4":
                                            mSCCZBtn.setText("异常");
                                            mSCCZBtn.setTextColor(getResources().getColor(R.color.white));
                                            mSCCZBtn.setBackgroundResource(R.drawable.custom_task_ywc_bg);
                                            mSCCZBtn.setClickable(false);
                                            break;
                                    }
                                    // Daily share drives the fourth button; its claim code is "5".
                                    switch (isshareErrcode){
                                        case "0":
                                            mMRFXBtn.setText("已完成");
                                            mMRFXBtn.setTextColor(getResources().getColor(R.color.white));
                                            mMRFXBtn.setBackgroundResource(R.drawable.custom_task_ywc_bg);
                                            mMRFXBtn.setClickable(false);
                                            break;
                                        case "1":
                                            mMRFXBtn.setText("可领取");
                                            mMRFXBtn.setTextColor(getResources().getColor(R.color.wdzh_color));
                                            mMRFXBtn.setBackgroundResource(R.drawable.custom_task_wwc_bg);
                                            mMRFXBtn.setClickable(true);
                                            break;
                                        case "2":
                                            mMRFXBtn.setText("不可领取");
                                            mMRFXBtn.setTextColor(getResources().getColor(R.color.white));
                                            mMRFXBtn.setBackgroundResource(R.drawable.custom_task_ywc_bg);
                                            mMRFXBtn.setClickable(false);
                                            break;
                                        case "4":
                                            mMRFXBtn.setText("异常");
                                            mMRFXBtn.setTextColor(getResources().getColor(R.color.white));
                                            mMRFXBtn.setBackgroundResource(R.drawable.custom_task_ywc_bg);
                                            mMRFXBtn.setClickable(false);
                                            break;
                                    }
                                    // The online code is first turned into an int; -1 stands for
                                    // any value other than "0" or "1" and leaves the button
                                    // untouched.
                                    int onLineState = -1;
                                    switch (onLineErrcode) {
                                        case "0":
                                            onLineState = 0;
                                            break;
                                        case "1":
                                            onLineState = 1;
                                            break;
                                        default:
                                            break;
                                    }
                                    switch (onLineState) {
                                        case 0:
                                            mMRZXBtn.setText("已完成");
                                            mMRZXBtn.setTextColor(getResources().getColor(R.color.white));
                                            mMRZXBtn.setBackgroundResource(R.drawable.custom_task_ywc_bg);
                                            mMRZXBtn.setClickable(false);
                                            break;
                                        // Unlike the other tasks, the online state "1" is shown as
                                        // not finished and stays unclickable, so this button is
                                        // never made clickable by a status reply.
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
                        // Only errcode "1" counts as success; any other code gives no toast and no
                        // refresh.
                        if(errcode.equals("1")){
                            object.optString("details");
                            postUI(new Runnable() {
                                @Override
                                public void run() {
                                    toast("领取成功");
                                    // Calls the one-argument overload, so the claimed button's new
                                    // state comes from the server and is not set here.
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
        // The user id is read again on each tap rather than kept from initView.
        String userId=UserInfoUtils.getInstance().getUserId(TaskUI.this);
        // Claim codes do not follow button order. Profile is "1", first charge "2", first article
        // "3", online "4" and share "5". Changing a code here changes which task the server
        // credits.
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
