/*
 * Shows the user's wallet: two balances fetched from the server and rows that open the account,
 * gift, recharge and spending screens. initView sets up the header, reads userId and token through
 * UserInfoUtils, and binds the click targets and the two balance views. The balances are loaded in
 * onResume, so they are fetched again each time the screen comes back to the front. The top-up
 * button passes the last fetched money value to PayUI.
 */
package com.cn.elvitor.mfl.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.elvitor.mfl.DCBaseUI;
import com.cn.elvitor.mfl.R;
import com.cn.elvitor.mfl.tools.UserInfoUtils;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class MoneyPackageUI extends DCBaseUI implements View.OnClickListener{

	private RelativeLayout mWDZHLayout;
	private RelativeLayout mSDLWLayout;
	private RelativeLayout mCZJLLayout;
	private RelativeLayout mXFJLLayout;
	private RelativeLayout mTXJLLayout; 
	private Button mBtn;
	
	private String userId;
	private String token;
	private TextView mJBTv;
	private TextView mMBTv;
	private String articleCount;
	private String fansCount;
	private String flag;
	private String followCount;
	private String mbCount;
	/**
	 * Balance from the last successful fetch; it is null until the first response arrives and is
	 * sent to PayUI as the ye extra.
	 */
	private String money;
	private String score;
	private String userPrice;
	private String rurl;
	private String order_id;
	private String userId1;
	private String body;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_money_package_ui);
	}

	@Override
	public void initView() {
		QianDWHeader header = getHeader();
		header.rightLayout.setVisibility(View.GONE);
		header.titleText.setText("我的钱包");
		
		// onResume passes userId to getData, so it has to be set before the first resume.
		userId = UserInfoUtils.getInstance().getUserId(this);
		token = UserInfoUtils.getInstance().getToken(this);

		mWDZHLayout = (RelativeLayout) findViewById(R.id.wdzh_layout);
		mSDLWLayout = (RelativeLayout) findViewById(R.id.sdlw_layout);
		mCZJLLayout = (RelativeLayout) findViewById(R.id.czjl_layout);
		mXFJLLayout = (RelativeLayout) findViewById(R.id.xfjl_layout);
		mTXJLLayout = (RelativeLayout) findViewById(R.id.txjl_layout);
		mBtn = (Button) findViewById(R.id.button);
		
		mWDZHLayout.setOnClickListener(this);
		mSDLWLayout.setOnClickListener(this);
		mCZJLLayout.setOnClickListener(this);
		mXFJLLayout.setOnClickListener(this);
		mTXJLLayout.setOnClickListener(this);
		mBtn.setOnClickListener(this);
		
		mJBTv = (TextView) findViewById(R.id.my_jb);
		mMBTv = (TextView) findViewById(R.id.my_mb);
		
	}

	@Override
	protected EditText getEdittext() {
		return null;
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.wdzh_layout:
			intent = new Intent(MoneyPackageUI.this, MyAccountUI.class);
			startActivity(intent);
			break;
		case R.id.sdlw_layout:
			intent = new Intent(MoneyPackageUI.this, ReceiveGiftUI.class);
			// Only this row passes a user id, and it reads the id again from UserInfoUtils rather
			// than using the stored field.
			intent.putExtra("userId", UserInfoUtils.getInstance().getUserId(this));
			startActivity(intent);
			break;
		case R.id.czjl_layout:
			intent = new Intent(MoneyPackageUI.this, RechargeRecordUI.class);
			startActivity(intent);
			break;
		case R.id.xfjl_layout:
			intent = new Intent(MoneyPackageUI.this, ShopHostory.class);
			startActivity(intent);
			break;
		case R.id.txjl_layout:
			// This row shows a toast instead of opening a screen.
			toast("功能正在开发中!");
			break;
			
		case R.id.button:
			intent = new Intent(MoneyPackageUI.this, PayUI.class);
			// If the button is tapped before getData has answered, the ye extra is null.
			intent.putExtra("ye", money);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	
	@Override
	protected void onResume() {
		// The request is started before super.onResume, and its answer arrives later through the
		// callback.
		getData(userId);
		super.onResume();
	}
	
	private void getData(String fromUId) {

		// Sends only fromUId, without the token; the details field of the response must parse as a
		// JSON object.
		OkHttpUtils.post().url("https://flycity.example:8080/flycity/apiUser/userData.html")
				.addParams("fromUId", fromUId)
				.build()
				.execute(new StringCallback() {

					@Override
					public void onError(Request request, Exception e) {
						 toast("请求失败");
					}

					@Override
					public void onResponse(String response) {
						if (response.equals("null") || TextUtils.isEmpty(response))
							return;
						try {
							JSONObject object = new JSONObject(response);
							object.optString("errcode");
							String details = object.optString("details");
							object.optString("errmsg");
							JSONObject detailsObject = new JSONObject(details);
							
							// Each field is read with optString, so a missing key gives an empty
							// string rather than an exception.
							articleCount = detailsObject.optString("articleCount");
							fansCount = detailsObject.optString("fansCount");
							flag = detailsObject.optString("flag");
							followCount = detailsObject.optString("followCount");
							mbCount = detailsObject.optString("mbCount");
							money = detailsObject.optString("money");
							score = detailsObject.optString("score");
							userPrice = detailsObject.optString("userPrice");
							// Only money and mbCount reach the screen, and the two text views are
							// updated through postUI.
							postUI(new Runnable() {
								@Override
								public void run() {
									
									mJBTv.setText(money);
									mMBTv.setText(mbCount);
									
								}
							});
							
						} catch (JSONException e) {
							 // A malformed response leaves the previous balances on screen.
							 e.printStackTrace();
						}
					}
				});

	} 
}
