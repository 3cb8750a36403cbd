/*
 * Runs the first step of a password reset. The user enters a phone number, requests an SMS code,
 * then types the code and moves on. Requesting a code starts a countdown on the request button,
 * posts the number to the code endpoint, and locks the phone field until the reply or an error
 * unlocks it. The next button passes the number and the code, unchecked, to UpPasswordUI.
 */
package com.cn.elvitor.mfl.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.cn.elvitor.mfl.DCBaseUI;
import com.cn.elvitor.mfl.R;
import com.cn.elvitor.mfl.tools.ActivityCollector;
import com.cn.elvitor.mfl.tools.CountDownTimerUtils;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码
 */
public class FindPassWordUI extends DCBaseUI implements View.OnClickListener {

    //获取短信验证码
    private Button mBtn;
    //下一步
    private Button mQDBtn;
    private EditText mPhoneEt;
    private EditText mCodeEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_pass_word_ui);
        // Registers this screen with ActivityCollector as soon as it is created.
        ActivityCollector.addActivity(this);
    }

    @Override
    public void initView() {
        QianDWHeader header = getHeader();
        header.rightLayout.setVisibility(View.GONE);
        header.titleText.setText("重置密码");
        mBtn = (Button) findViewById(R.id.hqyzm);
        mQDBtn = (Button) findViewById(R.id.button);
        mPhoneEt = (EditText) findViewById(R.id.phone_et);
        // The verification-code input uses the view id pass_et.
        mCodeEt = (EditText) findViewById(R.id.pass_et);
        mBtn.setOnClickListener(this);
        mQDBtn.setOnClickListener(this);
    }

    @Override
    protected EditText getEdittext() {
        return null;
    }

    //获取验证码
    private void getYZMData(String mobile) {
        // The phone number is sent under the key "mname", and the errmsg text of the reply is
        // shown to the user.
        OkHttpUtils.post().url("https://api.example:8080/app/apiUser/gainUpdPasswordCode.html")
                .addParams("mname", mobile)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        toast("请求失败！");
                        postUI(new Runnable() {
                            @Override
                            public void run() {
                                // Touch focus is restored so the number can be edited again after
                                // the request fails.
                                mPhoneEt.setFocusableInTouchMode(true);
                            }
                        });
                    }

                    @Override
                    public void onResponse(String response) {
                        if (response.equals("null") || TextUtils.isEmpty(response)) {
                            return;
                        }
                        try {
                            JSONObject object = new JSONObject(response);
                            String errcode = object.optString("errcode");
                            String details = object.optString("details");
                            final String errmsg = object.optString("errmsg");
                            // Any reply that parses as JSON has its errmsg shown as a toast, and
                            // the phone field is unlocked for editing.
                            postUI(new Runnable() {
                                @Override
                                public void run() {
                                    toast(errmsg);
                                    mPhoneEt.setFocusableInTouchMode(true);
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onClick(View view) {
        // Both fields are read on every click, before the code checks which button fired.
        String zh = mPhoneEt.getText().toString();
        String code = mCodeEt.getText().toString();
        switch (view.getId()) {
            case R.id.hqyzm:
                if (!TextUtils.isEmpty(zh)) {
                    //开始倒计时
                    CountDownTimerUtils mCountDownTimerUtils = new CountDownTimerUtils(mBtn, 60000, 1000);
                    mCountDownTimerUtils.start();
                    getYZMData(zh);
                    // Locks the phone field so the number cannot be changed while the code request
                    // is pending. The callbacks in getYZMData unlock it.
                    mPhoneEt.setFocusable(false);
                } else {
                    toast("请输入您的账号！");
                }
                break;
            case R.id.button:
                if (!TextUtils.isEmpty(zh) && !TextUtils.isEmpty(code)) {
                    // The code is not checked here. It goes on as the "code" extra, with the phone
                    // number under "zh".
                    Intent intent = new Intent(this, UpPasswordUI.class);
                    intent.putExtra("zh", zh);
                    intent.putExtra("code", code);
                    startActivity(intent);
                } else {
                    toast("请填写手机号或者验证码");
                }
                break;
        }
    }
}
