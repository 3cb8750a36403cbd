/*
 * Shows one private conversation between the current user and one other user, loaded ten messages
 * per page, and sends new messages typed into a text field. initView reads the two user ids from
 * the Intent and the stored userId and token, picks the peer into toUId, wires the list and
 * refresh layout, and loads page 1. Pulling from the top reloads page 1 and replaces the list.
 * Pulling from the bottom requests the next page and puts it above the shown messages. Sending
 * posts the text and, on success, clears the field and reloads page 1 so the new message appears.
 */
package com.cn.elvitor.mfl.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.elvitor.mfl.DCBaseUI;
import com.cn.elvitor.mfl.R;
import com.cn.elvitor.mfl.adapter.MessageDetailsAdapter;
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

public class MessageDetailsUI extends DCBaseUI implements View.OnClickListener{

	private String title;
	private String uId;
	private String sUId;
	/**
	 * Id of the peer, set once in initView and sent with every page request.
	 */
	private String toUId="";
	
	private EditText mEdt;
	private ListView mListView;
	private MessageDetailsAdapter mAdapter;
	private SwipyRefreshLayout mSwipLayout;
	/**
	 * Page last requested: reset to 1 by a top refresh and after a send, and incremented by a
	 * bottom refresh.
	 */
	private int mPage=1;
	/**
	 * Handed to the adapter through setData; getData edits this list in place and then calls
	 * notifyDataSetChanged.
	 */
	private ArrayList<MessageEntity> mList = new ArrayList<MessageEntity>();
	private String userId;
	private String token;
	private TextView mSendTv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_details_ui);
	}

	@Override
	public void initView() {
		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		uId = intent.getStringExtra("UId");
		sUId = intent.getStringExtra("sUId");
		QianDWHeader header = getHeader();
		header.rightLayout.setVisibility(View.GONE);
		header.titleText.setText(title);
		SharedPreferences sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		userId = sp.getString("userId", "");
		token = sp.getString("token", "");
		// the other side of the conversation
		if(uId.equals(userId)){
			// For example, with UId 5, sUId 8 and stored userId 5, toUId becomes 8; if the stored
			// user is 8, the else branch picks 5.
			toUId = sUId;
		}else{
			toUId = uId;
		}
		
		mEdt = (EditText) findViewById(R.id.et);
		mSwipLayout = (SwipyRefreshLayout) findViewById(R.id.swipy_refresh_layout);
		mSwipLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light,
				android.R.color.holo_green_light);
		mSwipLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh(SwipyRefreshLayoutDirection direction) {
				if (direction == SwipyRefreshLayoutDirection.TOP) {
					// Both refresh directions wait 2000 ms before requesting, and the spinner
					// keeps turning until the response or error handler stops it.
					mSwipLayout.postDelayed(new Runnable() {

						@Override
						public void run() {
							mPage = 1;
							getData(userId, mPage,toUId,1);
						}
					}, 2000);

				} else if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
					mSwipLayout.postDelayed(new Runnable() {

						@Override
						public void run() {
							mPage = mPage + 1;
							getData(userId, mPage,toUId,2);
						}
					}, 2000);
				} else {
					// Any other direction stops the spinner without sending a request.
					mSwipLayout.setRefreshing(false);
				}

			}
		});
		
		mSendTv = (TextView) findViewById(R.id.send);
		mSendTv.setOnClickListener(this);
		
		mListView = (ListView) findViewById(R.id.list);
		mAdapter = new MessageDetailsAdapter(MessageDetailsUI.this, userId);
		mAdapter.setData(mList);
		mListView.setAdapter(mAdapter);
		
		// Initial load asks for page 1 with isClear 1, which replaces whatever is in the list.
		getData(userId, mPage,toUId,1);
		
	}

	
	

	@Override
	protected EditText getEdittext() {
		return null;
	}

	// isClear == 1 replaces the current list, otherwise results (older messages) go above it
	private void getData(String userId, int pageNumber,String toUId,final int isClear) {

		// Posts the user, page number, a page size of 10, the token and the peer id; the details
		// field of the response must parse as a JSON array of messages.
		OkHttpUtils.post().url("https://flycity.example:8080/flycity/apiUser/userMessageListOne.html")
				.addParams("userId", userId)
				.addParams("pageNumber", "" + pageNumber)
				.addParams("pageCount", "10")
				.addParams("token", token)
				.addParams("toUId", toUId)
				.build()
				.execute(new StringCallback() {

					@Override
					public void onError(Request request, Exception e) {
						mSwipLayout.setRefreshing(false);
					}

					@Override
					public void onResponse(String response) {
						// An empty or literal null body stops the spinner and leaves the list as
						// it was.
						if (response.equals("null") || TextUtils.isEmpty(response)) {
							mSwipLayout.setRefreshing(false);
							return;
						}
						try {
							JSONObject object = new JSONObject(response);
							object.optString("errcode");
							String details = object.optString("details");
							// Clearing happens before details is parsed, so a replace request
							// whose details is not a JSON array ends with an empty list.
							if(isClear==1&&mList.size()!=0){
								mList.clear();
								mAdapter.notifyDataSetChanged();
							}
							JSONArray jsonArray = new JSONArray(details);
							// items are added in reverse order of the response, at the top of the list
							for(int i=jsonArray.length()-1;i>=0;i--){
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
							    
							    // Trace with details [a, b, c]: i=2 puts c at index 0, i=1 puts b
							    // at index 1, i=0 puts a at index 2, giving c, b, a ahead of the
							    // messages already shown.
							    mList.add(jsonArray.length() - 1 - i, entity);
							}
							
							// The adapter is notified and the spinner stopped only after the whole
							// page has been inserted.
							postUI(new Runnable() {
								
								@Override
								public void run() {
									mAdapter.notifyDataSetChanged();
									mSwipLayout.setRefreshing(false);
								}
							});
							
						} catch (JSONException e) {
							e.printStackTrace();
							// A parse failure stops the spinner and skips the final adapter
							// update.
							mSwipLayout.setRefreshing(false);
						}
					}
				});

	}
	
	/**
	 * Posts a new message from senderUId to addresseeUId; the server must answer with errcode 1
	 * for it to count as sent.
	 */
	private void getSendData(String senderUId,String addresseeUId,String content) {

		OkHttpUtils.post().url("https://flycity.example:8080/flycity/apiUser/addUserMessage.html")
				.addParams("userId", userId)
				.addParams("senderUId", senderUId)
				.addParams("addresseeUId", addresseeUId)
				.addParams("token", token)
				.addParams("content", content)
				.build()
				.execute(new StringCallback() {

					@Override
					public void onError(Request request, Exception e) {
						toast("发送失败！");
					}

					@Override
					public void onResponse(String response) {
						if (response.equals("null") || TextUtils.isEmpty(response))
							return;
						try {
							JSONObject object = new JSONObject(response);
							// Any errcode other than 1, including a missing one, shows the failure
							// toast and keeps the typed text in the field.
							if (!object.optString("errcode").equals("1")) {
								toast("发送失败！");
								return;
							}
							object.optString("details");
							 
							postUI(new Runnable() {
								
								@Override
								public void run() {
									// On success the field is cleared and page 1 is reloaded in
									// replace mode; resetting mPage means the next bottom refresh
									// asks for page 2.
									mEdt.setText("");
									mPage = 1;
									getData(userId, mPage,toUId,1);
								}
							});
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.send:
			// Blank input is judged after trimming, so text of only spaces is rejected, but the
			// untrimmed text is what gets sent.
			if(!TextUtils.isEmpty(mEdt.getText().toString().trim())){
				// The sender is always the current user, and the addressee is chosen by the same
				// test that set toUId.
				if(userId.equals(uId)){
					getSendData(userId, sUId, mEdt.getText().toString());
				}else{
					getSendData(userId, uId, mEdt.getText().toString());
				}
			}else{
				toast("内容不能为空");
			}
			break;

		default:
			break;
		}
	}

}
