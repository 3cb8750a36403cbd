/*
 * Collects a report about the user whose id arrives in the "id" intent extra and posts it to the
 * server. Four checkboxes act as a single-choice group, and the label of the checked one becomes
 * the reason kept in mCase. Edit texts supply the description and three optional contact fields.
 * The login pair userId and token is read from the "userInfo" preferences in initView. onClick
 * validates the input before getData sends it; a reply with errcode "1" closes the screen, and any
 * other parsed reply toasts the server's errmsg.
 */
package com.cn.elvitor.mfl.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.cn.elvitor.mfl.DCBaseUI;
import com.cn.elvitor.mfl.R;
import com.cn.elvitor.mfl.tools.PhoneUtils;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 举报
 */
public class ReportUI extends DCBaseUI implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_ui);
    }

    /**
     * Description text sent as content; it must be non-empty before anything is sent.
     */
    private EditText mNREt;
    /**
     * Reason checkboxes; their listeners keep at most one checked and copy its label into mCase.
     */
    private AppCompatCheckBox mSQDSCb;
    private AppCompatCheckBox mXJDGCb;
    private AppCompatCheckBox mDYZPCb;
    private AppCompatCheckBox mQTCb;
    /**
     * Contact fields, sent as phone, email and qq respectively. At least one must be filled, and
     * phone and email are format-checked only when non-empty.
     */
    private EditText mSJHEt;
    private EditText mYXEt;
    private EditText mQQEt;
    private Button mQDBtn;
    /**
     * Read from shared preferences in initView; if either is empty, onClick ignores the button.
     */
    private String userId;
    private String token;
    /**
     * Label of the currently checked reason box, or null/empty when none is checked; an empty
     * value blocks submission.
     */
    private String mCase;
    /**
     * Id of the reported user from the "id" extra, sent as reportUserId.
     */
    private String id;

    @Override
    public void initView() {
        QianDWHeader header = getHeader();
        header.rightLayout.setVisibility(View.GONE);
        header.titleText.setText("举报");
        id = getIntent().getStringExtra("id");
        mNREt = (EditText) findViewById(R.id.nr_et);
        mSQDSCb = (AppCompatCheckBox) findViewById(R.id.sqdx_cb);
        mXJDGCb = (AppCompatCheckBox) findViewById(R.id.xjdg_cb);
        mDYZPCb = (AppCompatCheckBox) findViewById(R.id.dyzp_cb);
        mQTCb = (AppCompatCheckBox) findViewById(R.id.qt_cb);
        mSJHEt = (EditText) findViewById(R.id.sjh_et);
        mYXEt = (EditText) findViewById(R.id.yx_et);
        mQQEt = (EditText) findViewById(R.id.qq_et);
        mQDBtn = (Button) findViewById(R.id.qd);
        mQDBtn.setOnClickListener(this);
        mNREt.clearFocus();
        mSJHEt.clearFocus();
        mYXEt.clearFocus();
        mQQEt.clearFocus();
        // The four listeners form a radio-like group. Checking a box first unchecks the other
        // three, and each box whose state actually changes fires its own listener with false,
        // which blanks mCase. So the label must be assigned after the unchecking, or it would be
        // wiped. Example: with the second box checked, checking the first fires the second's
        // listener (mCase becomes empty), and then mCase becomes the first box's label. Unchecking
        // the selected box leaves mCase empty.
        mSQDSCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    mXJDGCb.setChecked(false);
                    mDYZPCb.setChecked(false);
                    mQTCb.setChecked(false);
                    mCase = mSQDSCb.getText().toString();
                } else {
                    mCase = "";
                }
            }
        });
        mXJDGCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    mSQDSCb.setChecked(false);
                    mDYZPCb.setChecked(false);
                    mQTCb.setChecked(false);
                    mCase = mXJDGCb.getText().toString();
                } else {
                    mCase = "";
                }

            }
        });
        mDYZPCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    mSQDSCb.setChecked(false);
                    mXJDGCb.setChecked(false);
                    mQTCb.setChecked(false);
                    mCase = mDYZPCb.getText().toString();
                } else {
                    mCase = "";
                }

            }
        });
        mQTCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    mSQDSCb.setChecked(false);
                    mDYZPCb.setChecked(false);
                    mXJDGCb.setChecked(false);
                    mCase = mQTCb.getText().toString();
                } else {
                    mCase = "";
                }

            }
        });
        // Empty strings are the defaults when no login is stored, and that makes onClick ignore
        // the button.
        SharedPreferences mSharedPreferences = getSharedPreferences("userInfo", MODE_PRIVATE);
        userId = mSharedPreferences.getString("userId", "");
        token = mSharedPreferences.getString("token", "");
    }

    /**
     * Posts the report as form parameters; the trailing arguments are ordered phone, qq, email.
     * Only a non-empty reply other than the literal "null" is parsed. A reply that is not a JSON
     * object is only logged, so the screen stays open with no message.
     */
    private void getData(String userId, String token, String reportUserId, String cause, String content, String phone,
                         String qq, String email) {
        OkHttpUtils
                .post()
                .url("https://api.example:8080/app/apiFeedback/reportUser.html")
                .addParams("userId", userId)
                .addParams("token", token)
                .addParams("reportUserId", reportUserId)
                .addParams("cause", cause)
                .addParams("content", content)
                .addParams("phone", phone)
                .addParams("qq", qq)
                .addParams("email", email)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        toast("请求失败!");
                    }

                    @Override
                    public void onResponse(String response) {
                        if (!response.equals("null") && !TextUtils.isEmpty(response)) {
                            try {
                                JSONObject object = new JSONObject(response);
                                // optString gives an empty string for a missing key, so a reply
                                // without errcode counts as a failure and toasts errmsg, which may
                                // itself be empty.
                                final String errmsg = object.optString("errmsg");
                                final String errcode = object.optString("errcode");
                                // Success means errcode equals the string "1", and the screen then
                                // finishes. Otherwise it stays open for another attempt.
                                postUI(new Runnable() {

                                    @Override
                                    public void run() {
                                        if (!errcode.equals("1")) {
                                            toast(errmsg);
                                        } else {
                                            toast("举报成功！");
                                            finish();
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
     * 当前界面不需要
     */
    @Override
    protected EditText getEdittext() {
        return null;
    }

    @Override
    public void onClick(View view) {
        // Only the confirm button is handled, and without a stored login the click does nothing.
        switch (view.getId()) {
            case R.id.qd:
                if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(token)) {
                    String content = mNREt.getText().toString();
                    String sjh = mSJHEt.getText().toString();
                    String yx = mYXEt.getText().toString();
                    String qq = mQQEt.getText().toString();
                    // Checks run in a fixed order and stop at the first failure: reason,
                    // description, at least one contact, then phone format, then email format. QQ
                    // is never format-checked. Example: reason picked, description filled and only
                    // QQ given; the phone and email checks are skipped because those fields are
                    // empty, and the report is sent.
                    if (TextUtils.isEmpty(mCase)) {
                        toast("请选择举报原因！");
                    } else if (TextUtils.isEmpty(content)) {
                        toast("请填写内容描述！");
                    } else if (TextUtils.isEmpty(sjh) && TextUtils.isEmpty(yx) && TextUtils.isEmpty(qq)) {
                        toast("请至少填写一项联系方式！");
                    } else if (!TextUtils.isEmpty(mCase) && !TextUtils.isEmpty(content) || !TextUtils.isEmpty(sjh)
                            || !TextUtils.isEmpty(yx) || !TextUtils.isEmpty(qq)) {
                        if (!TextUtils.isEmpty(sjh) && !PhoneUtils.isPhone(sjh)) {
                            toast("请填写正确的手机号！");
                        } else {
                            if (!TextUtils.isEmpty(yx) && !PhoneUtils.isEmail(yx)) {
                                toast("请填写正确的邮箱！");
                            } else {
                                // yx goes in the email slot and qq in the qq slot, matching
                                // getData's phone, qq, email parameter order.
                                getData(userId, token, id, mCase, content, sjh, qq, yx);
                            }

                        }
                    }
                }
                break;
        }
    }
}
