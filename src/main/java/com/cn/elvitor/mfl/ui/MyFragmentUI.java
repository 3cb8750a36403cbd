/*
 * A profile fragment. createView inflates the layout and binds views and click listeners through
 * the private initView. onResume reads the user id from the "userInfo" preferences, loads the
 * circular avatar and nickname, and then either requests the user's counts or shows zero
 * placeholders. onClick re-reads the user id and opens the matching screen only when it is
 * non-empty; otherwise it toasts, except the head, which opens login. The public getData()
 * refetches only until the first successful response has set isFirst to 2.
 */
package com.cn.elvitor.mfl.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cn.elvitor.mfl.DCBaseFrament;
import com.cn.elvitor.mfl.R;
import com.cn.elvitor.mfl.tools.GlideCircleTransform;
import com.cn.elvitor.mfl.tools.UserInfoUtils;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFragmentUI extends DCBaseFrament implements View.OnClickListener {


    private TextView mFansTv;
    private TextView mGZTv;

    private ImageView mHeadImage;
    private TextView mNameTv;
    private TextView mQBTv;
    private TextView mZPTv;
    private TextView mMPTv;

    private LinearLayout mJBLayout;
    private LinearLayout mJFLayout;

    private View mSCLayout;
    private View mHYLayout;
    private View mRWLayout;
    private View mSXLayout;
    private View mXXLayout;

    private RelativeLayout mSettingLayout;
    private static final int CAMERA_JAVA_REQUEST_CODE = 10;
    /**
     * Read from SharedPreferences in onResume. onResume and the public getData() use it, while
     * onClick reads its own copy.
     */
    private String userId;
    /**
     * Filled from the response's "details" object. money and mbCount are later passed as extras to
     * MoneyPackageUI and stay null until a response has been parsed.
     */
    private String articleCount;
    private String fansCount;
    private String flag;
    private String followCount;
    private String mbCount;
    private String money;
    private String score;
    private String userPrice;
    /**
     * Starts at 1 and is set to 2 inside the UI Runnable after a successful response. The public
     * getData() only fetches while it is still 1.
     */
    private int isFirst = 1;


    @Override
    public void initView() {
    }

    @Override
    protected EditText getEdittext() {
        return null;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view and the container attaches
        // it.
        View view = inflater.inflate(R.layout.fragment_my_fragment_ui,container,false);
        initView(view);
        return view;
    }

    /**
     * Binds every view and registers this fragment as the click listener for the head, fans,
     * follow and layout views that onClick handles.
     */
    private void initView(View view) {

        mHeadImage = (ImageView) view.findViewById(R.id.head);
        mNameTv = (TextView) view.findViewById(R.id.name);

        mSettingLayout = (RelativeLayout) view.findViewById(R.id.sz_layout);
        mXXLayout = view.findViewById(R.id.xx_layout);
        mSXLayout = view.findViewById(R.id.sx_layout);

        mSCLayout = view.findViewById(R.id.sc_layout);
        mHYLayout = view.findViewById(R.id.hy_layout);
        mRWLayout = view.findViewById(R.id.rw_layout);

        mSettingLayout.setOnClickListener(this);
        mHeadImage.setOnClickListener(this);
        mXXLayout.setOnClickListener(this);
        mSXLayout.setOnClickListener(this);
        mSCLayout.setOnClickListener(this);
        mHYLayout.setOnClickListener(this);
        mRWLayout.setOnClickListener(this);


        mFansTv = (TextView) view.findViewById(R.id.fs);
        mGZTv = (TextView) view.findViewById(R.id.gz);

        mJBLayout = (LinearLayout) view.findViewById(R.id.jb_layout);
        mJFLayout = (LinearLayout) view.findViewById(R.id.jf_layout);

        mQBTv = (TextView) view.findViewById(R.id.qb_tv);
        mZPTv = (TextView) view.findViewById(R.id.zp_tv);
        mMPTv = (TextView) view.findViewById(R.id.mp);

        mFansTv.setOnClickListener(this);
        mGZTv.setOnClickListener(this);
        mJBLayout.setOnClickListener(this);
        mJFLayout.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The key "userId" defaults to "", so a missing id is treated exactly like a logged-out
        // user below.
        SharedPreferences preferences = getActivity().getSharedPreferences("userInfo", Activity.MODE_PRIVATE);
        userId = preferences.getString("userId", "");
        String headUrl = UserInfoUtils.getInstance().getHeadIcon(getActivity());
        Glide.with(getActivity())
                .load(headUrl)
                .bitmapTransform(new GlideCircleTransform(getActivity()))
                .into(mHeadImage);

        // With a URL, the avatar loads through GlideCircleTransform. Without one, Glide.clear
        // cancels any request targeting the view, so a pending load cannot replace the placeholder
        // background.
        if(!TextUtils.isEmpty(headUrl)) {
            Glide.with(getActivity())
                    .load(headUrl)
                    .bitmapTransform(new GlideCircleTransform(getActivity()))
                    .into(mHeadImage);
        }else {
            Glide.clear(mHeadImage);
            mHeadImage.setBackgroundResource(R.mipmap.my_play);
        }
        // For a logged-out user this nickname is overwritten by the login prompt set in the else
        // branch below.
        mNameTv.setText(UserInfoUtils.getInstance().getNickName(getActivity()));

        // A non-empty id triggers a fresh request on every resume. An empty id resets fans, follow
        // and the third counter to "0", e.g. "粉丝 0", and shows the login prompt.
        if(!TextUtils.isEmpty(userId)) {
            getData(userId);
        }else {

            mFansTv.setText("粉丝"+" "+"0");
            mGZTv.setText("关注"+" "+"0");
            mMPTv.setText("萌票"+" "+"0");
            mNameTv.setText("点击头像登录");
            mHeadImage.setBackgroundResource(R.mipmap.my_play);
        }
    }

    @Override
    public void onClick(View v) {
        // The id is read from UserInfoUtils on each click instead of using the field set in
        // onResume.
        String userId = UserInfoUtils.getInstance().getUserId(getActivity());
        switch (v.getId()) {
            // Most cases follow the same rule: a non-empty user id opens the target screen, and an
            // empty one only shows a toast.
            case R.id.sc_layout:
                if (!TextUtils.isEmpty(userId)) {
                    Intent intent = new Intent(getActivity(), CollectUI.class);
                    startActivity(intent);
                } else {
                    toast("请先登录!");
                }
                break;
            case R.id.hy_layout:
                if (!TextUtils.isEmpty(userId)) {
                    Intent intent = new Intent(getActivity(), FriendUI.class);
                    startActivity(intent);
                } else {
                    toast("请先登录!");
                }
                break;

            case R.id.rw_layout:
                if (!TextUtils.isEmpty(userId)) {
                    Intent intent = new Intent(getActivity(), TaskUI.class);
                    startActivity(intent);
                } else {
                    toast("请先登录!");
                }
                break;
            // The head is the login entry point: logged in opens the user-info screen, logged out
            // opens LoginUI instead of showing a toast.
            case R.id.head:

                if (!TextUtils.isEmpty(userId)) {
                    Intent intent = new Intent(getActivity(), MyUserInfoUI.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), LoginUI.class);
                    startActivity(intent);
                }
                break;
            // Follow and fans both open FansUI with the user's id. Follow sends type "101" with
            // fromType "2", while fans sends type "100" with fromType "1".
            case R.id.gz:
                if (!TextUtils.isEmpty(userId)) {
                    Intent intent = new Intent(getActivity(), FansUI.class);
                    intent.putExtra("type", "101");//key值101 表示关注
                    intent.putExtra("uid", userId);
                    intent.putExtra("fromType", "2");
                    startActivity(intent);
                } else {
                    toast("请先登录!");
                }
                break;
            // Passes the money and mbCount strings from the last parsed response. Both are null if
            // no response has arrived yet.
            case R.id.jb_layout:
                if (!TextUtils.isEmpty(userId)) {
                    Intent intent = new Intent(getActivity(), MoneyPackageUI.class);
                    intent.putExtra("jb", money);
                    intent.putExtra("mb", mbCount);
                    startActivity(intent);
                } else {
                    toast("请先登录!");
                }
                break;
            case R.id.fs:
                if (!TextUtils.isEmpty(userId)) {
                    Intent intent = new Intent(getActivity(), FansUI.class);
                    intent.putExtra("type", "100");//key值100 表示粉丝
                    intent.putExtra("uid", userId);
                    intent.putExtra("fromType", "1");
                    startActivity(intent);
                } else {
                    toast("请先登录!");
                }


                break;
            case R.id.sx_layout:
                if (!TextUtils.isEmpty(userId)) {
                    Intent intent = new Intent(getActivity(), MessageUI.class);
                    startActivity(intent);
                } else {
                    toast("请先登录!");
                }
                break;
            case R.id.jf_layout:
                if (!TextUtils.isEmpty(userId)) {
                    Intent intent = new Intent(getActivity(), MyWorksUI.class);
                    startActivity(intent);
                } else {
                    toast("请先登录!");
                }
                break;
            case R.id.xx_layout:
                if (!TextUtils.isEmpty(userId)) {
                    Intent intent = new Intent(getActivity(), SystemMessageUI.class);
                    startActivity(intent);
                } else {
                    toast("请先登录!");
                }
                break;
            case R.id.sz_layout:
                if (!TextUtils.isEmpty(userId)) {
                    Intent intent = new Intent(getActivity(), SettingUI.class);
                    startActivity(intent);
                } else {
                    toast("请先登录!");
                }
                break;

            // The only case that opens its screen without checking the user id.
            case R.id.xfjl_layout:
                Intent intent = new Intent(getActivity(), ShopHostory.class);
                startActivity(intent);
                break;
        }
    }



    /**
     * Refetches only while isFirst is 1 and userId is non-empty. After the first successful
     * response has updated the views, calls do nothing; onResume bypasses this gate by calling the
     * private overload directly.
     */
    public void getData(){
         if(isFirst == 1){
             if(!TextUtils.isEmpty(userId)) {
                 getData(userId);
             }
         }
     }

    /**
     * Same request as the account screen's, but here the response is applied only when errcode is
     * "1".
     */
    private void getData(String fromUId) {
        OkHttpUtils.post()
                .url("https://server.example:8080/app/apiUser/userData.html")
                .addParams("fromUId",fromUId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        toast("请求失败");
                    }

                    @Override
                    public void onResponse(String response) {
                        // An empty body or the text "null" is ignored, leaving the counters and
                        // isFirst unchanged.
                        if(response.equals("null") ||TextUtils.isEmpty(response))return;
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String errcode = jsonObject.optString("errcode");
                            // Any other errcode, including "" when the key is missing, returns
                            // before parsing. isFirst stays 1, so the public getData() can still
                            // retry.
                            if(!errcode.equals("1"))return;
                            String details = jsonObject.optString("details");
                            String errmsg = jsonObject.optString("errmsg");

                            // details must be a JSON object string. optString yields "" when it is
                            // absent, and new JSONObject("") throws into the catch below.
                            JSONObject detailsObject = new JSONObject(details);
                            articleCount = detailsObject.optString("articleCount");
                             fansCount = detailsObject.optString("fansCount");
                             flag = detailsObject.optString("flag");
                             followCount = detailsObject.optString("followCount");
                             mbCount = detailsObject.optString("mbCount");
                             money = detailsObject.optString("money");
                             score = detailsObject.optString("score");
                             userPrice = detailsObject.optString("userPrice");

                            postUI(new Runnable() {
                                @Override
                                public void run() {
                                    // Each label is text plus a space plus the value. For example,
                                    // a fansCount of "12" shows "粉丝 12"; a missing key shows the
                                    // label followed by an empty value.
                                    mFansTv.setText("粉丝"+" "+fansCount);
                                    mGZTv.setText("关注"+" "+followCount);
                                    mMPTv.setText("萌票"+" "+userPrice);
                                    // Set inside the Runnable, so the public getData() stops
                                    // refetching only after the views have actually been updated.
                                    isFirst = 2;
                                }
                            });
                        } catch (JSONException e) {
                            // A parse failure is only logged, and isFirst stays 1.
                            e.printStackTrace();
                        }
                    }
                });
    }
}
