/*
 * Shows, for the signed-in user, a horizontal strip of followed users above a grid of their posts,
 * each filled by its own POST request. initView(View) wires the strip, the grid, a login button, a
 * "more" link and a swipe layout. onResume, getGZData and the pull gestures start loads: a pull
 * down reloads page 1 and a pull up fetches the next page, both after a 2-second delay.
 * getHeadData fills mHeadList and getData fills mAttenionList, replacing their contents when
 * isClear is 1 and appending otherwise. Both requests share the mPage counter, and once isFirst
 * becomes 2, every onResume reloads page 1.
 */
package com.cn.elvitor.mfl.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;

import com.cn.elvitor.mfl.DCBaseFrament;
import com.cn.elvitor.mfl.R;
import com.cn.elvitor.mfl.adapter.AttenionRVAdapter;
import com.cn.elvitor.mfl.adapter.AttentionGridAdapter;
import com.cn.elvitor.mfl.customview.NoScrollGridView;
import com.cn.elvitor.mfl.model.AttenionEntity;
import com.cn.elvitor.mfl.model.MainBannerEntity;
import com.cn.elvitor.mfl.tools.UserInfoUtils;
import com.mingle.widget.LoadingView;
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
 * 关注
 */
public class AttentionFragmentUI extends DCBaseFrament {
	/**
	 * Posts shown in the grid; getData fills it and the grid click handler reads it by position,
	 * so it must match what the adapter shows.
	 */
	private ArrayList<MainBannerEntity> mAttenionList = new ArrayList<MainBannerEntity>();
	/**
	 * Followed users for the horizontal strip; getHeadData fills it, and the RecyclerView adapter
	 * is built on this same list.
	 */
	private ArrayList<AttenionEntity> mHeadList = new ArrayList<AttenionEntity>();
	/**
	 * Page sent by both requests. A top pull and onResume reset it to 1, and each bottom pull adds
	 * 1, so two pulls up from page 1 request page 3.
	 */
	private int mPage = 1;
	private AttentionGridAdapter mGridAdapter;
	/**
	 * Cached from UserInfoUtils; onResume and the pull handlers re-read it before loading, while
	 * getGZData and the "more" link use whatever was last cached.
	 */
	private String userId;
	private SwipyRefreshLayout mSwipLayout;
	private Button mBtn;
	private int refreshType = 1;
	private String token;
	/**
	 * Stays 1 until getData finishes parsing or getGZData finds no user; once it is 2, onResume
	 * reloads page 1 every time the fragment resumes.
	 */
	private int isFirst = 1;
	private LoadingView mLoadView;
	private NoScrollGridView mGridView;
	private RecyclerView mRv;
	private ScrollView mSv;
	private AttenionRVAdapter mRVAdapter;

	/**
	 * Turns the shared header into a bare title by hiding both side areas.
	 */
	@Override
	public void initView() {
		QianDWHeader qianDWHeader = getHeader();
		qianDWHeader.rightLayout.setVisibility(View.GONE);
		qianDWHeader.leftLayout.setVisibility(View.GONE);
		qianDWHeader.titleText.setText("关注");
	}

	/**
	 * Supplies no EditText to the base class.
	 */
	@Override
	protected EditText getEdittext() {
		return null;
	}

	/**
	 * Inflates the layout and wires its views through initView(View) before returning it.
	 */
	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_attention_fragment_ui, container, false);
		initView(view);
		return view;
	}

	/**
	 * Wires every view, then hides the scroll view so no content appears until getData reveals it.
	 */
	private void initView(View view) {
		mRv = (RecyclerView) view.findViewById(R.id.rv);
		// Vertical scrolling is refused so the strip only scrolls sideways and leaves vertical
		// drags to the outer scroll view.
		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity()) {
			@Override
			public boolean canScrollVertically() {
				return false;
			}

			@Override
			public boolean canScrollHorizontally() {
				return true;
			}
		};
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		mRv.setLayoutManager(layoutManager);
		// 设置Item增加、移除动画
		mRv.setItemAnimator(new DefaultItemAnimator());
		// 设置Adapter
		mRVAdapter = new AttenionRVAdapter(getActivity(), mHeadList);
		mRVAdapter.setOnItemClickLitener(new AttenionRVAdapter.OnItemClickLitener() {
			@Override
			public void onItemClick(View view, int position) {
			}

			@Override
			public void onItemLongClick(View view, int position) {
			}
		});
		// Opens LoginUI; onResume and the no-user branches decide whether this button is visible.
		mBtn = (Button) view.findViewById(R.id.btn);
		mBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), LoginUI.class);
				startActivity(intent);
			}
		});
		// Opens FansUI with type "101", fromType "2" and the userId cached at the moment of the
		// tap.
		view.findViewById(R.id.more).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), FansUI.class);
				intent.putExtra("type", "101");
				intent.putExtra("uid", userId);
				intent.putExtra("fromType", "2");
				startActivity(intent);
			}
		});
		mGridView = (NoScrollGridView) view.findViewById(R.id.grid);

		mGridAdapter = new AttentionGridAdapter(getActivity());
		mGridAdapter.setData(mAttenionList);
		mGridView.setAdapter(mGridAdapter);
		// A tap opens PlayVoidUI with the tapped post passed as the "entity" extra.
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), PlayVoidUI.class);
				intent.putExtra("entity", mAttenionList.get(position));
				startActivity(intent);
			}
		});
		mSwipLayout = (SwipyRefreshLayout) view.findViewById(R.id.swipy_refresh_layout);
		mSwipLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
				android.R.color.holo_orange_light, android.R.color.holo_green_light);
		mSwipLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(SwipyRefreshLayoutDirection direction) {
				// Top pull: after 2 s, re-read the user and reload page 1 of both lists with
				// isClear 1 so old items are replaced; with no user, hide the content, show the
				// login button and stop the spinner.
				if (direction == SwipyRefreshLayoutDirection.TOP) {
					mSwipLayout.postDelayed(new Runnable() {
						@Override
						public void run() {
							userId = UserInfoUtils.getInstance().getUserId(getActivity());
							token = UserInfoUtils.getInstance().getToken(getActivity());
							if (!TextUtils.isEmpty(userId)) {
								mPage = 1;
								getHeadData(userId, mPage, 1);
								getData(userId, mPage, token, 1, 1);
							} else {
								mSv.setVisibility(View.GONE);
								mLoadView.setVisibility(View.GONE);
								mBtn.setVisibility(View.VISIBLE);
								mSwipLayout.setRefreshing(false);
							}

						}
					}, 2000);

				} else if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
					// Bottom pull: after 2 s, advance mPage and append that page to both lists
					// with isClear 2.
					mSwipLayout.postDelayed(new Runnable() {
						@Override
						public void run() {
							userId = UserInfoUtils.getInstance().getUserId(getActivity());
							token = UserInfoUtils.getInstance().getToken(getActivity());
							if (!TextUtils.isEmpty(userId)) {
								mPage++;
								getHeadData(userId, mPage, 2);
								getData(userId, mPage, token, 2, 1);
							} else {
								mSv.setVisibility(View.GONE);
								mLoadView.setVisibility(View.GONE);
								mBtn.setVisibility(View.VISIBLE);
								mSwipLayout.setRefreshing(false);
							}

						}
					}, 2000);
				} else {
					// Any other direction only stops the spinner.
					mSwipLayout.setRefreshing(false);
				}
			}
		});
		mRv.setAdapter(mRVAdapter);
		// Cache the user id for the "more" link and getGZData before onResume runs.
		userId = UserInfoUtils.getInstance().getUserId(getActivity());
		mLoadView = (LoadingView) view.findViewById(R.id.load_view);
		mSv = (ScrollView) view.findViewById(R.id.sv);
		// Stays hidden until a getData response reveals it.
		mSv.setVisibility(View.GONE);
	}

	@Override
	public void onResume() {
		super.onResume();
		userId = UserInfoUtils.getInstance().getUserId(getActivity());
		token = UserInfoUtils.getInstance().getToken(getActivity());
		if (!TextUtils.isEmpty(userId)) {
			mBtn.setVisibility(View.GONE);
		} else {
			mBtn.setVisibility(View.VISIBLE);
		}
		if (isFirst == 2) {
			if (!TextUtils.isEmpty(userId)) {
				mPage = 1;
				getHeadData(userId, mPage, 1);
				getData(userId, mPage, token, 1, 2);
				mSv.setVisibility(View.VISIBLE);
			} else {
				mSv.setVisibility(View.GONE);
				mLoadView.setVisibility(View.GONE);
				mBtn.setVisibility(View.VISIBLE);
			}
		}
	}


	/**
	 * Only type 1 does anything. With a cached user it loads the current mPage of both lists;
	 * without one it shows the login prompt and sets isFirst to 2 so later onResume calls handle
	 * loading. Any exception from the toast or the view calls is swallowed.
	 */
	public void getGZData(int type) {
		if (type == 1) {
			if (!TextUtils.isEmpty(userId)) {
				getHeadData(userId, mPage, 1);
				getData(userId, mPage, token, 1, 2);
			} else {
				try {
					toast("你还未登录！");
					mBtn.setVisibility(View.VISIBLE);
					mLoadView.setVisibility(View.GONE);
					mSv.setVisibility(View.GONE);
					isFirst = 2;
				} catch (Exception ex) {

				}
			}
		}
	}


	/**
	 * 关注头部数据获取
	 *
	 * @param id
	 * @param pageNumber
	 */
	private void getHeadData(String id, final int pageNumber, final int isClear) {
		// fromUId：当前用户ID；pageNumber：页码；pageCount：每页条数；
		OkHttpUtils.post().url("https://api.example:8080/service/apiUser/userFollowList.html").addParams("fromUId", id).addParams("pageNumber", pageNumber + "")
				.addParams("pageCount", "10").build().execute(new StringCallback() {
			// A failed request shows a toast and stops the spinner, leaving the strip as it was.
			@Override
			public void onError(Request request, Exception e) {
				toast("请求失败！");
				mSwipLayout.setRefreshing(false);
			}

			@Override
			public void onResponse(String response) {
				// A literal "null" body or an empty body is ignored without stopping the spinner.
				if (response.equals("null") || TextUtils.isEmpty(response)) {
					return;
				}

				try {
					JSONObject object = new JSONObject(response);
					final String details = object.optString("details");
					// With isClear 1 the old users are dropped before the new page is parsed, so a
					// reload replaces the strip; isClear 2 appends to it.
					if (mHeadList.size() != 0) {
						if (isClear == 1) {
							mHeadList.clear();
							mRVAdapter.notifyDataSetChanged();
						}
					}
					// "details" carries the array as text; each element becomes an AttenionEntity,
					// and optString gives an empty string for any missing key.
					JSONArray ja = new JSONArray(details);
					for (int i = 0; i < ja.length(); i++) {
						JSONObject jsonObj = ja.optJSONObject(i);

						AttenionEntity entity = new AttenionEntity();
						entity.setUId(jsonObj.optString("UId"));
						entity.setNickName(jsonObj.optString("nickName"));
						entity.setAge(jsonObj.optString("age"));
						entity.setHeadIcon(jsonObj.optString("headIcon"));
						entity.setId(jsonObj.optString("id"));
						entity.setLastUpdateTime(jsonObj.optString("lastUpdateTime"));
						entity.setSex(jsonObj.optString("sex"));
						entity.setCreateTime(jsonObj.optString("createTime"));

						mHeadList.add(entity);
					}
					// The adapter is notified on the UI thread through postUI once the whole page
					// has been added.
					postUI(new Runnable() {
						@Override
						public void run() {
							mRVAdapter.notifyDataSetChanged();
						}
					});

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 关注数据获取
	 *
	 * @param id
	 * @param pageIndex
	 */
	private void getData(String id, final int pageIndex, final String token, final int isClear, final int refreshType) {
		OkHttpUtils.post().url("https://api.example:8080/service/apiContent/articleFollowsListGet.html")
				.addParams("userId", id)
				.addParams("pageSize", "10")
				.addParams("pageIndex", pageIndex + "")
				.addParams("token", token)
				.build()
				.execute(new StringCallback() {
					// On failure, stop the spinner and hide the loading view, keeping whatever
					// grid was already shown.
					@Override
					public void onError(Request request, Exception e) {
						toast("请求失败！");
						mSwipLayout.setRefreshing(false);
						mLoadView.setVisibility(View.GONE);
					}

					@Override
					public void onResponse(String response) {
						// An ignored body leaves the loading view, the spinner and isFirst
						// unchanged.
						if (response.equals("null") || TextUtils.isEmpty(response)) {
							return;
						}

						try {

							// Same replace-or-append rule as getHeadData: isClear 1 empties the
							// grid before parsing.
							if (mAttenionList.size() != 0) {
								if (isClear == 1) {
									mAttenionList.clear();
									mGridAdapter.notifyDataSetChanged();
								}
							}
							JSONObject object = new JSONObject(response);
							final String details = object.optString("details");
							JSONArray ja = new JSONArray(details);
							for (int i = 0; i < ja.length(); i++) {
								JSONObject jsonObj = ja.optJSONObject(i);

								MainBannerEntity entity = new MainBannerEntity();
								// UId goes to id, content to name and adImg to url; the other
								// fields copy keys of the same name.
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

								mAttenionList.add(entity);
							}
							// On the UI thread, show the content, hide the loader and the login
							// button, and refresh the grid. Only refreshType 1 (a pull) stops the
							// spinner, and isFirst becomes 2.
							postUI(new Runnable() {
								@Override
								public void run() {
									mLoadView.setVisibility(View.GONE);
									mSv.setVisibility(View.VISIBLE);
									mSwipLayout.setVisibility(View.VISIBLE);
									mBtn.setVisibility(View.GONE);
									mGridAdapter.notifyDataSetChanged();
									if (refreshType == 1) {
										mSwipLayout.setRefreshing(false);
									}
									isFirst = 2;
								}
							});

						} catch (JSONException e) {
							e.printStackTrace();
							// A malformed body still reveals the scroll view and ends first-load
							// mode; items parsed before the error stay in the list.
							if (refreshType == 1) {
								mSwipLayout.setRefreshing(false);
							}
							postUI(new Runnable() {
								@Override
								public void run() {
									mLoadView.setVisibility(View.GONE);
									mSv.setVisibility(View.VISIBLE);
									mBtn.setVisibility(View.GONE);
									isFirst = 2;
								}
							});
						}
					}
				});

	}
}
