/*
 * Lists received gifts of one kind, paging through a server endpoint ten records at a time with a
 * swipe layout that reloads from the top and loads more from the bottom. initView reads the gift
 * entity and a userId from the intent. If that userId matches the logged-in user it uses the
 * received-list request (getData), otherwise the article gift request (getZPData), sending the
 * userId as articleId. Both requests parse the details array into ReceiveGiftEntity objects held
 * in mList, the list the adapter shows. mPage and the isClear flag decide whether a response
 * replaces or extends that list.
 */
package com.cn.elvitor.mfl.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.cn.elvitor.mfl.DCBaseUI;
import com.cn.elvitor.mfl.R;
import com.cn.elvitor.mfl.adapter.MyReceiveGiftAdapter;
import com.cn.elvitor.mfl.model.ReceiveGiftEntity;
import com.cn.elvitor.mfl.tools.UserInfoUtils;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyReceiveGiftUI extends DCBaseUI{

	/**
	 * Gift passed in as the "entity" extra; its goods name titles the screen and its item id goes
	 * with every request.
	 */
	private ReceiveGiftEntity mEntity;
	private ListView mListView;
	private MyReceiveGiftAdapter mAdapter;
	
	private String userId;
	private String token;
	
	/**
	 * Page index for the next request: a top pull resets it to 1 and a bottom pull increments it,
	 * so two bottom pulls after opening ask for page 3.
	 */
	private int mPage=1;
	/**
	 * Backing list handed to the adapter through setData; responses clear and append to it and
	 * then notify the adapter.
	 */
	private ArrayList<ReceiveGiftEntity> mList=new ArrayList<ReceiveGiftEntity>(); 
	private SwipyRefreshLayout mSwipLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_receive_gift_ui);
		
	}
	
	@Override
	public void initView() {
		mEntity=(ReceiveGiftEntity)getIntent().getSerializableExtra("entity");
		QianDWHeader header=getHeader();
		header.rightLayout.setVisibility(View.GONE);
		header.titleText.setText(mEntity.getGoodsName());
		
		userId=getIntent().getStringExtra("userId");
		// The token is read once here and reused by every later page request.
		token=UserInfoUtils.getInstance().getToken(MyReceiveGiftUI.this);
		
		mSwipLayout=(SwipyRefreshLayout)findViewById(R.id.swipy_refresh_layout);
		mSwipLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);  
        mSwipLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener(){  
                @Override  
                public void onRefresh(SwipyRefreshLayoutDirection direction) {
                        //监听下拉或上拉刷新，与其中的setRefreshing(false);相照应  
                        if (direction == SwipyRefreshLayoutDirection.TOP) {  
                            // A top pull waits 2 seconds, then reloads page 1 with isClear 1 so
                            // the response replaces the current list.
                            mSwipLayout.postDelayed(new Runnable() {  
                                @Override  
                                public void run() {  
                                	mPage=1;
                                	if(userId.equals(UserInfoUtils.getInstance().getUserId(MyReceiveGiftUI.this))){
                        			getData(userId,mEntity.getItemId(),mPage,1);
                                	}else{
                                		getZPData(userId,mEntity.getItemId(),mPage,1);
                                	}
                                }  
                            }, 2*1000);  
                        }else if(direction==SwipyRefreshLayoutDirection.BOTTOM){  
                        	// A bottom pull waits 2 seconds, advances the page and requests it
                        	// with isClear 2, so new records are appended after the existing ones.
                        	mSwipLayout.postDelayed(new Runnable() {  
                                @Override  
                                public void run() {
                                	mPage=mPage+1;
                                	if(userId.equals(UserInfoUtils.getInstance().getUserId(MyReceiveGiftUI.this))){
                                	getData(userId,mEntity.getItemId(),mPage,2);
                                	}else{
                                		getZPData(userId,mEntity.getItemId(),mPage,2);
                                	}
                                }  
                            }, 2*1000);  
                        }else{  
                        	// Any other direction only stops the spinner, without a request.
                        	mSwipLayout.setRefreshing(false);  
                        }  
                }  
        });
        mListView=(ListView)findViewById(R.id.list);
        mAdapter=new MyReceiveGiftAdapter(this);
        mAdapter.setData(mList);
        mListView.setAdapter(mAdapter);
        
        // Initial load of page 1, choosing the request by the same user check the refresh handlers
        // use.
        if(userId.equals(UserInfoUtils.getInstance().getUserId(MyReceiveGiftUI.this))){
        	getData(userId,mEntity.getItemId(),mPage,1);
        }else{
        	getZPData(userId,mEntity.getItemId(),mPage,1);
        }
	}

	@Override
	protected EditText getEdittext() {
		return null;
	}

	/**
	 * Posts userId, itemId, pageIndex, a fixed pageSize of 10 and the token; isClear 1 empties
	 * mList before the parsed page is added, any other value appends.
	 */
	private void getData(final String userId, final String itemId, final int pageIndex, final int isClear){
		OkHttpUtils
		.post()
		.url("https://api.example:8080/service/apiContent/giftReceivedListGet1_2.html")
		.addParams("userId", userId)
		.addParams("itemId", itemId)
		.addParams("pageIndex", pageIndex+"")
		.addParams("pageSize", "10")
		.addParams("token", token)
		.build()
		.execute(new StringCallback() {
			
			@Override
			public void onResponse(String response) {
				// A body that is the literal text "null" or only whitespace is ignored entirely,
				// and the spinner is left as it is.
				if(!response.equals("null")&&!TextUtils.isEmpty(response.trim())){
					try {
						JSONObject object=new JSONObject(response);
						String details=object.optString("details");
						// Clearing happens before details is checked, so a reload that returns no
						// details leaves the list empty rather than showing the old records.
						if(mList.size()!=0&&isClear==1){
							mList.clear();
							mAdapter.notifyDataSetChanged();
						}
						// Missing or "null" details skips parsing but still reaches the adapter
						// refresh below.
						if(!TextUtils.isEmpty(details)&&!details.equals("null")){
							JSONArray detailsArray=new JSONArray(details);
							JSONObject detailsObj=null;
							ReceiveGiftEntity entity=null;
							// Each field is read with optString, so a missing key becomes an empty
							// string instead of throwing.
							for(int i=0;i<detailsArray.length();i++){
								detailsObj=detailsArray.optJSONObject(i);
								entity=new ReceiveGiftEntity();
								entity.setToUId(detailsObj.optString("toUId"));
								entity.setNickName(detailsObj.optString("nickName"));
								entity.setItemId(detailsObj.optString("itemId"));
								entity.setHeadIcon(detailsObj.optString("headIcon"));
								entity.setId(detailsObj.optString("id"));
								entity.setItemIcon(detailsObj.optString("itemIcon"));
								entity.setGoodsName(detailsObj.optString("goodsName"));
								entity.setCreateTime(detailsObj.optString("createTime"));
								entity.setArticleId(detailsObj.optString("articleId"));
								entity.setContent(detailsObj.optString("content"));
								entity.setCount(detailsObj.optString("count"));
								entity.setFromUId(detailsObj.optString("fromUId"));
								entity.setType(detailsObj.optString("type"));
								mList.add(entity);
							}
						}
						postUI(new Runnable() {
							
							@Override
							public void run() {
								mSwipLayout.setRefreshing(false);
								mAdapter.notifyDataSetChanged();
							}
						});
					} catch (JSONException e) {
						// Malformed JSON logs the stack trace and stops the spinner; the adapter
						// is not notified on this path.
						e.printStackTrace();
						mSwipLayout.setRefreshing(false);
					}
				}
			}
			
			@Override
			public void onError(Request request, Exception e) {
				// A transport failure shows 请求失败 and stops the spinner; mPage keeps any increment
				// made before the request.
				toast("请求失败");
				mSwipLayout.setRefreshing(false);
			}
		});
	}
	
	/**
	 * Applies the same paging and isClear rules as getData against the article gift endpoint,
	 * sending the caller's userId as articleId.
	 */
	private void getZPData(final String articleId, final String itemId, final int pageIndex, final int isClear){
		OkHttpUtils
		.post()
		.url("https://api.example:8080/service/apiContent/giftArticleListGet2_2.html")
		.addParams("articleId", articleId)
		.addParams("itemId", itemId)
		.addParams("pageIndex", pageIndex+"")
		.addParams("pageSize", "10")
		.addParams("token", token)
		.build()
		.execute(new StringCallback() {
			
			@Override
			public void onResponse(String response) {
				// Unlike getData, the body is not trimmed, so a whitespace-only body goes on to
				// the JSON parse and lands in the catch.
				if(!response.equals("null")&&!TextUtils.isEmpty(response)){
					try {
						JSONObject object=new JSONObject(response);
						String details=object.optString("details");
						if(mList.size()!=0&&isClear==1){
							mList.clear();
							mAdapter.notifyDataSetChanged();
						}
						// details is parsed without an emptiness check: an empty or "null" value
						// makes the JSONArray constructor throw, which is caught below, possibly
						// after the list was already cleared.
						JSONArray detailsArray=new JSONArray(details);
						JSONObject detailsObj=null;
						ReceiveGiftEntity entity=null;
						for(int i=0;i<detailsArray.length();i++){
							detailsObj=detailsArray.optJSONObject(i);
							entity=new ReceiveGiftEntity();
							entity.setToUId(detailsObj.optString("toUId"));
							entity.setNickName(detailsObj.optString("nickName"));
							entity.setItemId(detailsObj.optString("itemId"));
							entity.setHeadIcon(detailsObj.optString("headIcon"));
							entity.setId(detailsObj.optString("id"));
							entity.setItemIcon(detailsObj.optString("itemIcon"));
							entity.setGoodsName(detailsObj.optString("goodsName"));
							entity.setCreateTime(detailsObj.optString("createTime"));
							entity.setArticleId(detailsObj.optString("articleId"));
							entity.setContent(detailsObj.optString("content"));
							entity.setCount(detailsObj.optString("count"));
							entity.setFromUId(detailsObj.optString("fromUId"));
							entity.setType(detailsObj.optString("type"));
							mList.add(entity);
						}
						postUI(new Runnable() {
							
							@Override
							public void run() {
								mSwipLayout.setRefreshing(false);
								mAdapter.notifyDataSetChanged();
							}
						});
					} catch (JSONException e) {
						e.printStackTrace();
						mSwipLayout.setRefreshing(false);
					}
				}
			}
			
			@Override
			public void onError(Request request, Exception e) {
				// Handles failure the same way as getData: a toast and a stopped spinner.
				toast("请求失败");
				mSwipLayout.setRefreshing(false);
			}
		});
	}
}
