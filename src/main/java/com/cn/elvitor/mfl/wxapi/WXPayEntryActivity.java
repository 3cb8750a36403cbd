/*
 * Receives the WeChat payment result sent to this activity and, on success, asks the server for
 * the order status before closing. onCreate and onNewIntent pass each incoming intent to the
 * IWXAPI, which calls back onResp. A pay response with errCode 0 starts getOrderIdData with the
 * order id kept in UserInfoUtils; any other code shows a failure toast and finishes.
 * getOrderIdData posts the user id, order id and token, then toasts on errcode "1" and finishes.
 */
package com.cn.elvitor.mfl.wxapi;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.cn.elvitor.mfl.DCBaseUI;
import com.cn.elvitor.mfl.R;
import com.cn.elvitor.mfl.tools.UserInfoUtils;
import com.squareup.okhttp.Request;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class WXPayEntryActivity extends DCBaseUI implements IWXAPIEventHandler {

	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	private IWXAPI api;
	// 微信开放平台应用的 appId
	private static final String APP_ID = "YOUR_WECHAT_APP_ID";
	
	private String userId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result);

		api = WXAPIFactory.createWXAPI(this, APP_ID);
		// handleIntent dispatches the result to onReq or onResp on this handler, so api must be
		// created first.
		api.handleIntent(getIntent(), this);

		SharedPreferences userSp = getSharedPreferences("userInfo", MODE_PRIVATE);
		// Falls back to "0" when no userId has been stored.
		userId = userSp.getString("userId", "0");
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent return the newest intent; the api created in onCreate is
		// reused.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Only pay responses are handled; any other type leaves the activity open.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			if (resp.errCode == 0) {// 充值成功
				String orderId = UserInfoUtils.getInstance().getOrderId();// 获取存储的orderId
				getOrderIdData(orderId);
			} else {
				Toast.makeText(this, "充值失败!", Toast.LENGTH_LONG).show();
				finish();

			}
		}
	}

	@Override
	public void initView() {

	}

	@Override
	protected EditText getEdittext() {
		return null;
	}
	
	// 获取订单信息的数据，请求失败时重新请求
	private void getOrderIdData(final String orderId) {
		OkHttpUtils
				.post()
				.url("https://pay.example:8080/app/apiContent/zfbFindOrderStatus.html")
				.addParams("userId", UserInfoUtils.getInstance().getUserId(this))
				.addParams("orderId", orderId)
				.addParams("token", UserInfoUtils.getInstance().getToken(this))
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Request request, Exception e) {
						toast("请求失败");
						// On a network error the same request is sent again with the same orderId.
						getOrderIdData(orderId);
					}

					@Override
					public void onResponse(String json) {
						// A literal "null" or an empty body is skipped, and the activity is not
						// finished then.
						if (!json.equals("null") && !TextUtils.isEmpty(json)) {
							try {
								JSONObject jsonObject = new JSONObject(json);
								final String errcode = jsonObject
										.optString("errcode");
								final String details = jsonObject
										.optString("details");
								String errmsg = jsonObject.optString("errmsg");
								postUI(new Runnable() {
									@Override
									public void run() {
										if (errcode.equals("1")) {// 成功
											toast("充值成功！");
										} else if (errcode.equals("0")) {// 充值失败

										}
										// finish sits in the Runnable after the errcode checks, so
										// it runs for every errcode.
										finish();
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
