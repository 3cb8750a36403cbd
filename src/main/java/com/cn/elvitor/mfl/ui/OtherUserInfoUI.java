/*
 * Shows another user's profile and offers report and blacklist actions on that user. initView
 * reads the uId extra, binds the views and calls getData, which posts that id to the user-detail
 * endpoint. On a non-empty reply, getData parses the nested details JSON into the string fields,
 * then fills the avatar, name, ID and four profile rows through postUI, showing 未填写 for any empty
 * value. The header's right image button opens a three-item menu: the first item opens ReportUI
 * for the same uId, and the second posts a blacklist request with the current user's id and token,
 * then toasts the server's errmsg. Transport failures only toast, and JSON parse errors are
 * printed while the views stay as laid out.
 */
package com.cn.elvitor.mfl.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cn.elvitor.mfl.DCBaseUI;
import com.cn.elvitor.mfl.R;
import com.cn.elvitor.mfl.tools.GlideCircleTransform;
import com.cn.elvitor.mfl.tools.UserInfoUtils;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class OtherUserInfoUI extends DCBaseUI{

    private ImageView mHeadImage;
    private TextView mName;
    private TextView mId;
    private TextView mGXQMTv;
    private TextView mXBTv;
    private TextView mNLTv;
    private TextView mXZTv;
    private TextView mDQTv;
    /**
     * Id this screen was opened with, taken from the intent; getData and both menu actions use it.
     */
    private String uId;
    private String PSignature;
    /**
     * Id echoed back by the server inside details; only this one is displayed, after the ID:
     * prefix.
     */
    private String UId;
    private String age;
    private String address;
    private String nickName;
    private String constellation;
    /**
     * Avatar URL; when it is empty the image view keeps whatever the layout gives it.
     */
    private String headIcon;
    private String sex;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_user_info_ui);
    }

    @Override
    public void initView() {
        QianDWHeader header = getHeader();
        header.rightText.setVisibility(View.GONE);
        header.titleText.setText("个人资料");
        header.rightImageBtn.setBackgroundResource(R.mipmap.more_gd);
        // Read before the view lookups and before getData at the end of this method, which sends
        // it as fromUId.
        uId = getIntent().getStringExtra("uId");
        mHeadImage = (ImageView) findViewById(R.id.head_img);
        mName = (TextView) findViewById(R.id.name);
        mId = (TextView) findViewById(R.id.id);
        mGXQMTv = (TextView) findViewById(R.id.gxqm_tv);
        mXBTv = (TextView) findViewById(R.id.xb_tv);
        mNLTv = (TextView) findViewById(R.id.nl_tv);
        mXZTv = (TextView) findViewById(R.id.xz_tv);
        mDQTv = (TextView) findViewById(R.id.dq_tv);
        header.rightImageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                showMenuDialog();
            }
        });

        // The request starts last, so every view field is already bound when the callback writes
        // to them.
        getData(uId);
    }

    @Override
    protected EditText getEdittext() {
        return null;
    }


    private void getData(String fromUId){
        OkHttpUtils.post()
                .url("https://server.example:8080/app/apiUser/userDetail.html")
                .addParams("fromUId",fromUId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        toast("请求失败");
                    }

                    @Override
                    public void onResponse(String response) {
                        // Replies that are empty or the literal text null are ignored, leaving the
                        // views unchanged.
                        if(!response.equals("null") && !TextUtils.isEmpty(response)){
                            try {
                                JSONObject object = new JSONObject(response);
                                String errcode = object.optString("errcode");
                                String details = object.optString("details");
                                String errmsg = object.optString("errmsg");
                                // details is itself a JSON string; if the key is absent, optString
                                // yields an empty string, this constructor throws JSONException,
                                // and the catch below prints it.
                                JSONObject jsonObject = new JSONObject(details);
                                // These fields are written in the network callback and read in the
                                // runnable below; optString returns an empty string for absent
                                // keys, which the checks below turn into 未填写.
                                PSignature = jsonObject.optString("PSignature");
                                UId = jsonObject.optString("UId");
                                age = jsonObject.optString("age");
                                address = jsonObject.optString("address");
                                nickName = jsonObject.optString("nickName");
                                constellation = jsonObject.optString("constellation");
                                headIcon = jsonObject.optString("headIcon");
                                sex = jsonObject.optString("sex");
                                postUI(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The avatar is loaded only when a URL is present, and it
                                        // is cropped to a circle by GlideCircleTransform.
                                        if(!TextUtils.isEmpty(headIcon)){
                                            Glide.with(OtherUserInfoUI.this).load(headIcon).
                                                    bitmapTransform(new GlideCircleTransform(OtherUserInfoUI.this))
                                                    .into(mHeadImage);
                                        }
                                        // Name and ID have no placeholder: an empty nickname
                                        // leaves the row blank, and an empty UId shows just ID:.
                                        mName.setText(nickName);
                                        mId.setText("ID:"+UId);
                                        // Each optional row follows the same rule: empty or
                                        // missing shows 未填写, otherwise the server text as-is.
                                        if(TextUtils.isEmpty(PSignature)){
                                            mGXQMTv.setText("未填写");
                                        }else{
                                            mGXQMTv.setText(PSignature);
                                        }
                                        if(TextUtils.isEmpty(sex)){
                                            mXBTv.setText("未填写");
                                        }else {
                                            mXBTv.setText(sex);
                                        }
                                        if(TextUtils.isEmpty(age)){
                                            mNLTv.setText("未填写");
                                        }else {
                                            mNLTv.setText(age);
                                        }
                                        if(TextUtils.isEmpty(constellation)){
                                            mXZTv.setText("未填写");
                                        }else {
                                            mXZTv.setText(constellation);
                                        }
                                        if(TextUtils.isEmpty(address)){
                                            mDQTv.setText("未填写");
                                        }else {
                                            mDQTv.setText(address);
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
     * which follows the order of items: 0 opens the report screen, 1 sends the blacklist request,
     * and 2 does nothing beyond the dialog closing on selection, as list dialogs do. The Builder
     * gets -1 as its theme argument.
     */
    private AlertDialog showMenuDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this,-1);
        final String[] items = {"举报该用户", "加入黑名单","取消"};//创建item
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch(which){
                    case 0:
                        Intent intent = new Intent(OtherUserInfoUI.this,ReportUI.class);
                        // ReportUI receives the viewed user's id under the key id.
                        intent.putExtra("id",uId);
                        startActivity(intent);

                        break;
                    case 1:
                        // The target is the viewed uId, while the acting user's id and token come
                        // from UserInfoUtils for the logged-in account.
                        getAddBlankUserData(uId,
                                UserInfoUtils.getInstance().getUserId(OtherUserInfoUI.this),
                                UserInfoUtils.getInstance().getToken(OtherUserInfoUI.this),
                                "0");


                        break;
                    case 2:

                        break;

                }

            }
        });
        AlertDialog dlg = builder.create();
        dlg.show();
        return dlg;
    }


    /**
     * Posts toUId, userId and token to the blacklist endpoint with blackFlag sent as the fixed
     * value 1. The server's errmsg is shown as a toast, even when it is empty.
     */
    private void getAddBlankUserData(String toUId,
                                     String userId,
                                     String token,
                                     String blackFlag){
        OkHttpUtils.post()
                .url("https://server.example:8080/app/apiUser/addUserBlacklist.html")
                .addParams("toUId",toUId)
                .addParams("userId",userId)
                .addParams("token",token)
                .addParams("blackFlag","1")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        toast("请求失败！");
                    }

                    @Override
                    public void onResponse(String response) {
                        // Same guard as getData: an empty or null-text reply produces no toast at
                        // all.
                        if(!response.equals("null") && !TextUtils.isEmpty(response)){
                            try {
                                JSONObject object = new JSONObject(response);
                                String errcode = object.optString("errcode");
                                String details = object.optString("details");
                                // Declared final so the runnable can capture it; the toast goes
                                // through postUI like the view updates in getData.
                                final String errmsg = object.optString("errmsg");
                                postUI(new Runnable() {
                                    @Override
                                    public void run() {

                                        toast(errmsg);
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
