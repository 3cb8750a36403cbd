/*
 * Shows the signed-in user's account balances. initView sets the header and fills three
 * explanatory text views from HTML strings. It then binds six number views, makes the tx view
 * clickable and requests the user's data. The response callback parses the "details" object into
 * the string fields and hands a Runnable to postUI, which writes six of those fields into the
 * number views. Clicking tx only shows a toast.
 */
package com.cn.elvitor.mfl.ui;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cn.elvitor.mfl.DCBaseUI;
import com.cn.elvitor.mfl.R;
import com.cn.elvitor.mfl.tools.UserInfoUtils;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class MyAccountUI extends DCBaseUI implements View.OnClickListener {

    /**
     * Three explanatory text views. Their text is set once in initView and never changes.
     */
    private TextView mSMTv;
    private TextView mJBTv;
    private TextView mMDTv;

    /**
     * Six number views. They show layout defaults until a response is parsed, then the six strings
     * written in the postUI Runnable.
     */
    private TextView mWDJBTv;
    private TextView mWDMBTv;
    private TextView mCZJBTv;
    private TextView mSYJBTv;
    private TextView mXTMBTv;
    private TextView mSYMBTv;

    private TextView mTXTv;

    /**
     * All of these are filled from the response's "details" object. Only money, mbCount,
     * usermoney, tomoney, sysmbCount and usermbCount reach a view; the rest are stored and not
     * read in this class.
     */
    private String articleCount;
    private String fansCount;
    private String flag;
    private String followCount;
    private String mbCount;
    private String money;
    private String score;
    private String userPrice;

    private String usermoney;
    private String usermbCount;
    private String sysmbCount;
    private String tomoney;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView looks its views up with findViewById, so it relies on this layout being set
        // first.
        setContentView(R.layout.activity_my_account_ui);
    }


    @Override
    public void initView() {
        QianDWHeader qianDWHeader = getHeader();
        qianDWHeader.rightLayout.setVisibility(View.GONE);
        qianDWHeader.titleText.setText("我的账户");

        mSMTv = (TextView) findViewById(R.id.sm_tx);
        mJBTv = (TextView) findViewById(R.id.sm_jb);
        mMDTv = (TextView) findViewById(R.id.sm_md);

        // Html.fromHtml turns the font tags into colored spans and each <br/> into a line break,
        // so the text views get styled text rather than raw markup.
        String mTx = "可提现余额=可提现" + "<font color='#ffce1e'>" + "金币" + "</font>" + "+可提现<font color='#96e63c'>萌豆</font>，提现时间为每月1-5号。";
        String mJB = "金币是一种平台币，通过充值或用户赠送礼物获得，可用于平台内的消费。";
        String mMD = "1、萌豆是平台为增加活跃而设定的一种免费的礼物，平台有权对其进行解释、处理、调整。<br/>" +
                "2.萌豆兑换比例为 100萌豆=1元；<br/>" +
                "3.系统赠送的萌豆不可提现，用户赠送的萌豆可提现。萌豆的赠送或趣玩消费优先使用系统赠送的萌豆。";

        mSMTv.setText(Html.fromHtml(mTx));
        mJBTv.setText(Html.fromHtml(mJB));
        mMDTv.setText(Html.fromHtml(mMD));

        mWDJBTv = (TextView) findViewById(R.id.jb_numbs);
        mWDMBTv = (TextView) findViewById(R.id.mb_numbs);
        mCZJBTv = (TextView) findViewById(R.id.cz_numbs);
        mSYJBTv = (TextView) findViewById(R.id.sy_numbs);
        mXTMBTv = (TextView) findViewById(R.id.xt_numbs);
        mSYMBTv = (TextView) findViewById(R.id.mb_sy_numbs);

        mTXTv = (TextView) findViewById(R.id.tx);
        mTXTv.setOnClickListener(this);

        // The request is keyed by the user id from UserInfoUtils. The number views fill in only
        // when the asynchronous response arrives.
        getData(UserInfoUtils.getInstance().getUserId(this));
    }

    @Override
    protected EditText getEdittext() {
        // This screen has no text input, so null is returned to the base class.
        return null;
    }

    /**
     * Posts fromUId to the user-data endpoint. The callback either toasts on failure or updates
     * fields and views.
     */
    private void getData(String fromUId) {
        OkHttpUtils.post()
                .url("https://server.example:8080/app/apiUser/userData.html")
                .addParams("fromUId",fromUId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // Network failure only toasts. The number views keep whatever they showed
                        // before.
                        toast("请求失败");
                    }

                    @Override
                    public void onResponse(String response) {
                        // An empty body or the literal text "null" ends the callback without
                        // touching any field or view.
                        if(response.equals("null") ||TextUtils.isEmpty(response))return;
                        try {
                            // optString returns "" for a missing key. If "details" is absent, new
                            // JSONObject("") throws a JSONException, which is caught below.
                            JSONObject jsonObject = new JSONObject(response);
                            String errcode = jsonObject.optString("errcode");
                            String details = jsonObject.optString("details");
                            String errmsg = jsonObject.optString("errmsg");

                            JSONObject detailsObject = new JSONObject(details);
                            articleCount = detailsObject.optString("articleCount");
                            fansCount = detailsObject.optString("fansCount");
                            flag = detailsObject.optString("flag");
                            followCount = detailsObject.optString("followCount");
                            mbCount = detailsObject.optString("mbCount");
                            money = detailsObject.optString("money");
                            score = detailsObject.optString("score");
                            userPrice = detailsObject.optString("userPrice");

                            usermoney = detailsObject.optString("usermoney");
                            usermbCount = detailsObject.optString("usermbCount");
                            sysmbCount = detailsObject.optString("sysmbCount");
                            tomoney = detailsObject.optString("tomoney");


                            // The view writes run inside a Runnable given to postUI, after every
                            // field above has been assigned.
                            postUI(new Runnable() {
                                @Override
                                public void run() {
                                    mWDJBTv.setText(money);
                                    mWDMBTv.setText(mbCount);

                                    mCZJBTv.setText(usermoney);
                                    mSYJBTv.setText(tomoney);

                                    mXTMBTv.setText(sysmbCount);
                                    mSYMBTv.setText(usermbCount);
                                }
                            });
                        } catch (JSONException e) {
                            // A parse failure is only logged. The views keep their previous
                            // values.
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Only the tx view is handled; it shows a toast and opens nothing.
        switch (v.getId()) {
            case R.id.tx:
                toast("功能正在开发中");
                break;
        }
    }
}
