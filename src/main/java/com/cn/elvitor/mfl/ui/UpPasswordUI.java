/*
 * A screen for resetting a password. It reads a verification code and an account value from the
 * launching Intent's "code" and "zh" extras, and checks that the two password fields match. It
 * then posts the account, code and password to the server. On a reply, it parses the JSON, toasts
 * its errmsg, and when that text equals the exact success string it closes every activity held by
 * ActivityCollector, this one included.
 */
package com.cn.elvitor.mfl.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.cn.elvitor.mfl.DCBaseUI;
import com.cn.elvitor.mfl.R;
import com.cn.elvitor.mfl.tools.ActivityCollector;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class UpPasswordUI extends DCBaseUI implements View.OnClickListener{
    private Button mQDBtn;
    private EditText mPassEt,mQRPassEt;
    /**
     * Filled in initView from the Intent extras and passed to getData unchanged; if the launching
     * Intent lacks an extra, the field is null.
     */
    private String code;
    private String zh;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_up_password_ui);
        // Registering here puts this screen in the set that ActivityCollector.finishAll closes
        // after a successful reset.
        ActivityCollector.addActivity(this);
    }

    @Override
    public void initView() {
        QianDWHeader header = getHeader();
        header.titleText.setText("重置密码");
        header.rightLayout.setVisibility(View.GONE);
        code = getIntent().getStringExtra("code");
        zh = getIntent().getStringExtra("zh");
        mQDBtn = (Button)findViewById(R.id.button);
        // The first password field is bound to R.id.phone_et and the confirmation field to
        // R.id.pass_et.
        mPassEt = (EditText)findViewById(R.id.phone_et);
        mQRPassEt = (EditText)findViewById(R.id.pass_et);
        mQDBtn.setOnClickListener(this);
    }

    @Override
    protected EditText getEdittext() {
        // Supplies no EditText to DCBaseUI.
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button:
                String password = mPassEt.getText().toString();
                String password2 = mQRPassEt.getText().toString();
                // An empty first password is rejected; an empty confirmation can only match an
                // empty first password, which is also rejected. Text is not trimmed, so "abc " and
                // "abc" count as different.
                if (TextUtils.isEmpty(password) || !password.equals(password2)){
                    toast("请确认两次输入的密码一样");
                }else {
                    // password2 equals password at this point, so either could be sent.
                    getData(code,password2,zh);
                }
                break;
        }
    }

    /**
     * Sends a form POST with the fields mname, verificationCode and mpassword, in that mapping
     * from the arguments.
     */
    private void getData(String verificationCode, String mpassword, String mname) {
        OkHttpUtils.post()
                .url("https://api.example:8080/app/apiUser/userUpdPassword.html")
                .addParams("mname",mname)
                .addParams("verificationCode",verificationCode)
                .addParams("mpassword",mpassword)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        toast("请求失败！");
                    }

                    @Override
                    public void onResponse(String response) {
                        // An empty body or the literal text "null" ends the callback with no
                        // toast.
                        if (response.equals("null") ||TextUtils.isEmpty(response)){
                            return;
                        }
                        try {
                            JSONObject object = new JSONObject(response);
                            object.optString("errcode");
                            object.optString("details");
                            // optString yields an empty string when errmsg is absent, so the toast
                            // and the comparison below still run.
                            final String errmsg = object.optString("errmsg");
                            postUI(new Runnable() {
                                @Override
                                public void run() {
                                    toast(errmsg);
                                    // Only an exact match closes the screens; any other message is
                                    // only toasted and the screen stays open.
                                    if (errmsg.equals("修改密码成功")){
                                        ActivityCollector.finishAll();
                                    }
                                }
                            });

                        } catch (JSONException e) {
                            // Malformed JSON is only logged, so the user sees no message.
                            e.printStackTrace();
                        }
                    }
                });
    }
}
