/*
 * Registers an account by phone number, password and SMS verification code. The code button
 * validates the phone and matching passwords, starts a 60-second countdown, locks the three inputs
 * and requests a code. The inputs are unlocked again on failure or when the server reports the
 * number as already registered. The register button repeats the validation and posts phone,
 * password and code. On success it saves the returned id, name and password in the "userInfo"
 * preferences and closes the screen.
 */
package com.cn.elvitor.mfl.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.cn.elvitor.mfl.DCBaseUI;
import com.cn.elvitor.mfl.R;
import com.cn.elvitor.mfl.tools.CountDownTimerUtils;
import com.cn.elvitor.mfl.tools.PhoneUtils;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterUI extends DCBaseUI implements View.OnClickListener {

    private EditText mPhoneEt;
    private EditText mCodeEt;
    private EditText mPassEt;
    private EditText mQRPassEt;
    /**
     * Code-request button; also passed to CountDownTimerUtils for the countdown.
     */
    private Button mHQCode;
    private Button mRegistBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_ui);
    }

    @Override
    public void initView() {
        QianDWHeader header = getHeader();
        header.rightLayout.setVisibility(View.GONE);
        header.titleText.setText("注册会员");
        mHQCode = (Button)findViewById(R.id.hqyzm);
        mHQCode.setOnClickListener(this);
        mPhoneEt = (EditText) findViewById(R.id.phone_et);
        mPassEt = (EditText) findViewById(R.id.pass_et);
        mQRPassEt = (EditText) findViewById(R.id.qr_pass_et);
        mCodeEt = (EditText) findViewById(R.id.code_et);
        mRegistBtn = (Button) findViewById(R.id.button);
        mRegistBtn.setOnClickListener(this);
    }

    @Override
    protected EditText getEdittext() {
        return null;
    }

    /**
     * errcode "1" counts as success; any other errcode shows the server's errmsg.
     */
    private void getData(final String phone, String pass, String code ) {
        OkHttpUtils
                .post()
                .url("https://api.example:8080/app/apiUser/userRegister.html")
                .addParams("mname",phone)
                .addParams("mpassword",pass)
                .addParams("verificationCode",code)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        toast("请求失败！");
                    }
                    @Override
                    public void onResponse(String response) {
                        if (!response.equals("null")&&!TextUtils.isEmpty(response)){
                            try {
                                JSONObject object = new JSONObject(response);
                                String errcode = object.optString("errcode");
                                String errmsg = object.optString("errmsg");
                                if (errcode.equals("1")){
                                    String details = object.optString("details");
                                    // "details" is a nested JSON object sent as text, holding the
                                    // new account's id, mname and mpassword.
                                    JSONObject detailsObject = new JSONObject(details);
                                    String userId = detailsObject.optString("id");
                                    String mname = detailsObject.optString("mname");
                                    String mpassword = detailsObject.optString("mpassword");

                                    // Saved under the keys userId, name and passWord in the
                                    // private "userInfo" file; other screens reading these must
                                    // use the same keys.
                                    SharedPreferences mSharedPreferences = RegisterUI.this.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = mSharedPreferences.edit();
                                    editor.putString("userId",userId);
                                    editor.putString("name",mname);
                                    editor.putString("passWord",mpassword);
                                    // commit writes synchronously, so the values are stored before
                                    // the screen finishes.
                                    editor.commit();

                                    // Toast and finish run together through postUI once the data
                                    // is saved.
                                    postUI(new Runnable() {
                                        @Override
                                        public void run() {
                                            toast("注册成功！");
                                            finish();
                                        }
                                    });
                                }else {
                                    toast(errmsg);
                                }
                            }catch (JSONException e){
                                e.printStackTrace();
                            }
                        }
                    }
                });

    }
    private void getCodeData(String phone) {
        OkHttpUtils
                .post()
                .url("https://api.example:8080/app/apiUser/gainVerificationCode.html")
                .addParams("mname",phone)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        toast("验证码获取失败！");
                        // Re-enables editing of phone and passwords, which onClick locked before
                        // requesting the code.
                        mPhoneEt.setFocusableInTouchMode(true);
                        mPassEt.setFocusableInTouchMode(true);
                        mQRPassEt.setFocusableInTouchMode(true);
                    }

                    @Override
                    public void onResponse(String response) {
                        if (!response.equals("null")&&!TextUtils.isEmpty(response)) {
                            try {
                                JSONObject object = new JSONObject(response);
                                final String errmsg = object.optString("errmsg");
                                // Every parsed response shows errmsg to the user, whether or not a
                                // code was sent.
                                postUI(new Runnable() {
                                    @Override
                                    public void run() {
                                        toast(errmsg);
                                        // Only this exact message unlocks the fields; any other
                                        // reply keeps them locked, so the number and passwords
                                        // cannot change after a code is sent.
                                        if(errmsg.equals("该手机已注册")){
                                            mPhoneEt.setFocusableInTouchMode(true);
                                            mPassEt.setFocusableInTouchMode(true);
                                            mQRPassEt.setFocusableInTouchMode(true);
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

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.hqyzm:
                String aPhone = mPhoneEt.getText().toString().trim();
                String pass = mPassEt.getText().toString();
                String qrPass = mQRPassEt.getText().toString();

                // Phone format is checked by PhoneUtils.isPhone on the trimmed text.
                if (!PhoneUtils.isPhone(aPhone)) {
                    toast("请输入正确的手机号!");
                    break;
                }else if (!TextUtils.isEmpty(pass)&&pass.equals(qrPass)) {
                        if (TextUtils.isEmpty(qrPass)){
                            toast("请检查两次输入的密码是否一致！");
                        }else{
                            // Constructed with the button, 60000 ms total and 1000 ms step.
                            CountDownTimerUtils mCountDownTimerUtils = new CountDownTimerUtils(mHQCode, 60000, 1000);
                            mCountDownTimerUtils.start();
                            // Locks phone and password inputs so they match the number the code is
                            // sent to.
                            mPhoneEt.setFocusable(false);
                            mPassEt.setFocusable(false);
                            mQRPassEt.setFocusable(false);
                            getCodeData(aPhone);
                        }
                }else{
                    toast("请检查两次输入的密码是否一致！");
                    break;
                }
                break;
            case R.id.button:
                String bPhone = mPhoneEt.getText().toString().trim();
                String aPass = mPassEt.getText().toString();
                String aQRPass = mQRPassEt.getText().toString();
                String aCode = mCodeEt.getText().toString();
                // Same phone and password checks as the code button; the code itself is not
                // checked here and is sent as typed, even if empty.
                if (PhoneUtils.isPhone(bPhone)) {
                    if (TextUtils.isEmpty(aPass)||!aPass.equals(aQRPass)){
                        toast("请检查两次输入的密码是否一致！");
                        break;
                    }else if(TextUtils.isEmpty(aQRPass)) {
                        toast("请检查两次输入的密码是否一致！");
                        break;
                    }else{
                        getData(bPhone, aPass, aCode);
                    }
                }else {
                    toast("请输入正确的手机号!");
                }
                break;
        }
    }
}
