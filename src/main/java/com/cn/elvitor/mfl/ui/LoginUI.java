/*
 * Shows a login screen whose phone field is prefilled from the "userInfo" preferences and sends
 * the find-password and register buttons to their own screens. The login button checks the phone
 * number with PhoneUtils before getLoginData posts the phone and password to the server. A reply
 * with errcode "1" carries a details array whose entries, by index, supply the token, the user id
 * and name, and the head icon and nickname. Each is committed to the same "userInfo" file that
 * initView reads, after which the screen shows errmsg, sets two LoadUtils flags and finishes; any
 * other errcode only shows errmsg.
 */
package com.cn.elvitor.mfl.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.cn.elvitor.mfl.DCBaseUI;
import com.cn.elvitor.mfl.R;
import com.cn.elvitor.mfl.tools.LoadUtils;
import com.cn.elvitor.mfl.tools.PhoneUtils;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginUI extends DCBaseUI implements View.OnClickListener
{
	private Button mZCBtn;
	
	private Button mWJPassBtn;
	
	private Button mLoginBtn;
	
	private EditText mPhoenEt;
	
	private EditText mPassEt;
	
	@Override
	public void initView()
	{
		// The header comes from the base class; only the left button area is shown and the right
		// area is removed.
		QianDWHeader qDWHeader=getHeader();
		
		qDWHeader.rightLayout.setVisibility(View.GONE);
		qDWHeader.leftImageBtn.setVisibility(View.VISIBLE);
		qDWHeader.leftLayout.setVisibility(View.VISIBLE);
		qDWHeader.titleText.setText("登录");
		
		mZCBtn=(Button)findViewById(R.id.zchy);
		mZCBtn.setOnClickListener(this);
		
		mWJPassBtn=(Button)findViewById(R.id.wjmm);
		mWJPassBtn.setOnClickListener(this);
		
		mLoginBtn=(Button)findViewById(R.id.button);
		mLoginBtn.setOnClickListener(this);
		
		mPhoenEt=(EditText)findViewById(R.id.phone_et);
		mPassEt=(EditText)findViewById(R.id.pass_et);
		
		// 赋值
		SharedPreferences mSharedPreferences=getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		// The default "" leaves the phone field empty until a login has stored a name.
		String name=mSharedPreferences.getString("name", "");
		
		mPhoenEt.setText(name);
	}

	@Override
	protected EditText getEdittext()
	{
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_ui);
	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
		// 找回密码
			case R.id.wjmm:
				Intent findPassIntent = new Intent(this,FindPassWordUI.class);
				startActivity(findPassIntent);
				break;
		// 注册会员
			case R.id.zchy:
				Intent intent = new Intent(this,RegisterUI.class);
				startActivity(intent);
				break;
		// 登录
			case R.id.button:
				String phone=mPhoenEt.getText().toString();
				String pass=mPassEt.getText().toString();
				
				// A value PhoneUtils rejects never reaches the server; the password is not checked
				// here, so an empty one is sent as typed.
				if (! PhoneUtils.isPhone(phone))
				{
					toast("请输入正确的手机号！");
				}
				else
				{
					getLoginData(phone, pass);
				}
				break;
		}
	}

	private void getLoginData(String name,String pass)
	{
		OkHttpUtils.post().url("https://api.example:8080/app/apiUser/login.html")
		.addParams("mname", name).addParams("mpassword", pass)
		.build().execute(new StringCallback() {
			
			@Override
			public void onError(Request request, Exception e)
			{
				toast("连接服务器失败！");
				
				return;
			}
			
			@Override
			public void onResponse(final String response)
			{
				// A body that is empty or the literal text "null" is dropped with no message to
				// the user.
				if (response.equals("null")||TextUtils.isEmpty(response))
				{
					return;
				}
				
				try
				{
					final JSONObject object=new JSONObject(response);
					// optString yields "" when errcode is missing, so such a reply takes the else
					// branch and only shows errmsg.
					String errcode=object.optString("errcode");
					
					if (errcode.equals("1"))//登录成功
					{
						String details=object.optString("details");
						// details is itself a JSON string that must parse as an array; if it does
						// not, the JSONException lands in the catch below and only a stack trace
						// is printed.
						JSONArray jsonArray=new JSONArray(details);
						
						SharedPreferences mSharedPreferences=getSharedPreferences("userInfo", Context.MODE_PRIVATE);
						
						for (int i = 0; i < jsonArray.length(); i++)
						{
							JSONObject jsonObject=jsonArray.optJSONObject(i);
							
							// Fields are read by array position, not by key: entry 1 holds mname
							// and id, entry 0 holds token, entry 2 holds headIcon and nickName.
							// Any entry beyond 2 writes nothing.
							if (i==1)
							{
								SharedPreferences.Editor editor=mSharedPreferences.edit();
								
								String mname=jsonObject.optString("mname");
								String userId=jsonObject.optString("id");
								
								editor.putString("userId", userId);
								editor.putString("name", mname);
								
								// commit writes synchronously, so the values are on disk before
								// the task queued below runs.
								editor.commit();
							}else if (i==0)
							{
								SharedPreferences.Editor editor=mSharedPreferences.edit();
								
								String token=jsonObject.optString("token");
								
								editor.putString("token", token);
								
								editor.commit();
							}else if (i==2)
							{
								SharedPreferences.Editor editor=mSharedPreferences.edit();
								
								String headIcon=jsonObject.optString("headIcon");
								String nickName=jsonObject.optString("nickName");
								
								editor.putString("headIcon", headIcon);
								editor.putString("nickName", nickName);
								
								editor.commit();
							}
							
							// Queued inside the loop, so one task is handed to postUI per array
							// entry, each showing errmsg, setting the flags and calling finish.
							postUI(new Runnable() {
								
								@Override
								public void run()
								{
									toast(object.optString("errmsg"));
									
									// Both LoadUtils flags are set to 2 before the screen closes.
									LoadUtils.getInstance().setIsPlayLoad(2);
									LoadUtils.getInstance().setIsLogin(2);
									
									finish();
								}
							});
						}
					}else
					{
						toast(object.optString("errmsg"));
					}
					
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		});
	}
}
