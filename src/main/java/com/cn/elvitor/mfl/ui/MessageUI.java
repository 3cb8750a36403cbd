/*
 * Lists the current user's private-message conversations ten at a time and opens one when it is
 * tapped. initView reads the stored userId and token, binds mList to the list view through the
 * adapter, and loads page 1. A top pull reloads page 1 and replaces the list, and a bottom pull
 * requests the next page and appends it. Tapping a row passes that row's addressee id, sender id
 * and nickname to MessageDetailsUI, which works out the peer from them.
 */
package com.cn.elvitor.mfl.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.cn.elvitor.mfl.DCBaseUI;
import com.cn.elvitor.mfl.R;
import com.cn.elvitor.mfl.adapter.MessageAdapter;
import com.cn.elvitor.mfl.model.MessageEntity;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageUI extends DCBaseUI implements AdapterView.OnItemClickListener{

	private MessageAdapter mAdapter;
	private ListView mListView;
	private SwipyRefreshLayout mSwipLayout;
	/**
	 * Backs the adapter and is the source for onItemClick, so list view positions index straight
	 * into it.
	 */
	private ArrayList<MessageEntity> mList = new ArrayList<MessageEntity>();
	/**
	 * Changed only by the refresh handlers: set to 1 on a top pull and increased by 1 on a bottom
	 * pull.
	 */
	private int mPage=1;
	private String userId;
	private String token;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_ui);
	}

	@Override
	public void initView() {
		QianDWHeader header = getHeader();
		header.rightLayout.setVisibility(View.GONE);
		header.titleText.setText("私信");
		SharedPreferences sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		userId = sp.getString("userId", "");
		token = sp.getString("token", "");
		
		mSwipLayout = (SwipyRefreshLayout) findViewById(R.id.swipy_refresh_layout);
		mSwipLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light,
				android.R.color.holo_green_light);
		mSwipLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh(SwipyRefreshLayoutDirection direction) {
				if (direction == SwipyRefreshLayoutDirection.TOP) {
					// Each direction waits 2000 ms before sending the request.
					mSwipLayout.postDelayed(new Runnable() {

						@Override
						public void run() {
							mPage = 1;
							getData(userId, mPage,1);
						}
					}, 2000);

				} else if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
					mSwipLayout.postDelayed(new Runnable() {

						@Override
						public void run() {
							mPage = mPage + 1;
							getData(userId, mPage,2);
						}
					}, 2000);
				} else {
					mSwipLayout.setRefreshing(false);
				}

			}
		});
		mListView = (ListView) findViewById(R.id.list);
		mAdapter = new MessageAdapter(MessageUI.this);
		mAdapter.setData(mList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		
		// First load, in replace mode.
		getData(userId, mPage,1);
		
	}

	
	

	@Override
	protected EditText getEdittext() {
		return null;
	}

	// isClear == 1 replaces the current list, otherwise results are appended
	private void getData(String userId, int pageNumber,final int isClear) {

		// Same paging parameters as the conversation screen but without toUId; details must parse
		// as a JSON array.
		OkHttpUtils.post().url("https://flycity.example:8080/flycity/apiUser/userMessageList.html")
				.addParams("userId", userId)
				.addParams("pageNumber", "" + pageNumber)
				.addParams("pageCount", "10")
				.addParams("token", token)
				.build()
				.execute(new StringCallback() {

					@Override
					public void onError(Request request, Exception e) {
						toast("请求失败！");
						mSwipLayout.setRefreshing(false);
					}

					@Override
					public void onResponse(String response) {
						// An empty or literal null body leaves the list untouched.
						if (response.equals("null") || TextUtils.isEmpty(response))
							return;
						try {
							JSONObject object = new JSONObject(response);
							object.optString("errcode");
							String details = object.optString("details");
							// Replace mode clears the list only when it is not empty; with isClear
							// 2 the old rows stay and the page is appended after them.
							if(isClear==1&&mList.size()!=0){
								mList.clear();
								mAdapter.notifyDataSetChanged();
							}
							JSONArray jsonArray = new JSONArray(details);
							for(int i=0;i<jsonArray.length();i++){
							    MessageEntity entity = new MessageEntity();
							    JSONObject jsonObj = jsonArray.optJSONObject(i);
							    entity.setId(jsonObj.optString("id"));
							    entity.setHeadIcon(jsonObj.optString("headIcon"));
							    entity.setNickName(jsonObj.optString("nickName"));
							    entity.setAddresseeUId(jsonObj.optString("addresseeUId"));
							    entity.setContent(jsonObj.optString("content"));
							    entity.setEndTime(jsonObj.optString("endTime"));
							    entity.setSenderUId(jsonObj.optString("senderUId"));
							    entity.setStartTime(jsonObj.optString("startTime"));
							    entity.setStatus(jsonObj.optString("status"));
							    entity.setType(jsonObj.optString("type"));
							    
							    // Rows keep the server's order; for example, details [a, b] after
							    // an existing [x] gives x, a, b.
							    mList.add(entity);
							}
							
							// The view is refreshed and the spinner stopped once the whole page
							// has been added.
							postUI(new Runnable() {
								
								@Override
								public void run() {
									mAdapter.notifyDataSetChanged();
									mSwipLayout.setRefreshing(false);
								}
							});
							
						} catch (JSONException e) {
							e.printStackTrace();
							mSwipLayout.setRefreshing(false);
						}
					}
				});

	}
	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		Intent intent = new Intent(MessageUI.this, MessageDetailsUI.class);
		// The extra keys UId, sUId and title must match the ones MessageDetailsUI reads from its
		// Intent.
		intent.putExtra("UId", mList.get(position).getAddresseeUId());
		intent.putExtra("sUId", mList.get(position).getSenderUId());
		intent.putExtra("title", mList.get(position).getNickName());
		startActivity(intent);
	}

}
