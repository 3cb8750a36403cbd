/*
 * Lists the user's blacklist, ten rows per request. initView reads userId and token from the
 * "userInfo" preferences, makes a pull down reload page 1 and a pull up fetch the next page, and
 * then loads page 1. getData shows a loading dialog only while isFirst is 1. It replaces the list
 * when isClear is 1 and appends otherwise, then refreshes the adapter and stops the spinner on the
 * UI thread.
 */
package com.cn.elvitor.mfl.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.cn.elvitor.mfl.DCBaseUI;
import com.cn.elvitor.mfl.DCLoadDialog;
import com.cn.elvitor.mfl.R;
import com.cn.elvitor.mfl.adapter.BlackAdapter;
import com.cn.elvitor.mfl.model.MainBannerEntity;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的黑名单
 */
public class BlackNameUI extends DCBaseUI {
	private ListView mListView;
	private BlackAdapter mAdapter;
	private String userId;
	private String token;
	/**
	 * Sent as pageNumber; a top pull resets it to 1 and a bottom pull adds 1.
	 */
	private int mPage = 1;
	private ArrayList<MainBannerEntity> mList = new ArrayList<MainBannerEntity>();
	private DCLoadDialog dialog;
	/**
	 * Stays 1 until the first onResponse; while it is 1, getData shows the dialog and both
	 * callbacks dismiss it.
	 */
	private int isFirst = 1;
	private SwipyRefreshLayout mSwipLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_black_name_ui);
	}

	@Override
	public void initView() {
		QianDWHeader header = getHeader();
		header.rightLayout.setVisibility(View.GONE);
		header.titleText.setText("黑名单");
		dialog = new DCLoadDialog(BlackNameUI.this);
		// Both values are empty strings when nothing is saved, and they are read only here, so a
		// later login is not seen by this screen.
		SharedPreferences mSharedPreferences = getSharedPreferences("userInfo", MODE_PRIVATE);
		userId = mSharedPreferences.getString("userId", "");
		token = mSharedPreferences.getString("token", "");
		mSwipLayout = (SwipyRefreshLayout) findViewById(R.id.swipy_refresh_layout);
		mListView = (ListView) findViewById(R.id.list);
		mSwipLayout = (SwipyRefreshLayout) findViewById(R.id.swipy_refresh_layout);
		mSwipLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
				android.R.color.holo_orange_light, android.R.color.holo_green_light);
		mSwipLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(SwipyRefreshLayoutDirection direction) {
				if (direction == SwipyRefreshLayoutDirection.TOP) {
					mPage = 1;
					getData(userId, token, mPage, 1);
				} else if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
					mPage++;
					getData(userId, token, mPage, 2);
				} else {
					mSwipLayout.setRefreshing(false);
				}
			}
		});
		// The adapter gets the same list instance that getData fills, plus the user id and token.
		mAdapter = new BlackAdapter(this, mList, userId, token);
		mAdapter.setData(mList);
		mListView.setAdapter(mAdapter);
		getData(userId, token, mPage, 1);
	}

	@Override
	protected EditText getEdittext() {
		return null;
	}

	/**
	 * Posts userId, token and the page; isClear 1 replaces the list and 2 appends to it.
	 */
	private void getData(String userId, String token, final int pageIndex, final int isClear) {
		if (isFirst == 1) {
			dialog.show();
		}
		OkHttpUtils.post().url("https://api.example:8080/service/apiUser/userBlacklistList.html").addParams("userId", userId).addParams("token", token).addParams("pageNumber", pageIndex + "")
				.addParams("pageCount", "10").build() .execute(new StringCallback() {
			// Dismisses the dialog only if it was shown and stops the spinner; isFirst stays 1, so
			// the next request shows the dialog again.
			@Override
			public void onError(Request request, Exception e) {
				toast("请求失败");
				if (isFirst == 1) {
					dialog.dismiss();
				}
				mSwipLayout.setRefreshing(false);
			}

			@Override
			public void onResponse(String response) {
				if (isFirst == 1) {
					dialog.dismiss();
				}
				// Set before the empty-body check, so even an empty reply ends first-load mode.
				isFirst = 2;

				if (response.equals("null") || TextUtils.isEmpty(response)) {
					mSwipLayout.setRefreshing(false);
					return;
				}
				// The list is cleared only after a non-empty body arrives, so a failed or empty
				// reload keeps the old rows.
				if (isClear == 1) {
					if (mList.size() != 0) {
						mList.clear();
						mAdapter.notifyDataSetChanged();
					}
				}

				try {
					JSONObject object = new JSONObject(response);
					String errcode = object.optString("errcode");//状态码
					String details = object.optString("details");//需要解析的里面字段里面有自己想要的内容或一堆数组
					String errmsg = object.optString("errmsg");//用来提示用户
					JSONArray jsonArray = new JSONArray(details);

					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObj = jsonArray.optJSONObject(i);

						MainBannerEntity entity = new MainBannerEntity();
						entity.setId(jsonObj.optString("UId"));
						entity.setName(jsonObj.optString("content"));
						entity.setAreaId(jsonObj.optString("areaId"));
						entity.setCollectCount(jsonObj.optString("collectCount"));
						entity.setCommentCount(jsonObj.optString("commentCount"));
						entity.setUrl(jsonObj.optString("adImg"));

						entity.setHateCount(jsonObj.optString("hateCount"));
						entity.setHeadIcon(jsonObj.optString("headIcon"));
						entity.setNickName(jsonObj.optString("nickName"));
						entity.setPlayCount(jsonObj.optString("playCount"));
						entity.setPosition(jsonObj.optString("position"));
						entity.setPraiseCount(jsonObj.optString("praiseCount"));
						entity.setPubtime(jsonObj.optString("pubtime"));
						entity.setRuleSta(jsonObj.optString("ruleSta"));
						entity.setSequence(jsonObj.optString("sequence"));
						entity.setShareCount(jsonObj.optString("shareCount"));
						entity.setShowPic(jsonObj.optString("showPic"));
						entity.setStatus(jsonObj.optString("status"));
						entity.setTagIds(jsonObj.optString("tagIds"));
						entity.setTitle(jsonObj.optString("title"));
						entity.setVideoAddr(jsonObj.optString("videoAddr"));
						entity.setArticleId(jsonObj.optString("articleId"));

						mList.add(entity);
					}
					// On the UI thread, refresh the list and stop the spinner once the page has
					// been appended.
					postUI(new Runnable() {
						@Override
						public void run() {
							mAdapter.notifyDataSetChanged();
							mSwipLayout.setRefreshing(false);
						}
					});

				} catch (JSONException e) {
					// A malformed body stops the spinner; rows parsed before the error stay in the
					// list.
					mSwipLayout.setRefreshing(false);
					e.printStackTrace();
				}
			}
		});
	}
}
